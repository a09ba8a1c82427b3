package app.imgselector.callback;

/**
 * 预览监听
 */
public interface PreviewListener {

}
