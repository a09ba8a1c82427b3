/*
 * Ties a presenter's lifetime to the activity: initView builds it and attaches this activity as
 * its view, and onDestroy releases it after the base teardown.
 */
package com.obdadex.yxs.base;

import com.obdadex.yxs.mvp.BasePresenter;

import app.common.base.mvp.BaseView;

public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity implements BaseView {

    public P presenter;

    /**
     * 创建Presenter
     */
    public abstract P createPresenter();

    @Override
    public void initView() {
        // createPresenter may return null; attaching and releasing are then both skipped.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }
}
