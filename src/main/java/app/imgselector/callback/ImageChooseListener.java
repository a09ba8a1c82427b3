/*
 * Serializable callback with one method for an image choice by type and one for video.
 */
package app.imgselector.callback;

import java.io.Serializable;

public interface ImageChooseListener extends Serializable {
    void imageChoose(int type);

    void videoChoose();
}
