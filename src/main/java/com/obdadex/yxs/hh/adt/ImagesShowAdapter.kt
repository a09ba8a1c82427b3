package com.obdadex.yxs.hh.adt

import a.e.a.c_2
import a.e.a.o.l
import a.e.a.o.p.b.g_2
import a.e.a.o.p.b.u
import a.e.a.s.a_2
import a.e.a.s.f_2
import android.graphics.Bitmap
import android.widget.ImageView
import common.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdadex.yxs.R
import com.obdadex.yxs.app.BaseAppLike

/**
 * Sizes each thumbnail from the screen width so images fill a two- or three-column grid.
 */
class ImagesShowAdapter(layoutResId: Int):BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    /**
     * For example, W=1080 with 25dp=75px gives (1080-75)/2=502px per side.
     */
    private val largeImageSize:Int = ((BaseAppLike.W - AppUtils.dp2px(25f))/2)
    /**
     * For example, W=1080 with 30dp=90px gives (1080-90)/3=330px per side.
     */
    private val gridImageSize:Int =  ((BaseAppLike.W - AppUtils.dp2px(30f))/3)
    override fun convert(holder: BaseViewHolder, item: String) {
        val view = holder.getView<ImageView>(R.id.ivImg_item_beistyle)
        // Matches HomeChildAdapter's span rule: two or fewer images use the large size.
        if (data.size<=2){
            view.layoutParams.height=largeImageSize
            view.layoutParams.width=largeImageSize
        }else{
            view.layoutParams.height=gridImageSize
            view.layoutParams.width=gridImageSize
        }
        val builder = c_2.c(context).c()
        builder.G = item
        builder.M = true
        var options: a_2<*> = f_2()
        val transformations = arrayOf<l<Bitmap>>(g_2(), u(10))
        // several transformations are combined into one before being applied
        if (transformations.size > 1) {
            options = options.a(a.e.a.o.g_2(*transformations), true)
        } else if (transformations.size == 1) {
            options = options.a(transformations[0])
        } else {
            options.h()
        }
        builder.a((options as f_2).b(R.mipmap.zwtp1)).a(view)
    }
}
