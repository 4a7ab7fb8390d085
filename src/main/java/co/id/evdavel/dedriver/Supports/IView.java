/*
 * Declares five methods an implementer supplies: loading state, success, failure, update,
 * setupView.
 */
package co.id.evdavel.dedriver.Supports;

public interface IView {
    void showLoading(boolean status);
    void requestSuccess(Object response);
    void requestFailure(String response);
    void requestUpdate(Object response);

    void setupView();
}
