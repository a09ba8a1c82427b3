/*
 * Receives the whole current list of picked paths, not only the newest one.
 */
package app.module.selector.callback;

import java.util.List;

/**
 * 选择监听，回传当前已选图片的路径
 */
public interface SelectionListener {
    void onSelectedImages(List<String> selected);
}
