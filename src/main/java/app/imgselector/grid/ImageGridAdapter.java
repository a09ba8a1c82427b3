/*
 * Binds a list of image paths to grid cells, each with a thumbnail and a close button. Cell size
 * is computed once from the parent's width on the first bind after layout; until then rows come
 * back inflated but unbound. The literal path "ADD" marks the add tile: it gets no close button
 * and loads the default drawable. Removing any item moves that tile to the end. The supplied
 * loader draws the images.
 */
package app.imgselector.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.imgselector.callback.SelectionListener;
import app.imgselector.loader.ImageLoader;

import com.obdadex.yxs.R;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter{
    public ImageLoader loader;
    public Context context;
    public List<String> paths;
    /** 每一个栏目的宽 */
    public int itemSize;
    /** 是否是第一次加载 */
    public boolean firstLayout = true;

    /** 缩放风格 */
    public ImageView.ScaleType scaleType;
    /** 默认图片 */
    public int defaultRes;
    /** 删除图片 */
    public int closeRes;

    /**
     * itemSize is divided by this value, so a value of zero makes that integer division throw.
     */
    public int columnCount;

    public ImageGridAdapter(Context context, List<String> paths, ImageLoader loader, ImageView.ScaleType scaleType, int defaultRes, int closeRes, int spacing, int columnCount) {
        this.paths = paths;
        this.context = context;
        this.loader = loader;
        this.scaleType = scaleType;
        this.defaultRes = defaultRes;
        this.closeRes = closeRes;
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 如果缓存convertView为空，则需要创建View
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_imgselector, null);
            holder.imageView = convertView.findViewById(R.id.item_imgselector_image);
            holder.closeView = convertView.findViewById(R.id.item_imgselector_close);
            convertView.setTag(holder);
        }

        // Needs a measured parent: the width minus 20 dp per column, rounded to pixels, is split
        // evenly. At width 1080, 3 columns and density 3 this gives (1080 − 180) / 3 = 300.
        if(this.firstLayout) {
            if (parent.getWidth() > 0) {
                this.itemSize = (parent.getWidth() - (int) (this.columnCount * 10 * 2 * this.context.getResources().getDisplayMetrics().density + 0.5f)) / this.columnCount;
                this.firstLayout = false;
            }
        }

        if(!this.firstLayout) {
            holder = (ViewHolder)convertView.getTag();
            holder.imageView.getLayoutParams().height = this.itemSize;
            holder.imageView.getLayoutParams().width = this.itemSize;
            if(scaleType != null) {
                holder.imageView.setScaleType(scaleType);
            }
            // Both images are reset first because a recycled row still shows its previous item.
            holder.imageView.setImageResource(defaultRes);
            holder.closeView.setImageResource(closeRes);
            if("ADD".equals(this.paths.get(position))) {
                holder.closeView.setVisibility(View.GONE);
            } else {
                holder.closeView.setVisibility(View.VISIBLE);
            }
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position bound to this row, then drops the first "ADD" and
                    // appends one, so the add tile ends up last.
                    paths.remove(position);
                    paths.remove("ADD");
                    paths.add("ADD");
                    ImageGridAdapter.this.notifyDataSetChanged();
                }
            });
            // resource is either the path String or the boxed defaultRes int, so the loader must
            // handle both.
            if (this.loader != null) {
                this.loader.load(context, !"ADD".equals(this.paths.get(position)) ? this.paths.get(position)
                        : this.defaultRes, holder.imageView);
            }
        }

        return convertView;
    }

    /**
     * Found once per inflated row and kept in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView imageView;
        public ImageView closeView;
    }
}
