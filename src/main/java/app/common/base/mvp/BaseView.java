package app.common.base.mvp;

/**
 * View side of BaseMvpActivity and BasePresenter; they call no members on it.
 */
public interface BaseView {
}
