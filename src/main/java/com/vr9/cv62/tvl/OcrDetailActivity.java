/*
 * Shows OCR text passed as a JSON list of page strings, lets the user edit and copy it, and saves
 * it as a .doc built from the template.doc asset. initView joins the pages under numbered headers
 * and fills both the TextView and the editor. saveWordDocument strips those headers again, gets a
 * unique name from buildCustomDoc, and writes the file. saveDocRecord then stores a database row
 * and replaces pdfFileInfo with the new .doc. Saving opens SaveSuccessActivity for a result. Codes
 * 1001 to 1003 from a launched screen, or 1003 from the exit dialog, finish this screen and pass
 * the code to its caller.
 */
package com.vr9.cv62.tvl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.CustomDoc;
import com.vr9.cv62.tvl.bean.PDFFileInfo;

import com.blankj.utilcode.util.UriUtils;
import shared.doc.word.util.WordDocUtils;
import g.t.a.a.util.FileInfoUtils;
import g.t.a.a.util.FileUtils;
import g.t.a.a.util.ProHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import per.goweii.anylayer.AnyLayer;

public class OcrDetailActivity extends BaseActivity {
    
    @BindView(R.id.etOcrContent)
    public TextView etOcrContent;

    @BindView(R.id.csl_ocr_save)
    public ConstraintLayout csl_ocr_save;

    @BindView(R.id.csl_ocr_edit)
    public ConstraintLayout csl_ocr_edit;

    @BindView(R.id.et_editor)
    public EditText et_editor;
    
    @BindView(R.id.tvRegulate)
    public TextView tvRegulate;
    public PDFFileInfo pdfFileInfo;
    /**
     * Parsed from the JSON extra, with one string per page.
     */
    public List<String> recognizedPages;
    /**
     * Holds the exact header strings built in initView, so saveWordDocument can remove them and
     * saveDocRecord can count the pages.
     */
    public List<String> pageHeaders = new ArrayList<>();

    /**
     * Time of the last save attempt. saveWordDocument treats any call within 1000 ms of it as
     * already done.
     */
    public long lastSaveTime;

    @Override
    public int getLayout() {
        return R.layout.activity_ocr_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        getSwipeBackLayout().setEnableGesture(false);
        String json = getIntent().getStringExtra("scannerResultJson");
        pdfFileInfo = getIntent().getParcelableExtra("scannerDoc");
        if (json == null || pdfFileInfo == null) {
            finish();
            return;
        }
        recognizedPages = new Gson().fromJson(json, new TypeToken<List<String>>(){}.getType());
        // 将所有页码和内容拼接为最终识别出来的所有字符
        final SpannableStringBuilder result = new SpannableStringBuilder("");
        // Example with two pages: header 1, page 1, three newlines, then header 2, page 2, five
        // newlines.
        for (int i = 0; i < recognizedPages.size(); i++) {
            // The header is the page_size string formatted with the 1-based page number plus two
            // newlines. The same string is stored so it can later be removed exactly.
            String header = String.format(getString(R.string.page_size), String.valueOf(i+1)) + "\n\n";
            result.append(header);
            pageHeaders.add(header);
            // 最后一张后面空间距离为空更大
            if (i == recognizedPages.size() - 1) {
                result.append(recognizedPages.get(i)).append("\n\n\n\n\n");
            } else {
                result.append(recognizedPages.get(i)).append("\n\n\n");
            }
        }
        etOcrContent.setText(result);
        et_editor.setText(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code is passed on through setResult and this screen closes, so the caller receives
        // the same result.
        if (resultCode == 1001
         || resultCode == 1002
         || resultCode == 1003) {
            setResult(resultCode);
            finish();
        }
    }
    
    @OnClick({R.id.flCopyContent, R.id.tvSave,R.id.ivPageBack, R.id.fl_export, R.id.flRegulate, R.id.iv_close_edit, R.id.tv_edit_complete})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.fl_export:
                KeyboardUtils.hideSoftInput(OcrDetailActivity.this);
                File file = new File(pdfFileInfo.getFilePath());
                if (!file.exists()) {
                    // 如果文件不存在 ，说明用户未操作完成直接退出了。此时生成
                    if (!saveWordDocument()) break;
                }

                // Reads the path again because saveWordDocument may have replaced pdfFileInfo.
                ProHelper.shareFile(OcrDetailActivity.this, UriUtils.file2Uri(new File(pdfFileInfo.getFilePath())));
                break;

            case R.id.ivPageBack:
                // 返回主页或文档页面，显示弹窗退出
                KeyboardUtils.hideSoftInput(OcrDetailActivity.this);
                showExitConfirm();
                break;

            case R.id.tvSave:
                // 保存
                ProHelper.logEvent(OcrDetailActivity.this,"005_1.0.0_function5");
                KeyboardUtils.hideSoftInput(OcrDetailActivity.this);
                // The success screen opens unless saving failed; a save skipped by the 1 s guard
                // still opens it.
                if (!saveWordDocument()) break;
                // 跳转保存成功页面
                Intent intent = new Intent(OcrDetailActivity.this, SaveSuccessActivity.class);
                // After a save that wrote a file, this is the new .doc name, such as
                // "scan(1).doc".
                intent.putExtra("fileName", pdfFileInfo.getFileName());
                // Request code 0. onActivityResult acts on the result code only.
                startActivityForResult(intent, 0);
                break;

            case R.id.flCopyContent:
                csl_ocr_edit.setVisibility(View.VISIBLE);
                csl_ocr_save.setVisibility(View.GONE);
                KeyboardUtils.showSoftInput(et_editor);
                break;

            case R.id.iv_close_edit:
                KeyboardUtils.hideSoftInput(OcrDetailActivity.this);
                csl_ocr_edit.setVisibility(View.GONE);
                csl_ocr_save.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_edit_complete:
                KeyboardUtils.hideSoftInput(OcrDetailActivity.this);
                csl_ocr_edit.setVisibility(View.GONE);
                csl_ocr_save.setVisibility(View.VISIBLE);
                // This is the only way edits reach saving, because saveWordDocument reads
                // etOcrContent and not the editor.
                etOcrContent.setText(et_editor.getText().toString());
                break;

            case R.id.flRegulate:
                copyContent();
                break;
        }
    }

    /**
     * 复制内容
     */
    public final void copyContent() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (cmb == null) return;
        cmb.setPrimaryClip(ClipData.newPlainText("copy", etOcrContent.getText().toString()));
        ToastUtils.showShort(R.string.toast_copy_success);
    }
    
    /**
     * 保存文档. Returns false, after telling the user, when the document could not be written.
     */
    public final boolean saveWordDocument() {
        // Example: a second tap 400 ms after the first returns true without writing anything, so
        // callers carry on as if it had saved.
        if (System.currentTimeMillis() - lastSaveTime < 1000) {
            return true;
        }
        // Set before writing, so a failed attempt also blocks retries for one second.
        lastSaveTime = System.currentTimeMillis();
        // 从assets获取doc模板，然后新建doc，将$content$替换为识别内容
        try {
            String content = etOcrContent.getText().toString();
            for (String header : pageHeaders) {
                // Removal needs an exact match. A header changed in the editor no longer matches
                // and stays in the document.
                content = content.replace(header, "");
            }
            // Every ".pdf" in the name is removed, not only the suffix: "a.pdf" becomes "a". After a
            // save pdfFileInfo is the .doc, whose originalFileName is that base name.
            String fileBaseName = pdfFileInfo.getFileName().endsWith(".doc") ? pdfFileInfo.getOriginalFileName() : pdfFileInfo.getFileName().replace(".pdf", "");
            CustomDoc customDoc = buildCustomDoc(fileBaseName, "WORD");

            InputStream inputStream = getAssets().open("template.doc");
            String fileDir = FileUtils.getDocFilesDir(this).getAbsolutePath();
            File targetFile = new File(fileDir, customDoc.fileName + ".doc");
            Map<String, String> replaceParams = new HashMap<>();
            replaceParams.put("$content$", content);
            // The template's $content$ marker receives the text without headers, written to the
            // documents directory under the unique name.
            WordDocUtils.fillTemplate(inputStream, targetFile.getAbsolutePath(), replaceParams);
            ToastUtils.showShort(R.string.toast_save_success);

            // Runs only after the file is written, so targetFile.length() gives the size of the
            // new document.
            saveDocRecord(targetFile, "WORD", customDoc);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.try_again);
            return false;
        }
    }    

    /**
     * 保存文档后在数据库中插入记录
     *
     */
    public final void saveDocRecord(File targetFile, String type, final CustomDoc customDoc) {
        // Replaces the object received in the intent, so later exports share this .doc; each save
        // is a new record.
        pdfFileInfo = new PDFFileInfo();
        pdfFileInfo.setFileName(targetFile.getName());
        pdfFileInfo.setFilePath(targetFile.getAbsolutePath());
        pdfFileInfo.setRepeatIndex(customDoc.repeatIndex);
        pdfFileInfo.setFileType(type);
        pdfFileInfo.setFileSize(targetFile.length());
        pdfFileInfo.setTime(FileInfoUtils.getFileTime(targetFile));
        pdfFileInfo.setOriginalFileName(customDoc.originalFileName);
        pdfFileInfo.setPageCount(pageHeaders.size());
        pdfFileInfo.save();
    }

    public final CustomDoc buildCustomDoc(String fileName, String docType) {
        // The suffix is based on the repeatIndex of the last (newest) record for the base name.
        // No record gives "scan" with index 0; a record with index 0 gives "scan(1)" with index 1.
        List<PDFFileInfo> existDocs = LitePal.where("originalFileName=?", fileName).find(PDFFileInfo.class);
        CustomDoc data;
        if (existDocs.size() == 0) {
            data = new CustomDoc(fileName, 0, fileName);
        } else {
            PDFFileInfo pdf = existDocs.get(existDocs.size() - 1);
            // Example: base name "scan" with a last repeatIndex of 2 gives "scan(3)" with index 3.
            String customFileName = String.format("%s(%s)", fileName, pdf.getRepeatIndex() + 1);
            data = new CustomDoc(customFileName, pdf.getRepeatIndex() + 1, fileName);
        }
        return data;
    }

    /**
     * 弹出 是否退出弹框
     */
    public final void showExitConfirm() {
        // tv_cancel only dismisses the dialog. tv_sure finishes the screen with result 1003, which
        // the caller receives.
        AnyLayer.with(OcrDetailActivity.this).contentView(R.layout.dialog_sure)
                .backgroundResource(R.color.update_bg)
                .bindData(anyLayer -> {
                }).onClickToDismiss(R.id.tv_cancel).onClick((layer, view) -> {
                    layer.dismiss();
                    setResult(1003);
                    finish();
                }, R.id.tv_sure).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen leaves the foreground, including when
        // SaveSuccessActivity opens.
        KeyboardUtils.hideSoftInput(OcrDetailActivity.this);
    }
}
