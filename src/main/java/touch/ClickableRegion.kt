package touch

import android.graphics.RectF
import android.view.View

/**
 * A view that explore-by-touch can land on, with its bounds in the coordinates the finger is read in.
 */
data class ClickableRegion(val view: View, val bounds: RectF)
