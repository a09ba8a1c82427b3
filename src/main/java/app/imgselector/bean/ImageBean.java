/*
 * Mutable holder for one selected media item: a path, a video flag and display fields, with
 * toString printing all six fields.
 */
package app.imgselector.bean;

import com.obdadex.yxs.R;

public class ImageBean {
    /** 图片完整路径 */
    public String imagePath;
    /** 视频路径 */
    public String videoPath;
    /** 是否是视频 */
    public boolean isVideo;
    public int imageRes;
    public int type;
    public String tag;

    /**
     * imageRes always starts as the default add drawable; videoPath, type and tag keep Java
     * defaults until they are assigned.
     */
    public ImageBean(String path, boolean isVideo) {
        /**
         * 默认样式
         */
        this.imageRes = R.drawable.ic_imgselect_def_add;
        this.imagePath = path;
        this.isVideo = isVideo;
    }

    @Override
    public String toString() {
        return "Bean{" +
                "imagePath='" + imagePath + '\'' +
                ", videPath='" + videoPath + '\'' +
                ", isVideo=" + isVideo +
                ", imageRus=" + imageRes +
                ", type=" + type +
                ", tag='" + tag + '\'' +
                '}';
    }
}
