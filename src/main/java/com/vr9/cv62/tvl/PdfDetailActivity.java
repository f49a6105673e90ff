/*
 * Renders every page of a PDF file into bitmaps on a background thread, then shows them in a
 * selectable list once a Handler message reaches the main thread. The select-all control and the
 * adapter's ValueListener switch the extract button on and off with the selection. Extracting
 * resets currentPage and ocrResults, sets converting and calls processNextPage. On a worker
 * thread, processNextPage encodes the selected page at currentPage as a Base64 JPEG and passes it,
 * with a DetailOcrCallback, to a.a(ocrConfig). When currentPage reaches the selection size,
 * ocrResults go as JSON to OcrDetailActivity; clearing converting, through cancel or onDestroy,
 * stops the chain.
 */
package com.vr9.cv62.tvl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.vr9.cv62.tvl.adapter.PdfDetailAdapter;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.PDFBean;
import com.vr9.cv62.tvl.bean.PDFFileInfo;
import com.youdao.sdk.app.EncryptHelper;

import app.ocr.DetailOcrCallback;
import g.t.a.a.listener.ValueListener;
import com.vr9.cv62.tvl.decoration.SpaceItemDecoration;
import g.t.a.a.util.ProHelper;
import com.blankj.utilcode.util.SizeUtils;
import g.w.a.a.a;
import g.w.a.a.d_2;
import g.w.a.a.g_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import per.goweii.anylayer.AnyLayer;

public class PdfDetailActivity extends BaseActivity {


    /**
     * Record read from the "scannerDoc" extra; initView closes the screen when it is missing, and
     * processNextPage forwards it to OcrDetailActivity.
     */
    public PDFFileInfo fileInfo;
    @BindView(R.id.tvPageTitle)
    public TextView tvPageTitle;
    @BindView(R.id.tvPageCount)
    public TextView tvPageCount;
    @BindView(R.id.rvContent)
    public RecyclerView rvContent;
    @BindView(R.id.iv_extract)
    public ImageView iv_extract;
    @BindView(R.id.iv_all_select)
    public ImageView iv_all_select;
    @BindView(R.id.tvFileTime)
    public TextView tvFileTime;
    public PdfDetailAdapter pageAdapter;
    /**
     * Filled by renderPdfPages on the render thread, one entry per page in page order, and handed
     * to the adapter only after message 1 arrives, so the adapter never sees the list while it is
     * still growing.
     */
    public ArrayList<PDFBean> pageBeans = new ArrayList<>();
    /**
     * Index, within the adapter's selected items, of the page to send next; a value equal to the
     * selection size means every selected page is done.
     */
    public int currentPage;
    /**
     * Gate for the extraction chain: processNextPage and the delayed opening of OcrDetailActivity
     * both return early once this is false.
     */
    public boolean converting = false;
    public AnyLayer loading;
    /**
     * Set when the transform dialog binds its view, so it is null until the first dialog is shown;
     * processNextPage checks for that.
     */
    public TextView progressText;

    /**
     * Created while the activity is constructed, so it delivers on the main thread. The render
     * thread in initView sends message 1 whether or not rendering succeeded, and that message
     * builds the adapter from pageBeans.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                pageAdapter = new PdfDetailAdapter(PdfDetailActivity.this, pageBeans, new ValueListener() {
                    // Switches the select-all icon and label colour between the selected and
                    // unselected look according to enable.
                    @Override
                    public void onEnabledChanged(boolean enable) {
                        if (enable){
                            iv_all_select.setImageResource(R.mipmap.icon_select_s);
                            tvFileTime.setTextColor(getResources().getColor(R.color.text_green));
                        }
                        else {
                            iv_all_select.setImageResource(R.mipmap.icon_select_n);
                            tvFileTime.setTextColor(getResources().getColor(R.color.color_d0));
                        }
                    }

                    // The progress value is not used; the method asks the adapter whether any page
                    // is selected, so the extract button follows the selection each time this
                    // fires.
                    @Override
                    public void onProgress(int progress) {
                        if (pageAdapter.hasSelected()){
                            iv_extract.setImageResource(R.mipmap.icon_extract_s);
                            iv_extract.setEnabled(true);
                        }
                        else {
                            iv_extract.setImageResource(R.mipmap.icon_extract);
                            iv_extract.setEnabled(false);
                        }
                    }
                });
                rvContent.setAdapter(pageAdapter);
                // Closes the loading dialog opened in initView, once the list can be shown.
                hideLoadingDialog();
            }
        }
    };

    /**
     * Opens the file read-only with PdfRenderer and turns each page into an ARGB_8888 bitmap
     * appended to pageBeans. Below API 21 it returns without adding anything. Any exception is
     * printed and ends rendering, and the pages added before it are kept.
     */
    public final void renderPdfPages(File pdf) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
            //PDFfile文件的处理类
            PdfRenderer pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
            //获取到PDF文件的页数
            int allPage = pdfRenderer.getPageCount();
            Log.e("test_sign", "图片de 张数： " + allPage);
            for (int i = 0; i < allPage; i++) {
                //依次获取到PDF文件的指定页
                PdfRenderer.Page page = pdfRenderer.openPage(i);
                //根据屏幕密度计算位图宽高
                int width = page.getWidth() * Math.max(1, getResources().getDisplayMetrics().densityDpi / 256);
                int height = page.getHeight() * Math.max(1, getResources().getDisplayMetrics().densityDpi / 256);
                //创建待显示的bitmap
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                //下面三行代码是将整块bitmap设置一个白色背景
                Canvas canvas = new Canvas(bmp);
                // Filled white before rendering, so areas the page leaves unpainted come out white
                // instead of transparent.
                canvas.drawColor(Color.WHITE);//背景画白
                canvas.drawBitmap(bmp, 0, 0, null);
                //一下代码为将对应位置的pdf页面内容填入对应的bitMap上
                page.render(bmp, new Rect(0, 0, width, height), null,
                        PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                PDFBean pageBean = new PDFBean();
                pageBean.setPageBitmap(bmp);
                pageBeans.add(pageBean);
                //释放资源
                page.close();
            }
            //释放资源
            pdfRenderer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public d_2 ocrConfig;

    /**
     * Built once in initView. Every page request in processNextPage reuses these parameters.
     */
    public final void initOcr() {
        d_2.a builder = new d_2.a();
        builder.b("youdaoocr");
        builder.a(100000);
        builder.a(g_2.AUTO.a());
        ocrConfig = builder.a();
    }

    /**
     * Shows the progress dialog, starts its loading animation and stores its progress TextView in
     * progressText. The cancel button stops the chain, interrupts the current worker thread,
     * dismisses the dialog and closes the activity.
     */
    public final void showTransformDialog(){

        loading = AnyLayer.with(this);
        loading.contentView(R.layout.dialog_transform)
                .backgroundResource(R.color.update_bg)
                .bindData(layer -> {
                    progressText = layer.getView(R.id.tv_transform_progress);
                    AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) layer.getView(R.id.iv_dialog_loading)).getDrawable();
                    animationDrawable.start();
                    ImageView iv = layer.getView(R.id.iv_transform_to);
                    iv.setImageResource(R.mipmap.icon_dialog_text);

                }).onClick((layer, v) -> {
            // Cleared first, so that both the chain and any delayed open already posted see the
            // cancel and return.
            converting = false;
            // Stop the worker thread if it exists
            if (workerThread != null) {
                workerThread.interrupt();
                workerThread = null;
            }
            layer.dismiss();
            finish();
        }, R.id.tv_transform_cancel)
                .show();
    }

    /**
     * Cleared on each extract and sent as JSON at the end. Nothing in this class adds to it;
     * getOcrResults hands the list to other code.
     */
    public List<String> ocrResults = new ArrayList<>();
    /**
     * Created on the main thread with the activity, so a Runnable posted from a worker thread runs
     * on the main thread, where the dialog and startActivityForResult must be used.
     */
    public Handler delayHandler = new Handler();

    /**
     * One step of the page chain. It updates the percentage, then on a new worker thread either
     * finishes or sends the page at currentPage. currentPage is not changed here, so moving on
     * needs it changed (setCurrentPage) and this method called again (runOcr).
     */
    public final void processNextPage() {
        if (!converting) return; // Exit if conversion has been cancelled

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressText != null){
                    // Percentage done: with 4 selected pages and currentPage 1 this shows 25; at
                    // currentPage 4 it shows 100.
                    progressText.setText(""+(int) (currentPage * 100.0/ pageAdapter.getSelectedItems().size()));
                }
            }
        });

        workerThread = new Thread(() -> {
            // Reached once every selected page has been sent; an empty selection comes straight
            // here from currentPage 0.
            if (currentPage == pageAdapter.getSelectedItems().size())   {
                // Posts to the main-thread delayHandler, waiting 800 ms before closing the dialog
                // and opening the results.
                delayHandler.postDelayed(() -> {
                    // A cancel or leaving the screen during the delay clears converting: nothing opens.
                    if (!converting) return;
                    if (loading != null && loading.isShow()) {
                        loading.dismiss();
                    }
                    converting = false;
                    Log.e("2009", "scannerResult: " + ocrResults.toString());
                    Intent intent = new Intent(PdfDetailActivity.this, OcrDetailActivity.class);
                    intent.putExtra("scannerResultJson", new Gson().toJson(ocrResults));
                    intent.putExtra("scannerDoc", fileInfo);
                    // Uses request code 291; onActivityResult acts only on the result codes 1001
                    // to 1003 that come back.
                    startActivityForResult(intent, 291);
                }, 800);

            }
            else {
                Bitmap bitmap= pageAdapter.getSelectedItems().get(currentPage).getPageBitmap();

                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // The first attempt encodes at quality 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                String imageBase64 = EncryptHelper.getBase64(output.toByteArray());
                int quality = 100;
                // While the Base64 text is longer than 1.4 × 1024 × 1024 = 1,468,006 characters,
                // the page is re-encoded 10 points lower (90, 80, and so on) until it fits.
                while (imageBase64.length() > 1.4 * 1024 * 1024){
                    quality -= 10;
                    output = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
                    imageBase64 = EncryptHelper.getBase64(output.toByteArray());
                }
                // Sends the encoded page using ocrConfig. The static helpers below give code
                // outside the instance read and write access to ocrResults and currentPage, and a
                // way to run this method again.
                a.a(ocrConfig).a(imageBase64, new DetailOcrCallback(this));
            }
        });
        workerThread.start();
    }

    /**
     * The latest worker started by processNextPage; each call replaces it, and cancel or onDestroy
     * interrupt only the thread held here.
     */
    public Thread workerThread;

    /**
     * Static accessors over the activity's chain state: result list, page index, and a re-entry
     * into processNextPage.
     */
    public static List<String> getOcrResults(PdfDetailActivity activity) {
        return activity.ocrResults;
    }

    public static int getCurrentPage(PdfDetailActivity activity) {
        return activity.currentPage;
    }

    public static void setCurrentPage(PdfDetailActivity activity, int page) {
        activity.currentPage = page;
    }

    public static void runOcr(PdfDetailActivity activity) {
        activity.processNextPage();
    }


    @Override
    public int getLayout() {
        return R.layout.activity_pdf_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        iv_extract.setEnabled(false);
        // Without the record the activity closes before any view setup or rendering.
        fileInfo = getIntent().getParcelableExtra("scannerDoc");
        if (fileInfo == null) {
            finish();
            return;
        }

        tvPageCount.setText(ProHelper.shortenTitle(fileInfo.getFileName()));

        rvContent.addItemDecoration(new SpaceItemDecoration(2, SizeUtils.dp2px(15.0F),false));
        // The loading dialog stays open until message 1 arrives from the render thread.
        showLoadingDialog();
        new Thread(){
            @Override
            public void run() {
                super.run();
                File pdfFile = new File(fileInfo.getFilePath());
                // A missing file renders nothing but still sends message 1, which leaves an empty
                // list and hides the loading dialog.
                if (pdfFile.exists()){
                    renderPdfPages(pdfFile);
                    Log.e("2009", "onItemClick: "+pageBeans.size());
                }
                handler.sendEmptyMessage(1);
            }
        }.start();
        // Runs on the main thread right after the render thread starts, independent of rendering.
        initOcr();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001, 1002 and 1003 are passed on unchanged to this screen's caller and close it; any
        // other result leaves this screen open.
        if (resultCode == 1001 || resultCode == 1002 || resultCode == 1003){
            setResult(resultCode);
            finish();
        }

    }

    @OnClick({R.id.ivPageBack, R.id.iv_extract, R.id.ll_select_all})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPageBack:
                finish();
                break;
            case R.id.iv_extract:
                // The order matters: state is reset and converting is set before processNextPage,
                // which returns at once while converting is false.
                currentPage = 0;
                showTransformDialog();
                ocrResults.clear();
                converting = true;
                processNextPage();
                break;
            case R.id.ll_select_all:
                if (pageAdapter!= null){
                    // Toggles the selection. When all pages are selected it clears them and
                    // disables extract; otherwise it selects every page and enables extract.
                    if (pageAdapter.isAllSelected()){
                        iv_all_select.setImageResource(R.mipmap.icon_select_n);
                        tvFileTime.setTextColor(getResources().getColor(R.color.color_a3a3a3));
                        pageAdapter.deselectAll();
                        iv_extract.setImageResource(R.mipmap.icon_extract);
                        iv_extract.setEnabled(false);
                    }
                    else {
                        iv_all_select.setImageResource(R.mipmap.icon_select_s);
                        tvFileTime.setTextColor(getResources().getColor(R.color.color_green));
                        pageAdapter.selectAll();
                        iv_extract.setImageResource(R.mipmap.icon_extract_s);
                        iv_extract.setEnabled(true);
                    }
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same stop as the dialog's cancel, so no delayed open or further page step runs after the
        // activity is gone.
        converting = false;
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }
    }

}
