/*
 * Document record stored through LitePal and passed between screens as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and the parcel
 * carries no field names. Both methods must therefore stay in step: a new field goes into both at
 * the same position, or every later field is read from the wrong bytes.
 */
package com.vr9.cv62.tvl.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

/**
 * A stored document record. The database id is not parcelled, so a record read from an intent
 * and saved again becomes a new row.
 */
public class PDFFileInfo extends LitePalSupport implements Parcelable {

    private String fileName;
    private String filePath;
    private long fileSize;
    /**
     * Date text; the file list sorts by FileInfoUtils.parseDate of this value.
     */
    private String time;
    private String fileType;
    /**
     * Clash counter taken from CustomDoc; 0 means the name has no "(n)" suffix.
     */
    private int repeatIndex;
    private String originalFileName;
    /**
     * For converted Word records, onExported sets this to the number of recognised pages.
     */
    private int pageCount;

    public PDFFileInfo() {
    }

    protected PDFFileInfo(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
        time = in.readString();
        fileType = in.readString();
        repeatIndex = in.readInt();
        originalFileName = in.readString();
        pageCount = in.readInt();
    }

    /**
     * Required by Parcelable; it rebuilds records from intent extras such as "scannerDoc".
     */
    public static final Creator<PDFFileInfo> CREATOR = new Creator<PDFFileInfo>() {
        @Override
        public PDFFileInfo createFromParcel(Parcel in) {
            return new PDFFileInfo(in);
        }

        @Override
        public PDFFileInfo[] newArray(int size) {
            return new PDFFileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as null and read back as null by readString.
        dest.writeString(fileName);
        dest.writeString(filePath);
        // The widths must match the constructor: a long here needs readLong there, an int needs
        // readInt.
        dest.writeLong(fileSize);
        dest.writeString(time);
        dest.writeString(fileType);
        dest.writeInt(repeatIndex);
        dest.writeString(originalFileName);
        dest.writeInt(pageCount);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getRepeatIndex() {
        return repeatIndex;
    }

    public void setRepeatIndex(int repeatIndex) {
        this.repeatIndex = repeatIndex;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
