// A small stand-in for the library jp.co.recruit_lifestyle.android:floatingview (FloatingView),
// which is not available. It holds only what the app calls.
package jp.co.recruit_lifestyle.android.floatingview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a view over other apps (it needs the overlay permission). The user drags it around; a
 * tap is a click on the view. While it is dragged a trash icon shows at the bottom of the screen:
 * dropped there, the view is removed and the listener told; dropped elsewhere, it moves to the
 * nearer side of the screen. It stays inside the screen less the safe insets.
 */
public class FloatingViewManager {

    /**
     * Where the floating view starts.
     */
    public static class Options {
        /** Distance of the view's top from the top of the screen, in pixels. */
        public int floatingViewY;
    }

    private final Context context;
    private final FloatingViewListener listener;
    private final WindowManager windowManager;
    private final Rect safeInsetRect = new Rect();
    private int fixedTrashIconRes;
    private int actionTrashIconRes;
    private View floatingView;
    private FrameLayout trashView;
    private ImageView actionTrashIcon;

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        this.context = context;
        this.listener = listener;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** The trash icon shown while the view is dragged. */
    public void setFixedTrashIconImage(int drawableRes) {
        fixedTrashIconRes = drawableRes;
    }

    /** The image shown behind the trash icon while the view is over it. */
    public void setActionTrashIconImage(int drawableRes) {
        actionTrashIconRes = drawableRes;
    }

    /** Insets (left, top, right, bottom) of the screen that the view keeps out of. */
    public void setSafeInsetRect(Rect safeInsetRect) {
        this.safeInsetRect.set(safeInsetRect == null ? new Rect() : safeInsetRect);
    }

    /**
     * The parts of the activity's screen hidden by a display cutout, as insets; empty before
     * Android 9 or without a cutout.
     */
    public static Rect findCutoutSafeArea(Activity activity) {
        Rect safeArea = new Rect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                safeArea.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                        cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
            }
        }
        return safeArea;
    }

    @SuppressWarnings("deprecation")
    private static WindowManager.LayoutParams overlayParams() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void addViewToWindow(View view, Options options) {
        final WindowManager.LayoutParams params = overlayParams();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = safeInsetRect.left;
        params.y = Math.max(options.floatingViewY, safeInsetRect.top);
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int startX, startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                        if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                            dragging = true;
                            showTrash();
                        }
                        if (dragging) {
                            moveTo(v, params, startX + (int) dx, startY + (int) dy);
                            if (actionTrashIcon != null) {
                                actionTrashIcon.setVisibility(overTrash(event) ? View.VISIBLE : View.INVISIBLE);
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        boolean finishing = dragging && overTrash(event);
                        hideTrash();
                        if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                            v.performClick();
                        } else if (dragging && !finishing) {
                            moveTo(v, params, nearerSide(v, params), params.y);
                        }
                        listener.onTouchFinished(finishing, params.x, params.y);
                        if (finishing) {
                            removeAllViewToWindow();
                            listener.onFinishFloatingView();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        windowManager.addView(view, params);
        floatingView = view;
    }

    /** Removes the floating view and the trash from the screen; a second call does nothing. */
    public void removeAllViewToWindow() {
        hideTrash();
        if (floatingView != null) {
            if (floatingView.isAttachedToWindow()) windowManager.removeViewImmediate(floatingView);
            floatingView = null;
        }
    }

    private DisplayMetrics screen() {
        return context.getResources().getDisplayMetrics();
    }

    private void moveTo(View view, WindowManager.LayoutParams params, int x, int y) {
        DisplayMetrics screen = screen();
        params.x = clamp(x, safeInsetRect.left, screen.widthPixels - safeInsetRect.right - view.getWidth());
        params.y = clamp(y, safeInsetRect.top, screen.heightPixels - safeInsetRect.bottom - view.getHeight());
        if (view.isAttachedToWindow()) windowManager.updateViewLayout(view, params);
    }

    private int nearerSide(View view, WindowManager.LayoutParams params) {
        int width = screen().widthPixels;
        return params.x + view.getWidth() / 2 < width / 2 ? safeInsetRect.left : width - safeInsetRect.right - view.getWidth();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }

    private void showTrash() {
        if (trashView != null || fixedTrashIconRes == 0) return;
        trashView = new FrameLayout(context);
        actionTrashIcon = new ImageView(context);
        if (actionTrashIconRes != 0) actionTrashIcon.setImageResource(actionTrashIconRes);
        actionTrashIcon.setVisibility(View.INVISIBLE);
        ImageView fixedTrashIcon = new ImageView(context);
        fixedTrashIcon.setImageResource(fixedTrashIconRes);
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        trashView.addView(actionTrashIcon, center);
        trashView.addView(fixedTrashIcon, new FrameLayout.LayoutParams(center));

        WindowManager.LayoutParams params = overlayParams();
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.y = safeInsetRect.bottom + (int) (48 * screen().density);
        windowManager.addView(trashView, params);
    }

    private void hideTrash() {
        if (trashView == null) return;
        if (trashView.isAttachedToWindow()) windowManager.removeViewImmediate(trashView);
        trashView = null;
        actionTrashIcon = null;
    }

    /** Whether the finger is over the trash (its bounds grown by half its size). */
    private boolean overTrash(MotionEvent event) {
        if (trashView == null || trashView.getWidth() == 0) return false;
        int[] location = new int[2];
        trashView.getLocationOnScreen(location);
        int growX = trashView.getWidth() / 2, growY = trashView.getHeight() / 2;
        return event.getRawX() >= location[0] - growX && event.getRawX() <= location[0] + trashView.getWidth() + growX
                && event.getRawY() >= location[1] - growY && event.getRawY() <= location[1] + trashView.getHeight() + growY;
    }
}
