/*
 * Pluggable image drawing; the grid passes either a path String or a drawable id.
 */
package app.imgselector.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void load(Context context, Object resource, ImageView imageView);
}
