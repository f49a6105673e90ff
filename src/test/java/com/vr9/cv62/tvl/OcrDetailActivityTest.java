/*
 * Tests OcrDetailActivity, which shows extracted page texts for editing, copying, sharing and
 * saving as a Word .doc. open builds a two-page PDF and passes its record as scannerDoc, with the
 * pages' texts as a JSON array in scannerResultJson, the extras PdfDetailActivity sends. save taps
 * "保存", checks the started SaveSuccessActivity, the LitePal record and the file in
 * FileUtils.getDocFilesDir, and reads the .doc back. Files and records persist within a test, so
 * repeated saves in one test number their files.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.vr9.cv62.tvl.bean.PDFFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import g.t.a.a.util.FileInfoUtils;
import g.t.a.a.util.FileUtils;
import shared.doc.word.util.WordDocUtils;

/** The OCR text screen, opened by text extraction with the pages' texts and the file's record. */
public class OcrDetailActivityTest extends AppTest {

    private OcrDetailActivity open() throws Exception {
        File pdf = Fixtures.pdf("Download/report.pdf", "Apple invoice", "Banana report");
        // Each JSON entry ends in a newline; the expected screen text below depends on it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OcrDetailActivity.class)
                .putExtra("scannerResultJson", "[\"Apple invoice\\n\",\"Banana report\\n\"]")
                .putExtra("scannerDoc", FileInfoUtils.getFileInfo(pdf));
        return Robolectric.buildActivity(OcrDetailActivity.class, intent).setup().get();
    }

    /** Saves and returns the .doc's text, after checking its record and the save screen. */
    private static String save(OcrDetailActivity a) {
        Screens.click(a, "保存");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SaveSuccessActivity.class.getName(), next.getComponent().getClassName());
        // save expects no report.doc yet, so each test calls it at most once, before any other
        // save.
        assertEquals("report.doc", next.getStringExtra("fileName"));
        File doc = new File(FileUtils.getDocFilesDir(a), "report.doc");
        List<PDFFileInfo> rows = LitePal.where("originalFileName=?", "report").find(PDFFileInfo.class);
        assertEquals(1, rows.size());
        assertEquals(doc.getPath(), rows.get(0).getFilePath());
        // pageCount is the number of page texts received, 2 here, even after the text has been
        // edited.
        assertEquals(2, rows.get(0).getPageCount());
        return WordDocUtils.readDocText(doc.getPath());
    }

    @Test
    public void showsThePagesUnderHeadingsAndSavesThemWithoutHeadings() throws Exception {
        OcrDetailActivity a = open();
        // Each page shows as its 第N页 heading, a blank line, its text, then blank lines before the
        // next page; the newline that ends each JSON entry adds to those blank lines.
        assertEquals("第1页\n\nApple invoice\n\n\n\n第2页\n\nBanana report\n\n\n\n\n\n", a.etOcrContent.getText().toString());
        String text = save(a);
        assertTrue(text, text.contains("Apple invoice") && text.contains("Banana report"));
        // The headings are only for display; the saved .doc carries the page texts alone.
        assertFalse(text, text.contains("第1页") || text.contains("第2页"));
    }

    @Test
    public void editDoneReplacesTheTextCloseKeepsItCopyAndSaveUseIt() throws Exception {
        OcrDetailActivity a = open();
        Screens.click(a, "编辑");
        assertEquals(View.VISIBLE, a.csl_ocr_edit.getVisibility());
        // Editing swaps the save panel for the edit panel; "完成" copies the editor text into the
        // content and brings the save panel back.
        assertEquals(View.GONE, a.csl_ocr_save.getVisibility());
        a.et_editor.setText("Edited text");
        Screens.click(a, "完成");
        assertEquals("Edited text", a.etOcrContent.getText().toString());
        assertEquals(View.VISIBLE, a.csl_ocr_save.getVisibility());

        Screens.click(a, "编辑");
        a.et_editor.setText("Dropped text");
        // Closing the editor throws its text away, so the content keeps "Edited text".
        a.findViewById(R.id.iv_close_edit).performClick();
        Screens.idle(100);
        assertEquals("Edited text", a.etOcrContent.getText().toString());
        assertEquals(View.GONE, a.csl_ocr_edit.getVisibility());

        Screens.click(a, "复制");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Edited text", clip.getPrimaryClip().getItemAt(0).getText().toString());
        String text = save(a);
        // Copy and save both take the current content, not the original page texts.
        assertTrue(text, text.contains("Edited text") && !text.contains("Dropped") && !text.contains("Apple"));
    }

    @Test
    public void laterSavesTakeTheNextNumberAndKeepEveryRecord() throws Exception {
        // The first save makes report.doc and the second, from a new screen, report(1).doc; every
        // save adds its own record.
        save(open());
        Screens.click(open(), "保存");
        // the PDF is gone, so sharing writes the .doc first; a save after it makes the next copy
        OcrDetailActivity a = open();
        // Removing the record's PDF means sharing has to write a .doc before it can share.
        assertTrue(new File(a.pdfFileInfo.getFilePath()).delete());
        Screens.click(a, "分享");
        Thread.sleep(1000); // saves within a second (wall clock) of the last one are dropped
        Screens.click(a, "保存");
        List<String> names = new ArrayList<>();
        for (PDFFileInfo row : LitePal.where("originalFileName=?", "report").find(PDFFileInfo.class)) {
            names.add(row.getFileName());
            assertTrue(new File(row.getFilePath()).exists());
        }
        // Records come back in insertion order and every recorded path still exists, so no save
        // overwrote an earlier file.
        assertEquals(Arrays.asList("report.doc", "report(1).doc", "report(2).doc", "report(3).doc"), names);
    }

    @Test
    public void backAsksBeforeLeavingWith1003() throws Exception {
        OcrDetailActivity a = open();
        // Back asks for confirmation because the content was never saved; "取消" closes only the
        // dialog.
        a.findViewById(R.id.ivPageBack).performClick();
        Screens.idle(500);
        assertTrue(Screens.texts(a).contains("内容尚未保存，确定要退出吗？"));
        Screens.click(a, "取消");
        assertFalse(a.isFinishing());
        assertFalse(Screens.texts(a).contains("退出"));
        a.findViewById(R.id.ivPageBack).performClick();
        Screens.idle(500);
        Screens.click(a, "退出");
        assertTrue(a.isFinishing());
        // Leaving through "退出" finishes with result 1003.
        assertEquals(1003, shadowOf(a).getResultCode());
        // without the texts there is nothing to show
        assertTrue(Robolectric.buildActivity(OcrDetailActivity.class).setup().get().isFinishing());
    }
}
