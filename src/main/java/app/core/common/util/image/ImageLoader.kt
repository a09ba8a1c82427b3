package app.core.common.util.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * The image selector's loader, through Glide; resource is a path or a drawable resource id.
 */
class ImageLoader : app.imgselector.loader.ImageLoader() {
    override fun load(context: Context, resource: Any, imageView: ImageView) {
        // When context is an activity, Glide ties the request to that activity's lifecycle.
        Glide.with(context).load(resource).into(imageView)
    }
}
