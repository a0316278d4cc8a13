package com.zalsavel.ui.components

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.rubik.citypizza.CityPizza.myshibuya.R
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The README's example layout, inflated into an activity (app theme) and laid out. */
fun exampleActivity(): AppCompatActivity {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    activity.setContentView(R.layout.otto_components_example)
    val root = activity.findViewById<View>(android.R.id.content)
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    root.layout(0, 0, 480, root.measuredHeight)
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}
