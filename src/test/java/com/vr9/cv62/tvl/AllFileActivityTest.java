/*
 * Drives AllFileActivity with storage fixtures. The type extra picks one of the four tools; the
 * screen counts files by source, lists the chosen source's PDFs and routes a tapped or searched
 * file to that tool's next screen or background job. open starts the picker and waits for its
 * adapter, tap lays out the list and clicks a row by name, and next reads the next activity
 * started for a result. Each test then checks the intent and, for the tools that write, the file
 * and LitePal row produced.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.vr9.cv62.tvl.bean.PDFFileInfo;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import g.t.a.a.util.FileInfoUtils;
import g.t.a.a.util.FileUtils;
import g.t.a.a.util.PrefsUtil;
import g.t.a.a.util.StoragePaths;
import shared.doc.word.util.WordDocUtils;

/** The file picker behind the home screen's four tools. */
public class AllFileActivityTest extends AppTest {
    /**
     * The PDF in the WeChat download folder, compared with what the tools receive.
     */
    private File wechat;

    @Before
    public void files() throws Exception {
        // Storage permission is granted first so the picker can scan.
        Fixtures.grantStorage();
        Fixtures.pdf("Download/plain.pdf", "Plain page");
        wechat = Fixtures.pdf(StoragePaths.wechatDownloadPath + "/chat.pdf", "Chat page");
        // A non-PDF file in the same folder; the counts below show it is not listed.
        Fixtures.storage("Download/notes.txt").createNewFile();
    }


    static AllFileActivity open(int type) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AllFileActivity.class).putExtra("type", type);
        AllFileActivity a = Robolectric.buildActivity(AllFileActivity.class, i).setup().get();
        // The adapter is set once the scan finishes, and tests read the list only after that.
        Screens.await(() -> a.adapter);
        return a;
    }

    /** Taps the row showing the file's name (without running the main looper). */
    static void tap(AllFileActivity a, String name) {
        RecyclerView rc = a.rc_pdf;
        // Measuring and laying out at phone size creates the child rows; without this
        // getChildCount could be zero.
        rc.measure(1080, 1920);
        rc.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rc.getChildCount(); i++) {
            View row = rc.getChildAt(i);
            // Matches the whole name shown in tv_name, not a part of it.
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The next screen the picker started, if waiting then for its background work. */
    static Intent next(Activity a, boolean wait) throws Exception {
        Callable<Intent> next = () -> {
            ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            // No started activity gives null, which tests use to assert that nothing opened.
            return r == null ? null : r.intent;
        };
        // Only the save screens of the tools that write need waiting for.
        return wait ? Screens.await(next) : next.call();
    }

    @Test
    public void countsBySourceListsTheChosenSourceAndATapOpensTheWatermarkScreen() throws Exception {
        // type 2 is the watermark tool.
        AllFileActivity a = open(2);
        assertTrue(Screens.texts(a).contains("添加水印"));
        // All sources together hold the two PDFs; notes.txt is not counted.
        assertEquals("2", a.tv_all_file_number.getText().toString());
        assertEquals("1", a.tv_wechat_file_count.getText().toString());
        assertEquals("0", a.tv_qq_file_count.getText().toString());
        // The QQ source has no files, so the empty message shows.
        a.ll_file_qq.performClick();
        Screens.idle(100);
        assertEquals(View.VISIBLE, a.tv_no_data.getVisibility());
        a.ll_file_wechat.performClick();
        assertEquals(View.GONE, a.tv_no_data.getVisibility());
        assertEquals(1, a.rc_pdf.getAdapter().getItemCount());
        tap(a, "chat.pdf");
        // The watermark screen starts right at the tap, with no background work.
        Intent next = next(a, false);
        assertEquals(AddWatermarkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(wechat.getPath(), next.<PDFFileInfo>getParcelableExtra("scannerDoc").getFilePath());
    }

    @Test
    public void textExtractionOpensThePageGridAndASearchResultRunsTheTool() throws Exception {
        // type 1 is text extraction, and a tap opens the page grid directly.
        AllFileActivity a = open(1);
        tap(a, "plain.pdf");
        assertEquals(PdfDetailActivity.class.getName(), next(a, false).getComponent().getClassName());
        a.findViewById(R.id.iv_search).performClick();
        Screens.idle(100);
        Intent search = next(a, false);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is told which tool it serves.
        assertEquals(1, search.getIntExtra("type", -1));
        PDFFileInfo picked = FileInfoUtils.getFileInfo(wechat);
        // Result code 101 with a scannerDoc extra is how a search result comes back, and it goes
        // to the same tool.
        shadowOf(a).receiveResult(search, 101, new Intent().putExtra("scannerDoc", picked));
        Intent next = next(a, false);
        assertEquals(PdfDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(wechat.getPath(), next.<PDFFileInfo>getParcelableExtra("scannerDoc").getFilePath());
        // Back closes the picker.
        a.findViewById(R.id.iv_back).performClick();
        Screens.idle(100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void compressionWritesTheCompressedPdfAndTheSaveScreenPassesItsResultUp() throws Exception {
        // type 3 is compression; the tap starts the job, so the save screen is waited for.
        AllFileActivity a = open(3);
        tap(a, "plain.pdf");
        File out = new File(FileUtils.getDocFilesDir(a), "plain_压缩.pdf");
        Intent save = next(a, true);
        assertEquals(SaveSuccessActivity.class.getName(), save.getComponent().getClassName());
        // The save screen gets tool number 3 and the output name with the compression suffix.
        assertEquals(3, save.getIntExtra("type", 0));
        assertEquals("plain_压缩.pdf", save.getStringExtra("fileName"));
        assertTrue(out.length() > 0);
        assertEquals(1, LitePal.where("fileName=?", "plain_压缩.pdf").find(PDFFileInfo.class).size());
        // The save screen's result code 1003 becomes the picker's own result, and the picker
        // finishes.
        shadowOf(a).receiveResult(save, 1003, null);
        assertTrue(a.isFinishing());
        assertEquals(1003, shadowOf(a).getResultCode());
    }

    @Test
    public void cancellingTheCompressionWritesNothing() throws Exception {
        AllFileActivity a = open(3);
        tap(a, "plain.pdf");
        // Cancelling the progress dialog stops the job.
        Screens.click(a, "取消");
        // Real time lets the background thread see the cancel, then looper time runs anything it
        // posted.
        Thread.sleep(2000);
        Screens.idle(1000);
        assertNull(next(a, false));
        assertFalse(new File(FileUtils.getDocFilesDir(a), "plain_压缩.pdf").exists());
    }

    @Test
    public void wordOnAFreeAccountConvertsTheFirstThreePagesAndOnAProAccountEveryPage() throws Exception {
        // Four pages, so the free limit of three matters.
        Fixtures.pdf("Download/four.pdf", "Alpha page", "Bravo page", "Charlie page", "Delta page");
        AllFileActivity a = open(0);
        tap(a, "four.pdf");
        // On a free account the tap shows a choice instead of converting.
        assertNull(next(a, false));
        // The free option converts only the first three pages, so Delta on page four must be
        // absent.
        Screens.click(a, "免费转换前3页");
        assertEquals("four.doc", next(a, true).getStringExtra("fileName"));
        String text = WordDocUtils.readDocText(new File(FileUtils.getDocFilesDir(a), "four.doc").getPath());
        assertTrue(text, text.contains("Alpha") && text.contains("Bravo") && text.contains("Charlie"));
        assertFalse(text, text.contains("Delta"));
        assertEquals(1, LitePal.where("fileName=?", "four.doc").find(PDFFileInfo.class).size());
        // Setting isPro directly makes the next picker convert every page without asking.
        PrefsUtil.putBoolean("isPro", true);
        a = open(0);
        tap(a, "four.pdf");
        // four.doc is taken, so the second conversion becomes four(1).doc.
        assertEquals("four(1).doc", next(a, true).getStringExtra("fileName"));
        text = WordDocUtils.readDocText(new File(FileUtils.getDocFilesDir(a), "four(1).doc").getPath());
        assertTrue(text, text.contains("Alpha") && text.contains("Delta"));
    }
}
