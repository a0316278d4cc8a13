package routing

import androidx.fragment.app.Fragment

/**
 * A screen for the SDK's activity to show.
 */
class Navigation(val fragment: Fragment)
