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
 * still allowed. build() makes the grid from the builder settings.
 */
class ImageSelectorView(context: Context, attrs: AttributeSet?) : GridView(context, attrs) {
    private var maxCount = 9
    private var chooser: ImageChooser? = null
    private var loader: ImageLoader? = null
    private var scaleType: ImageView.ScaleType? = null
    /** As asked; GridView's own numColumns reads AUTO_FIT until it has been measured. */
    private var columns = 1
    private var addRes = R.drawable.ic_imgselect_def_add
    /**
     * "ADD" marks the add cell and stays last while fewer than maxCount images are held. A picked
     * path equal to "ADD" would be taken for the cell.
     */
    private val paths = arrayListOf("ADD")
    private lateinit var gridAdapter: ImageGridAdapter
    private var selectionListener: SelectionListener? = null
    private var imagesListener: app.module.selector.callback.SelectionListener? = null

    /** The picked paths, without the "ADD" cell. */
    val imagePaths: List<String>
        get() = paths.filter { it != "ADD" }

    fun maxImageCount(count: Int) = apply { maxCount = count }
    fun imageChooser(chooser: ImageChooser) = apply { this.chooser = chooser }
    fun imageLoader(loader: ImageLoader) = apply { this.loader = loader }
    /**
     * numColumns lays out the grid, while columns goes to the adapter to size the cells.
     */
    fun columnCount(count: Int) = apply { columns = count; numColumns = count }
    fun placeholderRes(res: Int) = apply { addRes = res }
    fun imageScaleType(scaleType: ImageView.ScaleType) = apply { this.scaleType = scaleType }

    fun build() {
        // Reads the builder settings when called, so setters used after build() do not reach the
        // adapter.
        gridAdapter = ImageGridAdapter(context, paths, loader, scaleType, addRes, android.R.drawable.ic_delete, 10, columns)
        adapter = gridAdapter
        // Asks only for the room left: with 9 allowed and 2 held, the chooser opens for 7. Without
        // a chooser, a tap does nothing.
        setOnItemClickListener { _, _, position, _ ->
            if ("ADD" == paths[position]) chooser?.imageChoose(context as Activity, maxCount - imagePaths.size)
        }
    }

    fun setSelectionListener(listener: SelectionListener) {
        selectionListener = listener
    }

    /**
     * Both listener kinds are told on each add.
     */
    fun setSelectionListener(listener: app.module.selector.callback.SelectionListener) {
        imagesListener = listener
    }

    /** Adds before the "ADD" cell, which goes once maxCount images are held, and tells the listener. */
    fun addImage(path: String) {
        // A full grid ignores further paths, so extra picks past maxCount are dropped in order.
        // This also guarantees "ADD" is still present below.
        if (imagePaths.size >= maxCount) return
        // Inserting before the cell keeps the pick order.
        paths.add(paths.indexOf("ADD"), path)
        // With maxCount 9, the ninth image removes the cell, so no more can be asked for.
        if (imagePaths.size >= maxCount) paths.remove("ADD")
        // gridAdapter is lateinit; an addImage before build() throws.
        gridAdapter.notifyDataSetChanged()
        selectionListener?.onImageSelected(path, true, imagePaths.size)
        imagesListener?.onSelectedImages(imagePaths)
    }
}
