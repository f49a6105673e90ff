/*
 * Robolectric tests of SearchActivity over five files made before each test, reading the
 * activity's fields directly: the results RecyclerView, the history tags, the search box, and the
 * HistoryInfo table through LitePal. Each test opens the screen with a type extra and waits for
 * its file list to reach four. It then types a keyword and fires the keyboard's search action. The
 * tests cover keyword search and stored history, the empty-keyword toast, the ten-tag history and
 * picking a file back, and clearing history.
 */
package com.vr9.cv62.tvl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.bean.HistoryInfo;
import com.vr9.cv62.tvl.bean.PDFFileInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

/** The search screen, its keyboard search, history tags and results. */
public class SearchActivityTest extends AppTest {
    @Before
    public void files() throws Exception {
        Fixtures.grantStorage();
        Fixtures.pdf("Download/report.pdf", "Report one", "Report two");
        Fixtures.doc("Documents/report.doc", "Report as doc");
        Fixtures.docx("Documents/a/report.docx", "Report as docx");
        Fixtures.pdf("other.pdf", "Other");
        // This empty report.txt also holds the keyword, yet the keyword test expects exactly the
        // three document rows, so it checks that the file stays unlisted.
        Fixtures.storage("report.txt").createNewFile();
    }

    private static SearchActivity open(int type) throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        // await keeps polling while the condition is false; the exact check after it then fails if
        // the list grew past four.
        Screens.await(() -> a.allFiles.size() >= 4);
        assertEquals(4, a.allFiles.size());
        return a;
    }

    private static void search(SearchActivity a, String text) {
        a.et_search.setText(text);
        a.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.idle(500);
    }

    private static List<String> rows(SearchActivity a) {
        List<String> out = new ArrayList<>();
        RecyclerView rc = a.rc_search_result;
        // Only the laid-out child rows are read, not the adapter's items, which is enough for the
        // few rows these tests expect.
        for (int i = 0; i < rc.getChildCount(); i++) {
            out.add(((TextView) rc.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    private static List<String> keywords() {
        List<String> out = new ArrayList<>();
        for (HistoryInfo h : LitePal.findAll(HistoryInfo.class)) out.add(h.getKeyword());
        return out;
    }

    @Test
    public void keywordListsMatchingDocumentsStoresItOnceAndOpensTheViewer() throws Exception {
        // The type extra decides what a row tap does in these tests: with 4 it starts a viewer,
        // with 0 it returns the file and finishes.
        SearchActivity a = open(4);
        search(a, "report");
        assertEquals(3, rows(a).size());
        assertTrue(rows(a).containsAll(Arrays.asList("report.pdf", "report.doc", "report.docx")));
        search(a, "report");
        assertEquals(Arrays.asList("report"), keywords());
        assertEquals(Arrays.asList("report"), tags(a));

        for (String name : Arrays.asList("report.pdf", "report.docx")) {
            Screens.click(a, name);
            // getNextStartedActivityForResult removes the intent from the shadow's queue, so each
            // loop turn checks the launch from its own tap.
            Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
            PDFFileInfo doc = next.getParcelableExtra("scannerDoc");
            assertEquals(name, doc.getFileName());
            assertEquals(name.endsWith(".pdf") ? PDFRenderActivity.class.getName() : DocDetailActivity.class.getName(),
                    next.getComponent().getClassName());
        }
        search(a, "nothing");
        assertEquals(View.VISIBLE, a.tv_no_data.getVisibility());
    }

    @Test
    public void emptySearchShowsTheToastAndSavesNothing() throws Exception {
        SearchActivity a = open(4);
        search(a, "");
        // The toast is the prompt asking for search text; nothing is stored and the results list
        // stays hidden.
        assertEquals("请输入搜索内容", Screens.toast());
        assertTrue(keywords().isEmpty());
        assertEquals(View.GONE, a.rc_search_result.getVisibility());
    }

    @Test
    public void historyTagsShowTheLatestTenAndATagSearchesAgainAndReturnsThePick() throws Exception {
        // Saved oldest first, with "report" in the tenth slot so that one tag matches a file.
        for (String k : Arrays.asList("k0", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "report", "k10", "k11")) {
            HistoryInfo h = new HistoryInfo();
            h.setKeyword(k);
            h.save();
        }
        SearchActivity a = open(0);
        assertEquals(Arrays.asList("k11", "k10", "report", "k8", "k7", "k6", "k5", "k4", "k3", "k2"), tags(a));
        Screens.click(a, "report");
        assertEquals("report", a.et_search.getText().toString());
        assertEquals(Arrays.asList("report.pdf"), rows(a));
        // Picking an old tag moves it to the front without adding a row, as the count of 12 shows,
        // so the ten-tag limit applies only to what is shown.
        assertEquals(Arrays.asList("report", "k11", "k10", "k8"), tags(a).subList(0, 4));
        assertEquals(12, keywords().size());

        Screens.click(a, "report.pdf");
        assertTrue(a.isFinishing());
        // With type 0 a row tap ends the screen with result code 101 and the file in the
        // "scannerDoc" extra.
        assertEquals(101, shadowOf(a).getResultCode());
        assertEquals("report.pdf", ((PDFFileInfo) shadowOf(a).getResultIntent().getParcelableExtra("scannerDoc")).getFileName());
    }

    @Test
    public void deleteClearsTheHistory() throws Exception {
        HistoryInfo h = new HistoryInfo();
        h.setKeyword("old");
        h.save();
        SearchActivity a = open(4);
        a.findViewById(R.id.iv_search_history_delete).performClick();
        Screens.idle(100);
        assertTrue(keywords().isEmpty());
        assertTrue(tags(a).isEmpty());
        assertEquals(View.GONE, a.ll_search_history.getVisibility());
    }

    private static List<String> tags(SearchActivity a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.fblTags.getChildCount(); i++) out.add(((TextView) a.fblTags.getChildAt(i)).getText().toString());
        return out;
    }
}
