/*
 * Decodes a local image file at a reduced size on a background thread and sets it on an ImageView
 * that is held weakly. The constructor fixes the target size; doInBackground reads the file's
 * bounds, picks a power-of-two sample size and decodes. onPostExecute drops the result if the task
 * was cancelled, decoding gave null, the view is gone, or the view's String tag names another
 * path.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.photopreview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 在后台线程按 ImageView 的大小解码本地图片，完成后显示在该 ImageView 上。
 * execute 的参数为图片文件路径。ImageView 的 tag 若是另一张图片的路径（列表复用），结果不再显示。
 */
public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

    /** 取不到 ImageView 尺寸时使用的边长（像素） */
    private static final int DEFAULT_SIZE = 200;

    private final WeakReference<ImageView> imageViewReference;
    private final int reqWidth;
    private final int reqHeight;
    /**
     * Set in doInBackground and read in onPostExecute to compare with the view's tag.
     */
    private String path;

    public BitmapWorkerTask(ImageView imageView) {
        imageViewReference = new WeakReference<ImageView>(imageView);
        // A laid-out view gives its real size. Before layout, the layout params are used, and
        // MATCH_PARENT or WRAP_CONTENT, being negative, fall through to DEFAULT_SIZE.
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
        int height = imageView.getHeight() > 0 ? imageView.getHeight() : imageView.getLayoutParams() != null ? imageView.getLayoutParams().height : 0;
        reqWidth = width > 0 ? width : DEFAULT_SIZE;
        reqHeight = height > 0 ? height : DEFAULT_SIZE;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        path = params[0];
        return decodeSampledBitmap(path, reqWidth, reqHeight);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled() || bitmap == null) {
            return;
        }
        ImageView imageView = imageViewReference.get();
        if (imageView == null) {
            return;
        }
        Object tag = imageView.getTag();
        // A null or non-String tag does not block the bitmap; only a different String does.
        if (tag instanceof String && !tag.equals(path)) {
            return;
        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * 先只读尺寸，算出不小于目标大小的 2 的幂缩放比例后再解码
     */
    private static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 1600x1200 image with 200x200 requested gives halves of 800x600. The loop goes
        // from 1 to 2 to 4 and stops at 4, because 600/4 = 150 < 200, so the decode is 400x300,
        // both sides still at least the target.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
