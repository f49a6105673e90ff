/*
 * Turns files into the text and records the lists show. A byte count becomes a size with two
 * decimals, and the modification time becomes text in TIME_PATTERN. getFileInfo fills a
 * PDFFileInfo from a file using both. parseDate reads such text back to a Date so times can be
 * compared; every call builds its own SimpleDateFormat.
 */
package g.t.a.a.util;

import com.vr9.cv62.tvl.bean.PDFFileInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sizes and times of files as the lists show them. getFileTime and parseDate use the same
 * pattern, so a stored time reads back as the date it was made from.
 */
public class FileInfoUtils {

    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatFileSize(long size) {
        // The pattern 0.00 always prints two decimals, with DecimalFormat's default half-even
        // rounding.
        DecimalFormat df = new DecimalFormat("0.00");
        // Limits are powers of 1024: 500 gives 500B, 1536 gives 1.50KB and 3*1024*1024 gives
        // 3.00MB; the GB limit still fits in an int.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String getFileTime(File file) {
        // Formatted in the default locale and time zone; a missing file has lastModified 0 and so
        // shows the epoch's time.
        return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(new Date(file.lastModified()));
    }

    /**
     * A text that does not parse gives the epoch, so it sorts as the oldest.
     */
    public static Date parseDate(String time) {
        try {
            // Uses the same pattern and locale as getFileTime, so text it wrote parses back to the
            // same second.
            return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    public static PDFFileInfo getFileInfo(File file) {
        PDFFileInfo info = new PDFFileInfo();
        info.setFileName(file.getName());
        info.setFilePath(file.getAbsolutePath());
        // length is 0 for a missing file, so its record shows 0B.
        info.setFileSize(file.length());
        info.setTime(getFileTime(file));
        // The suffix test is case-sensitive, and every name not ending in .pdf is typed WORD.
        info.setFileType(file.getName().endsWith(".pdf") ? "PDF" : "WORD");
        return info;
    }
}
