/*
 * An empty ExportMarker class; PdfExportPresenter's constructor creates an instance of it.
 */
package g.t.a.a.export.impl;

import g.t.a.a.export.api.ExportMarker;

public class PlaceholderPresenter implements ExportMarker {
}
