package app.common.base.mvp;

/**
 * Model side of BasePresenter, which releases it when the presenter is released.
 */
public interface BaseModel {

    /**
     * Frees what the model holds; called when its presenter is released.
     */
    void release();
}
