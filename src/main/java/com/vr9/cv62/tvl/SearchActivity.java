/*
 * Lets the user search document files on external storage by name and keeps a list of past
 * keywords. initView starts a background thread that walks external storage level by level and
 * adds every .pdf, .doc and .docx file it meets to allFiles. At the same time, saved HistoryInfo
 * rows are loaded from LitePal and shown as tags. Submitting the editor or tapping a tag filters
 * allFiles into the shared searchResults list, saves the keyword and redraws the tags. Because
 * searches read allFiles as it stands at that moment, a search made before the scan ends only sees
 * the files found so far.
 */
package com.vr9.cv62.tvl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.flexbox.FlexboxLayout;
import app.ocr.SearchItemClickListener;
import app.ocr.adapter.PdfFileAdapter;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.HistoryInfo;
import com.vr9.cv62.tvl.bean.PDFFileInfo;
import g.t.a.a.util.FileInfoUtils;
import com.vr9.cv62.tvl.decoration.SpaceItemDecoration;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.litepal.LitePal;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.id_flowlayout)
    public TagFlowLayout id_flowlayout;


    @BindView(R.id.rc_search_result)
    public RecyclerView rc_search_result;
    @BindView(R.id.rc_history)
    public RecyclerView rc_history;
    @BindView(R.id.iv_clear)
    public ImageView iv_clear;
    @BindView(R.id.ll_search_history)
    public LinearLayout ll_search_history;
    @BindView(R.id.tv_no_data)
    public TextView tv_no_data;
    @BindView(R.id.et_search)
    public EditText et_search;
    @BindView(R.id.fblTags)
    public FlexboxLayout fblTags;
    @BindView(R.id.rl_file_search)
    public RelativeLayout rl_file_search;
    /**
     * Set from the "type" extra in initView and 0 otherwise. The value 4 widens matching from .pdf
     * names to every scanned file, and makes a click in the editor-search results open a viewer
     * instead of returning the file to the caller.
     */
    public int searchType = 0;
    /**
     * Stays null until the first search that finds at least one match. Both search paths check it,
     * so the RecyclerView is set up only once.
     */
    public PdfFileAdapter adapter;
    /**
     * Reloaded from LitePal after each save and reversed in place before display, so the last row
     * returned by findAll becomes the first tag.
     */
    public List<HistoryInfo> historyList;
    // Synchronized: the scan thread adds to it while a search on the main thread reads it.
    public List<PDFFileInfo> allFiles = Collections.synchronizedList(new ArrayList<>());
    /**
     * The same list instance is handed to the adapter and passed to setNewData, then cleared and
     * refilled on every search. The adapter and the click handlers therefore always read the
     * latest matches.
     */
    public ArrayList<PDFFileInfo> searchResults = new ArrayList<>();
    @SuppressLint({"HandlerLeak"})
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Static accessors that give code holding the activity its searchType and the live
     * searchResults list; the list itself is returned, not a copy.
     */
    public static int getSearchType(SearchActivity activity) {
        return activity.searchType;
    }

    public static List<PDFFileInfo> getSearchResults(SearchActivity activity) {
        return activity.searchResults;
    }

    /**
     * Runs on the scan thread started in initView. The walk must finish before message 1 is posted
     * to the handler, which was created with the main thread's looper during construction.
     */
    public void scanAndNotify() {
        scanExternalStorage();
        this.handler.sendEmptyMessage(1);
    }

    /**
     * The walk starts at the primary external storage directory. If listing that root returns
     * null, scanDirectory returns at once and allFiles stays empty.
     */
    public void scanExternalStorage() {
        scanDirectory(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Makes the field focusable by key and by touch, then requests focus before asking the input
     * method manager to show the keyboard, because showSoftInput acts on the view that holds
     * focus. Flag 0 asks for a plain explicit show.
     */
    public void focusAndShowKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }

    /**
     * Breadth-first walk that collects matching files. The root's own listing is handled before
     * the loop. Example: a root holding a.pdf and Download/ adds a.pdf at once and queues Download
     * for the loop. Extensions are matched with case-sensitive endsWith, so a file named "A.PDF"
     * is not collected.
     */
    public final void scanDirectory(String path) {
        LinkedList<File> pendingDirs = new LinkedList<>();
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                pendingDirs.add(files[i]);
            } else if (files[i].getName().endsWith(".pdf") || files[i].getName().endsWith(".doc") || files[i].getName().endsWith(".docx")) {
                addFileInfo(files[i]);
            }
        }
        // The queue holds only directories, taken from the front and added at the back, so each
        // level is finished before the next. A null listing skips that directory and keeps the
        // rest of the walk going. The walk ends early once the screen is closing.
        while (!pendingDirs.isEmpty() && !isFinishing()) {
            File temp_file = pendingDirs.removeFirst();
            if (temp_file.isDirectory()) {
                File[] dirFiles = temp_file.listFiles();
                if (dirFiles == null) {
                    continue;
                } else {
                    for (int i = 0; i < dirFiles.length; i++) {
                        if (dirFiles[i].isDirectory()) {
                            pendingDirs.add(dirFiles[i]);
                        } else if (dirFiles[i].getName().endsWith(".pdf") || dirFiles[i].getName().endsWith(".doc") || dirFiles[i].getName().endsWith(".docx")) {
                            addFileInfo(dirFiles[i]);
                        }
                    }
                }
            } else if (temp_file.getName().endsWith(".pdf") || temp_file.getName().endsWith(".doc") || temp_file.getName().endsWith(".docx")) {
                addFileInfo(temp_file);
            }
        }
    }

    /**
     * Each matching file is turned into a PDFFileInfo by FileInfoUtils.getFileInfo once, at scan
     * time; later searches compare only the stored file names.
     */
    public final void addFileInfo(File temp_file) {
        allFiles.add(FileInfoUtils.getFileInfo(temp_file));
    }

    /**
     * Rebuilds every tag from scratch and shows at most the first 10 entries through a subList
     * view; for example, 12 rows show entries 0 to 9. Each tag's click runs a full search for its
     * keyword, then moves that keyword to the newest position and redraws the tags.
     */
    public final void showHistoryTags(List<HistoryInfo> recordHistory) {
        List<HistoryInfo> thisHistory;

        if (recordHistory.size() > 10) {
            thisHistory = recordHistory.subList(0, 10);
        } else {
            thisHistory = recordHistory;
        }
        fblTags.removeAllViews();
        for (final HistoryInfo historyInfo : thisHistory) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.tv, fblTags, false);
            TextView textView = inflate.findViewById(R.id.tv_history_item);
            textView.setText(historyInfo.getKeyword());
            fblTags.addView(inflate);
            textView.setOnClickListener(v -> {
                ll_search_history.setVisibility(View.GONE);
                searchResults.clear();
                for (int i = 0; i < allFiles.size(); i++) {
                    // Match rule: with type 0 and keyword "tax", "tax.pdf" matches but "tax.docx"
                    // does not; with type 4 both match. contains is case-sensitive.
                    if (searchType != 4 ? allFiles.get(i).getFileName().endsWith(".pdf") && allFiles.get(i).getFileName().contains(historyInfo.getKeyword()) : allFiles.get(i).getFileName().contains(historyInfo.getKeyword())) {
                        searchResults.add(allFiles.get(i));
                    }
                }
                // Setting the text fires the TextWatcher. Non-empty text shows the clear button
                // and leaves the history panel hidden. The selection is placed at the end of the
                // keyword.
                et_search.setText(historyInfo.getKeyword());
                et_search.setSelection(historyInfo.getKeyword().length());
                if (searchResults.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    rc_search_result.setVisibility(View.GONE);
                } else {
                    tv_no_data.setVisibility(View.GONE);
                    rc_search_result.setVisibility(View.VISIBLE);
                    if (adapter == null) {
                        // The item decoration is added only inside this first-time branch, because
                        // each addItemDecoration call adds another decoration and the spacing
                        // would stack.
                        rc_search_result.addItemDecoration(new SpaceItemDecoration(1, SizeUtils.dp2px(16f), false), 0);
                        adapter = new PdfFileAdapter(searchResults);
                        rc_search_result.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
                        rc_search_result.setAdapter(adapter);
                        adapter.setOnItemClickListener(new SearchItemClickListener(SearchActivity.this));
                        if (searchResults == null || searchResults.size() <= 0) {
                            tv_no_data.setVisibility(View.VISIBLE);
                        } else {
                            tv_no_data.setVisibility(View.GONE);
                            adapter.setNewData(searchResults);
                        }
                    } else {
                        adapter.setNewData(searchResults);
                    }
                }
                // Deleting every row with this keyword and saving a fresh one leaves exactly one
                // row for it, stored as a new record. The list is then reloaded and reversed
                // before the tags are redrawn.
                LitePal.deleteAll(HistoryInfo.class, "keyword = ?", historyInfo.getKeyword());
                HistoryInfo history = new HistoryInfo();
                history.setKeyword(historyInfo.getKeyword());
                history.save();
                historyList = LitePal.findAll(HistoryInfo.class);
                Collections.reverse(historyList);
                showHistoryTags(historyList);
            });
        }
    }

    public int getLayout() {
        return R.layout.activity_search;
    }

    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        searchType = intent.getIntExtra("type", 0);
        // The walk runs off the main thread so initView can finish while storage is being listed.
        new Thread() {
            public void run() {
                super.run();
                scanAndNotify();
            }
        }.start();
        // The history panel is shown only when at least one row exists.
        historyList = LitePal.findAll(HistoryInfo.class);
        if (historyList.size() != 0) {
            Collections.reverse(historyList);
            showHistoryTags(historyList);
            ll_search_history.setVisibility(View.VISIBLE);
        } else {
            ll_search_history.setVisibility(View.GONE);
        }
        et_search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Emptying the text switches back to the history view and hides both the results and
            // the no-data message. The history panel is made visible even when it has no tags.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("2010", "onTextChanged: " + start + " , i1: " + before + " , count: " + count);
                if (et_search.getText().toString().length() != 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                    ll_search_history.setVisibility(View.VISIBLE);
                    rc_search_result.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.GONE);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Go, Search, Next and Done all start a search. Other actions return false and are
                // left to the editor's default handling.
                if (actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_NEXT && actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                String s = et_search.getText().toString();
                // Empty input shows a toast and saves and searches nothing.
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showLong(getResources().getString(R.string.input_none));
                    return false;
                }
                ll_search_history.setVisibility(View.GONE);
                // A typed keyword is saved only when no row already equals it exactly. Unlike a
                // tag click, repeating a typed search does not move that keyword to the front.
                historyList = LitePal.findAll(HistoryInfo.class);
                boolean isHave = false;
                if (historyList.size() != 0) {
                    for (int i = 0; i < historyList.size(); i++) {
                        if (s.equals(historyList.get(i).getKeyword())) {
                            isHave = true;
                        }
                    }
                    if (!isHave) {
                        HistoryInfo history = new HistoryInfo();
                        history.setKeyword(s);
                        history.save();
                    }
                } else {
                    HistoryInfo history = new HistoryInfo();
                    history.setKeyword(s);
                    history.save();
                }
                // The tags are redrawn before matching so that a newly saved keyword appears at
                // once.
                searchResults.clear();
                historyList = LitePal.findAll(HistoryInfo.class);
                if (historyList.size() != 0) {
                    Collections.reverse(historyList);
                    showHistoryTags(historyList);
                }
                // Uses the same match rule as the tag path.
                for (int i = 0; i < allFiles.size(); i++) {
                    if (searchType != 4 ? allFiles.get(i).getFileName().endsWith(".pdf") && allFiles.get(i).getFileName().contains(s) : allFiles.get(i).getFileName().contains(s)) {
                        searchResults.add(allFiles.get(i));
                    }
                }
                if (searchResults.size() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    rc_search_result.setVisibility(View.GONE);
                } else {
                    tv_no_data.setVisibility(View.GONE);
                    rc_search_result.setVisibility(View.VISIBLE);
                    if (adapter == null) {
                        rc_search_result.addItemDecoration(new SpaceItemDecoration(1, SizeUtils.dp2px(16f), false), 0);
                        adapter = new PdfFileAdapter(searchResults);
                        rc_search_result.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
                        rc_search_result.setAdapter(adapter);
                        // This listener is set once. It reads searchResults at click time, so
                        // positions refer to the latest search.
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                                // Type 4 opens the file here: a name containing ".pdf" anywhere
                                // goes to PDFRenderActivity, and any other name goes to
                                // DocDetailActivity. Other types send the chosen PDFFileInfo back
                                // under "scannerDoc" with result code 101 and close this screen.
                                if (searchType == 4) {
                                    Intent intent = searchResults.get(position).getFileName().contains(".pdf") ? new Intent(SearchActivity.this, PDFRenderActivity.class) : new Intent(SearchActivity.this, DocDetailActivity.class);
                                    intent.putExtra("scannerDoc", searchResults.get(position));
                                    startActivityForResult(intent, 0);
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.putExtra("scannerDoc", searchResults.get(position));
                                setResult(101, intent);
                                SearchActivity.this.finish();
                            }
                        });
                        if (searchResults == null || searchResults.size() <= 0) {
                            tv_no_data.setVisibility(View.VISIBLE);
                            return false;
                        }
                        tv_no_data.setVisibility(View.GONE);
                    }
                    // Passes the same searchResults instance that the adapter was built with.
                    adapter.setNewData(searchResults);
                }
                return false;
            }
        });
        // Posted 200 ms later on a main-thread handler, so the keyboard is requested after
        // initView has returned.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                focusAndShowKeyboard(et_search);
            }
        }, 200);
    }

    /**
     * Clearing the text also restores the history view through the TextWatcher. Deleting history
     * removes every stored row and tag, then hides the panel 50 ms later. Cancel closes the
     * screen.
     */
    @OnClick({R.id.tv_search_cancel, R.id.iv_clear, R.id.iv_search_history_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                et_search.setText("");
                return;
            case R.id.iv_search_history_delete:
                LitePal.deleteAll(HistoryInfo.class);
                fblTags.removeAllViews();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ll_search_history.setVisibility(View.GONE);
                    }
                }, 50);
                return;
            case R.id.tv_search_cancel:
                finish();
                return;
            default:
        }
    }
}
