/*
 * Starts the add-bank-account screen from any context through one shared instance, which the
 * holder class builds on first use.
 */
package co.id.evdavel.dedriver.Modules.PengaturanAkunBank.Wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.account.TambahAkunBankActivity;

public class TambahAkunBankWireframe {

    private TambahAkunBankWireframe(){}

    public static TambahAkunBankWireframe getInstance(){
        return TambahAkunBankWireframe.SingleTonHelper.INSTANCE;
    }

    public void toView(Context context){
        Intent intent = new Intent(context, TambahAkunBankActivity.class);
        // Without NEW_TASK, starting an activity from a service or application context throws an
        // exception.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static class SingleTonHelper{
        private static final TambahAkunBankWireframe INSTANCE = new TambahAkunBankWireframe();
    }
}
