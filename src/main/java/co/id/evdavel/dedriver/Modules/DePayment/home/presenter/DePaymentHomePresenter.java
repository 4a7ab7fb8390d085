/*
 * Presenter for the payment home screen. Every interface method passes straight to a
 * DePaymentHomeWireframe built from the same context, so the presenter adds no logic and each call
 * ends in an activity launch. The view reference is stored but no method here reads it.
 */
package co.id.evdavel.dedriver.Modules.DePayment.home.presenter;

import android.content.Context;

import co.id.evdavel.dedriver.Modules.DePayment.home.DePaymentModuleInterface;
import co.id.evdavel.dedriver.Modules.DePayment.home.view.DePaymentViewInterface;
import co.id.evdavel.dedriver.Modules.DePayment.home.wireframe.DePaymentHomeWireframe;

public class DePaymentHomePresenter implements DePaymentModuleInterface {
    Context context;
    DePaymentViewInterface viewInterface;
    DePaymentHomeWireframe wireframe;

    public DePaymentHomePresenter(Context context, DePaymentViewInterface viewInterface) {
        this.context = context;
        this.viewInterface = viewInterface;
        // Built once per presenter; all eight interface methods reuse this instance.
        wireframe = new DePaymentHomeWireframe(context);
    }

    @Override
    public void toView() {
        wireframe.toView();
    }

    @Override
    public void toHistory() {
        // History and each category call are handed on again by the wireframe to the target
        // module's own wireframe.
        wireframe.toHistory();
    }

    @Override
    public void pulsa() {
        wireframe.pulsa();
    }

    @Override
    public void listrik() {
        wireframe.listrik();
    }

    @Override
    public void bpjs() {
        wireframe.bpjs();
    }

    @Override
    public void indihome() {
        wireframe.indihome();
    }

    @Override
    public void internet() {
        wireframe.internet();
    }

    @Override
    public void tvKabel() {
        wireframe.tvKabel();
    }
}
