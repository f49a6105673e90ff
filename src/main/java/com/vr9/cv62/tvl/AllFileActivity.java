/*
 * Lists every PDF on external storage and runs the chosen tool on the tapped one. A background
 * walk posts its list to workHandler, which sorts it newest first, splits it by app folder and
 * fills the counts. A tap calls runTool, which checks the quota, then opens a tool screen, starts
 * the OCR Word conversion, or renders and re-exports the pages for compression. Rendering, OCR and
 * export run on worker threads and report back through numbered handler messages. The flags
 * rendering and converting let a cancel or onDestroy stop a pass, and blocked users get a quota
 * dialog.
 */
package com.vr9.cv62.tvl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyipaylib.PayUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.CustomDoc;
import com.vr9.cv62.tvl.bean.PDFFileInfo;
import com.vr9.cv62.tvl.bean.UpdateDocEvent;
import com.youdao.sdk.app.EncryptHelper;

import app.ocr.AllFileOcrCallback;
import app.ocr.AllFilePayListener;
import app.ocr.AllFileRewardListener;
import app.ocr.AllFileSaveThread;
import app.ocr.OcrResultCallback;
import app.ocr.adapter.PdfFileAdapter;
import app.pdf.tool.core.dialog.LoadingDialog;
import app.pdf.tool.core.dialog.LoadingDialogs;
import g.t.a.a.export.api.ExportView;
import g.t.a.a.export.pdf.PdfExportPresenter;
import g.t.a.a.listener.RewardListener;
import g.t.a.a.util.FileInfoUtils;
import g.t.a.a.util.FileUtils;
import g.t.a.a.util.NetworkUtils;
import g.t.a.a.util.PrefsUtil;
import g.t.a.a.util.ProHelper;
import g.t.a.a.util.ScreenUtils;
import g.t.a.a.util.StoragePaths;
import g.w.a.a.c_2;
import g.w.a.a.d_2;
import g.w.a.a.g_2;
import shared.doc.word.util.WordDocUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.AnyLayer;

/**
 * File picker for the home screen's four tools. The "type" extra picks the tool: 0 PDF to Word, 1
 * text extraction, 2 watermark, 3 compression. The views are bound by the given
 * AllFileActivity_ViewBinding.
 */
public class AllFileActivity extends BaseActivity<PdfExportPresenter> implements ExportView {
    /**
     * List, count labels and tab rows for the four file lists; message 1 of workHandler fills the
     * counts, and onViewClicked switches lists through the tab rows.
     */
    public RecyclerView rc_pdf;
    public TextView tv_all_file_number;
    public TextView tv_wechat_file_count;
    public TextView tv_qq_file_count;
    public TextView tv_dingtalk_file_count;
    public TextView tv_no_data;
    public LinearLayout ll_file_all;
    public LinearLayout ll_file_wechat;
    public LinearLayout ll_file_qq;
    public LinearLayout ll_file_dingtalk;
    public TextView tv_all_piece;
    public TextView tv_wechat_piece;
    public TextView tv_qq_piece;
    public TextView tv_dingtalk_piece;
    public TextView tv_detail_title;
    public LinearLayout ll_specification_top;

    /**
     * Logged events by step (dialog shown, VIP button, open now, paid) and tool type.
     */
    public static final String[][] EVENTS = {
            {"009_1.0.0_function9", "014_1.0.0_function12", "020_1.0.0_function15", "025_1.0.0_function17"},
            {"010_1.0.0_function10", "015_1.0.0_function13", "021_1.0.0_function16", "026_1.0.0_function18"},
            {"011_1.0.0_paid1", "016_1.0.0_paid3", "022_1.0.0_paid6", "027_1.0.0_paid8"},
            {"012_1.0.0_paid2", "017_1.0.0_paid4", "023_1.0.0_paid7", "028_1.0.0_paid9"}};

    /**
     * Tool index from the "type" extra, 0 to 3. initView indexes its title array with it, so a
     * value outside that range throws there.
     */
    public int type;
    /**
     * The document the tool runs on, set by a list tap or a search result. onExported later
     * overwrites its name, path and type with the saved .doc, so after a conversion it describes
     * the Word file, not the PDF.
     */
    public PDFFileInfo fileInfo;
    /**
     * Filled only by message 1. Each file goes into at most one of the three app lists, checked in
     * the order wechat, qq, dingtalk.
     */
    public ArrayList<PDFFileInfo> allFiles = new ArrayList<>();
    public ArrayList<PDFFileInfo> wechatFiles = new ArrayList<>();
    public ArrayList<PDFFileInfo> qqFiles = new ArrayList<>();
    public ArrayList<PDFFileInfo> dingtalkFiles = new ArrayList<>();
    /**
     * The list currently in the adapter; item clicks index into it by position.
     */
    public ArrayList<PDFFileInfo> shownFiles;
    public PdfFileAdapter adapter;
    /**
     * Page images of fileInfo, replaced by renderPages on a worker thread and left unchanged when
     * the file does not exist.
     */
    public ArrayList<Bitmap> pageBitmaps = new ArrayList<>();
    /**
     * Recognised text per page, cleared by startConversion, exposed through getPageTexts, and
     * joined with newlines by saveWordDocument.
     */
    public List<String> pageTexts = new ArrayList<>();
    public d_2 ocrConfig;
    /**
     * The latest OCR worker; cancel and onDestroy interrupt it and drop the reference.
     */
    public Thread ocrThread;
    /**
     * True while a Word conversion runs. Cancel, onDestroy and saveConversion clear it, and each
     * OCR step and the save check it first.
     */
    public boolean rendering = false;
    /**
     * True while compression runs. The compressing dialog's cancel, onDestroy and the export
     * thread clear it.
     */
    public boolean converting = false;
    public AnyLayer progressLayer;
    /**
     * Progress label of whichever progress layer was bound last; onProgress writes to it.
     */
    public TextView transformProgressView;
    /**
     * Next page to recognise; startConversion resets it to 0 and other classes advance it through
     * setPageIndex.
     */
    public int pageIndex;
    /**
     * Time of the last save that passed the one-second guard in saveWordDocument.
     */
    public long lastSaveTime;
    public LoadingDialog loadingDialog;
    /**
     * Six-second watchdog for the rewarded ad, replaced on every showRewardAd call.
     */
    public CountDownTimer rewardTimer;
    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread, so every branch below may touch views.
     */
    @SuppressLint("HandlerLeak")
    public Handler workHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 scan done, 2 pages rendered for compression, 3 compressed, 4 pages rendered for the
            // full conversion, 5 pages rendered for the three-page preview, 6 compression failed.
            if (msg.what == 1) {
                // The scan thread's list becomes allFiles itself; no copy is made.
                allFiles = (ArrayList<PDFFileInfo>) msg.obj;
                // Newest first: comparing o2 with o1 reverses the natural date order.
                Collections.sort(allFiles, (o1, o2) -> FileInfoUtils.parseDate(o2.getTime()).compareTo(FileInfoUtils.parseDate(o1.getTime())));
                for (PDFFileInfo info : allFiles) {
                    String path = info.getFilePath();
                    // The separator is appended so a folder whose name merely starts with the same
                    // path does not match. A file under several paths lands only in the first
                    // matching list.
                    if (path.contains(StoragePaths.wechatDataPath + File.separator) || path.contains(StoragePaths.wechatDownloadPath + File.separator)) {
                        wechatFiles.add(info);
                    } else if (path.contains(StoragePaths.qqDataPath + File.separator) || path.contains(StoragePaths.qqRecvPath + File.separator)) {
                        qqFiles.add(info);
                    } else if (path.contains(StoragePaths.dingtalkDownloadPath + File.separator)) {
                        dingtalkFiles.add(info);
                    }
                }
                tv_all_file_number.setText(String.valueOf(allFiles.size()));
                tv_wechat_file_count.setText(String.valueOf(wechatFiles.size()));
                tv_qq_file_count.setText(String.valueOf(qqFiles.size()));
                tv_dingtalk_file_count.setText(String.valueOf(dingtalkFiles.size()));
                // The screen opens on the full list.
                showFiles(allFiles);
            } else if (msg.what == 2) {
                // Exporting moves off the main thread; its outcome returns as message 3 on success
                // or 6 on failure.
                new Thread(() -> {
                    // A cancel of the compressing dialog before this runs skips the export.
                    if (converting) {
                        workHandler.sendEmptyMessage(mPresenter.exportPdf(AllFileActivity.this, pageBitmaps, fileInfo.getFilePath()) ? 3 : 6);
                        // Cleared after the export, so a later cancel tap has nothing left to
                        // stop.
                        converting = false;
                    }
                }).start();
            } else if (msg.what == 3) {
                // Closes the compressing dialog before the result screen opens with the original
                // file name and type 3.
                dismissProgressLayer();
                Intent intent = new Intent(AllFileActivity.this, SaveSuccessActivity.class);
                intent.putExtra("fileName", fileInfo.getFileName());
                intent.putExtra("type", 3);
                startActivityForResult(intent, 0);
            } else if (msg.what == 4) {
                runOcrTask(AllFileActivity.this);
            } else if (msg.what == 5) {
                runPreviewOcr(AllFileActivity.this);
            } else if (msg.what == 6) {
                dismissProgressLayer();
                ToastUtils.showShort(R.string.try_again);
            }
        }
    };

    /**
     * Static accessors for other classes. Each one only reads or writes the field on the given
     * activity, or calls its method.
     */
    public static List<String> getPageTexts(AllFileActivity activity) {
        return activity.pageTexts;
    }

    public static int getPageIndex(AllFileActivity activity) {
        return activity.pageIndex;
    }

    public static void setPageIndex(AllFileActivity activity, int pageIndex) {
        activity.pageIndex = pageIndex;
    }

    /**
     * Preview pass: at most the first three pages are recognised.
     */
    public static void runPreviewOcr(AllFileActivity activity) {
        activity.recognize(true);
    }

    public static void runOcrTask(AllFileActivity activity) {
        activity.recognize(false);
    }

    public static PDFFileInfo getCurrentDoc(AllFileActivity activity) {
        return activity.fileInfo;
    }

    public static void showCompressing(AllFileActivity activity) {
        activity.showCompressingDialog();
    }

    public static void setConverting(AllFileActivity activity, boolean converting) {
        activity.converting = converting;
    }

    public static void setPageBitmaps(AllFileActivity activity, ArrayList<Bitmap> pageBitmaps) {
        activity.pageBitmaps = pageBitmaps;
    }

    /**
     * Renders on the calling thread, unlike renderPages, which starts its own thread and posts a
     * message.
     */
    public static ArrayList<Bitmap> renderActivityPages(AllFileActivity activity, File file) {
        return activity.mPresenter.renderPages(activity, file);
    }

    public static Handler getWorkHandler(AllFileActivity activity) {
        return activity.workHandler;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_all_file;
    }

    @Override
    public PdfExportPresenter createPresenter() {
        return new PdfExportPresenter(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Defaults to 0, PDF to Word, when the extra is missing.
        type = getIntent().getIntExtra("type", 0);
        tv_detail_title.setText(new String[]{"PDF转Word", "文字提取", "添加水印", "PDF压缩"}[type]);
        if (ScreenUtils.needsTopSpace(this)) {
            ll_specification_top.setVisibility(View.VISIBLE);
        }
        // Built once here and reused by every showRewardAd call.
        loadingDialog = LoadingDialogs.create(this, "loading");
        d_2.a builder = new d_2.a();
        builder.b("youdaoocr");
        builder.a(100000);
        builder.a(g_2.AUTO.a());
        // ocrConfig is built once and passed to every OCR request in recognize.
        ocrConfig = builder.a();
        // The storage walk runs on a plain thread. Its list goes to the main-thread handler as
        // message 1, so views are only touched there.
        new Thread() {
            @Override
            public void run() {
                super.run();
                ArrayList<PDFFileInfo> files = new ArrayList<>();
                // Starts at the external storage root, so the scan time grows with the whole tree.
                scanDirectory(Environment.getExternalStorageDirectory(), files);
                workHandler.obtainMessage(1, files).sendToTarget();
            }
        }.start();
    }

    /**
     * Collects every name ending in ".pdf" under dir; folders that cannot be listed are skipped.
     */
    public final void scanDirectory(File dir, ArrayList<PDFFileInfo> files) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            if (file.isDirectory()) {
                scanDirectory(file, files);
            } else if (file.getName().endsWith(".pdf")) {
                files.add(FileInfoUtils.getFileInfo(file));
            }
        }
    }

    public final void showFiles(ArrayList<PDFFileInfo> files) {
        // Stored before the adapter is touched, so the click listener always indexes the list now
        // on screen.
        shownFiles = files;
        tv_no_data.setVisibility(files.size() == 0 ? View.VISIBLE : View.GONE);
        // The adapter and its click listener are made once; later calls only swap the data.
        if (adapter == null) {
            adapter = new PdfFileAdapter(files);
            adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                fileInfo = shownFiles.get(position);
                runTool();
            });
            rc_pdf.setAdapter(adapter);
        } else {
            adapter.setNewData(files);
        }
    }

    /**
     * Runs the tool of this screen's type on fileInfo, behind the same quotas as PDFRenderActivity.
     */
    public final void runTool() {
        // Word conversion has no counter here. Without isPro and with ads enabled, it always goes
        // to the quota dialog.
        if (type == 0) {
            if (!PrefsUtil.getBoolean("isPro", false) && ProHelper.isAdEnabled()) {
                showGetTimesDialog(0);
                return;
            }
            // startConversion resets pageTexts and pageIndex, sets rendering and shows the
            // progress layer before the worker starts, so the worker never sees the previous run's
            // state.
            startConversion();
            new AllFileSaveThread(this, new File(fileInfo.getFilePath())).start();
        } else if (type == 1) {
            // Each can* check decides between opening the tool directly and showing the quota
            // dialog for that type.
            if (ProHelper.canExtractTxt()) {
                openTool(PdfDetailActivity.class);
            } else {
                showGetTimesDialog(1);
            }
        } else if (type == 2) {
            if (ProHelper.canUseAddFeature()) {
                openTool(AddWatermarkActivity.class);
            } else {
                showGetTimesDialog(2);
            }
        } else if (type == 3) {
            if (ProHelper.canUseCompression()) {
                // Order matters: the dialog sets progressLayer, and converting must be true before
                // the render thread posts message 2, whose worker checks it.
                showCompressingDialog();
                converting = true;
                renderPages(2);
            } else {
                showGetTimesDialog(3);
            }
        }
    }

    public final void openTool(Class<?> cls) {
        // The target screen gets the record under "scannerDoc" and request code 0; its result
        // codes arrive in onActivityResult.
        Intent intent = new Intent(this, cls);
        intent.putExtra("scannerDoc", fileInfo);
        startActivityForResult(intent, 0);
    }

    /**
     * Renders the current document's pages on a worker thread, then sends message what.
     */
    public final void renderPages(int what) {
        // The File is built on the calling thread, so the worker renders the document chosen at
        // call time even if fileInfo changes meanwhile.
        File file = new File(fileInfo.getFilePath());
        new Thread(() -> {
            if (file.exists()) {
                pageBitmaps = mPresenter.renderPages(this, file);
            }
            // The message is sent even when the file is missing, so the next step runs on whatever
            // pageBitmaps already held.
            workHandler.sendEmptyMessage(what);
        }).start();
    }

    public final void startConversion() {
        // Must run before any render or OCR thread starts; showTransformDialog's cancel clears
        // rendering again.
        pageTexts.clear();
        pageIndex = 0;
        rendering = true;
        showTransformDialog();
    }

    /**
     * One step of the OCR loop: sends the page at pageIndex, or saves the .doc once pageIndex
     * reaches the page count (at most three pages for the preview). The callbacks advance pageIndex
     * and call the next step.
     */
    public final void recognize(boolean preview) {
        if (rendering) {
            // Every step gets a new thread, and ocrThread keeps only the latest.
            ocrThread = new Thread(() -> {
                // For a preview of a 10-page file maxSize is 3, so the pass ends when pageIndex
                // reaches 3; with 2 pages it ends at 2. With no pages both are 0, and the first
                // step saves an empty document.
                int maxSize = preview ? Math.min(pageBitmaps.size(), 3) : pageBitmaps.size();
                if (pageIndex == maxSize) {
                    if (rendering) {
                        // Posted to the main-thread handler, so the save and the screen change run
                        // on the UI thread 800 ms later.
                        workHandler.postDelayed(this::saveConversion, 800);
                    }
                } else if (rendering && pageIndex < pageBitmaps.size()) {
                    Bitmap bitmap = pageBitmaps.get(pageIndex);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int options = 100;
                    // Quality 100 is tried first; the loop below only re-encodes when the Base64
                    // text is too long.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    String imageBase64 = EncryptHelper.getBase64(baos.toByteArray());
                    // lower the JPEG quality until the Base64 payload fits the OCR size limit
                    while (imageBase64.length() > 1.4 * 1024 * 1024) {
                        // The limit is 1.4 × 1024 × 1024 = 1,468,006.4 characters, about 1.1 MB of
                        // JPEG, since Base64 uses 4 characters for every 3 bytes. Quality steps
                        // down 90, 80, 70 until it fits.
                        options = options - 10;
                        ByteArrayOutputStream bo = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, bo);
                        imageBase64 = EncryptHelper.getBase64(bo.toByteArray());
                    }
                    // The callback class follows the pass: the preview goes through
                    // AllFileOcrCallback, the full pass through OcrResultCallback.
                    c_2 callback = preview ? new AllFileOcrCallback(this) : new OcrResultCallback(this);
                    g.w.a.a.a.a(ocrConfig).a(imageBase64, callback);
                }
            });
            ocrThread.start();
        }
    }

    public final void saveConversion() {
        // A cancel or leaving the screen during the 800 ms delay clears rendering: nothing is saved.
        if (!rendering) return;
        dismissProgressLayer();
        // rendering is cleared before saving, so any other saveConversion still pending returns at
        // the guard above.
        rendering = false;
        // A failed save stays on this screen; saveWordDocument has already shown the retry toast.
        if (!saveWordDocument()) return;
        Intent intent = new Intent(this, SaveSuccessActivity.class);
        intent.putExtra("fileName", fileInfo.getFileName());
        startActivityForResult(intent, 0);
    }

    /**
     * Writes the page texts into template.doc's $content$ under the doc folder and records it.
     * Returns false, after telling the user, when the document could not be written.
     */
    public final boolean saveWordDocument() {
        // A call within one second of the last save returns true without writing, so the caller
        // still opens the success screen. With the last save at t, a call at t + 400 ms writes
        // nothing.
        if (System.currentTimeMillis() - lastSaveTime < 1000) {
            return true;
        }
        lastSaveTime = System.currentTimeMillis();
        try {
            StringBuilder content = new StringBuilder();
            // Each page's text ends with a newline, so pages "a", "b", "c" give "a\nb\nc\n".
            for (String text : pageTexts) {
                content.append(text).append("\n");
            }
            // String.replace removes every ".pdf" in the name, so "a.pdf.pdf" becomes "a". The
            // presenter returns the final name and its repeat index.
            CustomDoc customDoc = mPresenter.buildDocInfo(fileInfo.getFileName().replace(".pdf", ""), "WORD");
            File file = new File(FileUtils.getDocFilesDir(this), customDoc.fileName + ".doc");
            Map<String, String> maps = new HashMap<>();
            maps.put("$content$", content.toString());
            WordDocUtils.fillTemplate(getAssets().open("template.doc"), file.getAbsolutePath(), maps);
            ToastUtils.showShort(R.string.toast_save_success);
            // Turns fileInfo into the Word record and stores it.
            onExported(file, "WORD", customDoc);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.try_again);
            return false;
        }
    }

    @Override
    public void onExported(File file, String suffix, CustomDoc customDoc) {
        // Overwrites the current record in place, and save() writes it to the database.
        fileInfo.setFileName(file.getName());
        fileInfo.setFilePath(file.getAbsolutePath());
        fileInfo.setRepeatIndex(customDoc.repeatIndex);
        fileInfo.setFileType(suffix);
        fileInfo.setFileSize(file.length());
        fileInfo.setTime(FileInfoUtils.getFileTime(file));
        fileInfo.setOriginalFileName(customDoc.originalFileName);
        // The page count is the number of recognised pages, so a preview save records at most
        // three.
        fileInfo.setPageCount(pageTexts.size());
        fileInfo.save();
    }

    @Override
    public void onProgress(String progress) {
        // Progress may come from worker threads, so the text is set on the UI thread. The null
        // check covers a call before any progress layer was bound.
        runOnUiThread(() -> {
            if (transformProgressView != null) {
                transformProgressView.setText(progress);
            }
        });
    }

    /**
     * The quota dialog of PDFRenderActivity: type 0 Word conversion, 1 text extraction, 2
     * watermark, 3 compression.
     */
    public final void showGetTimesDialog(int type) {
        // A fresh layer is built on each call. The lambdas use the parameter type, which hides the
        // field of the same name.
        AnyLayer.with(this)
                .contentView(R.layout.dialog_get_times)
                .backgroundResource(R.color.update_bg)
                .bindData(layer -> {
                    TextView tvGoVip = layer.getView(R.id.tv_go_vip);
                    TextView tv_content_vip = layer.getView(R.id.tv_content_vip);
                    TextView tvTip = layer.getView(R.id.tv_update_tip);
                    Button btnNow = layer.getView(R.id.btn_not_now);
                    // The row of EVENTS is the step and the column is the type. Type 3 logs
                    // EVENTS[0][3], "025_1.0.0_function17", here.
                    ProHelper.logEvent(this, EVENTS[0][type]);
                    if (type == 0) {
                        tvTip.setText(R.string.transform_word_tip);
                        btnNow.setText(R.string.transform_three);
                    } else if (type == 1) {
                        tv_content_vip.setText(R.string.vip_unlimited_extraction);
                        tvGoVip.setText(R.string.unlimited_extraction);
                        tvTip.setText(R.string.pdf_extraction_text_limited);
                        btnNow.setText("付费" + ProHelper.getExtraPrice() + "元获得一次提取机会");
                    } else if (type == 2) {
                        tvTip.setText(R.string.add_matermark_limited);
                        btnNow.setText(R.string.view_ad_add);
                        tv_content_vip.setText(R.string.vip_unlimited_add);
                        tvGoVip.setText(R.string.unlimited_add);
                    } else {
                        tvTip.setText(R.string.pdf_compression_limited);
                        btnNow.setText(R.string.view_add_compression);
                        tv_content_vip.setText(R.string.vip_unlimited_compression);
                        tvGoVip.setText(R.string.unlimited_compression);
                    }
                })
                .onClickToDismiss(R.id.iv_data_error_close)
                .onClick((layer, view) -> {
                    // Purchase path: EVENTS[1] is logged now, EVENTS[2] on "open now" and
                    // EVENTS[3] once payment succeeds. Purchase and restore both end in
                    // unlockProDialog.
                    layer.dismiss();
                    ProHelper.logEvent(this, EVENTS[1][type]);
                    showVipDialog(view1 -> {
                        if (view1.getId() == R.id.tv_open_now) {
                            ProHelper.logEvent(this, EVENTS[2][type]);
                            PayUtil.pay(this, ProHelper.getVipKey(), () -> {
                                ProHelper.logEvent(this, EVENTS[3][type]);
                                unlockProDialog();
                            });
                        } else if (view1.getId() == R.id.tv_pro_restore) {
                            PayUtil.restorePay(this, this::unlockProDialog);
                        }
                    });
                }, R.id.btn_get_pro)
                .onClick((layer, view) -> {
                    // Type 0 converts the first three pages, type 1 charges a one-off extraction,
                    // types 2 and 3 need the network and then a rewarded ad.
                    if (type == 0) {
                        // Preview path: the dialog closes, the conversion state is reset, and the
                        // pages are rendered; message 5 then runs the three-page OCR.
                        layer.dismiss();
                        ProHelper.logEvent(this, "013_1.0.0_function11");
                        startConversion();
                        renderPages(5);
                    } else if (type == 1) {
                        // The quota dialog stays open and its layer goes to AllFilePayListener.
                        ProHelper.logEvent(this, "018_1.0.0_function14");
                        PayUtil.setGoodInfo(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd_HH:mm:ss"), "鲨鱼PDF转换器付费1元提取");
                        PayUtil.pay(this, ProHelper.getExtraPrice(), new AllFilePayListener(this, layer));
                    } else {
                        // Without a network the dialog stays open and nothing is logged.
                        if (!NetworkUtils.isNetworkAvailable(this)) {
                            ToastUtils.showLong("网络异常，请检查网络状态");
                            return;
                        }
                        ProHelper.logEvent(this, type == 2 ? "024_1.0.0_ad1" : "029_1.0.0_function19");
                        // The listener gets the layer, the type and the PDF file, so it can run
                        // the tool once the reward is earned.
                        showRewardAd(new AllFileRewardListener(this, layer, type, new File(fileInfo.getFilePath())));
                    }
                }, R.id.btn_not_now)
                .show();
    }

    /**
     * Shows the rewarded ad; if it has not shown within 6 s the loading dialog closes with a
     * "try again" toast.
     */
    public void showRewardAd(RewardListener rewardListener) {
        loadingDialog.show();
        // The 1 s ticks do nothing; onShowRewardVideo cancels the timer, so onFinish fires only
        // when the ad never appeared within 6 s.
        rewardTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
                Toast.makeText(AllFileActivity.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        };
        rewardTimer.start();
        BFYAdMethod.showRewardVideoAd(this, true, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), new RewardVideoAdCallBack() {
            @Override
            public void onCloseRewardVideo(boolean isReward) {
                if (isReward) {
                    // The reward is delivered 500 ms after the ad closes.
                    new Handler().postDelayed(rewardListener::onRewardSuccessShow, 500);
                } else {
                    ToastUtils.showShort("未看完，不能获得奖励！");
                }
            }

            @Override
            public void onErrorRewardVideo(boolean adShow, String nameCode, int errorCode, boolean recallG) {
            }

            @Override
            public void onGetReward(boolean isInter, int rewardCallType, String transId, int amount, String remarks) {
            }

            @Override
            public void onShowRewardVideo(boolean adShow) {
                runOnUiThread(() -> {
                    // Cancelling the timer stops the later retry toast; both steps run on the UI
                    // thread.
                    rewardTimer.cancel();
                    loadingDialog.dismiss();
                });
            }
        });
    }

    public final void unlockProDialog() {
        hideVipDialog();
        // From now on the isPro check in runTool passes, and UpdateDocEvent(false) is posted for
        // other subscribers.
        PrefsUtil.putBoolean("isPro", true);
        AnyLayer.with(this)
                .contentView(R.layout.dialog_vip_pro)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.update_bg))
                .cancelableOnTouchOutside(false)
                .onClick(R.id.btn_update, (layer, v) -> layer.dismiss())
                .show();
        EventBus.getDefault().post(new UpdateDocEvent(false));
    }

    public void dismissProgressLayer() {
        // isShow avoids dismissing a layer that its own cancel button has already closed.
        if (progressLayer != null && progressLayer.isShow()) {
            progressLayer.dismiss();
        }
    }

    public void showTransformDialog() {
        progressLayer = AnyLayer.with(this);
        progressLayer.contentView(R.layout.dialog_transform)
                .backgroundResource(R.color.update_bg)
                .bindData(layer -> {
                    ImageView imageView = layer.getView(R.id.iv_dialog_loading);
                    ((AnimationDrawable) imageView.getDrawable()).start();
                    transformProgressView = layer.getView(R.id.tv_transform_progress);
                    TextView tv = layer.getView(R.id.tv_transform);
                    tv.setText(R.string.file_transform);
                }).onClick((layer, view) -> {
            // rendering is cleared first, so a running step or a pending save stops at its next
            // check; then the current OCR thread is interrupted.
            rendering = false;
            if (ocrThread != null) {
                ocrThread.interrupt();
                ocrThread = null;
            }
            layer.dismiss();
        }, R.id.tv_transform_cancel).show();
    }

    public final void showCompressingDialog() {
        progressLayer = AnyLayer.with(this);
        // Neither a touch outside nor Back closes it; only the cancel button does, and it clears
        // converting.
        progressLayer.contentView(R.layout.dialog_compressioning)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(getResources().getColor(R.color.black_cc))
                .gravity(Gravity.CENTER)
                .bindData(layer -> {
                    transformProgressView = layer.getView(R.id.tv_transform_progress);
                    ImageView ivRotate = layer.getView(R.id.iv_dialog_center);
                    // Slides the image from 0 to a tenth of its own height over 2 s, restarting
                    // from the top each cycle.
                    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0.1f);
                    animation.setDuration(2000);
                    animation.setRepeatCount(Animation.INFINITE);
                    ivRotate.startAnimation(animation);
                }).onClick((layer, view) -> {
            // Clearing converting before the message 2 worker checks it skips the export. An
            // export that has already started still runs and opens the result screen.
            converting = false;
            layer.dismiss();
        }, R.id.tv_transform_cancel).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is a file picked on the search screen; 1001 to 1003 are passed on and close this screen.
        if (resultCode == 101) {
            fileInfo = data.getParcelableExtra("scannerDoc");
            runTool();
        } else if (resultCode == 1001 || resultCode == 1002 || resultCode == 1003) {
            // The result code passes unchanged to the screen that opened this one.
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both flags, so pending saves, delayed OCR steps and export threads treat the
        // screen as gone.
        rendering = false;
        converting = false;
        if (ocrThread != null) {
            ocrThread.interrupt();
            ocrThread = null;
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                Intent intent = new Intent(this, SearchActivity.class);
                // The search screen gets the tool type, and its result comes back to
                // onActivityResult.
                intent.putExtra("type", type);
                startActivityForResult(intent, 0);
                break;
            case R.id.ll_file_all:
                // The tab rows switch the shown list without scanning again.
                showFiles(allFiles);
                break;
            case R.id.ll_file_wechat:
                showFiles(wechatFiles);
                break;
            case R.id.ll_file_qq:
                showFiles(qqFiles);
                break;
            case R.id.ll_file_dingtalk:
                showFiles(dingtalkFiles);
                break;
            default:
                break;
        }
    }
}
