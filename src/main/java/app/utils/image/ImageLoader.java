/*
 * Adapts the picker's image-loading interface to the imaging library. Each method takes a request
 * builder of one kind (thumbnail, bitmap or GIF), sets the uri as its model together with
 * modelSet, applies options, and loads the result into the given ImageView. The two thumbnail
 * methods take one size and crop the image. The bitmap and GIF methods take a width and a height,
 * fit the image, and ask for high priority.
 */
package app.utils.image;

import imaging.core.ImageLoading;
import imaging.core.ImageRequest;
import imaging.core.LoadPriority;
import imaging.core.request.ImageOptions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import media.picker.engine.PickerImageLoader;

public class ImageLoader implements PickerImageLoader {
    @Override
    public void loadPlaceholderImage(Context context, int option,Drawable placeholder, ImageView imageview, Uri uri) {
        ImageRequest request = ImageLoading.requests(context).thumbnailBuilder();
        request.model = uri;
        request.modelSet = true;
        // The single option value sets both sides, so thumbnails come out square and cropped to
        // fill that square.
        request.applyOptions(new ImageOptions().size(option, option).placeholder(placeholder).cropped())
                .into(imageview);
    }

    @Override
    public void loadFallbackImage(Context context, int option, Drawable errorholder, ImageView imageview, Uri uri) {
        ImageRequest request = ImageLoading.requests(context).thumbnailBuilder();
        request.model = uri;
        request.modelSet = true;
        request.applyOptions(new ImageOptions().size(option, option).placeholder(errorholder).cropped())
                .into(imageview);
    }

    @Override
    public void loadBitmap(Context context, int width, int height, ImageView imageview, Uri uri) {
        ImageRequest request = ImageLoading.requests(context).bitmapBuilder();
        request.model = uri;
        request.modelSet = true;
        request.applyOptions(new ImageOptions().size(width, height).priority(LoadPriority.HIGH).fitted())
                .into(imageview);
    }

    @Override
    public void loadGif(Context context, int width, int height, ImageView imageview, Uri uri) {
        ImageRequest request = ImageLoading.requests(context).gifBuilder();
        request.model = uri;
        request.modelSet = true;
        request.applyOptions(new ImageOptions().size(width, height).priority(LoadPriority.HIGH).fitted())
                .into(imageview);
    }
}
