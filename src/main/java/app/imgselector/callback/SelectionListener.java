package app.imgselector.callback;

/**
 * 选择监听
 */
public interface SelectionListener {

}
