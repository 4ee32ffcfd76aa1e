package cn.selvenor.cbclient.thridpart.gif;

import android.graphics.Bitmap;

/**
 * One gif frame. Frames link through nextFrame, and the last frame keeps it null.
 */
public class GifFrame {
    /**
     * image of current frame
     */
    public Bitmap image;
    /**
     * delay time of current frame.unit millisecond
     */
    public int delay;
    /**
     * next gif frame
     */
    public GifFrame nextFrame = null;

    public GifFrame(Bitmap im, int del) {
        image = im;
        delay = del;
    }
}
