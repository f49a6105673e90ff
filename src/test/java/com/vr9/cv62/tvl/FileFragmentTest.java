/*
 * Exercises the file tab on a fresh MainActivity per openTab call. The first visit scans external
 * storage, lists documents newest first and caches the full list under "pdfJson" and the Word
 * subset under "onlyWordJson"; later starts read those caches until a pull refreshes. Helpers
 * drive the type filter popup, row taps and each row's more menu by visible text. Tests compare
 * adapter names, started intents, LitePal rows and files on disk, so a change to ordering, caching
 * or recording shows up in several places.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vr9.cv62.tvl.bean.PDFFileInfo;
import com.vr9.cv62.tvl.fragment.FileFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import g.t.a.a.util.FileInfoUtils;
import g.t.a.a.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The file tab of the main screen: scan, cache, filter, open, swipe menu. */
public class FileFragmentTest extends AppTest {
    /**
     * Kept as fields so the rename and delete checks can test the real files.
     */
    private File top;
    private File old;

    @Before
    public void files() throws Exception {
        // Granted before any screen opens, so the tab can read storage.
        Fixtures.grantStorage();
        // The four files get rising modification times, old < mid < new < top, so the expected
        // newest-first order is top, new, mid, old. top.pdf sits at the storage root and new.docx
        // two folders deep, so the scan must reach both depths.
        old = Fixtures.pdf("Download/old.pdf", "Old one", "Old two");
        old.setLastModified(1704067200000L);
        Fixtures.doc("Documents/mid.doc", "Mid").setLastModified(1706745600000L);
        Fixtures.docx("Documents/x/new.docx", "New").setLastModified(1709251200000L);
        top = Fixtures.pdf("top.pdf", "Top");
        top.setLastModified(1711929600000L);
    }

    /**
     * Each call builds a new MainActivity, which models a later app start that may read the cached
     * lists. It waits until at least the given number of names is listed, so openTab(0) returns
     * without waiting.
     */
    private static FileFragment openTab(int rows) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, "文件");
        Screens.await(() -> rows(main.fileFragment).size() >= rows);
        return main.fileFragment;
    }

    private static List<String> rows(FileFragment f) {
        List<String> out = new ArrayList<>();
        // Names in adapter order; the list stays empty while the adapter is still null, so await
        // can poll before the first list arrives.
        for (int i = 0; f.adapter != null && i < f.adapter.getItemCount(); i++) out.add(f.adapter.files.get(i).getFileName());
        return out;
    }

    private static void tap(FileFragment f, int row) throws Exception {
        Thread.sleep(1000); // the list drops taps within a second (wall clock) of the last one
        // The row must be laid out, or findViewHolderForAdapterPosition gives null and the click
        // throws.
        f.rc_pdf.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.csl_all_file).performClick();
        Screens.idle(500);
    }

    /**
     * Items as the tests use them: 0 shows all types, 1 only PDFs, 2 only Word files.
     */
    private static void filter(FileFragment f, int item) {
        f.tvSearchType.performClick();
        f.searchTypePopup.performItemClick(item);
        Screens.idle(500);
    }

    /**
     * Clicks the row's more icon, then clicks whatever view find gives for the item's label.
     */
    private static void menu(FileFragment f, int row, String item) {
        View v = f.rc_pdf.findViewHolderForAdapterPosition(row).itemView;
        v.findViewById(R.id.iv_more).performClick();
        Screens.idle(500);
        find(v, item).performClick();
        Screens.idle(500);
    }

    /**
     * Depth-first search for a TextView with exactly this text. It returns the TextView's parent,
     * which menu clicks, or null when no label matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (View) v.getParent();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }


    @Test
    public void firstVisitScansNewestFirstCachesFiltersAndOpensTheFile() throws Exception {
        FileFragment f = openTab(4);
        assertEquals(Arrays.asList("top.pdf", "new.docx", "mid.doc", "old.pdf"), rows(f));
        // The full cache holds all four scanned files; the Word cache holds only mid.doc and
        // new.docx.
        assertEquals(4, new Gson().fromJson(PrefsUtil.getString("pdfJson", ""), PDFFileInfo[].class).length);
        assertEquals(2, new Gson().fromJson(PrefsUtil.getString("onlyWordJson", ""), PDFFileInfo[].class).length);

        filter(f, 1);
        assertEquals("PDF", f.tvSearchType.getText().toString());
        assertEquals(Arrays.asList("top.pdf", "old.pdf"), rows(f));
        // the popup shows only the chosen scope in the highlight colour
        f.tvSearchType.performClick();
        Screens.idle(100);
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            colours.add(((TextView) f.searchTypePopup.getListView().getChildAt(i).findViewById(R.id.tvAlbumName)).getCurrentTextColor());
        }
        // Only the middle entry, the PDF scope chosen above, has its own colour; the first and
        // third share the other colour.
        assertEquals(Arrays.asList(0xFFBBBEC0, 0xFF3D7EFF, 0xFFBBBEC0), colours);
        f.searchTypePopup.dismiss();
        // Row 1 of the PDF view is old.pdf. Opening a PDF here adds no LitePal record, unlike
        // opening the Word file below.
        tap(f, 1);
        assertTrue(LitePal.findAll(PDFFileInfo.class).isEmpty());
        assertEquals(PDFRenderActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        filter(f, 2);
        assertEquals(Arrays.asList("new.docx", "mid.doc"), rows(f));
        filter(f, 0);
        // Back on all types the rows are top, new, mid, old, so row 2 is mid.doc, which opens the
        // Word viewer and becomes the only recorded file.
        tap(f, 2);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DocDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mid.doc", ((PDFFileInfo) next.getParcelableExtra("scannerDoc")).getFileName());
        assertEquals("mid.doc", LitePal.findAll(PDFFileInfo.class).get(0).getFileName());
    }

    @Test
    public void aLaterStartShowsTheCachedListsAndAPullRescans() throws Exception {
        // The first visit scans and writes the caches; later.pdf is created only after that.
        openTab(4);
        Fixtures.pdf("later.pdf", "Later");
        // A second start lists the four cached files and not the new one.
        FileFragment f = openTab(4);
        assertEquals(4, rows(f).size());
        f.refreshLayout.autoRefresh();
        Screens.await(() -> rows(f).size() >= 5);
        // later.pdf keeps its creation time, newer than the fixed times, so it leads after the
        // rescan, and the cache is rewritten with five files.
        assertEquals(Arrays.asList("later.pdf", "top.pdf", "new.docx", "mid.doc", "old.pdf"), rows(f));
        assertEquals(5, new Gson().fromJson(PrefsUtil.getString("pdfJson", ""), PDFFileInfo[].class).length);
    }

    @Test
    public void swipeSharesRenamesAndDeletesFromEveryList() throws Exception {
        FileFragment f = openTab(4);
        menu(f, 0, "分享");
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The file is shared as a content URI, not as a file path.
        assertEquals("content", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM).toString().split(":")[0]);

        // top.pdf gets a record, and a row without a path named dup.pdf exists, so the rename can
        // hit the duplicate check and has a record to update.
        FileInfoUtils.getFileInfo(top).save();
        PDFFileInfo dup = new PDFFileInfo();
        dup.setFileName("dup.pdf");
        dup.save();
        menu(f, 0, "重命名");
        EditText title = f.requireActivity().findViewById(R.id.etFileTitle);
        // A blank name and a recorded name are each refused with a toast while the dialog stays
        // open. "notes" then succeeds and gets the .pdf extension.
        for (String name : Arrays.asList(" ", "dup.pdf", "notes")) {
            title.setText(name);
            f.requireActivity().findViewById(R.id.ivSure).performClick();
            Screens.idle(500);
            if (name.equals(" ")) assertEquals("请输入文件名", Screens.toast());
            if (name.equals("dup.pdf")) assertEquals("文件名已存在", Screens.toast());
        }
        File notes = new File(top.getParentFile(), "notes.pdf");
        assertTrue(notes.exists());
        assertFalse(top.exists());
        // The moved record points at the new path, and exactly one row does.
        assertEquals(1, LitePal.where("filePath=?", notes.getPath()).find(PDFFileInfo.class).size());
        assertEquals("notes.pdf", rows(f).get(0));
        assertEquals("notes.pdf", rows(openTab(4)).get(0)); // a new start shows the cached lists

        // Rows are now notes, new, mid, old, so row 3 deletes old.pdf once confirmed.
        menu(f, 3, "删除");
        f.requireActivity().findViewById(R.id.tv_sure).performClick();
        Screens.idle(500);
        assertFalse(old.exists());
        filter(f, 1);
        assertEquals(Arrays.asList("notes.pdf"), rows(f));
        // The PDF view now holds only notes.pdf, which row 0 deletes.
        menu(f, 0, "删除");
        f.requireActivity().findViewById(R.id.tv_sure).performClick();
        Screens.idle(500);
        assertFalse(notes.exists());
        filter(f, 0);
        assertEquals(Arrays.asList("new.docx", "mid.doc"), rows(f));
        // Both the live list and a new start show the two Word files, so deletes reach the cache
        // as well.
        assertEquals(Arrays.asList("new.docx", "mid.doc"), rows(openTab(2)));
    }

    @Test
    public void filesOfTheSameSecondSortNewestFirst() throws Exception {
        // i % 3 gives three times one second apart, so about a third of the 100 files share each
        // exact time. With the four setup files, 104 rows are expected.
        for (int i = 0; i < 100; i++) {
            File same = Fixtures.storage("Same/f" + i + ".pdf");
            assertTrue(same.createNewFile());
            same.setLastModified(1717200000000L + i % 3 * 1000);
        }
        List<PDFFileInfo> files = openTab(104).adapter.files;
        for (int i = 1; i < files.size(); i++) {
            // No row may be older than the one after it; equal times are allowed, so only strict
            // inversions fail.
            assertFalse(FileInfoUtils.parseDate(files.get(i - 1).getTime()).before(FileInfoUtils.parseDate(files.get(i).getTime())));
        }
    }

    @Test
    public void aPullAfterAnEmptyScanShowsNewFiles() throws Exception {
        for (String name : Arrays.asList("top.pdf", "Download/old.pdf", "Documents/mid.doc", "Documents/x/new.docx")) {
            assertTrue(Fixtures.storage(name).delete());
        }
        // openTab(0) returns at once, so the test waits for the scan to write its cache, even for
        // an empty list, before checking the empty view.
        FileFragment f = openTab(0);
        Screens.await(() -> !PrefsUtil.getString("pdfJson", "").isEmpty());
        assertTrue(f.tv_no_data.isShown());
        Fixtures.pdf("later.pdf", "Later");
        f.refreshLayout.autoRefresh();
        Screens.await(() -> rows(f).size() == 1);
        // After the new file appears, a further idle second must also have stopped the refresh
        // indicator.
        Screens.idle(1000);
        assertFalse(f.refreshLayout.isRefreshing());
    }
}
