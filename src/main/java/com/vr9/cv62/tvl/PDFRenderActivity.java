/*
 * Shows a PDF's pages in a zoomable list and runs the document tools on it: sharing, conversion to
 * Word by OCR, text extraction, watermarking and compression. Slow work runs on worker threads.
 * Each worker reports back by sending a numbered message to messageHandler on the main thread: 1
 * means thumbnails are ready, 2 starts compression, 3 means compression was saved, 4 starts full
 * OCR, 5 starts OCR of the first pages, and 6 means compression wrote nothing. The flags rendering
 * and processing are shared by the UI and these threads; cancel buttons and onDestroy clear them.
 * Features limited by "isPro" or by usage checks open showGetTimesDialog, which offers payment,
 * restore or a reward ad.
 */
package com.vr9.cv62.tvl;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyipaylib.PayListener;
import com.bafenyi.zh.bafenyipaylib.PayUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.blankj.utilcode.util.ToastUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.CustomDoc;
import com.vr9.cv62.tvl.bean.PDFBean;
import com.vr9.cv62.tvl.bean.PDFFileInfo;
import com.vr9.cv62.tvl.bean.UpdateDocEvent;
import com.vr9.cv62.tvl.view.ZoomRecyclerView;
import com.youdao.sdk.app.EncryptHelper;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import app.ocr.PdfConvertThread;
import app.ocr.PdfOcrCallback;
import app.ocr.PdfOcrResultCallback;
import app.ocr.PdfPayListener;
import app.ocr.PdfResultBuilder;
import app.ocr.PdfRewardListener;
import app.ocr.PdfSaveThread;
import app.ocr.adapter.PageAdapter;
import g.t.a.a.listener.RewardListener;
import g.t.a.a.listener.ValueListener;
import g.t.a.a.export.api.ExportView;
import g.t.a.a.export.pdf.PdfExportPresenter;
import g.t.a.a.util.FileInfoUtils;
import g.t.a.a.util.FileUtils;
import g.t.a.a.util.NetworkUtils;
import g.t.a.a.util.PrefsUtil;
import g.t.a.a.util.ProHelper;
import app.pdf.tool.core.dialog.LoadingDialog;
import app.pdf.tool.core.dialog.LoadingDialogs;
import shared.doc.word.util.WordDocUtils;
import g.w.a.a.d_2;
import g.w.a.a.g_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * The presenter supplies renderPages, exportPdf and buildDocInfo. As the ExportView, the activity
 * takes onExported, which rewrites fileInfo, and onProgress, which updates the dialog text.
 */
public class PDFRenderActivity extends BaseActivity<PdfExportPresenter> implements ExportView {
    @BindView(R.id.sc_pdf_render)
    public NestedScrollView sc_pdf_render;
    @BindView(R.id.tvPageTitle)
    public TextView tvPageTitle;
    @BindView(R.id.flTitle)
    public FrameLayout flTitle;
    @BindView(R.id.rc_pdf)
    public ZoomRecyclerView rc_pdf;
    @BindView(R.id.native_container)
    public FrameLayout native_container;
    @BindView(R.id.clBottomMenu)
    public LinearLayout clBottomMenu;
    /**
     * Comes from the "scannerDoc" extra. onExported overwrites it with the exported file's
     * details, so after a Word save, later share or tool actions act on the .doc file.
     */
    public PDFFileInfo fileInfo;
    /**
     * Starts empty. The thumbnail thread replaces the whole list, then message 1 appends one bean
     * of type 1 and one of type 2 after the page beans.
     */
    public ArrayList<PDFBean> pdfBeans = new ArrayList<>();
    public PageAdapter pageAdapter;

    /**
     * Full-page bitmaps from renderPages, used for OCR and compression. The list stays as it was
     * when the PDF file does not exist.
     */
    public ArrayList<Bitmap> pageBitmaps = new ArrayList<>();
    public Bitmap placeholderBitmap = null;
    /**
     * True while a Word conversion runs. Every recognition thread checks it before submitting a
     * page, and the transform dialog's cancel button and onDestroy clear it.
     */
    public boolean rendering = false;
    /**
     * Recognized text collected per page; saveWordDocument joins it into the document body. It is
     * cleared when a run ends after being cancelled.
     */
    public List<String> ocrResults = new ArrayList<String>();
    /**
     * saveWordDocument iterates it, and onExported records its size as the document's page count.
     */
    public List<String> pageTexts = new ArrayList<String>();
    /**
     * Built once by initOcr and passed to every recognition request.
     */
    public d_2 ocrConfig;
    /**
     * Holds the latest recognition thread, so that cancel and onDestroy can interrupt it.
     */
    public Thread ocrThread;
    /**
     * True from the start of compression until the export thread finishes, or until a dialog's
     * cancel button clears it.
     */
    public boolean processing = false;
    /**
     * Whichever of the transform or compress dialogs was shown last; each show replaces the
     * reference.
     */
    public AnyLayer progressLayer;
    /**
     * Index of the next page to recognize. A run finishes when it equals the page count, or the
     * three-page cap in recognizedFirstPages.
     */
    public int pageIndex;
    /**
     * Time of the last saveWordDocument attempt, used to ignore repeats within one second.
     */
    public long lastSaveTime;
    /**
     * The reward timer's onFinish treats 1 as a granted reward and resets the value to 0 in both
     * branches.
     */
    public int rewardStatus = 0;
    public LoadingDialog loadingDialog;
    /**
     * A six-second watchdog started before the reward ad is requested; it is cancelled once the ad
     * is shown.
     */
    public CountDownTimer rewardTimer;
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Thumbnails are ready. The two extra beans are added after the pages, then the
            // adapter is built and the loading dialog from initView is closed.
            if (msg.what == 1) {
                PDFBean first = new PDFBean();
                first.setType(1);
                pdfBeans.add(first);

                PDFBean pageWhiteBean = new PDFBean();
                pageWhiteBean.setType(2);
                pdfBeans.add(pageWhiteBean);

                // onProgress positions mirror the screen buttons: 0 shares the file, 1 converts to
                // Word, 2 extracts text, 3 adds a watermark.
                pageAdapter = new PageAdapter(PDFRenderActivity.this, pdfBeans, new ValueListener() {
                    @Override
                    public void onProgress(int pos) {
                        if (pos == 0) {
                            ProHelper.logEvent(PDFRenderActivity.this, "007_1.0.0_function7");
                            ProHelper.shareFile(PDFRenderActivity.this, UriUtils.file2Uri(new File(fileInfo.getFilePath())));
                        } else if (pos == 1) {
                            // A user without "isPro" is sent to dialog type 0 when ads are
                            // enabled. Otherwise they get the same render-and-OCR path as the pro
                            // branch below.
                            if (!PrefsUtil.getBoolean("isPro", false)) {
                                ProHelper.logEvent(PDFRenderActivity.this, "009_1.0.0_function9");
                                if (ProHelper.isAdEnabled()) {
                                    showGetTimesDialog(0);
                                    return;
                                }
                                rendering = true;
                                showTransformDialog();
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        File pdfFile = new File(fileInfo.getFilePath());
                                        if (pdfFile.exists()) {
                                            // renderPages runs off the main thread. Message 4 is
                                            // sent even when the file is missing; an empty
                                            // pageBitmaps then gives pageIndex 0 == size 0, and
                                            // recognition goes straight to the result step.
                                            pageBitmaps = mPresenter.renderPages(PDFRenderActivity.this, pdfFile);
                                        }
                                        messageHandler.sendEmptyMessage(4);
                                    }
                                }.start();

                                return;
                            }
                            rendering = true;
                            showTransformDialog();
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    File pdfFile = new File(fileInfo.getFilePath());
                                    if (pdfFile.exists()) {
                                        pageBitmaps = mPresenter.renderPages(PDFRenderActivity.this, pdfFile);
                                    }
                                    messageHandler.sendEmptyMessage(4);
                                }
                            }.start();

                        } else if (pos == 2) {
                            // The usage check runs before anything opens; a refusal shows the
                            // limit dialog for text extraction, type 1.
                            if (!ProHelper.canExtractTxt()) {
                                showGetTimesDialog(1);
                                return;
                            }

                            Intent intent = new Intent(PDFRenderActivity.this, PdfDetailActivity.class);
                            intent.putExtra("scannerDoc", fileInfo);
                            startActivityForResult(intent, 0);

                        } else if (pos == 3) {
                            // Same gate for the watermark screen, with limit dialog type 2.
                            if (!ProHelper.canUseAddFeature()) {
                                showGetTimesDialog(2);
                                return;
                            }

                            Intent intent = new Intent(PDFRenderActivity.this, AddWatermarkActivity.class);
                            intent.putExtra("scannerDoc", fileInfo);
                            startActivityForResult(intent, 0);
                        }
                    }

                    @Override
                    public void onEnabledChanged(boolean isEnabled) {
                        ViewGroup.MarginLayoutParams layoutParams;
                        if (flTitle.getVisibility() == View.VISIBLE) {
                            hideBottomMenu();
                            if (pageAdapter != null) {
                                pageAdapter.setEditMode(true);
                            }
                            // The cast requires rc_pdf to sit directly in a ConstraintLayout; any
                            // other parent would throw ClassCastException here.
                            layoutParams = ((ConstraintLayout.LayoutParams) rc_pdf.getLayoutParams());
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                        } else {
                            showBottomMenu();
                            if (pageAdapter != null) {
                                pageAdapter.setEditMode(false);
                            }
                            layoutParams = ((ConstraintLayout.LayoutParams) rc_pdf.getLayoutParams());
                            layoutParams.leftMargin = (int) NetworkUtils.dp2px(20f);
                            layoutParams.rightMargin = (int) NetworkUtils.dp2px(20f);
                        }
                        // The params are set back on the view so that the margin change triggers a
                        // new layout.
                        rc_pdf.setLayoutParams(layoutParams);
                    }
                }, placeholderBitmap);

                rc_pdf.setAdapter(pageAdapter);
                rc_pdf.setEnableScale(true);
                hideLoadingDialog();
            } else if (msg.what == 2) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Compression starts only if the compress dialog was not cancelled before
                        // this thread ran. A cancel during compressPdf does not stop it, and
                        // message 3 (saved) or 6 (nothing written: the dialog only closes) is
                        // still sent.
                        if (processing) {
                            messageHandler.sendEmptyMessage(mPresenter.exportPdf(PDFRenderActivity.this, pageBitmaps, fileInfo.getFilePath()) ? 3 : 6);
                            // Cleared only when the export call returns; a cancel in the meantime
                            // has already cleared it.
                            processing = false;
                        }
                    }
                }).start();

            } else if (msg.what == 3) {
                // Compression succeeded. The dialog is closed and the success screen opens with
                // type 3 and the file name from fileInfo.
                dismissProgressLayer();
                Intent intent = new Intent(PDFRenderActivity.this, SaveSuccessActivity.class);
                intent.putExtra("fileName", fileInfo.getFileName());
                intent.putExtra("type", 3);
                startActivityForResult(intent, 0);
            } else if (msg.what == 4) {
                // Pages are rendered, so recognition of every page starts.
                sequentialRecognition();
            } else if (msg.what == 5) {

                // Recognition limited to the first three pages starts.
                recognizedFirstPages();
            } else if (msg.what == 6) {
                // Compression wrote nothing, so the dialog closes and a retry message is shown.
                dismissProgressLayer();
                ToastUtils.showShort(R.string.try_again);
            }
        }
    };
    /**
     * Bound by showTransformDialog or showCompressingDialog, whichever ran last; onProgress writes
     * progress text into it.
     */
    public TextView transformProgressView;

    /**
     * These static accessors read or write this activity's fields directly and forward to its
     * recognition and save methods, for code outside the activity.
     */
    public static List<String> getOcrResults(PDFRenderActivity activity) {
        return activity.ocrResults;
    }

    public static List<String> getPageTexts(PDFRenderActivity activity) {
        return activity.pageTexts;
    }

    public static int getPageIndex(PDFRenderActivity activity) {
        return activity.pageIndex;
    }

    public static void setPageIndex(PDFRenderActivity activity, int index) {
        activity.pageIndex = index;
    }

    public static PDFFileInfo getFileInfo(PDFRenderActivity activity) {
        return activity.fileInfo;
    }

    public static void setRendering(PDFRenderActivity activity, boolean rendering) {
        activity.rendering = rendering;
    }

    public static void setProcessing(PDFRenderActivity activity, boolean processing) {
        activity.processing = processing;
    }

    public static void setBitmapList(PDFRenderActivity activity, ArrayList<Bitmap> bitmaps) {
        activity.pageBitmaps = bitmaps;
    }

    public static Handler getMessageHandler(PDFRenderActivity activity) {
        return activity.messageHandler;
    }

    public static void recognizeSequential(PDFRenderActivity activity) {
        activity.sequentialRecognition();
    }

    public static void recognizeLimitedPages(PDFRenderActivity activity) {
        activity.recognizedFirstPages();
    }

    public static boolean saveWordStatic(PDFRenderActivity activity) {
        return activity.saveWordDocument();
    }

    public static PdfExportPresenter getExportPresenter(PDFRenderActivity activity) {
        return activity.mPresenter;
    }

    /**
     * Shows the dialog only when it exists and is not already visible, so repeated calls do not
     * stack dialogs.
     */
    public final void showFileLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    public final void dismissFileLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * initView calls this before any recognition can start, so ocrConfig is set by the time a page
     * is submitted.
     */
    public final void initOcr() {
        d_2.a builder = new d_2.a();
        builder.b("youdaoocr");
        builder.a(100000);
        builder.a(g_2.AUTO.a());
        ocrConfig = builder.a();
    }

    /**
     * Starts the pro purchase. On success, type picks the analytics event, using the same 0–3
     * codes as showGetTimesDialog, and unlockProDialog always follows.
     */
    public final void payForFeature(int type) {
        PayUtil.pay(this, ProHelper.getVipKey(), new PayListener.GetPayResult() {
            @Override
            public void onSuccess() {
                if (type == 0) {
                    ProHelper.logEvent(PDFRenderActivity.this, "012_1.0.0_paid2");
                } else if (type == 1) {
                    ProHelper.logEvent(PDFRenderActivity.this, "017_1.0.0_paid4");
                } else if (type == 2) {
                    ProHelper.logEvent(PDFRenderActivity.this, "023_1.0.0_paid7");
                } else if (type == 3) {
                    ProHelper.logEvent(PDFRenderActivity.this, "028_1.0.0_paid9");
                }
                unlockProDialog();
            }
        });
    }

    /**
     * Safe to call when no dialog was shown or it is already closed.
     */
    public void dismissProgressLayer() {
        if (progressLayer != null && progressLayer.isShow()) {
            progressLayer.dismiss();
        }
    }

    /**
     * Shows the loading dialog and starts a 6000 ms timer that ticks each 1000 ms and only logs.
     * If the ad appears, onShowRewardVideo cancels the timer and closes the loading dialog. If it
     * does not appear within 6 s, onFinish closes the dialog and either grants the reward, when
     * rewardStatus is 1, or shows a retry toast.
     */
    public void showRewardAd(RewardListener rewardListener) {
        showFileLoadingDialog();
        rewardTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long l) {
                Log.e("1910", "l: " + l / 1000);
            }

            @Override
            public void onFinish() {
                dismissFileLoadingDialog();
                if (rewardStatus == 1) {
                    rewardStatus = 0;
                    rewardListener.onRewardSuccessShow();
                } else {
                    Toast.makeText(PDFRenderActivity.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                    rewardStatus = 0;
                }
            }
        };
        rewardTimer.start();

        BFYAdMethod.showRewardVideoAd(this, true, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), new RewardVideoAdCallBack() {
            @Override
            public void onCloseRewardVideo(boolean isReward) {
                // A fully watched ad grants the reward 500 ms after closing; an ad closed early
                // only shows a toast.
                if (isReward) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rewardListener.onRewardSuccessShow();
                        }
                    }, 500);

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
                // The ad callback may arrive off the main thread, so the timer and dialog are
                // handled through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardTimer.cancel();
                        dismissFileLoadingDialog();
                    }
                });

            }
        });
    }

    /**
     * Points fileInfo at the exported file and persists it with save(). For example, after a Word
     * export the name, path and type "WORD" describe the new .doc, and the page count equals
     * pageTexts.size().
     */
    @Override
    public void onExported(File file, final String type, CustomDoc customDoc) {
        fileInfo.setFileName(file.getName());
        fileInfo.setFilePath(file.getAbsolutePath());
        fileInfo.setRepeatIndex(customDoc.repeatIndex);
        fileInfo.setFileType(type);
        fileInfo.setFileSize(file.length());
        fileInfo.setTime(FileInfoUtils.getFileTime(file));
        fileInfo.setOriginalFileName(customDoc.originalFileName);
        fileInfo.setPageCount(pageTexts.size());
        fileInfo.save();
    }

    /**
     * May be called from a worker thread, so the text is set on the UI thread. The null check
     * covers the case where no progress dialog has bound its view yet.
     */
    @Override
    public void onProgress(final String progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (transformProgressView != null) {
                    transformProgressView.setText(progress);
                }
            }
        });
    }

    /**
     * type selects the feature: 0 Word conversion, 1 text extraction, 2 watermark, 3 compression.
     * The dialog's texts and analytics events follow the type. btn_get_pro leads to the pro offer,
     * while btn_not_now takes the cheaper route for that type.
     */
    public final void showGetTimesDialog(int type) {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_get_times)
                .backgroundResource(R.color.update_bg)
                .bindData(layer -> {
                    TextView tvGoVip = layer.getView(R.id.tv_go_vip);
                    TextView tv_content_vip = layer.getView(R.id.tv_content_vip);
                    TextView tvTip = layer.getView(R.id.tv_update_tip);
                    Button btnNow = layer.getView(R.id.btn_not_now);
                    if (type == 0) {
                        ProHelper.logEvent(PDFRenderActivity.this, "009_1.0.0_function9");
                        tvTip.setText(getString(R.string.transform_word_tip));
                        btnNow.setText(getResources().getString(R.string.transform_three));
                    } else if (type == 1) {
                        ProHelper.logEvent(PDFRenderActivity.this, "014_1.0.0_function12");

                        tv_content_vip.setText(getResources().getString(R.string.vip_unlimited_extraction));
                        tvGoVip.setText(getResources().getString(R.string.unlimited_extraction));
                        tvTip.setText(getResources().getString(R.string.pdf_extraction_text_limited));
                        btnNow.setText("付费" + ProHelper.getExtraPrice() + "元获得一次提取机会");
                    } else if (type == 2) {
                        ProHelper.logEvent(PDFRenderActivity.this, "020_1.0.0_function15");

                        tvTip.setText(getResources().getString(R.string.add_matermark_limited));
                        btnNow.setText(getResources().getString(R.string.view_ad_add));
                        tv_content_vip.setText(getResources().getString(R.string.vip_unlimited_add));
                        tvGoVip.setText(getResources().getString(R.string.unlimited_add));

                    } else if (type == 3) {
                        ProHelper.logEvent(PDFRenderActivity.this, "025_1.0.0_function17");

                        tvTip.setText(getResources().getString(R.string.pdf_compression_limited));
                        btnNow.setText(getResources().getString(R.string.view_add_compression));
                        tv_content_vip.setText(getResources().getString(R.string.vip_unlimited_compression));
                        tvGoVip.setText(getResources().getString(R.string.unlimited_compression));
                    }
                })
                .onClickToDismiss(R.id.iv_data_error_close)
                .onClick((layerManager, view) -> {
                    layerManager.dismiss();
                    if (type == 0) {
                        ProHelper.logEvent(PDFRenderActivity.this, "010_1.0.0_function10");
                    } else if (type == 1) {
                        ProHelper.logEvent(PDFRenderActivity.this, "015_1.0.0_function13");
                    } else if (type == 2) {
                        ProHelper.logEvent(PDFRenderActivity.this, "021_1.0.0_function16");
                    } else if (type == 3) {
                        ProHelper.logEvent(PDFRenderActivity.this, "026_1.0.0_function18");
                    }
                    // In the pro offer, tv_open_now buys with the same type code and
                    // tv_pro_restore restores an earlier purchase.
                    showVipDialog(view1 -> {
                        switch (view1.getId()) {
                            case R.id.tv_open_now:
                                if (type == 0) {
                                    ProHelper.logEvent(PDFRenderActivity.this, "011_1.0.0_paid1");
                                } else if (type == 1) {
                                    ProHelper.logEvent(PDFRenderActivity.this, "016_1.0.0_paid3");
                                } else if (type == 2) {
                                    ProHelper.logEvent(PDFRenderActivity.this, "022_1.0.0_paid6");
                                } else if (type == 3) {
                                    ProHelper.logEvent(PDFRenderActivity.this, "027_1.0.0_paid8");
                                }
                                payForFeature(type);
                                break;
                            case R.id.tv_pro_restore:
                                restorePurchase();
                                break;
                        }
                    });
                }, R.id.btn_get_pro)
                .onClick((layer, view) -> {
                    // Type 0 skips the quota and starts conversion at once: rendering is set and
                    // the progress dialog shown before PdfConvertThread starts.
                    if (type == 0) {
                        layer.dismiss();
                        rendering = true;
                        ProHelper.logEvent(PDFRenderActivity.this, "013_1.0.0_function11");

                        showTransformDialog();
                        new PdfConvertThread(this).start();
                    } else if (type == 1) {
                        ProHelper.logEvent(PDFRenderActivity.this, "018_1.0.0_function14");

                        // The goods info is set before paying. Its first value is the current time
                        // formatted as yyyy-MM-dd_HH:mm:ss, which changes every second.
                        PayUtil.setGoodInfo(TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss")), "鲨鱼PDF转换器付费1元提取");
                        PayUtil.pay(PDFRenderActivity.this, ProHelper.getExtraPrice(), new PdfPayListener(PDFRenderActivity.this, layer));
                    } else if (type == 2 || type == 3) {
                        // Reward ads need a network. Without one, the method returns and the limit
                        // dialog stays open.
                        if (!NetworkUtils.isNetworkAvailable(this)) {
                            ToastUtils.showLong("网络异常，请检查网络状态");
                            return;
                        }
                        if (type == 2) {
                            ProHelper.logEvent(PDFRenderActivity.this, "024_1.0.0_ad1");
                        } else {
                            ProHelper.logEvent(PDFRenderActivity.this, "029_1.0.0_function19");
                        }
                        // The listener receives the layer and the type, so it can close this
                        // dialog and act on the right feature.
                        showRewardAd(new PdfRewardListener(PDFRenderActivity.this, layer, type));
                    }
                }, R.id.btn_not_now)
                .show();
    }

    /**
     * A successful restore ends in the same pro unlock as a purchase.
     */
    public final void restorePurchase() {

        PayUtil.restorePay(PDFRenderActivity.this, new PayListener.GetPayResult() {
            @Override
            public void onSuccess() {
                unlockProDialog();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * A modal dialog: outside touches and the back key cannot close it, so only
     * tv_transform_cancel does. That button clears processing before closing.
     */
    public final void showCompressingDialog() {
        progressLayer = AnyLayer.with(this);

        progressLayer.contentView(R.layout.dialog_compressioning)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(getResources().getColor(R.color.black_cc))
                .gravity(Gravity.CENTER)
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
                .bindData(layer -> {
                    transformProgressView = layer.getView(R.id.tv_transform_progress);
                    ImageView ivRotate = layer.getView(R.id.iv_dialog_center);
                    // The image slides down by 10% of its own height over 2000 ms, then jumps back
                    // and repeats forever.
                    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0.1f);
                    animation.setDuration(2000);
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setRepeatMode(Animation.RESTART);
                    ivRotate.startAnimation(animation);
                }).onClick((layer, view) -> {
            processing = false;
            layer.dismiss();
        }, R.id.tv_transform_cancel).show();
    }

    @Override
    public PdfExportPresenter createPresenter() {
        // Assigns mPresenter as well as returning it, so the field is set as soon as this method
        // returns.
        mPresenter = new PdfExportPresenter(this);
        return mPresenter;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_pdfrender;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadingDialog = LoadingDialogs.create(this, "loading");
        // Without the extra there is nothing to show, so the activity finishes and returns before
        // any view reads fileInfo.
        fileInfo = getIntent().getParcelableExtra("scannerDoc");
        if (fileInfo == null) {
            finish();
            return;
        }
        tvPageTitle.setText(ProHelper.shortenTitle(fileInfo.getFileName()));
        initOcr();
        // Closed by message 1 once the thumbnail thread is done.
        showLoadingDialog();

        File pdfFile = new File(fileInfo.getFilePath());
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (pdfFile.exists()) {
                    // When the file is missing, pdfBeans stays empty and message 1 is still sent,
                    // so the list shows only the two extra beans and the loading dialog still
                    // closes.
                    pdfBeans = ProHelper.renderThumbnails(PDFRenderActivity.this, pdfFile);
                }
                messageHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Stores "isPro" as true, so later checks take the pro path. It shows a confirmation that only
     * its button closes, and posts UpdateDocEvent(false) on the default EventBus.
     */
    public final void unlockProDialog() {
        hideVipDialog();
        PrefsUtil.putBoolean("isPro", true);
        AnyLayer.with(PDFRenderActivity.this)
                .contentView(R.layout.dialog_vip_pro)
                .backgroundColorInt(ContextCompat.getColor(this, R.color.update_bg))
                .cancelableOnTouchOutside(false)
                .onClick(R.id.btn_update, (layer, v) -> {
                    layer.dismiss();
                }).show();
        org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateDocEvent(false));
    }

    /**
     * The image's drawable must be an AnimationDrawable for the cast and start() to work.
     */
    public void showTransformDialog() {
        progressLayer = AnyLayer.with(this);
        progressLayer.contentView(R.layout.dialog_transform)
                .backgroundResource(R.color.update_bg)
                .bindData(layer -> {
                    ImageView imageView = layer.getView(R.id.iv_dialog_loading);
                    AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
                    animationDrawable.start();
                    transformProgressView = layer.getView(R.id.tv_transform_progress);
                    TextView tv = layer.getView(R.id.tv_transform);
                    tv.setText(getResources().getString(R.string.file_transform));
                }).onClick((layer, view) -> {
            // Clearing rendering makes the next recognition step stop instead of submitting a
            // page. interrupt() only sets the thread's interrupt flag, so code already running
            // stops only if it checks that flag.
            rendering = false;
            processing = false;
            if (ocrThread != null) {
                ocrThread.interrupt();
                ocrThread = null;
            }
            layer.dismiss();
        }, R.id.tv_transform_cancel).show();
    }

    /**
     * Each tool entry closes the menu first and then checks its quota, using the same gates as
     * onViewClicked.
     */
    public final void showToolMenuDialog() {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_transform_tool)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(getResources().getColor(R.color.dialog_bg))
                .gravity(Gravity.CENTER)
                .defaultContentAnimDuration(1000)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createAlphaInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createAlphaOutAnim(target);
                    }
                })
                .onClickToDismiss(R.id.rl_dialog_top)
                .onClick(R.id.tv_text_extraction, (layer, view) -> {
                    layer.dismiss();
                    if (!ProHelper.canExtractTxt()) {
                        showGetTimesDialog(1);
                        return;
                    }

                    Intent intent = new Intent(PDFRenderActivity.this, PdfDetailActivity.class);
                    intent.putExtra("scannerDoc", fileInfo);
                    startActivityForResult(intent, 0);

                })
                .onClick(R.id.tv_add_watermaker, (layer, view) -> {
                    layer.dismiss();
                    if (ProHelper.canUseAddFeature()) {
                        Intent intent = new Intent(PDFRenderActivity.this, AddWatermarkActivity.class);
                        intent.putExtra("scannerDoc", fileInfo);
                        startActivityForResult(intent, 0);
                    } else {
                        showGetTimesDialog(2);
                    }

                })
                .onClick(R.id.tv_pdf_compression, (layer, view) -> {
                    layer.dismiss();
                    if (ProHelper.canUseCompression()) {
                        showCompressingDialog();
                        // processing is set after the dialog shows and before the thread starts.
                        // The compression step under message 2 checks it and does nothing once the
                        // dialog's cancel has cleared it.
                        processing = true;
                        new PdfSaveThread(this).start();
                    } else {
                        showGetTimesDialog(3);
                    }
                })

                .show();
    }

    /**
     * Slides the menu up and the title down over 250 ms. Each view is made visible at animation
     * start, so it can be seen while it slides in.
     */
    public final void showBottomMenu() {
        YoYo.with(Techniques.SlideInUp).duration(250).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {


            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
                clBottomMenu.setVisibility(View.VISIBLE);
            }
        }).playOn(clBottomMenu);

        YoYo.with(Techniques.SlideInDown).duration(250).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
                flTitle.setVisibility(View.VISIBLE);
            }
        }).playOn(flTitle);
    }

    /**
     * Each call starts a thread that handles at most one page and never moves pageIndex itself, so
     * something must advance it and call again. With 3 pages, calls at index 0, 1 and 2 submit
     * pages, and a call at index 3 posts the result step.
     */
    public final void sequentialRecognition() {
        if (rendering) {
            ocrThread = new Thread(() -> {
                if (pageIndex == pageBitmaps.size()) {
                    if (rendering) {
                        // delayHandler was created with the activity on the main thread, so the
                        // builder runs there and may touch views and start activities. The 800 ms
                        // delay lets the progress dialog stay up briefly before it is dismissed.
                        delayHandler.postDelayed(new PdfResultBuilder(PDFRenderActivity.this), 800);
                    } else {
                        // Reached when cancel cleared rendering after the check above. ocrResults
                        // and pageIndex are reset so a new run starts from page 0.
                        rendering = false;
                        ocrResults.clear();
                        pageIndex = 0;
                    }
                } else {
                    // When the list is empty, the run was cancelled or the index is out of range,
                    // the thread ends without submitting, so nothing continues the chain.
                    if (pageBitmaps.size() > 0 && rendering && (pageIndex < pageBitmaps.size())) {
                        Bitmap bitmap = pageBitmaps.get(pageIndex);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int options = 100;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                        String imageBase64 = EncryptHelper.getBase64(baos.toByteArray());
                        // lower the JPEG quality until the Base64 payload fits the OCR size limit
                        while (imageBase64.length() > 1.4 * 1024 * 1024) {
                            options = options - 10;
                            ByteArrayOutputStream bo = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, options, bo);
                            imageBase64 = EncryptHelper.getBase64(bo.toByteArray());
                        }

                        g.w.a.a.a.a(ocrConfig).a(imageBase64, new PdfOcrCallback(PDFRenderActivity.this));
                    }
                }
            });

            ocrThread.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1001 to 1003 from screens opened here are passed to this activity's caller,
        // and this activity closes; any other code is ignored.
        if (resultCode == 1001 || resultCode == 1002 || resultCode == 1003) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing both flags makes worker threads that check them stop at their next check after
        // the screen is gone.
        super.onDestroy();
        rendering = false;
        processing = false;
        if (ocrThread != null) {
            ocrThread.interrupt();
            ocrThread = null;
        }
    }

    /**
     * The ids map to back, share, Word conversion, the tool menu, text extraction and watermark.
     * Unlisted ids fall to default and do nothing.
     */
    @OnClick({R.id.ivPageBack, R.id.fl_export, R.id.tv_share_file, R.id.tv_transform_to_word, R.id.flRegulate, R.id.flCopyContent, R.id.tv_text_extraction, R.id.tv_add_watermaker})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.ivPageBack:
                finish();
                break;
            case R.id.fl_export:
            // Both share buttons share the file at fileInfo's current path.
            case R.id.tv_share_file:
                ProHelper.logEvent(PDFRenderActivity.this, "007_1.0.0_function7");
                ProHelper.shareFile(PDFRenderActivity.this, UriUtils.file2Uri(new File(fileInfo.getFilePath())));
                break;
            case R.id.flCopyContent:// 工具
                showToolMenuDialog();

                break;
            case R.id.tv_text_extraction:
                if (ProHelper.canExtractTxt()) {
                    Intent intent = new Intent(PDFRenderActivity.this, PdfDetailActivity.class);
                    intent.putExtra("scannerDoc", fileInfo);
                    startActivityForResult(intent, 0);
                } else {
                    showGetTimesDialog(1);
                }
                break;

            case R.id.tv_add_watermaker:
                if (ProHelper.canUseAddFeature()) {
                    Intent intent = new Intent(PDFRenderActivity.this, AddWatermarkActivity.class);
                    intent.putExtra("scannerDoc", fileInfo);
                    startActivityForResult(intent, 0);
                } else {
                    showGetTimesDialog(2);
                }
                break;

            case R.id.tv_transform_to_word:
            case R.id.flRegulate:
                // Same flow as adapter position 1: a non-pro user with ads enabled sees dialog
                // type 0; everyone else renders the pages and starts OCR through message 4.
                if (!PrefsUtil.getBoolean("isPro", false)) {
                    if (ProHelper.isAdEnabled()) {
                        showGetTimesDialog(0);
                        return;
                    }
                    rendering = true;
                    showTransformDialog();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            File pdfFile = new File(fileInfo.getFilePath());
                            if (pdfFile.exists()) {
                                pageBitmaps = mPresenter.renderPages(PDFRenderActivity.this, pdfFile);
                            }
                            messageHandler.sendEmptyMessage(4);
                        }
                    }.start();

                    return;
                }
                rendering = true;
                showTransformDialog();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        File pdfFile = new File(fileInfo.getFilePath());
                        if (pdfFile.exists()) {
                            pageBitmaps = mPresenter.renderPages(PDFRenderActivity.this, pdfFile);
                        }
                        messageHandler.sendEmptyMessage(4);
                    }
                }.start();


                break;
        }
    }

    /**
     * Writes the collected OCR text into the bundled template.doc by replacing its $content$
     * marker. The new file goes into the app's doc directory and is then recorded through
     * onExported. Returns false, after telling the user, when the document could not be written.
     */
    public final boolean saveWordDocument() {
        // A repeat within 1000 ms writes nothing and still returns true, so the caller treats it
        // as saved.
        if (System.currentTimeMillis() - lastSaveTime < 1000) {
            return true;
        }
        lastSaveTime = System.currentTimeMillis();
        try {
            // Pages are joined with newlines plus a trailing one; for example, ["a", "b"] gives
            // "a\nb\n".
            String content = TextUtils.join("\n", ocrResults) + "\n";
            for (String title : pageTexts) {
                content.replace(title, "");
            }
            // String.replace removes every ".pdf", so "report.pdf" becomes "report".
            String docName = fileInfo.getFileName().replace(".pdf", "");

            CustomDoc customDoc = mPresenter.buildDocInfo(docName, "WORD");
            // A failure to open the template or write the file lands in the catch below.
            InputStream templateStream = getAssets().open("template.doc");
            String filesDir = FileUtils.getDocFilesDir(this).getAbsolutePath();
            File file = new File(filesDir, customDoc.fileName + ".doc");
            Map<String, String> maps = new HashMap<>();
            maps.put("$content$", content);

            WordDocUtils.fillTemplate(templateStream, file.getAbsolutePath(), maps);
            ToastUtils.showShort(R.string.toast_save_success);
            onExported(file, "WORD", customDoc);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.try_again);
            return false;
        }
    }

    /**
     * This is the same one-page-per-call loop as sequentialRecognition, but it stops after at most
     * the first three pages. Each result goes to PdfOcrResultCallback; the final step is the same
     * PdfResultBuilder.
     */
    public final void recognizedFirstPages() {
        if (rendering) {
            ocrThread = new Thread(() -> {
                // The cap is min(size, 3): 5 pages give 3, 2 pages give 2, and 0 pages give 0,
                // which finishes at once.
                int maxSize = pageBitmaps.size() < 3 ? pageBitmaps.size() : 3;
                if (pageIndex == maxSize) {
                    if (rendering) {
                        // delayHandler already runs on the main thread, so runOnUiThread runs the
                        // builder immediately inside the delayed post.
                        delayHandler.postDelayed(() -> runOnUiThread(new PdfResultBuilder(PDFRenderActivity.this)), 800);
                    } else {
                        rendering = false;
                        ocrResults.clear();
                        pageIndex = 0;
                    }
                } else {
                    if (pageBitmaps.size() > 0 && rendering && (pageIndex < pageBitmaps.size())) {
                        Bitmap bitmap = pageBitmaps.get(pageIndex);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int options = 100;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                        String imageBase64 = EncryptHelper.getBase64(baos.toByteArray());
                        // lower the JPEG quality until the Base64 payload fits the OCR size limit
                        while (imageBase64.length() > 1.4 * 1024 * 1024) {
                            options = options - 10;
                            ByteArrayOutputStream bo = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, options, bo);
                            imageBase64 = EncryptHelper.getBase64(bo.toByteArray());
                        }

                        // Results go to PdfOcrResultCallback, unlike the full run, which uses
                        // PdfOcrCallback.
                        g.w.a.a.a.a(ocrConfig).a(imageBase64, new PdfOcrResultCallback(PDFRenderActivity.this));
                    }
                }
            });

            ocrThread.start();
        }
    }

    /**
     * Reverses showBottomMenu. Each view is set to GONE only at animation end, so it stays visible
     * while sliding out.
     */
    public final void hideBottomMenu() {
        YoYo.with(Techniques.SlideOutDown).duration(250).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                clBottomMenu.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        }).playOn(clBottomMenu);

        YoYo.with(Techniques.SlideOutUp).duration(250).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                flTitle.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        }).playOn(flTitle);
    }

}
