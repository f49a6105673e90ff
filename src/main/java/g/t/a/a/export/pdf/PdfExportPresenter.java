/*
 * Turns a PDF into page bitmaps, and writes a list of bitmaps back out as a new PDF, reporting
 * both steps to the attached ExportView. renderPages rasterizes each page and sends percentage
 * progress to the view. exportPdf puts each bitmap on a page of its own size, derives a numbered
 * name through buildDocInfo from PDFFileInfo records stored with LitePal, writes the file into
 * doc_files and then calls onExported. The view is attached in the constructor before either
 * method reports through getView().
 */
package g.t.a.a.export.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.vr9.cv62.tvl.base.BasePresenter;
import com.vr9.cv62.tvl.bean.CustomDoc;
import com.vr9.cv62.tvl.bean.PDFFileInfo;

import g.t.a.a.export.api.ExportView;
import g.t.a.a.export.api.PresenterMarker;
import g.t.a.a.export.impl.PlaceholderPresenter;
import g.t.a.a.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class PdfExportPresenter extends BasePresenter<ExportView> implements PresenterMarker {

    public PdfExportPresenter(ExportView view) {
        this.attachView(view);
        new PlaceholderPresenter();
    }

    /**
     * Uses the last stored record whose originalFileName matches baseName. With no match, the
     * name is kept as is with index 0. Otherwise the index is one past repeatIndex: repeatIndex 2
     * gives "report(3)" and 3.
     */
    public CustomDoc buildDocInfo(String baseName, String suffix) {
        List<PDFFileInfo> pdfFileInfoList = LitePal.where("originalFileName=?", baseName).find(PDFFileInfo.class);
        if (pdfFileInfoList.size() == 0) {
            return new CustomDoc(baseName, 0, baseName);
        } else {
            PDFFileInfo pdfFileInfo = pdfFileInfoList.get(pdfFileInfoList.size() - 1);
            return new CustomDoc(String.format("%s(%s)", baseName, pdfFileInfo.getRepeatIndex() + 1), pdfFileInfo.getRepeatIndex() + 1, baseName);
        }
    }

    /**
     * Below Android 5.0, where PdfRenderer is unavailable, this returns an empty list. Any
     * exception ends the loop and returns the pages already rendered.
     */
    public ArrayList<Bitmap> renderPages(Context context, File file) {
        ArrayList<Bitmap> pageBitmaps = new ArrayList<>();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PdfRenderer mPdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                int pageCount = mPdfRenderer.getPageCount();
                Log.e("test_sign", "图片de 张数： " + pageCount);
                //for i 循环一次可以解析一个page，根据index位置
                for (int i = 0; i < pageCount; i++) {

                    //openPage开启一个page
                    PdfRenderer.Page mCurrentPage = mPdfRenderer.openPage(i);
                    //拿到page的宽高，
                    int mPageWidth = mCurrentPage.getWidth();
                    // Page sizes come in PDF points, so each bitmap holds one pixel per point. A
                    // 612x792 page yields an ARGB_8888 bitmap of 612*792*4 = 1,938,816 bytes, and
                    // every page's bitmap stays in memory inside the returned list.
                    int mPageHeight = mCurrentPage.getHeight();
                    //创建匹配宽高的bitmap,
                    Bitmap mPageBitmap = Bitmap.createBitmap(mPageWidth, mPageHeight, Bitmap.Config.ARGB_8888);
                    if (null == mPageBitmap) {
                        mCurrentPage.close();//bitmap为空，关闭page
                        continue;
                    } else {//不为空则画画.
                        // The white fill comes first because render only draws the page content.
                        // Areas the page leaves unpainted would otherwise stay transparent.
                        Canvas canvas = new Canvas(mPageBitmap);
                        //填充白色背景
                        canvas.drawColor(Color.WHITE);
                        //画bitmap
                        canvas.drawBitmap(mPageBitmap, 0.0f, 0.0f, null);
                        //绘制PDF内容
                        mCurrentPage.render(mPageBitmap, new Rect(0, 0, mPageWidth, mPageHeight), null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

                        pageBitmaps.add(mPageBitmap);
                        mCurrentPage.close();
                        // Progress is sent after each page as a whole-percent string built from
                        // the zero-based index. With 4 pages it sends "0", "25", "50", "75".
                        getView().onProgress((int) (i * 100.00 / pageCount) + "");
                    }
                }
                mPdfRenderer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageBitmaps;
    }


    /**
     * Each bitmap becomes one page sized exactly to its pixels, numbered from 0. Only IOException
     * is caught, and then false is returned with nothing recorded. The output name comes from the
     * file name in filePath.
     */
    public boolean exportPdf(Context context, ArrayList<Bitmap> bitmaps, String filePath ) {
        try {
            // 创建一个新的 PDF 文档
            PdfDocument pdfDocument = new PdfDocument();
            // Page i of the output is bitmaps[i], drawn into a rect of its own width and height,
            // so no scaling happens.
            for (int i = 0; i < bitmaps.size(); i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig=Bitmap.Config.RGB_565;
                //定义当前页的宽高
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmaps.get(i).getWidth(), bitmaps.get(i).getHeight(), i).create();
                //开始当前页
                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                //抗锯齿标志
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                //定义Rect大小
                Rect rect = new Rect(0, 0, bitmaps.get(i).getWidth(), bitmaps.get(i).getHeight());
                //绘制图片
                page.getCanvas().drawBitmap(bitmaps.get(i),null,rect, paint);
                //结束
                pdfDocument.finishPage(page);
            }
            File pdfFile=new File(filePath);
            Log.e("2009", "handleMessage: "+pdfFile.getName());
            // Every ".pdf" and "_压缩" is removed from the name before the lookup. "report_压缩.pdf"
            // becomes "report", so a re-export reuses the base name instead of stacking suffixes.
            CustomDoc docInfo = buildDocInfo(pdfFile.getName().replace(".pdf", "").replace("_压缩",""), "PDF");
            Log.e("2009", "fileName: "+docInfo.fileName);
            // With a stored repeatIndex of 2 this gives doc_files/report(3)_压缩.pdf.
            // FileOutputStream replaces any file already at that path.
            File saveFile = new File(FileUtils.getDocFilesDir(context).getAbsolutePath() + File.separator
                    + docInfo.fileName + "_压缩.pdf");

            // 将文档写入文件
            try (FileOutputStream fileOutputStream = new FileOutputStream(saveFile)) {
                // The finally block closes the document whether or not writing throws. A write
                // failure then reaches the IOException catch and returns false without calling the
                // view.
                pdfDocument.writeTo(fileOutputStream);
            } finally {
                // 关闭文档
                pdfDocument.close();
            }
            // This is reached only after the file is written and the document closed, and it
            // passes the same docInfo that produced the file name.
            getView().onExported(saveFile, "PDF", docInfo);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

}
