/*
 * Opens KebijakanPrivasiActivity or KetentuanLayananActivity from a caller's Context through one
 * shared instance. Both methods set only NEW_TASK and add no extras.
 */
package co.id.evdavel.dedriver.Modules.Kebijakan.Wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.Kebijakan.KebijakanPrivasiActivity;
import co.id.evdavel.dedriver.Views.Activities.Kebijakan.KetentuanLayananActivity;

public class KebijakanWireframe {

    /**
     * The private constructor leaves getInstance as the only source of the object.
     */
    private KebijakanWireframe() {}

    private static class SingleTonHelper {
        /**
         * The instance is built once, when this holder class loads on the first getInstance call.
         */
        private static final KebijakanWireframe INSTANCE = new KebijakanWireframe();
    }

    public static KebijakanWireframe getInstance() {
        return SingleTonHelper.INSTANCE;
    }

    public void toKebijakanPrivasiView(Context context){
        Intent intent = new Intent(context, KebijakanPrivasiActivity.class);
        // NEW_TASK lets a non-Activity context, such as the application context, start this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void toKetentuanLayananView(Context context){
        Intent intent = new Intent(context, KetentuanLayananActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
