/*
 * Returns to HomeActivity or Root through one shared instance. Each method first clears the
 * current task, so the target starts alone in it.
 */
package co.id.evdavel.dedriver.Modules.Home;

import android.content.Context;
import android.content.Intent;

import co.id.evdavel.dedriver.Views.Activities.HomeActivity;
import co.id.evdavel.dedriver.Views.Root;

public class HomeWireframe {

    private HomeWireframe() {
    }

    private static class SingleTonHelper {
        private static final HomeWireframe INSTANCE = new HomeWireframe();
    }

    /**
     * The instance comes from SingleTonHelper, created once on the first call.
     */
    public static HomeWireframe getInstance() {
        return SingleTonHelper.INSTANCE;
    }

    public void toView(Context context){
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the task before HomeActivity starts.
        // HomeActivity becomes the root, and Back exits instead of revisiting earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public void toRootView(Context context){
        // Uses the same clearing flags as toView, so Root starts as the only activity in its task.
        Intent intent = new Intent(context, Root.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public void toViewFromCancelPage(Context context){
        // Builds the same intent as toView: HomeActivity with the same four flags and no extras.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

}
