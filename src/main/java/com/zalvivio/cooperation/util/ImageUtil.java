/*
 * Collects image helpers around shared locations: display options for Universal Image Loader, the
 * images folder under the cache directory, bitmap saving and decoding, and the camera-then-crop
 * flow. startCamera and getCropImageIntent share the static mPhotoFile, so the crop intent must be
 * built after startCamera has set it, and the cropped image replaces the photo in that same file.
 * toRoundBitmap is a plain Canvas circle crop that uses no bitmap pool.
 */
package com.zalvivio.cooperation.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：图片加载选项、存储目录、拍照与裁剪、圆形头像。
 */
public class ImageUtil {

    /**
     * 拍照（requestCode 1001）与裁剪（1002）共用的图片文件
     */
    public static File mPhotoFile;

    /**
     * Each option set uses one drawable for loading, an empty URI and failure. Memory and disk
     * caching are on and EXIF rotation is honored. RGB_565 stores 2 bytes per pixel with no alpha,
     * half of ARGB_8888.
     */
    private static DisplayImageOptions buildOptions(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * The default, man and woman option sets all use the same default_header drawable.
     */
    public static DisplayImageOptions getDefaultOptions() {
        return buildOptions(R.mipmap.default_header);
    }

    public static DisplayImageOptions getManOptions() {
        return buildOptions(R.mipmap.default_header);
    }

    public static DisplayImageOptions getWomanOptions() {
        return buildOptions(R.mipmap.default_header);
    }

    public static DisplayImageOptions getCarOptions() {
        return buildOptions(R.mipmap.car);
    }

    public static DisplayImageOptions getGroupOptions() {
        return buildOptions(R.mipmap.group_default);
    }

    /**
     * 应用的图片存储目录（外部缓存目录不可用时用内部缓存目录）
     */
    public static String getStorageDirectory() {
        Context context = BaseApplication.getInstance();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is the fallback.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * 把图片以 PNG 存到存储目录下的 fileName
     */
    public static void saveBitmap(String fileName, Bitmap bitmap) throws IOException {
        File file = new File(getStorageDirectory(), fileName);
        // An existing file with that name is overwritten; PNG is lossless, so the quality value
        // 100 has no effect.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * BitmapFactory returns null when the path cannot be decoded.
     */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 以 RGB_565 读取资源图片，省内存
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            // A failure to close is only logged, so the decoded bitmap is still returned.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开系统相机，照片存到 mPhotoFile，结果以 requestCode 1001 返回
     */
    public static void startCamera(Activity activity) {
        // The timestamp gives each capture its own file name, and EXTRA_OUTPUT makes the camera
        // write the full image to that file.
        mPhotoFile = new File(getStorageDirectory(), "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * 系统裁剪：按 outputX × outputY 的比例裁剪 uri 指向的图片，结果写回 mPhotoFile
     */
    public static Intent getCropImageIntent(Uri uri, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY are fixed at 1, so the crop box is always square; outputX and
        // outputY set the pixel size of the result.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false, the cropped image is written to mPhotoFile rather than returned
        // in the result intent, which relies on startCamera having set mPhotoFile.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /**
     * 截取图片中间的正方形并裁成圆形
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: a 400×300 bitmap gives size 300, left 50 and top 0, so src covers columns 50 to
        // 350.
        int size = Math.min(width, height);
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect src = new Rect(left, top, left + size, top + size);
        Rect dst = new Rect(0, 0, size, size);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawOval(new RectF(dst), paint);
        // The oval is drawn first, and SRC_IN then keeps bitmap pixels only where the oval was
        // painted, leaving the rest transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }
}
