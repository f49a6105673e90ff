/*
 * Lets the user stamp a tiled, rotated text watermark onto every page of a PDF and save the result
 * as a new PDF. initView takes the file record from the launching intent and renders each page to
 * a bitmap on a worker thread. Message 1 then builds the default watermark and the page list
 * adapter. The bottom dialog rebuilds the watermark from typed text and hands it to the adapter.
 * Saving runs savePdf on another worker thread, which merges each page with the watermark, writes
 * the file, and rewrites and stores pdfFileInfo; the handler then closes the saving dialog and
 * opens the success screen or shows a retry toast.
 */
package com.vr9.cv62.tvl;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vr9.cv62.tvl.base.BaseActivity;
import com.vr9.cv62.tvl.bean.CustomDoc;
import com.vr9.cv62.tvl.bean.PDFBean;
import com.vr9.cv62.tvl.bean.PDFFileInfo;

import app.ocr.WatermarkTextWatcher;
import app.ocr.adapter.WatermarkPageAdapter;
import g.t.a.a.listener.ValueListener;
import g.t.a.a.util.FileInfoUtils;
import g.t.a.a.util.FileUtils;
import g.t.a.a.util.ProHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * 扫描加水印；
 */
public class AddWatermarkActivity extends BaseActivity {

    @BindView(R.id.rc_pdf)
    public RecyclerView rc_pdf;
    /**
     * 存放PDF页面数据
     */
    public ArrayList<PDFBean> pageBeans = new ArrayList<>();

    /**
     * Stays null until message 1 arrives, so the title dialog checks it before passing a new
     * watermark.
     */
    public WatermarkPageAdapter pdfAdapter;
    /**
     * Record of the source PDF taken from the intent. savePdf reads its path, and saveFileRecord
     * then overwrites its fields with the new file before storing it.
     */
    public PDFFileInfo pdfFileInfo;
    /**
     * Tile drawn over each page when saving. Message 1 and the title dialog both set it, and it is
     * null if createTextWatermark ran out of memory.
     */
    public Bitmap watermarkBitmap = null;

    /**
     * Runs on the thread that created the activity, so the worker threads post their results here
     * instead of touching views. What 1 means the pages are rendered, 2 means the file was saved
     * and 3 means the save failed.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Uses the default text with the same 720 by 1080 vertical settings as the
                    // dialog, and replaces any watermark set before this message arrived.
                    watermarkBitmap = createTextWatermark(AddWatermarkActivity.this, "侵权必究", 720, 1080, true);
                    pdfAdapter = new WatermarkPageAdapter(AddWatermarkActivity.this, pageBeans, new ValueListener() {
                        @Override
                        public void onProgress(int process) {

                        }

                        @Override
                        public void onEnabledChanged(boolean checked) {

                        }
                    },watermarkBitmap);
                    // Message 1 is sent even when the file was missing, so the adapter may get an
                    // empty list. hideLoadingDialog closes the dialog opened in initView.
                    rc_pdf.setAdapter(pdfAdapter);
                    hideLoadingDialog();
                    break;
                case 2:
                    // Sent once savePdf has written the file; pdfFileInfo now holds its name.
                    dismissProgressLayer();
                    Intent intent = new Intent(AddWatermarkActivity.this, SaveSuccessActivity.class);
                    intent.putExtra("fileName", pdfFileInfo.getFileName());
                    intent.putExtra("type", 2);
                    // Request code 0; the result codes this screen returns reach onActivityResult
                    // below.
                    startActivityForResult(intent, 0);
                    break;
                case 3:
                    // savePdf could not write the file, so nothing was saved.
                    dismissProgressLayer();
                    ToastUtils.showShort(R.string.try_again);
                    break;
            }
        }
    };

    /**
     * 创建一个文字水印.
     *
     * @param context   上下文
     * @param markText  水印文字
     * @param bmpWidth  为插入水印图片的宽
     * @param bmpHeight 为插入水印图片的高
     * @param isVertical 是否垂直显示
     */
    public static Bitmap createTextWatermark(Context context, String markText, int bmpWidth, int bmpHeight,boolean isVertical) {
        Bitmap textBitmap = null;
        // Vertical mode uses 18sp text with 25dp gaps; otherwise both are tripled, to 54sp and
        // 75dp.
        float size = 18f;
        float interval = 25;
        if(!isVertical){
            size = 54f;
            interval = 75;
        }
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
        float realInterval = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, interval, context.getResources().getDisplayMetrics());
        // The tile is a square whose side is the longer side times root 2, so it still spans the
        // page after the -45 degree turn. For 720 by 1080: 1080 squared is 1166400, doubled is
        // 2332800, and the square root truncated to int is 1527.
        int longerSideSquared = 0;
        // The longer side must stay below 32768 or longerSideSquared * 2 overflows int.
        if (bmpWidth > bmpHeight) {
            longerSideSquared = bmpWidth * bmpWidth;
        } else {
            longerSideSquared = bmpHeight * bmpHeight;
        }
        int tileSize = (int) Math.sqrt(longerSideSquared * 2);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect textBounds = new Rect();
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(markText, 0, markText.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        try {
            // ARGB_4444 takes half the memory of ARGB_8888 for this large tile. The tile stays
            // transparent except for the text, so only the text shows when it is merged over a
            // page.
            textBitmap = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_4444);
            Canvas mCanvas = new Canvas(textBitmap);
            mCanvas.drawColor(Color.TRANSPARENT);
            textPaint.setColor(Color.BLACK);
            // 25 of 255 is about 10 percent opacity, so the text shows faintly over the page.
            textPaint.setAlpha(25); // 透明度
            textPaint.setDither(true); // 获取跟清晰的图像采样
            textPaint.setFilterBitmap(true);// 过滤一些
            // 从中间向两边绘制水印文字
            if (bmpWidth > bmpHeight) {
                // Same shift as the branch below, with the width as the longer side.
                float mXCoordinate = bmpWidth - tileSize - realInterval + 300;
                float mYCoordinate = tileSize - bmpWidth + realInterval + 300;
                mCanvas.translate(mXCoordinate, mYCoordinate); // 移动一下笔触
            } else {
                // Traced for 720 by 1080 with realInterval 75px (25dp at density 3): x = 1080 -
                // 1527 - 75 + 300 = -222 and y = 1527 - 1080 + 75 + 300 = 822. Drawing starts left
                // of the tile and low down, so the rotated grid reaches the corners.
                float mXCoordinate = bmpHeight - tileSize - realInterval + 300;
                float mYCoordinate = tileSize - bmpHeight + realInterval + 300;
                mCanvas.translate(mXCoordinate, mYCoordinate); // 移动一下笔触
            }
            // A negative angle turns the grid counter-clockwise, so each text row rises from left
            // to right.
            mCanvas.rotate(-45);
            // positionX is an int, so the compound assignment truncates the float step after each
            // addition. Columns sit textWidth plus the gap apart.
            for (int positionX = 0; positionX <= tileSize; positionX += textWidth + realInterval) {
                // index restarts for each column, so every column draws rows 0, 2, 4 and so on and
                // skips the odd rows. This leaves a blank line between text rows.
                int index = 0;
                for (int positionY = 0; positionY <= tileSize; positionY += textHeight + realInterval) {
                    if(index % 2 == 0){
                        mCanvas.drawText(markText, positionX, positionY, textPaint); // 绘制平铺的水印文字
                    }
                    index ++;
                }
            }
            mCanvas.save();
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the partly drawn tile is released and null is returned, so
            // callers then hold a null watermark.
            if (textBitmap != null && !textBitmap.isRecycled()) {
                textBitmap.recycle();
                textBitmap = null;
            }
        }
        return textBitmap;
    }
    /**
     * 合并两张bitmap为一张bitmap
     *
     * @param backBitmap  先传入的,当做背影
     * @param frontBitmap 后传入的bitmap,显示在背影前景
     */
    public static Bitmap mergeBitmaps(Bitmap backBitmap, Bitmap frontBitmap) {
        // Returns null if either bitmap is missing or recycled. Neither input is changed, because
        // all drawing goes onto a copy.
        if (backBitmap == null || backBitmap.isRecycled()
                || frontBitmap == null || frontBitmap.isRecycled()) {

            Log.e("2009", "backBitmap=" + backBitmap + ";frontBitmap=" + frontBitmap);
            return null;
        }
        // A mutable copy is needed because a Canvas can only draw into a mutable bitmap.
        Bitmap bitmap = backBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        //横坐标
        int left = 0;
        //纵坐标
        int top = 0;
        Rect dstR = new Rect(left, top, left + backBitmap.getWidth(), top + backBitmap.getHeight());
        Rect srcR = new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight());
        // srcR covers the whole front bitmap and dstR the whole back one, so the watermark is
        // scaled to the page whatever its own size. A 1527-pixel square tile over a 1000 by 1400
        // page is squeezed to 1000 by 1400.
        canvas.drawBitmap(frontBitmap, srcR, dstR, null);
        return bitmap;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_add_watermark;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Without the scannerDoc record there is nothing to render, so the screen closes at once.
        pdfFileInfo = getIntent().getParcelableExtra("scannerDoc");
        if(pdfFileInfo == null){
            finish();
            return;
        }
        showLoadingDialog();
        // Rendering runs on a plain thread. The handler message then builds the adapter on the
        // main thread, after pageBeans has been filled.
        new Thread() {
            @Override
            public void run() {
                super.run();
                File pdfFile = new File(pdfFileInfo.getFilePath());
                if (pdfFile.exists()) {
                    renderPdfPages(pdfFile);
                    Log.e("2009", "onItemClick: " + pageBeans.size());
                }
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1001 to 1003 are passed on to this screen's caller and this screen closes. Any
        // other result leaves it open.
        if (resultCode == 1001 || resultCode == 1002 || resultCode == 1003) {
            setResult(resultCode);
            finish();
        }
    }

    @OnClick({R.id.ivPageBack, R.id.rl_add_bottom, R.id.tvSave})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                // The saving dialog is shown before the thread starts, so mAnyLayer is already set
                // when message 2 or 3 dismisses it.
                ProHelper.logEvent(this, "006_1.0.0_function6");
                showSavingDialog();
                // Saving runs off the main thread. Message 2 follows a saved file, 3 a failed save.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        handler.sendEmptyMessage(savePdf() ? 2 : 3);
                    }
                }.start();
                break;
            case R.id.rl_add_bottom:
                // Opens the bottom dialog for custom watermark text.
                showTitleDialog();
                break;
            case R.id.ivPageBack:
                finish();
                break;
        }
    }

    /**
     * 解析pdf文件，获取每页bitmap
     *
     * @param pdfFile pdf文件
     */
    public final void renderPdfPages(File pdfFile) {
        try {
            /**
             *  这个类是把pdf文件转化为bitmap集合
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Below API 21 nothing is rendered and pageBeans stays empty.
                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
                final int pageCount = renderer.getPageCount();
                Log.e("test_sign", "图片de 张数： " + pageCount);

                for (int i = 0; i < pageCount; i++) {
                    // PdfRenderer allows only one open page at a time, which is why each page is
                    // closed before the next openPage call.
                    PdfRenderer.Page page = renderer.openPage(i);

                    // Integer division: densityDpi 480 gives factor 1 and 640 gives 2. Below 256
                    // the factor is raised to 1, so the page keeps its own size.
                    int width = Math.max(1, getResources().getDisplayMetrics().densityDpi / 256) * page.getWidth();
                    int height = Math.max(1, getResources().getDisplayMetrics().densityDpi / 256) * page.getHeight();
                    // 这里设置单张bitmap的大小
                    Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(mBitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                    // With a null transform the page is scaled into this rect, which covers the
                    // whole enlarged bitmap. Print mode renders at the quality meant for printing.
                    page.render(mBitmap, new Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

                    PDFBean pdfBean = new PDFBean();
                    pdfBean.setPageBitmap(mBitmap);

                    // The page bitmaps stay referenced from pageBeans for the adapter and for
                    // savePdf, and are not recycled here.
                    pageBeans.add(pdfBean);
                    // close the page
                    page.close();
                }
                // close the renderer
                renderer.close();
            }
        } catch (Exception e) {
            // Any failure stops rendering. Pages added before it remain, so the list can show part
            // of the document.
            e.printStackTrace();
        }
    }

    public final void showTitleDialog() {

        // Bottom dialog that an outside touch does not close. The soft keyboard opens when the
        // dialog shows and closes when it goes.
        AnyLayer.with(this)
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
                    public void onShow(AnyLayer layer) {
                        //显示键盘
                        KeyboardUtils.showSoftInput(AddWatermarkActivity.this);
                    }

                    @Override
                    public void onDismiss(AnyLayer layer) {
                        KeyboardUtils.hideSoftInput(AddWatermarkActivity.this);
                    }
                })
                .bindData(layer -> {
                    TextView tvWordCount = layer.getView(R.id.tvWordCount);
                    TextView tv_editor_title = layer.getView(R.id.tv_editor_title);
                    EditText etFileTitle = layer.getView(R.id.etFileTitle);
                    ImageView ivDeleteWord = layer.getView(R.id.ivDeleteWord);
                    etFileTitle.setFocusable(true);
                    etFileTitle.setFocusableInTouchMode(true);
                    etFileTitle.requestFocus();
                    // 自定义水印
                    etFileTitle.setHint(getResources().getString(R.string.add_matermark_hint));
                    tv_editor_title.setText(getResources().getString(R.string.custom_watermarks));

                    // The watcher gets the delete icon and the counter so it can update them as
                    // the user types.
                    etFileTitle.addTextChangedListener(new WatermarkTextWatcher(this,ivDeleteWord,tvWordCount));

                })
                .onClickToDismiss(R.id.ivDismiss)
                .onClick((layer, v) -> {
                    TextView tvWordCount = layer.getView(R.id.tvWordCount);
                    EditText etFileTitle = layer.getView(R.id.etFileTitle);
                    // The delete icon empties the field, resets the counter to 0 and hides itself.
                    tvWordCount.setText("0");
                    etFileTitle.setText("");
                    ImageView ivDeleteWord = layer.getView(R.id.ivDeleteWord);
                    ivDeleteWord.setVisibility(View.GONE);
                }, R.id.ivDeleteWord)
                .onClick((layer, v) -> {
                    EditText etFileTitle = layer.getView(R.id.etFileTitle);
                    String fileName = etFileTitle.getText().toString().trim();
                    // Blank or all-space input only shows a toast and keeps the dialog open.
                    if (TextUtils.isEmpty(fileName)) {
                        ToastUtils.showShort(R.string.toast_input_title);
                    } else {
                        // savePdf reads this field, so this new mark is the one that gets saved.
                        watermarkBitmap = createTextWatermark(AddWatermarkActivity.this, etFileTitle.getText().toString().trim(), 720, 1080, true);
                        // The adapter is null until message 1 has built it, and message 1 then
                        // replaces this watermark with the default one.
                        if(pdfAdapter != null){
                            pdfAdapter.setWatermark(watermarkBitmap);
                        }
                        layer.dismiss();
                    }

                }, R.id.ivSure)
                .show();
    }

    public final void showSavingDialog() {
        // Stored in the shared mAnyLayer field so that dismissProgressLayer can close it from the
        // handler.
        mAnyLayer = AnyLayer.with(this);
        // Neither an outside touch nor the back key closes it; only message 2 or 3 does.
        mAnyLayer.contentView(R.layout.dialog_id_production)
                .cancelableOnTouchOutside(false)//点击外部不让消失
                .cancelableOnClickKeyBack(false) //点击返回键不让消失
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
                    TextView tvContent = layer.getView(R.id.tv_id_content);
                    tvContent.setText("正在保存...");
                    //进度条动画
                    ImageView ivDialogCenter = layer.getView(R.id.iv_dialog_production_center);
                    // Moves the center image from 10 to 60 percent of the parent height over 2
                    // seconds, with no horizontal movement, restarting from the top on each loop.
                    Animation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_PARENT, 0.0f,
                            Animation.RELATIVE_TO_PARENT, 0.0f,
                            Animation.RELATIVE_TO_PARENT, 0.1f,
                            Animation.RELATIVE_TO_PARENT, 0.6f);
                    animation.setDuration(2000);
                    //循环显示动画次数设置
                    animation.setRepeatCount(Animation.INFINITE);
                    //每次重复都从头开始
                    animation.setRepeatMode(Animation.RESTART);
                    ivDialogCenter.startAnimation(animation);
                })
                .show();
    }

    /**
     * Does nothing when no saving dialog exists or it is already hidden.
     */
    public final void dismissProgressLayer() {
        if (mAnyLayer != null) {
            if (mAnyLayer.isShow()) {
                mAnyLayer.dismiss();
            }
        }
    }

    public final void saveFileRecord(File finalFile, String fileType, CustomDoc customDoc) {
        // Rewrites the record received from the intent so it describes the new file. Size and time
        // are read from disk, so the file must be written before this call.
        pdfFileInfo.setFileName(finalFile.getName());
        pdfFileInfo.setFilePath(finalFile.getAbsolutePath());
        pdfFileInfo.setRepeatIndex(customDoc.repeatIndex);
        pdfFileInfo.setFileType(fileType);
        pdfFileInfo.setFileSize(finalFile.length());
        pdfFileInfo.setTime(FileInfoUtils.getFileTime(finalFile));
        pdfFileInfo.setOriginalFileName(customDoc.originalFileName);
        // The page count comes from pageBeans, the same list savePdf wrote out.
        pdfFileInfo.setPageCount(pageBeans.size());
        // After LitePal stores the record, message 2 reads the new file name from it.
        pdfFileInfo.save();
    }

    public final CustomDoc buildCustomDoc(String fileName, String fileType) {
        String originalFileName = fileName;
        // Rows are matched on originalFileName, the base name without any repeat suffix, so every
        // copy made from one source counts against the same base.
        List<PDFFileInfo> sameNamePDF = LitePal.where("originalFileName=?", originalFileName).find(PDFFileInfo.class);
        // The last matching row, the newest, holds the highest index.
        if (sameNamePDF.size() == 0) {
            // The first copy of a name keeps the name unchanged, with repeat index 0.
            return new CustomDoc(fileName, 0, originalFileName);
        } else {
            PDFFileInfo sameFileInfo = sameNamePDF.get(sameNamePDF.size() - 1);
            // Example: base report whose last repeatIndex is 2 becomes report(3) with index 3. The
            // CustomDoc keeps the plain base as originalFileName for later lookups.
            fileName = String.format("%s(%s)", fileName, sameFileInfo.getRepeatIndex() + 1);
            return new CustomDoc(fileName, sameFileInfo.getRepeatIndex() + 1, originalFileName);
        }
    }

    /**
     * Returns false when the file could not be written; then no record is saved.
     */
    public final boolean savePdf() {
        try {
            //1 PDF文档
            PdfDocument pdfDocument = new PdfDocument();
            // Each output page has the pixel size of its rendered bitmap, and page numbers follow
            // list order starting at 0.
            for (int i = 0; i < pageBeans.size(); i++) {
                //1.设置页面内容
                // create a page description
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                //1 页面属性大小
                PdfDocument.PageInfo.Builder builder = new PdfDocument.PageInfo.Builder(pageBeans.get(i).getPageBitmap().getWidth(), pageBeans.get(i).getPageBitmap().getHeight(), i);
                PdfDocument.PageInfo pageInfo = builder.create();

                //2.重新创建画布
                PdfDocument.Page startPage = pdfDocument.startPage(pageInfo);
                Canvas canvas = startPage.getCanvas();

                //3.绘制加水印后的页面到pdf中
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Rect rect = new Rect(0, 0, pageBeans.get(i).getPageBitmap().getWidth(), pageBeans.get(i).getPageBitmap().getHeight());
                // Merging draws onto a fresh copy, so the bitmaps in pageBeans never get the
                // watermark and can be merged again with a newer mark.
                canvas.drawBitmap(mergeBitmaps(pageBeans.get(i).getPageBitmap(), watermarkBitmap), null, rect, paint);
                //4.结束一页
                pdfDocument.finishPage(startPage);
            }
            // 保存pdf文件
            File originFile = new File(pdfFileInfo.getFilePath());
            Log.e("2009", "handleMessage: " + originFile.getName());
            // Strips .pdf and the _水印 marker so that a file already watermarked reuses its
            // source's base. For example, a_水印.pdf gives base a, and if rows for a exist the
            // output becomes a(1)_水印.pdf.
            CustomDoc customDoc = buildCustomDoc(originFile.getName().replace(".pdf","").replace("_水印","").replace(".pdf",""), "PDF");
            File fileDir = FileUtils.getDocFilesDir(this);
            // The output goes to the documents folder under the chosen base name plus _水印.pdf.
            final File finalFile = new File(fileDir.getAbsolutePath() + File.separator + customDoc.fileName + "_水印.pdf");
            //5 存储到本地
            try (FileOutputStream out = new FileOutputStream(finalFile)) {
                // try-with-resources closes the stream, and the finally block closes the document
                // even if writing fails. An IOException then skips the record and returns false.
                pdfDocument.writeTo(out);
            } finally {
                //6. 最后关闭
                pdfDocument.close();
            }

            // Reached only after a successful write, so the record always describes a file that
            // exists.
            saveFileRecord(finalFile, "PDF", customDoc);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
