/*
 * Opens the chat screen from any Context through one shared instance that is created the first
 * time getInstance is called.
 */
package co.id.evdavel.dedriver.Modules.Chat.Wireframe;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.ChatActivity;

public class ChatWireframe {


    private ChatWireframe() {
    }

    public static ChatWireframe getInstance() {
        return SingleTonHelper.INSTANCE;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a service or application context start the activity, not only an
     * Activity.
     */
    public void toView(Context context) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static class SingleTonHelper {
        private static final ChatWireframe INSTANCE = new ChatWireframe();
    }
}
