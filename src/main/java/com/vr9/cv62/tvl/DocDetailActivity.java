/*
 * Shows the text of a Word file passed in the intent and lets the user edit it on screen, copy it,
 * or share the file. initView reads the "scannerDoc" PDFFileInfo extra, picks the .doc or .docx
 * reader from the file-name suffix, and fills both the TextView and the EditText. onViewClicked
 * then switches between the save panel and the edit panel. Only the edit-complete button copies
 * edited text back into the TextView. Copying uses the text on screen, while sharing sends the
 * file on disk, so edits never reach the shared file.
 */
package com.vr9.cv62.tvl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.PDFFileInfo;

import com.blankj.utilcode.util.UriUtils;
import shared.doc.word.util.WordDocUtils;
import g.t.a.a.util.ProHelper;

import java.io.File;

public class DocDetailActivity extends BaseActivity {

    @BindView(R.id.csl_ocr_save)
    public ConstraintLayout csl_ocr_save;

    @BindView(R.id.csl_ocr_edit)
    public ConstraintLayout csl_ocr_edit;

    @BindView(R.id.tv_content)
    public TextView tv_content;

    @BindView(R.id.tvPageTitle)
    public TextView tvPageTitle;

    @BindView(R.id.et_editor)
    public EditText et_editor;

    /**
     * Set in initView from the "scannerDoc" extra. When the extra is missing, initView finishes
     * the activity before any view is filled, and the click handlers read this field without a
     * null check.
     */
    public PDFFileInfo pdfFileInfo;

    @Override
    public int getLayout() {
        return R.layout.activity_doc_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        pdfFileInfo = getIntent().getParcelableExtra("scannerDoc");
        if (pdfFileInfo == null) {
            finish();
            return;
        }
        tvPageTitle.setText(ProHelper.shortenTitle(pdfFileInfo.getFileName()));

        // Suffix choice: "a.doc" uses the .doc reader and "a.docx" uses the .docx reader, because
        // "a.docx" does not end with ".doc". Any other name leaves both views empty.
        if (pdfFileInfo.getFileName().endsWith(".doc")){
            tv_content.setText(WordDocUtils.readDocText(pdfFileInfo.getFilePath()));
            et_editor.setText(WordDocUtils.readDocText(pdfFileInfo.getFilePath()));
        }else if (pdfFileInfo.getFileName().endsWith(".docx")){
            tv_content.setText(WordDocUtils.readDocxText(pdfFileInfo.getFilePath()));
            et_editor.setText(WordDocUtils.readDocxText(pdfFileInfo.getFilePath()));
        }
    }


    /**
     * ButterKnife routes these six ids here. The ids are paired with their actions by the switch:
     * flRegulate copies the text and flCopyContent opens the edit panel.
     */
    @OnClick({R.id.flCopyContent, R.id.flRegulate, R.id.fl_export, R.id.tv_edit_complete, R.id.iv_close_edit, R.id.ivPageBack})
    public void onViewClicked(View view) {
        switch (view.getId()){

            case R.id.iv_close_edit:
                KeyboardUtils.hideSoftInput(DocDetailActivity.this);
                csl_ocr_edit.setVisibility(View.GONE);
                csl_ocr_save.setVisibility(View.VISIBLE);
                break;
            case R.id.fl_export:
                ProHelper.logEvent(DocDetailActivity.this,"008_1.0.0_function8");
                // Shares the file at the stored path rather than the text on screen, so changes
                // made in the editor are not included.
                ProHelper.shareFile(DocDetailActivity.this, UriUtils.file2Uri(new File(pdfFileInfo.getFilePath())));
                break;

            case R.id.flRegulate:
                copyContent();
                break;

            case R.id.ivPageBack:
                finish();

                break;

            case R.id.flCopyContent:
                // Opening the panel does not reset the EditText. Text dropped with iv_close_edit
                // is shown again on the next opening.
                csl_ocr_edit.setVisibility(View.VISIBLE);
                csl_ocr_save.setVisibility(View.GONE);
                KeyboardUtils.showSoftInput(et_editor);
                break;

            case R.id.tv_edit_complete:
                KeyboardUtils.hideSoftInput(DocDetailActivity.this);
                csl_ocr_edit.setVisibility(View.GONE);
                csl_ocr_save.setVisibility(View.VISIBLE);
                // This is the only path that commits edits. copyContent reads tv_content, so it
                // copies the edited text only after this step.
                tv_content.setText(et_editor.getText().toString());
                break;
        }
    }

    /**
     * 复制内容
     */
    public final void copyContent() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // getSystemService can return null. In that case nothing is copied and no toast is shown.
        if (cmb == null) return;
        cmb.setPrimaryClip(ClipData.newPlainText("copy", tv_content.getText().toString()));
        ToastUtils.showShort(R.string.toast_copy_success);
    }
}
