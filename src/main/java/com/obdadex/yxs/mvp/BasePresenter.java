/*
 * Builds its model at construction, lets the view's lifecycle observe both itself and the model,
 * and on release disposes subscriptions, releases the model and drops both references.
 */
package com.obdadex.yxs.mvp;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.common.base.mvp.BaseModel;
import app.common.base.mvp.BaseView;

public abstract class BasePresenter<M extends BaseModel ,V extends BaseView> implements LifecycleObserver {

    public M model;
    public io.reactivex.disposables.CompositeDisposable disposable;

    public abstract M createModel();
    public BasePresenter() {
        // createModel runs inside this constructor, before any subclass field initializers, so it
        // must not rely on subclass fields.
        model = createModel();
    }

    /**
     * 绑定View
     */
    public void attachView(V baseView) {
        // A null view, or one that is not a LifecycleOwner, gets no observers added.
        if (baseView != null && baseView instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) baseView;
            lifecycleOwner.getLifecycle().addObserver(this);
            if (model != null && model instanceof LifecycleObserver) {
                lifecycleOwner.getLifecycle().addObserver((LifecycleObserver) model);
            }
        }
    }

    /**
     * 释放
     */
    public void release() {
        disposeSubscriptions();
        if (model != null) {
            model.release();
        }
        this.model = null;
        this.disposable = null;
    }

    /**
     * 解绑
     */
    public void disposeSubscriptions() {
        if (null != disposable) {
            disposable.dispose();
        }
    }


}
