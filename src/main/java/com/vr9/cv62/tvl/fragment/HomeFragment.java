/*
 * Runs the home screen: a list of stored document records read through LitePal, plus tool buttons
 * that open a file picker or search after a storage permission check. The list, pdfList, is shared
 * by the item click listener, the swipe menu handlers and the rename and delete dialogs, and all
 * of them index it by adapter position, so it must stay in the adapter's order. finishCreateView
 * builds the first state and registers for UpdateDocEvent. That event calls loadFiles, which
 * re-queries and either refreshes the existing adapter or creates it if the first load was empty.
 * onDestroyView unregisters.
 */
package com.vr9.cv62.tvl.fragment;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vr9.cv62.tvl.AllFileActivity;
import com.vr9.cv62.tvl.DocDetailActivity;
import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.PDFRenderActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.SearchActivity;
import com.vr9.cv62.tvl.base.BaseFragment;
import com.vr9.cv62.tvl.bean.PDFFileInfo;
import com.vr9.cv62.tvl.bean.UpdateDocEvent;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.UriUtils;
import app.ocr.adapter.FileListAdapter;
import g.t.a.a.input.HomeInputWatcher;
import g.t.a.a.listener.IndexListener;
import g.t.a.a.util.ProHelper;
import com.vr9.cv62.tvl.util.FileDeleteUtils;
import g.t.a.a.util.FileUtils;
import g.t.a.a.util.PermissionDialog;
import g.t.a.a.util.ScreenUtils;
import g.t.a.a.util.FileInfoUtils;
import g.t.a.a.util.PrefsUtil;
import com.vr9.cv62.tvl.decoration.SpaceItemDecoration;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.litepal.LitePal;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.tv_no_pdf)
    public TextView tv_no_pdf;
    @BindView(R.id.rc_home_nearby)
    public SwipeRecyclerView rc_home_nearby;

    @BindView(R.id.iv_home_vip)
    public ImageView iv_home_vip;

    @BindView(R.id.ll_specification_top)
    public LinearLayout ll_specification_top;

    /**
     * Backing list for the adapter. finishCreateView and loadFiles replace it with a new list
     * rather than clearing it, which is why the item listener reads it through getFileList on each
     * click.
     */
    public List<PDFFileInfo> pdfList = new ArrayList<>();

    /**
     * Only index 0, the write permission, is checked before a tool opens; both entries are passed
     * to the permission dialog.
     */
    public static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }


    @Override
    public void finishCreateView(Bundle state) {
         // Loads every stored record; the size check below chooses between the empty-state text
         // and the list.
         pdfList = LitePal.findAll(PDFFileInfo.class);
        // Reveals the top spacer only when ScreenUtils reports the screen needs it; otherwise it
        // keeps its layout visibility.
        if (ScreenUtils.needsTopSpace(requireActivity())) {
            ll_specification_top.setVisibility(View.VISIBLE);
        }

        // Registered here and unregistered in onDestroyView; EventBus throws if the same
        // subscriber registers twice, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        if (pdfList.size() == 0) {
            tv_no_pdf.setVisibility(View.VISIBLE);
            rc_home_nearby.setVisibility(View.GONE);
        } else {
            // Reverses the query order so the record returned last is shown first; records A, B, C
            // are listed C, B, A.
            Collections.reverse(pdfList);
            tv_no_pdf.setVisibility(View.GONE);
            rc_home_nearby.setVisibility(View.VISIBLE);
            // The spacing decoration is added only where the adapter is created, here or in
            // loadFiles, so later refreshes do not stack another one.
            rc_home_nearby.addItemDecoration(new SpaceItemDecoration(1, SizeUtils.dp2px(16f), false), 0);
            adapter = new FileListAdapter(requireActivity(), pdfList, new IndexListener() {
                @Override
                public void onItemSelected(int index) {
                    Intent intent;

                    // Chooses the viewer by the stored name: any name containing ".pdf", such as
                    // "scan.pdf", opens PDFRenderActivity, and others such as "notes.docx" open
                    // DocDetailActivity.
                    if (getFileList(HomeFragment.this).get(index).getFileName().contains(".pdf")) {
                        intent = new Intent(requireActivity(), PDFRenderActivity.class);
                    } else {
                        intent = new Intent(requireActivity(), DocDetailActivity.class);
                    }
                    // The record itself travels as the "scannerDoc" extra. It is looked up at
                    // click time, so a reload between binding and click is reflected.
                    intent.putExtra("scannerDoc", getFileList(HomeFragment.this).get(index));
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onMoreClicked(int adapterPosition) {
                    // The row's more button opens the same right swipe menu that a drag would
                    // reveal.
                    rc_home_nearby.smoothOpenRightMenu(adapterPosition);
                }
            });
            // SwipeRecyclerView rejects a menu creator set after setAdapter, so these two calls
            // must come before the adapter is attached.
            rc_home_nearby.setSwipeMenuCreator(swipeMenuCreator);
            rc_home_nearby.setOnItemMenuClickListener(menuClickListener);
            rc_home_nearby.setAdapter(adapter);
            rc_home_nearby.setHasFixedSize(true);
            rc_home_nearby.setNestedScrollingEnabled(false);
        }
        // The VIP entry is hidden when the stored "isPro" flag is true or ProHelper reports ads
        // disabled; otherwise it keeps its layout visibility.
        if ( PrefsUtil.getBoolean("isPro", false)|| !ProHelper.isAdEnabled()) {
            iv_home_vip.setVisibility(View.GONE);
        }
    }

    /**
     * The null check is needed because unbind clears iv_home_vip once the view is gone, and this
     * can be called after that.
     */
    public void hideVipIcon()
    {
        if (iv_home_vip != null) {
            iv_home_vip.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the same three right-side items for every row, ignoring viewType. Their add order
     * fixes the menu positions that menuClickListener switches on: 0 share, 1 rename, 2 delete.
     * Each item is 48dp wide and 76dp tall.
     */
    public SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {


        int width = SizeUtils.dp2px(48f);
        int height = SizeUtils.dp2px(76f);

        SwipeMenuItem shareItem = new SwipeMenuItem(requireContext());
        shareItem.setBackgroundColor(getResources().getColor(R.color.tv_FFB200));//设置背景颜色
        shareItem.setWidth(width);//设置宽度
        shareItem.setHeight(height);//设置高度
        shareItem.setText(R.string.tag);  //设置标题
        shareItem.setImage(R.mipmap.ic_share_white);
        shareItem.setTextSize(12);                                    //设置标题字体大小
        shareItem.setTextTypeface(Typeface.DEFAULT_BOLD);                     //设置标题字体样式
        shareItem.setTextColor(Color.WHITE);                               //设置标题字体颜色
        rightMenu.addMenuItem(shareItem);                              //设置右侧侧滑菜单
        SwipeMenuItem renameItem = new SwipeMenuItem(requireContext());
        renameItem.setBackgroundColor(getResources().getColor(R.color.tv_146AFF));
        renameItem.setWidth(width);//设置宽度
        renameItem.setHeight(height);//设置高度
        renameItem.setText(R.string.rename);
        renameItem.setImage(R.mipmap.ic_rename_white);
        renameItem.setTextSize(12);
        renameItem.setTextTypeface(Typeface.DEFAULT_BOLD);
        renameItem.setTextColor(Color.WHITE);
        rightMenu.addMenuItem(renameItem);
        SwipeMenuItem deleteItem = new SwipeMenuItem(requireContext());
        deleteItem.setBackgroundColor(getResources().getColor(R.color.bg_FF4242));
        deleteItem.setWidth(width);
        deleteItem.setHeight(height);
        deleteItem.setText(R.string.delete);
        deleteItem.setImage(R.mipmap.ic_delete_white);
        deleteItem.setTextSize(12);
        deleteItem.setTextTypeface(Typeface.DEFAULT_BOLD);
        deleteItem.setTextColor(Color.WHITE);
        rightMenu.addMenuItem(deleteItem);
    };
    /**
     * Stays null while the first load finds no records, until loadFiles builds it.
     */
    public FileListAdapter adapter;
    /**
     * adapterPosition indexes pdfList directly because the adapter was built from that list in the
     * same order.
     */
    public OnItemMenuClickListener menuClickListener = (menuBridge, adapterPosition) -> {
        int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
        // Only the right menu is handled; any other direction is ignored.
        switch (menuBridge.getDirection()) {
            case SwipeRecyclerView.RIGHT_DIRECTION: {
                switch (menuPosition) {
                    case 0:
                        // Shares the file through a URI made from the stored path.
                        ProHelper.shareFile(requireActivity(), UriUtils.file2Uri(new File(pdfList.get(adapterPosition).getFilePath())));
                        break;
                    case 1:
                        showRenameDialog(adapterPosition);
                        break;
                    case 2:
                        showDeleteDialog(menuBridge,adapterPosition);
                        break;
                }
                break;
            }
            default: {
                break;
            }
        }
    };
    /**
     * Opens a bottom dialog to rename the record at position. It keeps the extension and updates
     * the file on disk, the database row and the list row together.
     */
    public final void showRenameDialog(int position){
        // Touching outside does not close it; the keyboard is shown when it appears and hidden
        // when it closes.
        AnyLayer.with(requireActivity()).contentView(R.layout.dialog_editor_title).gravity(Gravity.BOTTOM).cancelableOnTouchOutside(false).backgroundResource(R.color.update_bg).cancelableOnTouchOutside(false).contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View target) {
                return AnimHelper.createBottomInAnim(target);
            }

            @Override
            public Animator outAnim(View target) {
                return AnimHelper.createBottomOutAnim(target);
            }
        }).onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
            @Override
            public void onShow(AnyLayer layer) {
                KeyboardUtils.showSoftInput(requireActivity());
            }

            @Override
            public void onDismiss(AnyLayer layer) {
                KeyboardUtils.hideSoftInput(requireActivity());
            }
        }).bindData(layer -> {
                TextView tv_word_count = layer.getView(R.id.tvWordCount);
                EditText et_title = layer.getView(R.id.etFileTitle);
                ImageView iv_delete = layer.getView(R.id.ivDeleteWord);
                et_title.setFocusable(true);
                et_title.setFocusableInTouchMode(true);
                et_title.requestFocus();

                // Prefills the current name with the cursor at its end and its length as the
                // count; "scan.pdf" shows 8.
                String title = pdfList.get(position).getFileName();

                et_title.setText(title);
                et_title.setSelection(title.length());
                tv_word_count.setText(String.valueOf(title.length()));
                // HomeInputWatcher gets the clear icon and the counter view to keep them in step
                // with edits.
                et_title.addTextChangedListener(new HomeInputWatcher(HomeFragment.this, iv_delete, tv_word_count));
        }).onClickToDismiss(R.id.ivDismiss).onClick((layer, clickedView) -> {
                // Clear button: empties the field, resets the counter to "0" and hides the clear
                // icon.
                TextView tv_word_count = layer.getView(R.id.tvWordCount);
                EditText et_title = layer.getView(R.id.etFileTitle);
                tv_word_count.setText("0");
                et_title.setText("");
                ImageView iv_delete = layer.getView(R.id.ivDeleteWord);
                iv_delete.setVisibility(View.GONE);
        }, R.id.ivDeleteWord).onClick((layer, clickedView) -> {

                // Confirm button. Every early return leaves the dialog open so the name can be
                // corrected.
                EditText et_title = layer.getView(R.id.etFileTitle);
                // Input that is empty or only spaces is rejected with a toast.
                if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
                    ToastUtils.showShort(R.string.toast_input_title);
                    return;
                }


                // An unchanged name, compared before trimming, just closes the dialog with no file
                // or database work.
                if (et_title.getText().toString().equals(pdfList.get(position).getFileName())) {
                    layer.dismiss();
                } else {


                    String oldTitle = pdfList.get(position).getFileName();
                    String newTitle = et_title.getText().toString().trim();

                    // Appends the old extension when the new name lacks it: old "scan.pdf" and
                    // input "report" give "report.pdf", and old "a.docx" with input "b" gives
                    // "b.docx". Names with other extensions are used as typed.
                    if (oldTitle.endsWith(".pdf")) {
                        if (!newTitle.endsWith(".pdf")) {
                            newTitle = newTitle + ".pdf";
                        }
                    } else if (oldTitle.endsWith(".doc")) {
                        if (!newTitle.endsWith(".doc")) {
                            newTitle = newTitle + ".doc";
                        }
                    } else if (oldTitle.endsWith(".docx")) {
                        if (!newTitle.endsWith(".docx")) {
                            newTitle = newTitle + ".docx";
                        }
                    }
                    Log.i("newFilePath", "showEditorDialog: " + newTitle);

                    // Any record whose fileName equals the final name blocks the rename.
                    List<PDFFileInfo> scannerDocuments = LitePal.where("fileName=?",
                            newTitle).find(PDFFileInfo.class);
                    if (scannerDocuments.size() != 0) {
                        ToastUtils.showShort(R.string.toast_exist_record);
                        return;
                    }

                    // The list entry is changed in place, so notifyItemChanged redraws the row
                    // from the same object.
                    PDFFileInfo scannerDocument = pdfList.get(position);
                    scannerDocument.setFileName(newTitle);
                    scannerDocument.setOriginalFileName(newTitle);
                    // renameFile returns the new path, and it must be stored before the next line
                    // reads the file time from it.
                    scannerDocument.setFilePath(FileUtils.renameFile(requireActivity(), scannerDocument.getFilePath(), newTitle));
                    scannerDocument.setTime(FileInfoUtils.getFileTime(new File(scannerDocument.getFilePath())));
                    // Updates the database rows that match the old name captured above, because
                    // the object already carries the new one.
                    scannerDocument.updateAll("fileName=?", oldTitle);
                    adapter.notifyItemChanged(position);
                    // Closes the open swipe menu once the rename is stored.
                    rc_home_nearby.smoothCloseMenu();

                    layer.dismiss();
                }
        }, R.id.ivSure).show();
    }

    /**
     * Gives the anonymous listeners the list current at call time, so they follow the replacements
     * made by loadFiles.
     */
    public static List<PDFFileInfo> getFileList(HomeFragment fragment) {
        return fragment.pdfList;
    }

    /**
     * Shows a confirmation dialog. On confirm it removes the record at position from disk,
     * database and list, and shows the empty state when nothing is left.
     */
    public final void showDeleteDialog(SwipeMenuBridge menuBridge,int position) {
        // tv_cancel closes the dialog without changes.
        AnyLayer.with(requireActivity()).contentView(R.layout.dialog_delete).backgroundResource(R.color.update_bg).bindData(layer -> {
        }).onClickToDismiss(R.id.tv_cancel).bindData(layer -> {

            TextView textView = layer.getView(R.id.tv_sure);
            textView.setOnClickListener(v -> {
                // Path and name are read before remove(position), since the removal shifts later
                // entries down one index.
                FileDeleteUtils.deleteFile(pdfList.get(position).getFilePath());
                // Deletes every database record with this name, not just one row.
                LitePal.deleteAll(PDFFileInfo.class, "fileName = ?", pdfList.get(position).getFileName());
                pdfList.remove(position);
                if (adapter != null) {
                    // The adapter gets the shortened list when one has been built.
                    adapter.setFiles(pdfList);
                }
                ToastUtils.showLong(getResources().getString(R.string.delete_success));
                rc_home_nearby.smoothCloseMenu();

                // When the last record goes, the list is swapped for the empty-state text.
                if (pdfList.size() == 0) {
                    tv_no_pdf.setVisibility(View.VISIBLE);
                    rc_home_nearby.setVisibility(View.GONE);
                }

                layer.dismiss();
            });


        }).show();
    }

    /**
     * The four tool buttons open AllFileActivity with "type" 0 to 3, and search opens
     * SearchActivity with type 4, each after a storage permission gate. The more and VIP buttons
     * defer to MainActivity.
     */
    @OnClick({R.id.csl_pdf_to_word, R.id.csl_text_extraction, R.id.csl_pdf_watermaker, R.id.csl_pdf_compression, R.id.rl_home_search, R.id.tv_more,R.id.iv_home_vip})
    public void onViewClicked(View view) {
        // Built once here and shared by the four tool cases, including their permission callbacks.
        Intent intent = new Intent(requireActivity(), AllFileActivity.class);
        switch (view.getId()) {
            case R.id.csl_pdf_to_word:
                // Any result but PERMISSION_GRANTED means the write permission is missing.
                if (ContextCompat.checkSelfPermission(requireActivity(), storagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    // Each button has its own pref flag and its own request code (124 to 128).
                    // Once the callback runs the flag is false whatever the result, so the
                    // permission dialog is offered once per button and later denied taps only show
                    // the settings toast.
                    if (PrefsUtil.getBoolean("canRequestStorage2", true)) {
                        PermissionDialog.showPermissionDialog(requireContext(), 124, "存储权限：用于读取系统pdf文件", storagePermissions, new PermissionDialog.PermissionResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                PrefsUtil.putBoolean("canRequestStorage2", false);
                                if (isSuccess) {
                                    intent.putExtra("type", 0);
                                    // Launched through the activity, so the result goes to the
                                    // host activity's onActivityResult rather than this
                                    // fragment's.
                                    requireActivity().startActivityForResult(intent, 0);//全部文件
                                }
                            }
                        });
                        return;
                    }
                    // Reached when permission is still missing and this button's dialog was
                    // already used; the toast points to the system settings.
                    ToastUtils.showShort("请到设置-应用-权限管理中开启存储权限");
                    return;
                }

                // Permission already granted: launch directly.
                intent.putExtra("type", 0);
                requireActivity().startActivityForResult(intent, 0);//全部文件
                break;
            case R.id.csl_text_extraction:
                if (ContextCompat.checkSelfPermission(requireActivity(), storagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    if (PrefsUtil.getBoolean("canRequestStorage3", true)) {
                        PermissionDialog.showPermissionDialog(requireContext(), 125, "存储权限：用于读取系统pdf文件", storagePermissions, new PermissionDialog.PermissionResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                PrefsUtil.putBoolean("canRequestStorage3", false);
                                if (isSuccess) {
                                    intent.putExtra("type", 1);
                                    requireActivity().startActivityForResult(intent, 0);//全部文件
                                }
                            }
                        });
                        return;
                    }
                    ToastUtils.showShort("请到设置-应用-权限管理中开启存储权限");
                    return;
                }
                intent.putExtra("type", 1);
                requireActivity().startActivityForResult(intent, 0);
                break;
            case R.id.csl_pdf_watermaker:
                if (ContextCompat.checkSelfPermission(requireActivity(), storagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    if (PrefsUtil.getBoolean("canRequestStorage4", true)) {
                        PermissionDialog.showPermissionDialog(requireContext(), 126, "存储权限：用于读取系统pdf文件", storagePermissions, new PermissionDialog.PermissionResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                PrefsUtil.putBoolean("canRequestStorage4", false);
                                if (isSuccess) {
                                    intent.putExtra("type", 2);
                                    requireActivity().startActivityForResult(intent, 0);//全部文件
                                }
                            }
                        });
                        return;
                    }
                    ToastUtils.showShort("请到设置-应用-权限管理中开启存储权限");
                    return;
                }
                intent.putExtra("type", 2);
                requireActivity().startActivityForResult(intent, 0);
                break;
            case R.id.csl_pdf_compression:
                if (ContextCompat.checkSelfPermission(requireActivity(), storagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    if (PrefsUtil.getBoolean("canRequestStorage5", true)) {
                        PermissionDialog.showPermissionDialog(requireContext(), 127, "存储权限：用于读取系统pdf文件", storagePermissions, new PermissionDialog.PermissionResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                PrefsUtil.putBoolean("canRequestStorage5", false);
                                if (isSuccess) {
                                    intent.putExtra("type", 3);
                                    requireActivity().startActivityForResult(intent, 0);//全部文件
                                }
                            }
                        });
                        return;
                    }
                    ToastUtils.showShort("请到设置-应用-权限管理中开启存储权限");
                    return;
                }
                intent.putExtra("type", 3);
                requireActivity().startActivityForResult(intent, 0);
                break;
            case R.id.rl_home_search:
                if (ContextCompat.checkSelfPermission(requireActivity(), storagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    if (PrefsUtil.getBoolean("canRequestStorage6", true)) {
                        PermissionDialog.showPermissionDialog(requireContext(), 128, "存储权限：用于读取系统pdf文件", storagePermissions, new PermissionDialog.PermissionResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                PrefsUtil.putBoolean("canRequestStorage6", false);
                                if (isSuccess) {
                                    // A separate intent is needed because search targets
                                    // SearchActivity, not the shared AllFileActivity intent; it is
                                    // started without a result.
                                    Intent intent = new Intent(requireActivity(), SearchActivity.class);
                                    intent.putExtra("type", 4);
                                    startActivity(intent);

                                }
                            }
                        });
                        return;
                    }
                    ToastUtils.showShort("请到设置-应用-权限管理中开启存储权限");
                    return;
                }
                Intent searchIntent = new Intent(requireActivity(), SearchActivity.class);
                searchIntent.putExtra("type", 4);
                startActivity(searchIntent);
                break;
            // The host is cast to MainActivity, so this fragment must be hosted there;
            // MainActivity runs its own storage request under the "canRequestStorage11" key.
            case R.id.tv_more:
                ((MainActivity) requireActivity()).requestStoragePermission("canRequestStorage11");

                break;

            // Opens MainActivity's VIP dialog; the listener routes by clicked view id to payVip(0)
            // or restoreVipPay and ignores other ids.
            case R.id.iv_home_vip:
                ((MainActivity) requireActivity()).showVipDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_open_now:
                                ((MainActivity) requireActivity()).payVip(0);
                                break;
                            case R.id.tv_pro_restore:
                               ((MainActivity) requireActivity()).restoreVipPay();
                                break;
                            default:
                                break;
                        }
                    }
                });


                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in finishCreateView.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateDocEvent updateDocEvent) {
        // Skips events while detached, since requireActivity would throw and loadFiles changes
        // views.
        if (!isAdded()) {
            return;
        }
        // When needEvent is set the list is reloaded; otherwise the VIP entry is hidden and
        // MainActivity refreshes its settings.
        if (updateDocEvent.needEvent) {
            loadFiles();
        }else {

            if (iv_home_vip != null) {
                iv_home_vip.setVisibility(View.GONE);
            }
            ((MainActivity) requireActivity()).refreshSettings();

        }


    }

    /**
     * Re-queries all records and shows either the empty text or the list. It reuses the adapter
     * when it exists and, when the first load had none, builds it with its decoration, menus and
     * listeners.
     */
    public void loadFiles()
    {
         pdfList = LitePal.findAll(PDFFileInfo.class);
        if (pdfList.size() == 0) {
            tv_no_pdf.setVisibility(View.VISIBLE);
            rc_home_nearby.setVisibility(View.GONE);
        } else {
            Collections.reverse(pdfList);
            tv_no_pdf.setVisibility(View.GONE);
            rc_home_nearby.setVisibility(View.VISIBLE);
            if (adapter !=null)
            {
                // The existing adapter receives the newly queried list.
                adapter.setFiles(pdfList);
            }else {

                rc_home_nearby.addItemDecoration(new SpaceItemDecoration(1, SizeUtils.dp2px(16f), false), 0);
                adapter = new FileListAdapter(requireActivity(), pdfList, new IndexListener() {
                    @Override
                    public void onItemSelected(int index) {
                        Intent intent;

                        if (getFileList(HomeFragment.this).get(index).getFileName().contains(".pdf")) {
                            intent = new Intent(requireActivity(), PDFRenderActivity.class);
                        } else {
                            intent = new Intent(requireActivity(), DocDetailActivity.class);
                        }
                        intent.putExtra("scannerDoc", getFileList(HomeFragment.this).get(index));
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void onMoreClicked(int adapterPosition) {
                        rc_home_nearby.smoothOpenRightMenu(adapterPosition);
                    }
                });
                rc_home_nearby.setSwipeMenuCreator(swipeMenuCreator);
                rc_home_nearby.setOnItemMenuClickListener(menuClickListener);
                rc_home_nearby.setAdapter(adapter);
                rc_home_nearby.setHasFixedSize(true);
                rc_home_nearby.setNestedScrollingEnabled(false);
            }



        }
    }
}
