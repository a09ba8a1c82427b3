package app.utils.image;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import media.picker.engine.PickerImageLoader;

/**
 * Adapts the image picker's loading calls to Glide.
 */
public class ImageLoader implements PickerImageLoader {
    @Override
    public void loadPlaceholderImage(Context context, int option,Drawable placeholder, ImageView imageview, Uri uri) {
        RequestBuilder<?> request = Glide.with(context).asBitmap();
        request.load(uri);
        // option is used for both width and height, so thumbnails come out square and cropped.
        request.apply(new RequestOptions().override(option, option).placeholder(placeholder).centerCrop())
                .into(imageview);
    }

    @Override
    public void loadFallbackImage(Context context, int option, Drawable errorholder, ImageView imageview, Uri uri) {
        RequestBuilder<?> request = Glide.with(context).asBitmap();
        request.load(uri);
        // The error drawable is passed as the placeholder, so it shows while the image loads and
        // not only when loading fails.
        request.apply(new RequestOptions().override(option, option).placeholder(errorholder).centerCrop())
                .into(imageview);
    }

    @Override
    public void loadBitmap(Context context, int width, int height, ImageView imageview, Uri uri) {
        RequestBuilder<?> request = Glide.with(context).asDrawable();
        request.load(uri);
        // High priority and fitted scaling keep the whole image visible within width by height,
        // unlike the cropped thumbnails.
        request.apply(new RequestOptions().override(width, height).priority(Priority.HIGH).fitCenter())
                .into(imageview);
    }

    @Override
    public void loadGif(Context context, int width, int height, ImageView imageview, Uri uri) {
        RequestBuilder<?> request = Glide.with(context).asGif();
        request.load(uri);
        request.apply(new RequestOptions().override(width, height).priority(Priority.HIGH).fitCenter())
                .into(imageview);
    }
}
