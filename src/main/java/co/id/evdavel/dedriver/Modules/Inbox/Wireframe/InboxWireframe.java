/*
 * Opens either the inbox list or a single inbox detail screen through one lazily created instance.
 * Neither intent carries any extras.
 */
package co.id.evdavel.dedriver.Modules.Inbox.Wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.Inbox.DetailInboxActivity;
import co.id.evdavel.dedriver.Views.Activities.Inbox.ListInboxActivity;

public class InboxWireframe {

    private InboxWireframe() {
    }

    private static class SingleTonHelper {
        private static final InboxWireframe INSTANCE = new InboxWireframe();
    }

    public static InboxWireframe getInstance() {
        return SingleTonHelper.INSTANCE;
    }

    public void toView(Context context){
        Intent intent = new Intent(context, ListInboxActivity.class);
        // NEW_TASK is needed for startActivity when the given context is not an Activity, such as
        // the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void toDetailInboxView(Context context){
        Intent intent = new Intent(context, DetailInboxActivity.class);
        // No extra identifies a message, so the detail screen gets nothing from this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
