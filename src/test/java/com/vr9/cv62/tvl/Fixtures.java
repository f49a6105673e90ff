/*
 * Builds real documents in Robolectric's external storage: PDFs through Android's PdfDocument,
 * .doc files by filling the app's asset template, and .docx files with POI. Every builder goes
 * through storage, which makes the parent folders, and returns the file so tests can set its time,
 * delete it or open it. viewer and grantStorage set up the screens that read these files.
 */
package com.vr9.cv62.tvl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import g.t.a.a.util.FileInfoUtils;
import shared.doc.word.util.WordDocUtils;

/** Files a test puts into external storage, as a user's phone would hold them. */
public final class Fixtures {
    /**
     * Static helpers only.
     */
    private Fixtures() {}

    /** External storage, where the app scans for documents. */
    public static File storage(String relative) {
        File f = new File(Environment.getExternalStorageDirectory(), relative);
        // Creates missing folders but not the file, and does not check the result of mkdirs;
        // callers write or create the file.
        f.getParentFile().mkdirs();
        return f;
    }

    /** A PDF with one A4 page per text, each page printing its text in large letters. */
    public static File pdf(String relative, String... pageTexts) throws Exception {
        File f = storage(relative);
        PdfDocument doc = new PdfDocument();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(28);
        for (int i = 0; i < pageTexts.length; i++) {
            // Each page is 595 by 842 units, and page numbers count from 1.
            PdfDocument.Page page = doc.startPage(new PdfDocument.PageInfo.Builder(595, 842, i + 1).create());
            Canvas canvas = page.getCanvas();
            // The text is drawn at x 60 with its baseline at y 120, near the top left of the page.
            canvas.drawText(pageTexts[i], 60, 120, paint);
            doc.finishPage(page);
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The document is written once, after every page is finished, and is closed only after
            // that.
            doc.writeTo(out);
        }
        doc.close();
        return f;
    }

    /** A Word 97 file made from the app's template.doc, holding the text. */
    public static File doc(String relative, String text) throws Exception {
        File f = storage(relative);
        Application app = RuntimeEnvironment.getApplication();
        try (InputStream in = app.getAssets().open("template.doc")) {
            // Fills the template's "$content$" placeholder with the text and writes the result to
            // the target path.
            WordDocUtils.fillTemplate(in, f.getPath(), Collections.singletonMap("$content$", text));
        }
        return f;
    }

    /** A .docx holding the text in one paragraph. */
    public static File docx(String relative, String text) throws Exception {
        File f = storage(relative);
        // Both the document and the stream close when the block ends, after the write.
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
            d.createParagraph().createRun().setText(text);
            d.write(out);
        }
        return f;
    }

    /** The PDF viewer opened on the file's record, as the file list opens it, once it lists the pages. */
    public static PDFRenderActivity viewer(File pdf) throws Exception {
        // Uses the same extra name and record the file list passes, so the viewer opens as it does
        // from there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFRenderActivity.class)
                .putExtra("scannerDoc", FileInfoUtils.getFileInfo(pdf));
        PDFRenderActivity a = Robolectric.buildActivity(PDFRenderActivity.class, intent).setup().get();
        Screens.await(() -> a.pageAdapter);
        return a;
    }

    /** Grants the storage permissions, as a user who allowed them. */
    public static void grantStorage() {
        // Read and write are granted together.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
