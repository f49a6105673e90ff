/*
 * Tests the home tab of MainActivity: its list of recorded files, the swipe menu on each row, the
 * tool tiles that need storage permission and the VIP dialog. Files reach the home list either
 * through record, which saves a LitePal row, or by really opening them in the file tab. Every
 * started screen is read from the application shadow held in app. The helpers idle the looper
 * after each click, so dialogs and list refreshes settle before the asserts.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vr9.cv62.tvl.bean.PDFFileInfo;
import com.vr9.cv62.tvl.fragment.HomeFragment;

import java.io.File;
import java.util.List;

import g.t.a.a.util.FileInfoUtils;
import g.t.a.a.util.PrefsUtil;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The home list, its swipe menu and its tool entries. */
public class HomeFragmentTest extends AppTest {
    /**
     * One shadow serves the whole test; it queues started activities until they are read or
     * cleared.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void homeListsFilesOpenedFromTheFileTabNewestFirstAndOpensTheirViewers() throws Exception {
        Fixtures.grantStorage();
        File pdf = Fixtures.pdf("Download/scan.pdf", "page one", "page two");
        Fixtures.doc("Documents/letter.doc", "hello");
        MainActivity main = start();
        // With no records yet, home shows its empty text.
        assertTrue(Screens.texts(main).contains("暂无文档"));
        // rl_main_news switches to the file tab, whose list the next taps use.
        main.findViewById(R.id.rl_main_news).performClick();
        Screens.await(() -> main.fileFragment.adapter);
        Screens.click(main, "letter.doc");
        Thread.sleep(1100); // the file tab drops taps within a second, by the wall clock
        Screens.click(main, "scan.pdf");
        // The two taps started the viewers; those intents are dropped so the next read sees only
        // what home starts.
        app.clearNextStartedActivities();
        main.findViewById(R.id.rl_main_beats).performClick();
        Screens.idle(500);
        List<String> texts = Screens.texts(main);
        assertFalse(texts.contains("暂无文档"));
        // scan.pdf was opened later, so it is listed above letter.doc.
        assertTrue(texts.indexOf("scan.pdf") >= 0 && texts.indexOf("scan.pdf") < texts.indexOf("letter.doc"));
        Screens.click(main, "scan.pdf");
        Intent next = app.getNextStartedActivity();
        assertEquals(PDFRenderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pdf.getPath(), next.<PDFFileInfo>getParcelableExtra("scannerDoc").getFilePath());
        Screens.click(main, "letter.doc");
        assertEquals(DocDetailActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipeMenuSharesRenamesAndDeletes() throws Exception {
        File pdf = record(Fixtures.pdf("Download/scan.pdf", "one", "two"));
        File doc = record(Fixtures.doc("Documents/letter.doc", "hello"));
        MainActivity main = start();
        HomeFragment home = main.homeFragment;

        // letter.doc was recorded last and is row 0, so row 1 is scan.pdf.
        menu(home, 1, "分享");
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith("scan.pdf"));

        menu(home, 1, "重命名");
        ((EditText) main.findViewById(R.id.etFileTitle)).setText("notes");
        sure(main, R.id.ivSure);
        // "notes" gets the .pdf extension and the file moves within its folder; its record follows
        // it.
        File renamed = new File(pdf.getParent(), "notes.pdf");
        assertTrue(renamed.exists() && !pdf.exists());
        List<PDFFileInfo> rows = LitePal.where("fileName=?", "notes.pdf").find(PDFFileInfo.class);
        assertEquals(renamed.getPath(), rows.get(0).getFilePath());
        assertTrue(Screens.texts(main).contains("notes.pdf"));

        // Deleting row 0 removes letter.doc's file, record and row. notes.pdf remains, so the
        // empty text does not show yet.
        menu(home, 0, "删除");
        sure(main, R.id.tv_sure);
        assertFalse(doc.exists());
        assertEquals("删除成功", Screens.toast());
        assertTrue(LitePal.where("fileName=?", "letter.doc").find(PDFFileInfo.class).isEmpty());
        assertFalse(Screens.texts(main).contains("letter.doc"));
        assertFalse(Screens.texts(main).contains("暂无文档"));
        // The last row goes, the table is empty and the empty text returns.
        menu(home, 0, "删除");
        sure(main, R.id.tv_sure);
        assertFalse(renamed.exists());
        assertTrue(LitePal.findAll(PDFFileInfo.class).isEmpty());
        assertTrue(Screens.texts(main).contains("暂无文档"));
    }

    @Test
    public void renameRefusesBlankAndRecordedNames() throws Exception {
        File pdf = record(Fixtures.pdf("Download/scan.pdf", "one"));
        File notes = record(Fixtures.pdf("Download/notes.pdf", "two", "pages"));
        // Kept to prove the refused rename never overwrote notes.pdf.
        long notesSize = notes.length();
        MainActivity main = start();
        menu(main.homeFragment, 1, "重命名");
        EditText title = main.findViewById(R.id.etFileTitle);
        // The dialog starts with the current name.
        assertEquals("scan.pdf", title.getText().toString());
        title.setText("   ");
        sure(main, R.id.ivSure);
        assertEquals("请输入文件名", Screens.toast());
        title.setText("notes "); // a recorded name typed without its extension
        // "notes " is trimmed and given the extension, which matches the recorded notes.pdf.
        sure(main, R.id.ivSure);
        assertEquals("文件名已存在", Screens.toast());
        // Refusals keep the dialog open and touch no file or record.
        assertTrue(title.isShown() && pdf.exists());
        assertEquals(notesSize, notes.length());
        assertEquals(1, LitePal.where("fileName=?", "scan.pdf").find(PDFFileInfo.class).size());
        assertEquals(1, LitePal.where("fileName=?", "notes.pdf").find(PDFFileInfo.class).size());
        // Renaming a file to its own name closes the dialog and keeps the file.
        title.setText("scan.pdf");
        sure(main, R.id.ivSure);
        assertNull(main.findViewById(R.id.etFileTitle));
        assertTrue(pdf.exists());
    }

    @Test
    public void toolEntriesOpenTheirScreensOnceStorageIsGranted() {
        Fixtures.grantStorage();
        MainActivity main = start();
        // The tiles are in the order of their type extra, so the loop index is the expected type,
        // 0 to 3.
        int[] tools = {R.id.csl_pdf_to_word, R.id.csl_text_extraction, R.id.csl_pdf_watermaker, R.id.csl_pdf_compression};
        for (int type = 0; type < 4; type++) {
            tap(main, tools[type]);
            assertStarted(AllFileActivity.class, type);
        }
        tap(main, R.id.rl_home_search);
        // Search starts with type 4.
        assertStarted(SearchActivity.class, 4);
        // "more" switches to the file tab and checks its radio button.
        tap(main, R.id.tv_more);
        assertTrue(main.fileFragment.isVisible() && main.rbt_main_news.isChecked());
        assertFalse(main.homeFragment.isVisible());
    }

    @Test
    public void withoutStorageAToolAsksFirstAndOnlyAnAllowOpensIt() {
        MainActivity main = start();
        // With no grant yet, the tap shows a permission dialog, which the test refuses.
        tap(main, R.id.csl_text_extraction);
        Screens.click(main, "拒绝");
        assertNull(app.getNextStartedActivity());
        // A second tap on the same tile skips the dialog and only shows a toast saying where to
        // enable storage.
        tap(main, R.id.csl_text_extraction);
        assertFalse(Screens.texts(main).contains("拒绝"));
        assertEquals("请到设置-应用-权限管理中开启存储权限", Screens.toast());
        assertNull(app.getNextStartedActivity());

        // A different tile still shows the explanation dialog.
        tap(main, R.id.csl_pdf_to_word);
        assertTrue(Screens.texts(main).contains("存储权限：用于读取系统pdf文件"));
        Fixtures.grantStorage();
        Screens.click(main, "允许");
        // Robolectric answers no system prompt, so the test grants the permissions and delivers
        // the result for both storage permissions itself.
        main.onRequestPermissionsResult(124, HomeFragment.storagePermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertStarted(AllFileActivity.class, 0);
    }

    @Test
    public void vipIconOpensTheVipDialogWhosePayStaysUnpaid() {
        MainActivity main = start();
        tap(main, R.id.iv_home_vip);
        assertTrue(Screens.texts(main).contains("开通VIP会员"));
        Screens.click(main, "恢复购买");
        assertTrue(Screens.texts(main).contains("开通VIP会员"));
        Screens.click(main, "立即开通");
        // Paying closes the dialog but leaves the user without pro and the VIP icon in place.
        Screens.idle(1000);
        assertFalse(Screens.texts(main).contains("开通VIP会员"));
        assertFalse(PrefsUtil.getBoolean("isPro", false));
        assertTrue(main.homeFragment.iv_home_vip.isShown());
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home tab load its list before the test reads it.
        Screens.idle(500);
        return main;
    }

    /** Records the file as the file tab does when it is opened. */
    private static File record(File f) {
        FileInfoUtils.getFileInfo(f).save();
        return f;
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Screens.idle(500);
    }

    private static void sure(MainActivity main, int id) {
        tap(main, id);
        // A second idle after the confirm lets the dialog close and the list reload.
        Screens.idle(500);
    }

    private void assertStarted(Class<?> screen, int type) {
        Intent next = app.getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The default is -1, so a missing extra fails instead of matching type 0.
        assertEquals(type, next.getIntExtra("type", -1));
    }

    /** Swipes the home row open and taps its menu item, as a user does. */
    private static void menu(HomeFragment home, int row, String item) {
        // Opens the row's right menu as a swipe would, then waits for it.
        home.rc_home_nearby.smoothOpenRightMenu(row);
        Screens.idle(500);
        View v = find(home.rc_home_nearby.getChildAt(row), item);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        Screens.idle(500);
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first TextView with exactly this text, or null.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
