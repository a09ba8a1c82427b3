/*
 * Shows one or more images as full-screen pages that the user can swipe. initData reads either a
 * single path or a list of paths from the intent, then makes one PhotoView per path and loads it
 * with Glide. The views go to a PhotoPagerAdapter, and the pager opens at the index passed in the
 * intent. While the user scrolls, the title shows a 1-based page number.
 */
package com.obdadex.yxs.hh.act

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.util.Logger
import app.photo.view.PhotoPagerAdapter
import com.obdadex.yxs.R
import com.obdadex.yxs.base.BaseActivity
import com.obdadex.yxs.widght.image.PhotoView

class ImageActivity : BaseActivity() {

    private var layoutId = R.layout.activity_image

    private var imagePath: String? = null

    private var pagerAdapter: PhotoPagerAdapter? = null

    /**
     * Holds the paths in page order. Index i here is also page i of the pager.
     */
    private val imagePaths = ArrayList<String>()

    private val pageViews = ArrayList<View>()

    fun setImagePath(path: String) {
    }


    override fun getLayoutId(): Int {
        return layoutId
    }


    override fun initData() {

        // The single-path branch is taken when image_path is present or image_item is missing. For
        // example, with no image_path and image_item 2, the list extra is used and the pager opens
        // at page 2.
        imagePath = intent.getStringExtra("image_path")
        val intExtra = intent.getIntExtra("image_item", -1)
        if (imagePath != null || intExtra == -1) {
            imagePaths.add(imagePath.toString())
        } else {
            imagePaths.addAll(intent.getStringArrayListExtra("image_paths"))
        }

        // With a single image the page-number title is hidden.
        if (imagePaths.size == 1) {
            findViewById<TextView>(R.id.title_name).setVisibility(View.GONE)
        }

        // With an empty list no pager adapter is set.
        if (imagePaths.size == 0) {
            return;
        }

        imagePaths.forEach() {

            Logger.log(it)
            val photoView = PhotoView(this)
            photoView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            photoView.initialize()

            // Every image is cached on disk in all forms but kept out of the memory cache.
            Glide.with(this).load(it)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)).into(photoView)

            pageViews.add(photoView)

        }


        pagerAdapter = PhotoPagerAdapter(pageViews)
        findViewById<ViewPager>(R.id.image_viewpager).adapter = pagerAdapter
        // In the single-image case intExtra can be -1, and ViewPager clamps a negative index to
        // the first page.
        findViewById<ViewPager>(R.id.image_viewpager).currentItem = intExtra;
        findViewById<ViewPager>(R.id.image_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            // Called again and again during a drag, with position being the leftmost visible page.
            // Position 0 shows "第 1 张".
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                setTitleName(String.format("第 %s 张", position + 1))
                setImagePath(imagePaths.get(position))

            }

            override fun onPageSelected(position: Int) {

            }
        })

    }

    /**
     * Returns the live list, not a copy, so callers see and can change the pager's paths.
     */
    fun getImagePaths(): ArrayList<String> {
        return imagePaths
    }

    override fun initView() {

    }

}
