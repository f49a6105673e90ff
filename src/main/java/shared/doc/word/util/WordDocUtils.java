/*
 * Wraps Apache POI. The two readers open a file, extract all its text and turn any failure into an
 * empty string. fillTemplate loads a .doc template from a stream, replaces placeholder texts
 * across the whole document range and writes the result to a new file. Each reader handles only
 * its own format, so a .docx passed to readDocText yields an empty string.
 */
package shared.doc.word.util;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Text of Word files (.doc through HWPF, .docx through XWPF) and filling of a .doc template.
 */
public class WordDocUtils {

    /**
     * A file that cannot be read gives "".
     */
    public static String readDocText(String path) {
        // The stream and the extractor are both closed when the try ends, on success or failure.
        try (InputStream in = new FileInputStream(path); WordExtractor extractor = new WordExtractor(in)) {
            return extractor.getText();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String readDocxText(String path) {
        // XWPFDocument parses the whole file into memory before the extractor reads it.
        try (InputStream in = new FileInputStream(path); XWPFWordExtractor extractor = new XWPFWordExtractor(new XWPFDocument(in))) {
            return extractor.getText();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces every key of map in the template with its value and writes the result to path as a
     * .doc. A "\n" in a value becomes a paragraph break ("\r" in HWPF).
     */
    public static void fillTemplate(InputStream in, String path, Map<String, String> map) throws IOException {
        // The output file is opened, and so emptied, before any replacement runs.
        try (HWPFDocument document = new HWPFDocument(in); FileOutputStream out = new FileOutputStream(path)) {
            Range range = document.getRange();
            // Entries are applied in the map's iteration order over the same range, so a value
            // that contains a key handled later is itself replaced.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                range.replaceText(entry.getKey(), entry.getValue().replace("\n", "\r"));
            }
            // Only the finished document is written; nothing reaches the file before this.
            document.write(out);
        }
        in.close();
    }
}
