/*
 * An empty marker interface with no methods, which PlaceholderPresenter implements.
 */
package g.t.a.a.export.api;

public interface ExportMarker {
}
