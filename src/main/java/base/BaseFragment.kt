package base

import androidx.fragment.app.Fragment

/**
 * The base of the SDK's screens.
 */
open class BaseFragment : Fragment()
