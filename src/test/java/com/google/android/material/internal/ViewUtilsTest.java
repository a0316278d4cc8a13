package com.google.android.material.internal;

import static org.junit.Assert.assertEquals;

import android.graphics.PorterDuff;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Material's own widgets call this class's helpers by Material's names; they lay out with it. */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void materialWidgetsLayOutWithTheseHelpers() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CoordinatorLayout root = new CoordinatorLayout(activity);
        AppBarLayout appBar = new AppBarLayout(activity);
        MaterialButton button = new MaterialButton(activity);
        appBar.addView(button);
        root.addView(appBar);
        TextInputLayout field = new TextInputLayout(activity);
        field.addView(new TextInputEditText(field.getContext()));
        field.setEndIconMode(TextInputLayout.END_ICON_CLEAR_TEXT);
        root.addView(field);
        FrameLayout sheet = new FrameLayout(activity);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, 300);
        BottomSheetBehavior<FrameLayout> behavior = new BottomSheetBehavior<>();
        behavior.setPeekHeight(100);
        params.setBehavior(behavior);
        root.addView(sheet, params);
        activity.setContentView(root);
        root.measure(800, 1200);
        root.layout(0, 0, 800, 1200);

        assertEquals(PorterDuff.Mode.SRC_IN, button.getBackgroundTintMode());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.getState());
        assertEquals(1200 - 100, sheet.getTop());
    }
}
