package com.obdadex.imgselector

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.GridView
import android.widget.ImageView
import app.imgselector.callback.SelectionListener
import app.imgselector.grid.ImageGridAdapter
import app.imgselector.loader.ImageLoader
import app.utils.image.ImageChooser
import com.obdadex.yxs.R

/**
 * Grid of the picked image paths, ending in an "ADD" cell that opens the chooser for the images
 * still allowed. Both builder spellings the screens use are kept; build() makes the grid.
 */
class ImageSelectorView(context: Context, attrs: AttributeSet?) : GridView(context, attrs) {
    private var maxCount = 9
    private var chooser: ImageChooser? = null
    private var loader: ImageLoader? = null
    private var scaleType: ImageView.ScaleType? = null
    /** As asked; GridView's own numColumns reads AUTO_FIT until it has been measured. */
    private var columns = 1
    private var addRes = R.drawable.ic_imgselect_def_add
    private val paths = arrayListOf("ADD")
    private lateinit var gridAdapter: ImageGridAdapter
    private var selectionListener: SelectionListener? = null
    private var imagesListener: app.module.selector.callback.SelectionListener? = null

    /** The picked paths, without the "ADD" cell. */
    val imagePaths: List<String>
        get() = paths.filter { it != "ADD" }

    fun maxImageCount(count: Int) = apply { maxCount = count }
    fun setMaxCount(count: Int) = maxImageCount(count)
    fun imageChooser(chooser: ImageChooser) = apply { this.chooser = chooser }
    fun setImageChooser(chooser: ImageChooser) = imageChooser(chooser)
    fun imageLoader(loader: ImageLoader) = apply { this.loader = loader }
    fun setImageProvider(loader: ImageLoader) = imageLoader(loader)
    fun columnCount(count: Int) = apply { columns = count; numColumns = count }
    fun setColumnCount(count: Int) = columnCount(count)
    fun placeholderRes(res: Int) = apply { addRes = res }
    fun setAddIcon(res: Int) = placeholderRes(res)
    fun imageScaleType(scaleType: ImageView.ScaleType) = apply { this.scaleType = scaleType }
    fun setScaleType(scaleType: ImageView.ScaleType) = imageScaleType(scaleType)

    fun build() {
        gridAdapter = ImageGridAdapter(context, paths, loader, scaleType, addRes, android.R.drawable.ic_delete, 10, columns)
        adapter = gridAdapter
        setOnItemClickListener { _, _, position, _ ->
            if ("ADD" == paths[position]) chooser?.imageChoose(context as Activity, maxCount - imagePaths.size)
        }
    }

    fun setSelectionListener(listener: SelectionListener) {
        selectionListener = listener
    }

    fun setSelectionListener(listener: app.module.selector.callback.SelectionListener) {
        imagesListener = listener
    }

    /** Adds before the "ADD" cell, which goes once maxCount images are held, and tells the listener. */
    fun addImage(path: String) {
        if (imagePaths.size >= maxCount) return
        paths.add(paths.indexOf("ADD"), path)
        if (imagePaths.size >= maxCount) paths.remove("ADD")
        gridAdapter.notifyDataSetChanged()
        selectionListener?.onImageSelected(path, true, imagePaths.size)
        imagesListener?.onSelectedImages(imagePaths)
    }
}
