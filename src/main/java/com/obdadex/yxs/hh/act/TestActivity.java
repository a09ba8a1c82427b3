/*
 * Shows a fixed layout; both the data and the view setup hooks are empty.
 */
package com.obdadex.yxs.hh.act;

import com.obdadex.yxs.R;
import com.obdadex.yxs.base.BaseActivity;

public class TestActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_baby_main2;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }
}
