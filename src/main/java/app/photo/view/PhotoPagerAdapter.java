/*
 * Pages over a list of prebuilt views, adding and removing the view at each position as the pager
 * asks.
 */
package app.photo.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    public List<View> views;

    public PhotoPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views stay in the list, so a removed page can be added again later.
        container.removeView(views.get(position));//删除页卡
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), 0);//添加页卡
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }
}
