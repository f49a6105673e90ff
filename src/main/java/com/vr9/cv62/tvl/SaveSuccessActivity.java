/*
 * Confirms a saved document and offers renaming, sharing and reopening it. initView loads the
 * PDFFileInfo whose fileName matches the "fileName" extra, fills in the title and posts
 * UpdateDocEvent(true). The rename dialog then changes both the file on disk and that record, and
 * keeps displayName and oldFileName in step for the next rename. Back and save finish with result
 * codes 1003 and 1001.
 */
package com.vr9.cv62.tvl;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.PDFFileInfo;
import com.vr9.cv62.tvl.bean.UpdateDocEvent;

import app.ocr.SaveNameWatcher;
import g.t.a.a.util.AdLoader;
import g.t.a.a.util.FileInfoUtils;
import g.t.a.a.util.FileUtils;
import g.t.a.a.util.ProHelper;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.litepal.LitePal;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class SaveSuccessActivity extends BaseActivity {

    @BindView(R.id.tv_save_success_title)
    public TextView tv_save_success_title;
    @BindView(R.id.tv_title)
    public TextView tvDocTitle;
    @BindView(R.id.iv_save_icon)
    public ImageView iv_save_icon;
    @BindView(R.id.iv_native_close)
    public ImageView iv_native_close;
    @BindView(R.id.native_container)
    public FrameLayout native_container;
    public PDFFileInfo fileInfo;
    /**
     * Record name that the rename dialog's database update matches on; set from the loaded record
     * and replaced after each rename.
     */
    public String oldFileName = "";
    /**
     * Name shown and compared in the rename dialog; it is taken from the file path, not from the
     * record's fileName.
     */
    public String displayName = "";
    /**
     * From the "type" extra: 2 and 3 change the title text and icon, and any other value keeps the
     * layout's own.
     */
    public int openType = 0;
    @Override
    public int getLayout() {
        return R.layout.activity_save_success;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Fills native_container with the "native2" banner, with iv_native_close as its close
        // control.
        AdLoader.showNativeBanner(this, native_container, iv_native_close, "native2");
        String fileName = getIntent().getStringExtra("fileName");
        openType = getIntent().getIntExtra("type", 0);
        // Only the first matching record is used; with no match the screen closes before any view
        // is filled.
        List<PDFFileInfo> list = LitePal.where("fileName=?", fileName).find(PDFFileInfo.class);
        if (list.size() == 0){
            finish();
            return;
        }
        fileInfo = list.get(0);
        File file = new File(fileInfo.getFilePath());
        displayName = file.getName();
        tvDocTitle.setText(ProHelper.shortenTitle(file.getName()));
        oldFileName = fileInfo.getFileName();
        if (openType == 2){
            tv_save_success_title.setText(getResources().getString(R.string.add_success));
            iv_save_icon.setImageResource(R.mipmap.icon_dialog_pdf);
        }
        else if (openType == 3){
            tv_save_success_title.setText(getResources().getString(R.string.compression_success));
            iv_save_icon.setImageResource(R.mipmap.icon_dialog_pdf);
        }
        // Posted only after a record was found, so a screen closed by the empty case posts
        // nothing.
        EventBus.getDefault().post(new UpdateDocEvent(true));
    }



    /**
     * Bottom dialog for renaming the document, with slide animations. It opens the soft keyboard
     * when shown and hides it when dismissed; the outside touch cannot close it, only ivDismiss or
     * a finished rename.
     */
    public final void showEditTitleDialog() {

        AnyLayer.with(this)
                .contentView(R.layout.dialog_editor_title)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(false)
                .backgroundResource(R.color.update_bg)
                .cancelableOnTouchOutside(false)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View contentView) {
                        return AnimHelper.createBottomInAnim(contentView);
                    }

                    @Override
                    public Animator outAnim(View contentView) {
                        return AnimHelper.createBottomOutAnim(contentView);
                    }
                })
                .onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override
                    public void onShow(AnyLayer anyLayer) {
                        KeyboardUtils.showSoftInput(SaveSuccessActivity.this);
                    }

                    @Override
                    public void onDismiss(AnyLayer anyLayer) {
                        KeyboardUtils.hideSoftInput(SaveSuccessActivity.this);
                    }
                })
                .bindData(layer -> {
                    TextView tvWordCount = layer.getView(R.id.tvWordCount);
                    EditText etFileTitle = layer.getView(R.id.etFileTitle);
                    ImageView ivDeleteWord = layer.getView(R.id.ivDeleteWord);
                    etFileTitle.setFocusable(true);
                    etFileTitle.setFocusableInTouchMode(true);
                    etFileTitle.requestFocus();
                    // Prefills the current name, with the cursor at its end and the count set to
                    // its length; SaveNameWatcher receives the delete icon and count view for
                    // later edits.
                    etFileTitle.setText(displayName);
                    etFileTitle.setSelection(displayName.length());
                    tvWordCount.setText(String.valueOf(displayName.length()));
                    etFileTitle.addTextChangedListener(new SaveNameWatcher(SaveSuccessActivity.this, ivDeleteWord, tvWordCount));
                }).onClickToDismiss(R.id.ivDismiss)
                .onClick((layer, v) -> {
                    TextView tvWordCount = layer.getView(R.id.tvWordCount);
                    EditText etFileTitle = layer.getView(R.id.etFileTitle);
                    // The delete icon empties the field, resets the count to 0 and hides itself.
                    tvWordCount.setText("0");
                    etFileTitle.setText("");
                    ((ImageView) layer.getView(R.id.ivDeleteWord)).setVisibility(View.GONE);
                }, R.id.ivDeleteWord)
                .onClick((layer, view) -> {
                    EditText etFileTitle = layer.getView(R.id.etFileTitle);
                    // A name made only of whitespace is refused with a toast and the dialog stays
                    // open.
                    if (TextUtils.isEmpty(etFileTitle.getText().toString().trim())) {
                        ToastUtils.showShort(R.string.toast_input_title);
                        return;
                    }
                    // Unchanged text, compared before trimming, just closes the dialog without
                    // touching the file or the database.
                    if (etFileTitle.getText().toString().equals(displayName)) {
                        layer.dismiss();
                        return;
                    }
                    String title = etFileTitle.getText().toString().trim();
                    // Keeps the current extension kind. From "scan.pdf", typing "notes" gives
                    // "notes.pdf"; for any name not ending in .pdf, ".doc" is appended unless the
                    // text already ends with it.
                    if (displayName.endsWith(".pdf")){
                        if (!title.endsWith(".pdf")){
                            title+=".pdf";
                        }
                    }
                    else {
                        if (!title.endsWith(".doc")){
                            title+=".doc";
                        }
                    }
                    // Refuses a name that some record already has, leaving the dialog open.
                    List<PDFFileInfo> selectedList =  LitePal.where("fileName=?", title).find(PDFFileInfo.class);
                    if (selectedList.size() != 0) {
                        ToastUtils.showShort(R.string.toast_exist_record);
                        return;
                    }
                    tvDocTitle.setText(title);
                    Log.i("newFilePath", "showEditorDialog: " + title);
                    fileInfo.setFileName(title);
                    fileInfo.setOriginalFileName(title);
                    // Renames the file on disk, stores the path FileUtils.renameFile returns, then
                    // reads the time back from the renamed file.
                    fileInfo.setFilePath(FileUtils.renameFile(SaveSuccessActivity.this, fileInfo.getFilePath(), title));
                    fileInfo.setTime(FileInfoUtils.getFileTime(new File(fileInfo.getFilePath())));
                    // Matches on oldFileName, because fileInfo's own name has already been changed
                    // above; then both names follow the rename for the next one.
                    fileInfo.updateAll("fileName=?", oldFileName);
                    displayName = oldFileName = title;
                    layer.dismiss();
                }, R.id.ivSure)
                .show();

    }


    /**
     * System back reports 1003, the same code as the back icon.
     */
    @Override
    public void onBackPressed() {
        setResult(1003);
        finish();
    }

    @OnClick({R.id.ivPageBack,R.id.tv_share_word, R.id.iv_edit_word, R.id.tvSave, R.id.tv_back_to_file})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivPageBack:
            case R.id.tvSave:

                // ivPageBack and tvSave share the closing path and differ only in result code:
                // 1003 for back, 1001 for save.
                if (view.getId() == R.id.ivPageBack){
                    setResult(1003);
                }
                else {
                    setResult(1001);
                }

                finish();
                break;
            case R.id.tv_share_word:
                // Shares the file through the Uri that UriUtils.file2Uri builds from the current
                // path, which reflects any rename.
                ProHelper.shareFile(SaveSuccessActivity.this, UriUtils.file2Uri(new File(fileInfo.getFilePath())));
                break;
            case R.id.iv_edit_word:
                showEditTitleDialog();
                break;
            case R.id.tv_back_to_file:
                Intent intent;
                // A substring test on the record name picks the viewer: a name containing ".pdf"
                // opens PDFRenderActivity, any other opens DocDetailActivity.
                if (fileInfo.getFileName().contains(".pdf")){
                    intent = new Intent(this, PDFRenderActivity.class);
                }
                else {
                    intent = new Intent(this, DocDetailActivity.class);
                }
                intent.putExtra("scannerDoc", fileInfo);
                startActivityForResult(intent, 0);
                break;
        }
    }

}
