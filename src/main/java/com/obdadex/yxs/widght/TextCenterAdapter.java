/*
 * Binds strings to tag cells whose background and side views depend on the cell's position from
 * the start or end of the list. convert first restores the default visibility, then picks a case
 * in order: first item that is also second-to-last, first item, second-to-last, last, or any
 * other.
 */
package com.obdadex.yxs.widght;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obdadex.yxs.R;

import java.util.List;

public class TextCenterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public TextCenterAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.text,item);

        //恢复原始状态
        helper.getView(R.id.text1).setVisibility(View.GONE);
        helper.getView(R.id.text2).setVisibility(View.GONE);
        helper.getView(com.obdadex.yxs.R.id.vLeft).setVisibility(View.VISIBLE);
        helper.getView(com.obdadex.yxs.R.id.vRight).setVisibility(View.VISIBLE);

        // This test must come before the plain position-0 test; it matches only a two-item list,
        // where 2 - 2 = 0, so item 0 and item 1 (the last) both get frame_tag_item5 with text1 and
        // text2 shown.
        if (helper.getAdapterPosition() == 0 && helper.getAdapterPosition() == getData().size() - 2) {
            helper.getView(com.obdadex.yxs.R.id.vLeft).setVisibility(View.GONE);
            helper.getView(com.obdadex.yxs.R.id.vRight).setVisibility(View.GONE);
            helper.getView(com.obdadex.yxs.R.id.text1).setVisibility(View.VISIBLE);
            helper.getView(com.obdadex.yxs.R.id.text2).setVisibility(View.VISIBLE);
            helper.getView(R.id.text).setBackgroundResource(R.drawable.frame_tag_item5);
        } else if (helper.getAdapterPosition() == 0) {
            helper.getView(com.obdadex.yxs.R.id.vLeft).setVisibility(View.GONE);
            helper.getView(com.obdadex.yxs.R.id.vRight).setVisibility(View.GONE);
            helper.getView(R.id.text).setBackgroundResource(R.drawable.frame_tag_item3);
        } else if (helper.getAdapterPosition() == getData().size() - 2) {
            helper.getView(R.id.text).setBackgroundResource(R.drawable.frame_tag_item4);
        } else if (helper.getAdapterPosition() == getData().size() - 1) {
            helper.getView(com.obdadex.yxs.R.id.vLeft).setVisibility(View.GONE);
            helper.getView(com.obdadex.yxs.R.id.vRight).setVisibility(View.GONE);
            helper.getView(com.obdadex.yxs.R.id.text1).setVisibility(View.VISIBLE);
            helper.getView(com.obdadex.yxs.R.id.text2).setVisibility(View.VISIBLE);
            helper.getView(R.id.text).setBackgroundResource(R.drawable.frame_tag_item5);
        } else {
            // For four items: 0 gets frame_tag_item3, 1 this color, 2 frame_tag_item4, 3
            // frame_tag_item5.
            helper.getView(R.id.text).setBackgroundResource(R.color.whealp);
        }
    }
}
