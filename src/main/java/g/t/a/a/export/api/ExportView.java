/*
 * The callbacks an export reports to: progress text, then the saved file and its record.
 */
package g.t.a.a.export.api;

import com.vr9.cv62.tvl.bean.CustomDoc;

import java.io.File;

public interface ExportView {

    void onProgress(String progress);

    void onExported(File file, String suffix, CustomDoc docInfo);
}
