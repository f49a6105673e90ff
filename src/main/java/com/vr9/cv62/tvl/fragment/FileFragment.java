/*
 * Finds .pdf, .doc and .docx files on external storage, lists them newest first in a swipe list,
 * and lets the user share, rename or delete each one. A scan runs on a background thread and posts
 * message 1 (rescanFiles) or 2 (rescanAndRefresh) to the handler, which sorts the three lists,
 * caches them as JSON through cacheLists, and then builds or refills the adapter. On later starts,
 * finishCreateView reads the cache instead of scanning. searchMode, set from the type popup,
 * decides which of allFiles, pdfFiles or wordFiles the adapter shows. Every list position from a
 * click or menu indexes that same list, so the mode and the adapter's contents must stay in step.
 */
package com.vr9.cv62.tvl.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.vr9.cv62.tvl.DocDetailActivity;
import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.PDFRenderActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.SearchActivity;
import com.vr9.cv62.tvl.adapter.SearchTypeAdapter;
import com.vr9.cv62.tvl.base.BaseFragment;
import com.vr9.cv62.tvl.bean.PDFFileInfo;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.ocr.adapter.FileListAdapter;
import com.vr9.cv62.tvl.decoration.SpaceItemDecoration;
import g.t.a.a.input.FileInputWatcher;
import g.t.a.a.listener.IndexListener;
import g.t.a.a.listener.SearchScope;
import com.vr9.cv62.tvl.util.FileDeleteUtils;
import g.t.a.a.util.FileInfoUtils;
import g.t.a.a.util.FileUtils;
import g.t.a.a.util.PrefsUtil;
import g.t.a.a.util.ProHelper;
import g.t.a.a.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.litepal.LitePal;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class FileFragment extends BaseFragment {

    @BindView(R.id.tv_no_data)
    public TextView tv_no_data;


    @BindView(R.id.rc_pdf)
    public SwipeRecyclerView rc_pdf;

    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    /**
     * Every document found. addFile puts the same object here and in one or both typed lists, but
     * once the lists are read back from JSON they hold separate copies.
     */
    public ArrayList<PDFFileInfo> allFiles = new ArrayList<>();

    /**
     * Files whose name contains ".pdf"; shown when searchMode is SearchScope.TITLE.
     */
    public ArrayList<PDFFileInfo> pdfFiles = new ArrayList<>();

    /**
     * Files whose name contains ".doc", which also matches ".docx"; shown for any mode other than
     * ALL and TITLE.
     */
    public ArrayList<PDFFileInfo> wordFiles = new ArrayList<>();


    /**
     * Stays null until setupRecyclerView finds at least one file, so callers check it before
     * calling setFiles.
     */
    public FileListAdapter adapter;


    public final void scanExternalStorage() {
        // Scans the whole external storage root; the results are appended to the three lists,
        // which are not cleared here.
        scanDirectory(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Reset to false each time the delete dialog opens and flipped by its select icon.
     */
    public boolean deleteSelected = false;

    /**
     * Opens a bottom sheet for renaming the file at position in the list that searchMode selects.
     * On confirm it renames the file on disk, updates the stored record, refreshes the cache and
     * redraws that row.
     */
    public final void showEditDialog(final int position) {
        AnyLayer.with(requireActivity())
                .contentView(R.layout.dialog_editor_title)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(false)
                .backgroundResource(R.color.update_bg)
                .cancelableOnTouchOutside(false)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createBottomInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createBottomOutAnim(target);
                    }
                })
                .onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override
                    public void onShow(AnyLayer anyLayer) {
                        KeyboardUtils.showSoftInput(requireActivity());
                    }

                    @Override
                    public void onDismiss(AnyLayer anyLayer) {
                        KeyboardUtils.hideSoftInput(requireActivity());
                    }
                })
                .bindData(layer ->  {
                    TextView tvWordCount = layer.getView(R.id.tvWordCount);
                    EditText etFileTitle = layer.getView(R.id.etFileTitle);
                    ImageView iv_delete_word = layer.getView(R.id.ivDeleteWord);
                    etFileTitle.setFocusable(true);
                    //获取焦点
                    etFileTitle.setFocusableInTouchMode(true);
                    //请求焦点
                    etFileTitle.requestFocus();
                    // The same three-way choice by searchMode is used throughout, so position must
                    // come from the list the adapter is showing.
                    String fileName = "";
                    if (searchMode == SearchScope.ALL) {
                        fileName = allFiles.get(position).getFileName();
                    } else if (searchMode == SearchScope.TITLE) {
                        fileName = pdfFiles.get(position).getFileName();
                    } else {
                        fileName = wordFiles.get(position).getFileName();
                    }
                    etFileTitle.setText(fileName);
                    // Puts the cursor after the last character and shows the current length, e.g.
                    // "a.pdf" shows 5.
                    etFileTitle.setSelection(fileName.length());
                    tvWordCount.setText(String.valueOf(fileName.length()));
                    etFileTitle.addTextChangedListener(new FileInputWatcher(this, iv_delete_word, tvWordCount));
                })
                .onClickToDismiss(R.id.ivDismiss)
                .onClick((anyLayer, v) -> {
                    // The clear icon empties the field, resets the count to "0" and hides itself.
                    TextView tvWordCount = anyLayer.getView(R.id.tvWordCount);
                    EditText etFileTitle = anyLayer.getView(R.id.etFileTitle);
                    tvWordCount.setText("0");
                    etFileTitle.setText("");
                    ImageView iv_delete_word = anyLayer.getView(R.id.ivDeleteWord);
                    iv_delete_word.setVisibility(View.GONE);
                }, R.id.ivDeleteWord)
                .onClick((anyLayer, v) -> {
                    EditText etFileTitle = anyLayer.getView(R.id.etFileTitle);
                    String filetitle = etFileTitle.getText().toString().trim();
                    // An empty or all-blank title is refused and the dialog stays open.
                    if (TextUtils.isEmpty(filetitle)) {
                        ToastUtils.showShort(R.string.toast_input_title);
                        return;
                    }
                    String currentFileName = "";
                    if (searchMode == SearchScope.ALL) {
                        currentFileName = allFiles.get(position).getFileName();
                    } else if (searchMode == SearchScope.TITLE) {
                        currentFileName = pdfFiles.get(position).getFileName();
                    } else {
                        currentFileName = wordFiles.get(position).getFileName();
                    }
                    // The untrimmed text is compared, so only an exact match with the current name
                    // closes the dialog without renaming.
                    if (etFileTitle.getText().toString().equals(currentFileName)) {
                        anyLayer.dismiss();
                        return;
                    }
                    String newFileName = etFileTitle.getText().toString().trim();
                    // Keeps the old extension when the new name lacks it. For example,
                    // "notes.docx" renamed to "plan" fails the ".pdf" and ".doc" checks and gets
                    // ".docx", giving "plan.docx". Names with any other ending are used as typed.
                    if (currentFileName.endsWith(".pdf")) {
                        if (!newFileName.endsWith(".pdf")) {
                            newFileName = newFileName + ".pdf";
                        }
                    } else if (currentFileName.endsWith(".doc")) {
                        if (!newFileName.endsWith(".doc")) {
                            newFileName = newFileName + ".doc";
                        }
                    } else {
                        if (currentFileName.endsWith(".docx")) {
                            if (!newFileName.endsWith(".docx")) {
                                newFileName = newFileName + ".docx";
                            }
                        }
                    }
                    Log.i("newFilePath", "showEditorDialog: " + newFileName);
                    // A record already stored under the new name blocks the rename, and nothing
                    // changes on disk.
                    if (LitePal.where("fileName=?", newFileName).find(PDFFileInfo.class).size() != 0) {
                        ToastUtils.showShort(R.string.toast_exist_record);
                        return;
                    }
                    PDFFileInfo pdfFileInfo = null;
                    if (searchMode == SearchScope.ALL) {
                        pdfFileInfo = allFiles.get(position);
                    } else if (searchMode == SearchScope.TITLE) {
                        pdfFileInfo = pdfFiles.get(position);
                    } else {
                        pdfFileInfo = wordFiles.get(position);
                    }
                    // All fields are set before updateAll, because updateAll writes this object's
                    // values into the records that still match the old name.
                    pdfFileInfo.setFileName(newFileName);
                    pdfFileInfo.setOriginalFileName(newFileName);
                    // The path is replaced with the one that renameFile returns, and the time is
                    // read again from the file at that path.
                    pdfFileInfo.setFilePath(FileUtils.renameFile(requireActivity(), pdfFileInfo.getFilePath(), newFileName));
                    pdfFileInfo.setTime(FileInfoUtils.getFileTime(new File(pdfFileInfo.getFilePath())));
                    pdfFileInfo.updateAll("fileName=?", currentFileName);
                    // The cached lists follow, so the next start shows the new name.
                    cacheLists();
                    adapter.notifyItemChanged(position);
                    rc_pdf.smoothCloseMenu();
                    anyLayer.dismiss();
                }, R.id.ivSure)
                .show();
    }

    /**
     * Walks the tree breadth-first: the queue holds directories still to visit, and matching files
     * are passed to addFile as they are met. The order found does not matter, since the handler
     * sorts afterwards.
     */
    public final void scanDirectory(String dirPath) {
        //定义一个LinkedList，用来实现广度优先搜索算法
        LinkedList<File> list = new LinkedList<>();
        //创建一个文件对象
        File file = new File(dirPath);
        //获取到该目录下的所有文件
        File[] files = file.listFiles();
        //遍历该文件数组，如果是文件夹就添加到list中，如果是文档文件就记录该文件
        if (files != null) {
            // The root is handled outside the loop so that it is never itself tested as a
            // document.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    list.add(files[i]);
                } else {
                    if (files[i].getName().endsWith(".pdf") || files[i].getName().endsWith(".doc") || files[i].getName().endsWith(".docx")) {
                        addFile(files[i]);
                    }
                }
            }
        }
        //取出list中的文件夹，并且遍历该文件夹下的所有文件，如果还有文件夹就继续添加到list中，如果是文档文件就记录该文件
        while (!list.isEmpty()) {
            File temp_dir = list.removeFirst();
            if (temp_dir.isDirectory()) {
                files = temp_dir.listFiles();
                // listFiles gives null for a directory it cannot read; that branch is skipped and
                // the walk goes on.
                if (files == null) {
                    continue;
                }
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        list.add(files[i]);
                    } else {
                        if (files[i].getName().endsWith(".pdf") || files[i].getName().endsWith(".doc") || files[i].getName().endsWith(".docx")) {
                            addFile(files[i]);
                        }
                    }
                }
            } else {
                // A queued entry that is no longer a directory when it is taken out is tested by
                // extension like any other file.
                if (temp_dir.getName().endsWith(".pdf") || temp_dir.getName().endsWith(".doc") || temp_dir.getName().endsWith(".docx")) {
                    addFile(temp_dir);
                }
            }
        }
    }

    /**
     * Sorts a file into the lists by substring, not by suffix. For example, "report.docx" contains
     * ".doc" and goes to wordFiles, and a name like "a.pdf.doc" goes to both pdfFiles and
     * wordFiles.
     */
    public final void addFile(File filePath) {
        String fileName = filePath.getName();
        PDFFileInfo fileInfo = FileInfoUtils.getFileInfo(filePath);
        allFiles.add(fileInfo);
        if (fileName.contains(".pdf")) {
            pdfFiles.add(fileInfo);
        }
        if (fileName.contains(".doc")) {
            wordFiles.add(fileInfo);
        }
    }

    /**
     * Runs on the thread started by onRefresh when no cache exists yet; message 1 makes the
     * handler build a new adapter.
     */
    public final void rescanFiles() {
        scanExternalStorage();
        handler.sendEmptyMessage(1);
    }

    /**
     * Asks for confirmation, then deletes the file at position from disk and from all three lists,
     * rewrites the cache and closes the swipe menu.
     */
    public final void showDeleteDialog(SwipeMenuBridge menuBridge, int position) {
        deleteSelected = false;
        AnyLayer.with(requireActivity())
                .contentView(R.layout.dialog_delete)
                .backgroundResource(R.color.update_bg)
                .bindData(layer ->  {

                })
                .onClickToDismiss(R.id.tv_cancel)
                .bindData(layer ->  {
                    ImageView iv_delete_select = layer.getView(R.id.iv_delete_select);
                    iv_delete_select.setOnClickListener(view -> {
                        if (deleteSelected) {
                            deleteSelected = false;
                            iv_delete_select.setImageResource(R.mipmap.icon_select_n);
                        } else {
                            deleteSelected = true;
                            iv_delete_select.setImageResource(R.mipmap.icon_select_s);
                        }
                    });
                    TextView tv_sure = layer.getView(R.id.tv_sure);
                    tv_sure.setOnClickListener(view -> {
                        // The other lists are searched by file name before the item is removed
                        // here, because the match reads get(position) and would point at a
                        // different item once that index is gone.
                        if (searchMode == SearchScope.ALL) {
                            FileDeleteUtils.deleteFile(allFiles.get(position).getFilePath());
                            for (int i = 0; i < pdfFiles.size(); i++) {
                                if (pdfFiles.get(i).getFileName().equals(allFiles.get(position).getFileName())) {
                                    pdfFiles.remove(i);
                                }
                            }
                            for (int i = 0; i < wordFiles.size(); i++) {
                                if (wordFiles.get(i).getFileName().equals(allFiles.get(position).getFileName())) {
                                    wordFiles.remove(i);
                                }
                            }
                            allFiles.remove(position);
                            if(adapter!=null){
                                // The adapter is handed the list for the current mode again, so
                                // the deleted row disappears from view.
                                adapter.setFiles(allFiles);
                            }
                        } else if (searchMode == SearchScope.TITLE) {
                            FileDeleteUtils.deleteFile(pdfFiles.get(position).getFilePath());
                            for (int i = 0; i < allFiles.size(); i++) {
                                if (allFiles.get(i).getFileName().equals(pdfFiles.get(position).getFileName())) {
                                    allFiles.remove(i);
                                }
                            }
                            pdfFiles.remove(position);
                            if(adapter!=null){
                                adapter.setFiles(pdfFiles);
                            }
                        } else {
                            FileDeleteUtils.deleteFile(wordFiles.get(position).getFilePath());
                            for (int i = 0; i < allFiles.size(); i++) {
                                if (allFiles.get(i).getFileName().equals(wordFiles.get(position).getFileName())) {
                                    allFiles.remove(i);
                                }
                            }
                            wordFiles.remove(position);
                            if(adapter!=null){
                                adapter.setFiles(wordFiles);
                            }
                        }
                        // The cached lists follow, so the file does not come back on the next start.
                        cacheLists();
                        ToastUtils.showLong(getResources().getString(R.string.delete_success));
                        // Closes the open swipe menu of the row before the dialog goes away.
                        menuBridge.closeMenu();
                        layer.dismiss();
                    });
                })
                .show();
    }

    /**
     * Time of the last accepted item click in milliseconds, used to drop repeated clicks.
     */
    public long lastClickTime = 0;

    /**
     * 侧滑删除菜单的构建器
     */
    public SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        // Each item is 48dp wide and 76dp high. The order they are added, share then rename then
        // delete, gives menu positions 0, 1 and 2, which menuClickListener switches on.
        int width = SizeUtils.dp2px(48.0F);
        int height = SizeUtils.dp2px(76.0F);
        SwipeMenuItem shareItem = new SwipeMenuItem(requireContext());
        shareItem.setBackgroundColor(getResources().getColor(R.color.tv_FFB200));
        shareItem.setWidth(width);
        shareItem.setHeight(height);
        shareItem.setText(R.string.tag);
        shareItem.setImage(R.mipmap.ic_share_white);
        shareItem.setTextSize(12);
        shareItem.setTextTypeface(Typeface.DEFAULT_BOLD);
        shareItem.setTextColor(Color.WHITE);

        SwipeMenuItem renameItem = new SwipeMenuItem(requireContext());
        renameItem.setBackgroundColor(getResources().getColor(R.color.tv_146AFF));
        renameItem.setWidth(width);
        renameItem.setHeight(height);
        renameItem.setText(R.string.rename);
        renameItem.setImage(R.mipmap.ic_rename_white);
        renameItem.setTextSize(12);
        renameItem.setTextTypeface(Typeface.DEFAULT_BOLD);
        renameItem.setTextColor(Color.WHITE);
        SwipeMenuItem deleteItem = new SwipeMenuItem(requireContext());
        deleteItem.setBackgroundColor(getResources().getColor(R.color.bg_FF4242));
        deleteItem.setWidth(width);
        deleteItem.setHeight(height);
        deleteItem.setText(R.string.delete);
        deleteItem.setImage(R.mipmap.ic_delete_white);
        deleteItem.setTextSize(12);
        deleteItem.setTextTypeface(Typeface.DEFAULT_BOLD);
        deleteItem.setTextColor(Color.WHITE);
        rightMenu.addMenuItem(shareItem);
        rightMenu.addMenuItem(renameItem);
        rightMenu.addMenuItem(deleteItem);
    };

    /**
     * 侧滑删除Item的菜单点击的监听
     */
    public OnItemMenuClickListener menuClickListener = (menuBridge, adapterPosition) -> {
        // 只处理右侧菜单
        if (menuBridge.getDirection() != SwipeRecyclerView.RIGHT_DIRECTION) {
            return;
        }
        // adapterPosition is read from the list that matches searchMode, which is the list the
        // adapter was last given.
        int menuPosition = menuBridge.getPosition();
        switch (menuPosition) {
            case 0:
                if (this.searchMode == SearchScope.ALL) {
                    // Shares the file through a Uri built from its stored path.
                    ProHelper.shareFile(requireActivity(), UriUtils.file2Uri(new File(allFiles.get(adapterPosition).getFilePath())));
                } else if (this.searchMode == SearchScope.TITLE) {
                    ProHelper.shareFile(requireActivity(), UriUtils.file2Uri(new File(pdfFiles.get(adapterPosition).getFilePath())));
                } else {
                    ProHelper.shareFile(requireActivity(), UriUtils.file2Uri(new File(wordFiles.get(adapterPosition).getFilePath())));
                }
                break;
            case 1:
                showEditDialog(adapterPosition);
                break;
            case 2:
                showDeleteDialog(menuBridge, adapterPosition);
                break;
        }
    };

    @OnClick({R.id.rl_file_search, R.id.tvSearchType})
    public void onViewClicked(View v) {
        // tvSearchType opens the type popup and shows both this fragment's mask and the activity's
        // mask; the popup's dismiss listener hides them again.
        switch (v.getId()) {
            case R.id.tvSearchType:
                if (searchTypePopup != null) {
                    if (!searchTypePopup.isShowing()) {
                        searchTypePopup.show();
                        viewMask.setVisibility(View.VISIBLE);
                        ((MainActivity) requireActivity()).setMaskVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.rl_file_search:
                Intent intent = new Intent(requireActivity(), SearchActivity.class);
                // Opens SearchActivity with the "type" extra set to 4.
                intent.putExtra("type",4);
                startActivity(intent);
                break;
        }
    }

    /**
     * Starts at ALL, matching setupRecyclerView, which always gives the adapter allFiles first.
     */
    public SearchScope searchMode = SearchScope.ALL;

    /**
     * The order of every list: newest first.
     */
    public final Comparator<PDFFileInfo> newestFirst = new Comparator<PDFFileInfo>() {
        @Override
        public int compare(PDFFileInfo o1, PDFFileInfo o2) {
            // If o1's time is before o2's, o1 sorts after it; equal times compare as equal.
            if (FileInfoUtils.parseDate(o1.getTime()).before(FileInfoUtils.parseDate(o2.getTime()))) {
                return 1;
            }
            // For example, if o1's time is later than o2's, after is true and -1 puts o1 first.
            // The strings are parsed again on every compare.
            return FileInfoUtils.parseDate(o1.getTime()).after(FileInfoUtils.parseDate(o2.getTime())) ? -1 : 0;
        }
    };

    /**
     * The three lists are cached as JSON and read back in finishCreateView, so the next start can
     * show them without scanning; a rename or delete rewrites them so it outlasts a restart.
     */
    public final void cacheLists() {
        // Three separate keys hold the three lists; finishCreateView reads all three back only
        // when "pdfJson" is not empty.
        PrefsUtil.putString("pdfJson", new Gson().toJson(allFiles));
        PrefsUtil.putString("onlyPdfJson", new Gson().toJson(pdfFiles));
        PrefsUtil.putString("onlyWordJson", new Gson().toJson(wordFiles));
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the fragment, not on the scanning threads.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 comes from rescanFiles (no cached list yet) and builds a new adapter
            // through setupRecyclerView. Message 2 goes this way too while there is no adapter
            // (the last scan found no files), so files found now are shown.
            if (msg.what == 1 || adapter == null) {
                //排序
                Collections.sort(allFiles, newestFirst);
                Collections.sort(pdfFiles, newestFirst);
                Collections.sort(wordFiles, newestFirst);
                cacheLists();
                // Stops the pull-to-refresh animation once the new lists are sorted and cached.
                refreshLayout.finishRefresh();
                setupRecyclerView();
            }
            // Message 2 comes from rescanAndRefresh and reuses the existing adapter. With still
            // no adapter (no files found), the block above has already cached and finished.
            if (msg.what == 2) {
                if (adapter == null) {
                    return;
                }
                //排序
                Collections.sort(allFiles, newestFirst);
                Collections.sort(pdfFiles, newestFirst);
                Collections.sort(wordFiles, newestFirst);
                cacheLists();
                refreshLayout.finishRefresh();
                // Refills the existing adapter with the list for the current mode, so the user's
                // chosen type survives a refresh.
                if (searchMode == SearchScope.ALL) {
                    adapter.setFiles(allFiles);
                } else if (searchMode == SearchScope.TITLE) {
                    adapter.setFiles(pdfFiles);
                } else {
                    adapter.setFiles(wordFiles);
                }
            }
        }
    };

    public ListPopupWindow searchTypePopup;

    @BindArray(R.array.search_type)
    public String[] search_type;

    @BindView(R.id.tvSearchType)
    public TextView tvSearchType;

    @BindView(R.id.viewMask)
    public View viewMask;

    @BindView(R.id.viewDiv2)
    public View viewDiv2;

    @BindView(R.id.ll_specification_top)
    public LinearLayout ll_specification_top;

    /**
     * Builds the non-modal type popup at full screen width, anchored to viewDiv2. Choosing row 0,
     * 1 or 2 sets searchMode to ALL, TITLE or TAG and shows allFiles, pdfFiles or wordFiles.
     */
    public final void initSearchTypePopup() {
        searchTypePopup = new ListPopupWindow(requireActivity());
        searchTypePopup.setModal(false);
        searchTypePopup.setContentWidth(com.blankj.utilcode.util.ScreenUtils.getScreenWidth());
        searchTypePopup.setBackgroundDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.bg_popupwindow));
        searchTypePopup.setAnchorView(viewDiv2);
        SearchTypeAdapter searchTypeAdapter = new SearchTypeAdapter(search_type);
        searchTypePopup.setAdapter(searchTypeAdapter);
        searchTypePopup.setOnDismissListener(() -> {
            viewMask.setVisibility(View.GONE);
            ((MainActivity) requireActivity()).setMaskVisibility(View.GONE);
        });
        searchTypePopup.setOnItemClickListener((parent, view, position, id) -> {
            // The label is taken from search_type by the same position, so that array's order must
            // match the cases below.
            tvSearchType.setText(search_type[position]);
            switch (position) {
                case 0:
                    searchMode = SearchScope.ALL;
                    if (adapter != null) {
                        adapter.setFiles(allFiles);
                    }
                    break;
                case 1:
                    searchMode = SearchScope.TITLE;
                    if (adapter != null) {
                        adapter.setFiles(pdfFiles);
                    }
                    break;
                case 2:
                    searchMode = SearchScope.TAG;
                    if (adapter != null) {
                        adapter.setFiles(wordFiles);
                    }
                    break;
            }
            // Tells the popup adapter which mode is now chosen.
            searchTypeAdapter.setSearchType(searchMode);
            searchTypePopup.dismiss();
        });
    }

    /**
     * With no files, only the empty-state text is shown and no adapter is created; the handler
     * calls this again on a later scan. The adapter always starts on allFiles, whatever searchMode
     * is.
     */
    public final void setupRecyclerView() {
        // The list is shown first and hidden again below when there are no files, so a second call
        // after an empty scan can show it.
        tv_no_data.setVisibility(View.GONE);
        rc_pdf.setVisibility(View.VISIBLE);
        if (allFiles != null && allFiles.size() > 0) {
            // A new decoration is added each time this method runs with files.
            rc_pdf.addItemDecoration(new SpaceItemDecoration(1, SizeUtils.dp2px(16.0F), false), 0);
            adapter = new FileListAdapter(requireActivity(), allFiles, new IndexListener() {
                @Override
                public void onItemSelected(int position) {
                    // Ignores a click within 1000 ms of the last accepted one; for example, clicks
                    // at 0 ms and 600 ms open only the first file.
                    if (System.currentTimeMillis() - lastClickTime < 1000) { //判断快速点击
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    Intent intent = null;
                    ArrayList<PDFFileInfo> currentData = null;
                    if (searchMode == SearchScope.ALL) {
                        // Only in ALL mode is the record saved and the home screen refreshed. That
                        // mode also chooses the viewer from the name, so a name with ".pdf" opens
                        // PDFRenderActivity and any other name opens DocDetailActivity.
                        allFiles.get(position).save();
                        ((MainActivity) requireActivity()).refreshHome();
                        if (allFiles.get(position).getFileName().contains(".pdf")) {
                            intent = new Intent(requireActivity(), PDFRenderActivity.class);
                        } else {
                            intent = new Intent(requireActivity(), DocDetailActivity.class);
                        }
                        currentData = allFiles;
                    } else if (searchMode == SearchScope.TITLE) {
                        intent = new Intent(requireActivity(), PDFRenderActivity.class);
                        currentData = pdfFiles;
                    } else {
                        intent = new Intent(requireActivity(), DocDetailActivity.class);
                        currentData = wordFiles;
                    }
                    // The chosen file is passed as the "scannerDoc" extra and the viewer is
                    // started with request code 0.
                    intent.putExtra("scannerDoc", currentData.get(position));
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onMoreClicked(int position) {
                    // The row's "more" control opens the same right-side menu that swiping opens.
                    rc_pdf.smoothOpenRightMenu(position);
                }
            });
            rc_pdf.setSwipeMenuCreator(swipeMenuCreator);
            rc_pdf.setOnItemMenuClickListener(menuClickListener);
            rc_pdf.setAdapter(adapter);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            rc_pdf.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the three lists on the calling thread, then rescans in a new thread that ends with
     * message 2. If the fragment is not added, the lists stay empty and no scan starts.
     */
    public void reloadFiles() {
        allFiles.clear();
        pdfFiles.clear();
        wordFiles.clear();
        if (isAdded()) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    rescanAndRefresh();
                }
            }.start();
        }
    }

    @Override
    public void finishCreateView(Bundle state) {
        if (isAdded()) {
            if (ScreenUtils.needsTopSpace(requireActivity())) {
                ll_specification_top.setVisibility(View.VISIBLE);
            }

            initSearchTypePopup();
            // An empty "pdfJson" means no scan has been cached yet, so the first scan starts
            // through autoRefresh. Otherwise the cached lists replace the three fields before the
            // adapter is built.
            if (TextUtils.isEmpty(PrefsUtil.getString("pdfJson", ""))) {
                refreshLayout.autoRefresh();
            } else {
                // A cache written after a scan found nothing is the JSON of an empty list, not an
                // empty string. So later starts take this branch and show the empty-state text.
                allFiles = new Gson().fromJson(PrefsUtil.getString("pdfJson", ""), new TypeToken<List<PDFFileInfo>>() {
                }.getType());
                pdfFiles = new Gson().fromJson(PrefsUtil.getString("onlyPdfJson", ""), new TypeToken<List<PDFFileInfo>>() {
                }.getType());
                wordFiles = new Gson().fromJson(PrefsUtil.getString("onlyWordJson", ""), new TypeToken<List<PDFFileInfo>>() {
                }.getType());
                setupRecyclerView();
            }

            ClassicsHeader header = new ClassicsHeader(requireActivity());
            header.setEnableLastTime(false);
            refreshLayout.setRefreshHeader(header);
            refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // The same cache test picks the path. With no cache, rescanFiles adds to the
                    // current lists and posts message 1; with a cache, reloadFiles clears them
                    // first and posts message 2.
                    if (TextUtils.isEmpty(PrefsUtil.getString("pdfJson", ""))) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                rescanFiles();
                            }
                        }.start();
                    } else {
                        reloadFiles();
                    }
                }
            });
        }
    }

    /**
     * Runs on the thread started by reloadFiles; message 2 reuses the adapter when one exists.
     */
    public final void rescanAndRefresh() {
        scanExternalStorage();
        handler.sendEmptyMessage(2);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file;
    }
}
