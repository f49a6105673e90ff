/*
 * Tests SaveSuccessActivity, shown after a save, conversion, watermark or compression, which
 * renames the result, shares or opens it, and reports back with a result code. open passes
 * fileName and type; type 2 titles the screen "添加水印成功" and type 0 titles it "保存成功". Each test
 * saves the file's record first, and a rename then moves both the file and that record. Finishing
 * with 1001 through "完成" or 1003 through back passes the code up through the viewer to
 * MainActivity.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.widget.EditText;

import com.vr9.cv62.tvl.bean.PDFFileInfo;

import g.t.a.a.util.FileInfoUtils;
import shared.doc.word.util.WordDocUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

/** The screen shown after a save. */
public class SaveSuccessActivityTest extends AppTest {

    private static SaveSuccessActivity open(String fileName, int type) {
        // fileName is a bare name with no folder; in each test a record for that file already
        // exists.
        Intent intent = new Intent().putExtra("fileName", fileName).putExtra("type", type);
        return Robolectric.buildActivity(SaveSuccessActivity.class, intent).setup().get();
    }

    private static void rename(Activity a, String name) {
        ((EditText) a.findViewById(R.id.etFileTitle)).setText(name);
        a.findViewById(R.id.ivSure).performClick();
        Screens.idle(500);
    }


    private static List<PDFFileInfo> rows(String name) {
        // Looks records up by file name, which a rename changes, so a renamed file is found only
        // under its new name.
        return LitePal.where("fileName=?", name).find(PDFFileInfo.class);
    }

    @Test
    public void savedPdfIsShownRenamedSharedOpenedAndDone() throws Exception {
        File pdf = Fixtures.pdf("Download/plan_水印.pdf", "Plan");
        FileInfoUtils.getFileInfo(pdf).save();
        SaveSuccessActivity a = open("plan_水印.pdf", 2);
        assertTrue(Screens.texts(a).contains("添加水印成功"));
        assertEquals("plan_水印.pdf", a.tvDocTitle.getText().toString());

        a.findViewById(R.id.iv_edit_word).performClick();
        // The dialog opens filled with the current full name, extension included.
        assertEquals("plan_水印.pdf", ((EditText) a.findViewById(R.id.etFileTitle)).getText().toString());
        rename(a, "budget");
        // A successful rename closes the dialog, so its field is gone, and the old extension is
        // added to the typed name.
        assertNull(a.findViewById(R.id.etFileTitle));
        assertEquals("budget.pdf", a.tvDocTitle.getText().toString());
        File renamed = new File(pdf.getParent(), "budget.pdf");
        assertTrue(renamed.exists() && !pdf.exists());
        // The record follows the file: one row under the new name with the new path, and none
        // under the old name.
        assertEquals(renamed.getPath(), rows("budget.pdf").get(0).getFilePath());
        assertTrue(rows("plan_水印.pdf").isEmpty());

        Screens.click(a, "分享");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath().endsWith("budget.pdf"));

        Screens.click(a, "打开文件");
        // Opening a PDF starts PDFRenderActivity for a result and hands it the renamed file's
        // record.
        Intent viewer = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PDFRenderActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(renamed.getPath(), viewer.<PDFFileInfo>getParcelableExtra("scannerDoc").getFilePath());

        Screens.click(a, "完成");
        assertTrue(a.isFinishing());
        // Done finishes with 1001.
        assertEquals(1001, shadowOf(a).getResultCode());
    }

    @Test
    public void renameRefusesBlankAndTakenNamesAndKeepsTheWordExtension() throws Exception {
        File doc = Fixtures.doc("Documents/letter.doc", "Dear Sir");
        FileInfoUtils.getFileInfo(doc).save();
        File memo = Fixtures.doc("Documents/memo.doc", "Memo");
        FileInfoUtils.getFileInfo(memo).save();
        SaveSuccessActivity a = open("letter.doc", 0);
        assertTrue(Screens.texts(a).contains("保存成功"));
        a.findViewById(R.id.iv_edit_word).performClick();
        // Input of spaces only is refused with a toast.
        rename(a, "  ");
        assertEquals("请输入文件名", Screens.toast());
        rename(a, "memo"); // a recorded name typed without its extension
        assertEquals("文件名已存在", Screens.toast());
        // A refusal keeps the dialog open and leaves both files, their content and their records
        // unchanged.
        assertNotNull(a.findViewById(R.id.etFileTitle));
        assertTrue(doc.exists());
        assertEquals("Memo", WordDocUtils.readDocText(memo.getPath()).trim());
        assertEquals(1, rows("letter.doc").size());
        rename(a, "reply");
        // The .doc extension is added back, just as .pdf was for the PDF.
        assertTrue(new File(doc.getParent(), "reply.doc").exists());
        assertEquals(1, rows("reply.doc").size());
        // a second rename on the same screen starts from the new name and moves its record along
        a.findViewById(R.id.iv_edit_word).performClick();
        // The dialog starts from reply.doc, not letter.doc: the screen works on the renamed file
        // from then on.
        assertEquals("reply.doc", ((EditText) a.findViewById(R.id.etFileTitle)).getText().toString());
        rename(a, "answer");
        File answer = new File(doc.getParent(), "answer.doc");
        assertEquals(answer.getPath(), rows("answer.doc").get(0).getFilePath());
        assertTrue(answer.exists() && rows("reply.doc").isEmpty());

        Screens.click(a, "打开文件");
        // A .doc opens in DocDetailActivity rather than the PDF viewer.
        assertEquals(DocDetailActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        a.onBackPressed();
        // Back finishes with 1003 rather than done's 1001.
        assertEquals(1003, shadowOf(a).getResultCode());
    }

    @Test
    public void backAndDonePassUpToTheMainScreenAndOnlyDoneReloadsHome() throws Exception {
        FileInfoUtils.getFileInfo(Fixtures.pdf("Download/scan.pdf", "Scan", "Two")).save();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(500);
        Screens.click(main, "scan.pdf");
        // The home list opens the viewer for a result, so the viewer's result code reaches
        // MainActivity.
        Intent toViewer = shadowOf(main).getNextStartedActivityForResult().intent;
        for (int code : new int[] {1003, 1001}) {
            // Parcelled as Android does, so the viewer's changes to its file info stay out of toViewer.
            Parcel parcel = Parcel.obtain();
            toViewer.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            PDFRenderActivity viewer = Robolectric.buildActivity(PDFRenderActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
            Screens.await(() -> viewer.pageAdapter);
            Screens.click(viewer, "工具");
            // Compression from the tools menu ends on the save screen, started for a result after
            // background work, hence the await.
            Screens.click(viewer, "PDF压缩");
            Intent toSave = Screens.await(() -> shadowOf(viewer).getNextStartedActivityForResult()).intent;
            SaveSuccessActivity save = Robolectric.buildActivity(SaveSuccessActivity.class, toSave).setup().get();
            assertTrue(Screens.texts(save).contains("压缩成功"));
            save.findViewById(R.id.iv_edit_word).performClick();
            // Each round renames to its own name, so the home check below can tell the rounds
            // apart.
            rename(save, "r" + code);
            // Done (tvSave) gives 1001 and back (ivPageBack) gives 1003.
            save.findViewById(code == 1001 ? R.id.tvSave : R.id.ivPageBack).performClick();
            assertEquals(code, shadowOf(save).getResultCode());
            // On getting either code from the save screen, the viewer finishes with the same code
            // and so hands it on to the main screen.
            shadowOf(viewer).receiveResult(toSave, code, null);
            assertTrue(viewer.isFinishing());
            assertEquals(code, shadowOf(viewer).getResultCode());
            shadowOf(main).receiveResult(toViewer, code, null);
            Screens.idle(500);
            // Opening the save screen reloads home by its event; only done (1001) shows the renamed file.
            assertEquals(code == 1001, Screens.texts(main).contains("r" + code + ".pdf"));
        }
    }
}
