package com.torlatro.sdk.ui

import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.torlatro.sdk.features.Action
import com.torlatro.sdk.features.FeatureConf
import com.torlatro.sdk.features.OrientationLockAction
import core.TrackableEvent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import permission.Prerequisite
import registry.FeatureRegistry

/** An action of a test feature; lockPortrait, when set, is its orientation lock. */
class TestAction(private val featureId: String, private val lockPortrait: Boolean? = null) : OrientationLockAction {
    override fun getFeatureId(): String = featureId

    override fun lockPortraitOrientation(orientationLocked: Boolean) = lockPortrait ?: orientationLocked

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(featureId)
        dest.writeValue(lockPortrait)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TestAction> {
            override fun createFromParcel(source: Parcel) =
                TestAction(source.readString()!!, source.readValue(null) as Boolean?)

            override fun newArray(size: Int) = arrayOfNulls<TestAction>(size)
        }
    }
}

/** A feature whose screen is a FeatureScreen. */
class TestFeature(private val requirements: List<Prerequisite>) : FeatureConf {
    var started = false

    override fun start() {
        started = true
    }

    override fun stop() = Unit

    override fun screen(action: Action): Fragment = FeatureScreen()

    override fun requirements(action: Action) = requirements
}

object ScreenShown : TrackableEvent

/** A feature's screen: reports ScreenShown through the SDK activity's view model. */
class FeatureScreen : Fragment() {
    override fun onStart() {
        super.onStart()
        ViewModelProvider(requireActivity())[TorlatroViewModel::class.java].trackEvent(ScreenShown)
    }
}

/** Registers feature under a new id and starts the SDK activity for it. */
fun startSdkScreen(feature: FeatureConf, lockPortrait: Boolean? = null): ActivityController<TorlatroSDKActivity> {
    val id = "feature-" + System.nanoTime()
    FeatureRegistry.register(id, feature)
    return startSdkScreen(TestAction(id, lockPortrait))
}

fun startSdkScreen(action: Action): ActivityController<TorlatroSDKActivity> {
    val intent = Intent(RuntimeEnvironment.getApplication(), TorlatroSDKActivity::class.java)
        .putExtra("TorlatroSDKActivity::Action", action)
    return Robolectric.buildActivity(TorlatroSDKActivity::class.java, intent).setup()
}

fun TorlatroSDKActivity.shownScreen(): Fragment? = supportFragmentManager.findFragmentById(android.R.id.content)

/** Runs the main looper until condition holds; prerequisites are evaluated on other threads. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}
