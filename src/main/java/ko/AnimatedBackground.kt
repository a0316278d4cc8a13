package ko

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Shows an animated drawable in the image view and runs its animation.
 */
class AnimatedBackground(private val view: ImageView, @DrawableRes private val drawableRes: Int) : Animatable {
    private var drawable: Drawable? = null

    override fun start() {
        val drawable = ContextCompat.getDrawable(view.context, drawableRes).also { this.drawable = it }
        view.setImageDrawable(drawable)
        (drawable as? Animatable)?.start()
    }

    override fun stop() {
        (drawable as? Animatable)?.stop()
    }

    override fun isRunning(): Boolean = (drawable as? Animatable)?.isRunning == true
}
