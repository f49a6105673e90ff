/*
 * Opens the Word viewer on .doc and .docx files built by Fixtures. It checks that their text is
 * extracted into tv_content, that the editor panel replaces it on "完成" and leaves it on close, and
 * that copy acts on the shown text while share acts on the file.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import g.t.a.a.util.FileInfoUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Word viewer. */
public class DocDetailActivityTest extends AppTest {

    /**
     * Puts the file's record under "scannerDoc", the same extra the file list and Fixtures.viewer
     * use, so the viewer loads the file from that record.
     */
    private static DocDetailActivity open(File f) {
        Intent intent = new Intent().putExtra("scannerDoc", FileInfoUtils.getFileInfo(f));
        return Robolectric.buildActivity(DocDetailActivity.class, intent).setup().get();
    }

    /**
     * Reads the first item of the primary clip; with nothing copied there is no clip and the call
     * chain fails.
     */
    private static String clip(DocDetailActivity a) {
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void docTextIsShownEditedCopiedAndShared() throws Exception {
        DocDetailActivity a = open(Fixtures.doc("Documents/letter.doc", "Dear Sir, 您好"));
        assertEquals("letter.doc", a.tvPageTitle.getText().toString());
        assertTrue(a.tv_content.getText().toString().contains("Dear Sir, 您好"));

        Screens.click(a, "编辑");
        assertEquals(View.VISIBLE, a.csl_ocr_edit.getVisibility());
        a.et_editor.setText("Dear Madam");
        Screens.click(a, "完成");
        assertEquals(View.GONE, a.csl_ocr_edit.getVisibility());
        assertEquals("Dear Madam", a.tv_content.getText().toString());

        // Copy takes the edited text, not the file's.
        Screens.click(a, "复制");
        assertEquals("Dear Madam", clip(a));
        assertEquals("复制成功", Screens.toast());

        // Share sends the file itself as the chooser's stream, so the edit does not reach it; only
        // the end of the path is checked.
        Screens.click(a, "分享");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath().endsWith("letter.doc"));
    }

    @Test
    public void docxTextIsShownAndClosingTheEditorKeepsIt() throws Exception {
        DocDetailActivity a = open(Fixtures.docx("Documents/notes.docx", "Meeting notes 会议"));
        String text = a.tv_content.getText().toString();
        assertTrue(text.contains("Meeting notes 会议"));
        Screens.click(a, "编辑");
        a.et_editor.setText("changed");
        // The close button drops the typed text: the content keeps its extracted value, and copy
        // still gives that value.
        a.findViewById(R.id.iv_close_edit).performClick();
        Screens.idle(500);
        assertEquals(View.VISIBLE, a.csl_ocr_save.getVisibility());
        assertEquals(text, a.tv_content.getText().toString());
        Screens.click(a, "复制");
        assertEquals(text, clip(a));
    }
}
