package com.zalvivio.cooperation.function.chat.dynamic.memoment;

import java.io.Serializable;

/**
 * Size in pixels of the thumbnail that was tapped; the pager shows an image at this size while
 * the full one loads. Travels in an Intent, hence Serializable.
 */
public class ImagePagerSize implements Serializable {
    private int width;
    private int height;

    public ImagePagerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
