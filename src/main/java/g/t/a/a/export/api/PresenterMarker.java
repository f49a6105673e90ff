/*
 * An empty marker interface with no methods, which PdfExportPresenter implements.
 */
package g.t.a.a.export.api;

public interface PresenterMarker {

}
