package com.torlatro.sdk.ui

import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.requirements.RequirementsFragment
import core.FeatureNotFoundException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permission.Prerequisite
import registry.FeatureRegistry
import routing.Tracker
import com.rubik.citypizza.CityPizza.myshibuya.R

@RunWith(RobolectricTestRunner::class)
class TorlatroSDKActivityTest {

    @Test
    fun showsTheFeatureScreenOnceItsPrerequisitesAreMet() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val tracked = mutableListOf<String>()
        FeatureRegistry.tracker = object : Tracker {
            override fun track(event: String) {
                tracked += event
            }
        }
        val feature = TestFeature(listOf(Prerequisite.Permission.Basic))

        val activity = startSdkScreen(feature).get()

        waitUntil { activity.shownScreen() is FeatureScreen }
        assertEquals(listOf("ScreenShown"), tracked)
        assertTrue(feature.started)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun unmetPrerequisiteShowsRequirementsAndCancelFinishesTheActivity() {
        val activity = startSdkScreen(TestFeature(listOf(Prerequisite.Setting.Nfc)), lockPortrait = false).get()

        waitUntil { activity.shownScreen()?.view?.findViewById<TextView>(R.id.title)?.text?.isNotEmpty() == true }
        val screen = activity.shownScreen() as RequirementsFragment
        assertEquals(activity.getString(R.string.requirements_nfc_title), screen.requireView().findViewById<TextView>(R.id.title).text)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)

        clickNavigation(screen)

        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun unknownFeatureGivesFeatureNotFound() {
        val error = assertThrows(FeatureNotFoundException::class.java) { startSdkScreen(TestAction("no-such-feature")) }
        assertEquals("no-such-feature", error.featureId)
    }

    private fun clickNavigation(screen: RequirementsFragment) {
        val toolbar = screen.requireView().findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt)
            .first { it.contentDescription == toolbar.navigationContentDescription }
            .performClick()
    }
}
