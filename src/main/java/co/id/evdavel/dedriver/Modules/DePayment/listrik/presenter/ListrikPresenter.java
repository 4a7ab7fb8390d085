/*
 * Presenter for the Listrik screen that stores the caller's context and view and forwards
 * navigation to a ListrikWireframe built from that context.
 */
package co.id.evdavel.dedriver.Modules.DePayment.listrik.presenter;

import android.content.Context;

import co.id.evdavel.dedriver.Modules.DePayment.listrik.ListrikModuleInterface;
import co.id.evdavel.dedriver.Modules.DePayment.listrik.view.ListrikViewInterface;
import co.id.evdavel.dedriver.Modules.DePayment.listrik.wireframe.ListrikWireframe;

public class ListrikPresenter implements ListrikModuleInterface {
    Context context;
    ListrikViewInterface viewInterface;
    ListrikWireframe wireframe;

    public ListrikPresenter(Context context, ListrikViewInterface viewInterface) {
        this.context = context;
        this.viewInterface = viewInterface;
        wireframe = new ListrikWireframe(context);
    }

    @Override
    public void toView() {
        // Delegates directly, so each call launches ListrikView through the wireframe's new-task
        // intent.
        wireframe.toView();
    }
}
