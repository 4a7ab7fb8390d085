// A small stand-in for the library jp.co.recruit_lifestyle.android:floatingview (FloatingView),
// which is not available. It holds only what the app calls.
package jp.co.recruit_lifestyle.android.floatingview;

/**
 * Events of a FloatingViewManager's floating view.
 */
public interface FloatingViewListener {

    /**
     * The floating view was dropped on the trash and has been removed from the screen.
     */
    void onFinishFloatingView();

    /**
     * A touch on the floating view ended at (x, y) of the view's top left corner; isFinishing
     * tells whether it was dropped on the trash.
     */
    void onTouchFinished(boolean isFinishing, int x, int y);
}
