/*
 * Utility methods for views: map integer tint modes to blend modes, add up ancestor elevation,
 * convert dp to pixels, show the soft keyboard, and report layout direction and background color.
 * Showing the keyboard runs in a fixed order: requestFocusAndShowKeyboard focuses the view at
 * once, then posts showSoftInputInternal, which calls showKeyboard. showKeyboard tries the insets
 * controller first and falls back to the input method manager. doOnApplyWindowInsets records the
 * view's padding once, installs a listener that gets a fresh copy of that padding on every insets
 * pass, and then makes sure insets get requested.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import drawable.DrawableColors;

public class ViewUtils {

    /**
     * Only the six listed codes are mapped. For example 16 gives ADD and 14 gives MULTIPLY. Any
     * other value, such as 0, returns defaultMode unchanged, even if it is null.
     */
    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        if (value == 3) {
            return PorterDuff.Mode.SRC_OVER;
        }
        if (value == 5) {
            return PorterDuff.Mode.SRC_IN;
        }
        if (value == 9) {
            return PorterDuff.Mode.SRC_ATOP;
        }
        switch (value) {
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    public static float getParentAbsoluteElevation(View view) {
        float elevation = 0.0f;
        // The walk stops at the first parent that is not a View, and the view's own elevation is
        // left out. Parents at 4 and 2 give 6. A view with no parent gives 0.
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            elevation += ViewCompat.getElevation((View) parent);
        }
        return elevation;
    }

    public static float dpToPx(Context context, int dp) {
        // 8 dp at density 2.0 gives 16.0f.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void requestFocusAndShowKeyboard(final View view, boolean useWindowInsetsController) {
        // Focus is requested right away, but showing the keyboard is deferred to the view's
        // message queue through post.
        view.requestFocus();
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showSoftInputInternal(view, useWindowInsetsController);
            }
        });
    }

    private static void showSoftInputInternal(View view, boolean useWindowInsetsController) {
        showKeyboard(view, useWindowInsetsController);
    }

    public static void showKeyboard(View view, boolean useWindowInsetsController) {
        // The inset controller path is used only when requested and available. A null controller
        // falls through to the input method manager path below.
        if (useWindowInsetsController) {
            WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(view);
            if (windowInsetsController != null) {
                windowInsetsController.show(WindowInsetsCompat.Type.ime());
                return;
            }
        }
        getInputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static InputMethodManager getInputMethodManager(View view) {
        return ContextCompat.getSystemService(view.getContext(), InputMethodManager.class);
    }

    public static void doOnApplyWindowInsets(final View view, final OnApplyWindowInsetsListener insetsListener) {
        // Padding is captured once, at call time, as start/end rather than left/right. Later
        // passes therefore start from this original padding instead of padding that an earlier
        // pass changed.
        final RelativePadding relativePadding = new RelativePadding(ViewCompat.getPaddingStart(view), view.getPaddingTop(), ViewCompat.getPaddingEnd(view), view.getPaddingBottom());
        ViewCompat.setOnApplyWindowInsetsListener(view, new androidx.core.view.OnApplyWindowInsetsListener() {

            public WindowInsetsCompat onApplyWindowInsets(View insetsView, WindowInsetsCompat windowInsetsCompat) {
                // Each dispatch gets a new copy, so the listener may change the fields without
                // altering the stored snapshot.
                return insetsListener.onApplyWindowInsets(insetsView, windowInsetsCompat, new RelativePadding(relativePadding));
            }
        });
        // Without this request the listener might not run until some later insets dispatch.
        requestApplyInsetsWhenAttached(view);
    }

    public static void requestApplyInsetsWhenAttached(final View view) {
        if (ViewCompat.isAttachedToWindow(view)) {
            ViewCompat.requestApplyInsets(view);
        } else {
            // The listener is one-shot: it removes itself on the first attach, so later
            // re-attachments request nothing further.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View attachedView) {
                    view.removeOnAttachStateChangeListener(this);
                    ViewCompat.requestApplyInsets(view);
                }

                @Override
                public void onViewDetachedFromWindow(View detachedView) {
                }
            });
        }
    }

    public static boolean isLayoutRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static Integer getBackgroundColor(View view) {
        // Returns null when DrawableColors finds no color state list; otherwise returns its
        // default color.
        ColorStateList colorStateList = DrawableColors.getColorStateList(view.getBackground());
        if (colorStateList != null) {
            return Integer.valueOf(colorStateList.getDefaultColor());
        }
        return null;
    }

    public interface OnApplyWindowInsetsListener {
        WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat, RelativePadding relativePadding);
    }

    /**
     * Mutable, direction-relative padding values that the insets callback may adjust.
     */
    public static class RelativePadding {
        public int bottom;
        public int end;
        public int start;
        public int top;

        public RelativePadding(int start, int top, int end, int bottom) {
            this.start = start;
            this.top = top;
            this.end = end;
            this.bottom = bottom;
        }

        public RelativePadding(RelativePadding relativePadding) {
            this.start = relativePadding.start;
            this.top = relativePadding.top;
            this.end = relativePadding.end;
            this.bottom = relativePadding.bottom;
        }
    }
}
