package app.module.main.util.image;

import android.content.Context;
import android.widget.ImageView;

import app.imgselector.loader.ImageLoader;

import com.bumptech.glide.Glide;

/**
 * Glide loading for the publish page's image selector; resource is a path or a drawable id.
 */
public class TakePhotoImageProvider extends ImageLoader {
    @Override
    public void load(Context context, Object resource, ImageView imageView) {
        Glide.with(context).load(resource).into(imageView);
    }
}
