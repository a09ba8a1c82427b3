/*
 * Bottom sheet listing strings in a RecyclerView; tapping any row closes it. Layout, gravity and
 * size come from the BaseBottomDialog hooks it overrides.
 */
package app.picker.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.profile2.BaseBottomDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.obdadex.yxs.R;
import com.obdadex.yxs.widght.TextCenterAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemPickerDialog<T> extends BaseBottomDialog {

    public TextCenterAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * The list the adapter is built with in initView; it starts empty.
     */
    public List<String> items = new ArrayList<>();

    @Override
    public void initView(View view) {
        adapter = new TextCenterAdapter(R.layout.item_center_layout,items);
        recyclerView = view.findViewById(R.id.profile_dialog_item_picker_recycle);
        // Gives a vertical list, the LinearLayoutManager default.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Dismisses only while the dialog is showing; the tapped position is not reported
                // anywhere.
                if (getDialog().isShowing())
                    dismiss();
            }
        });
    }

    @Override
    public int getGravity() {
        // Pins the sheet to the bottom of the screen; together with getWidth and getHeight, it
        // spans the full width and fits its content's height.
        return Gravity.BOTTOM;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_item_picker;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
    }

    public interface ItemClickListener {

    }
}
