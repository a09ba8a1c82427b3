/*
 * Callbacks for a path being selected, along with a count, or being unselected.
 */
package app.imgselector.callback;

/**
 * 选择监听
 */
public interface SelectionListener {

    void onImageSelected(String path, boolean select, int selectImageNum);

    void onImageUnSelected(String path);
}
