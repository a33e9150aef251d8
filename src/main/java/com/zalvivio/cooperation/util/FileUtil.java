/*
 * Manages the app's files on disk: the image cache folder from ImageUtil, icon and theme folders
 * under the app files directory, recursive size totals and deletion, plain copying, and saving
 * HTTP response bodies. Every write goes through copy, which streams data in 4096-byte chunks. The
 * two download methods return cold Observables. Nothing is read or written until something
 * subscribes, and the work runs on whichever thread subscribes. Each run ends either with one path
 * followed by onCompleted, or with onError.
 */
package com.zalvivio.cooperation.util;

import android.content.Context;

import com.zalvivio.cooperation.function.base.BaseApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;

/**
 * 文件工具：下载保存（图标、主题包）、复制、缓存大小与清理。
 * 图片缓存在 ImageUtil.getStorageDirectory()，可清理；下载的图标和主题包在应用文件目录，不随缓存清理。
 */
public class FileUtil {

    /**
     * 图片缓存目录（图片加载器的磁盘缓存也在这里）
     */
    public static File getMomentFile() {
        // Resolves through ImageUtil, so the folder cleared by deleteMomentFile is the same one
        // that saveBitmap and startCamera write to.
        File dir = new File(ImageUtil.getStorageDirectory());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 应用文件目录下的子目录（外部文件目录不可用时用内部文件目录）
     */
    private static File getDataDirectory(String name) {
        Context context = BaseApplication.getInstance();
        // getExternalFilesDir(null) is null when external storage is unavailable, so the internal
        // files directory is used instead; nothing here is inside the image cache that
        // deleteMomentFile clears.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 清理图片缓存目录下的所有文件
     */
    public static void deleteMomentFile() {
        deleteContents(getMomentFile());
    }

    /**
     * Empties dir depth-first, so each subdirectory is emptied before its own delete, since
     * File.delete fails on a non-empty directory. dir itself is kept, a null listFiles result ends
     * that branch quietly, and delete results are ignored.
     */
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }

    /**
     * 文件或目录的大小，按 B、KB、MB、GB 取合适单位显示
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        File file = new File(filePath);
        // A plain file reports its own length, so a missing path gives length 0 and formats as
        // "0B".
        long size = file.isDirectory() ? getFileSizes(file) : file.length();
        return formatFileSize(size);
    }

    /**
     * Sums file lengths recursively, and an unreadable subdirectory counts as 0.
     */
    private static long getFileSizes(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFileSizes(f) : f.length();
        }
        return size;
    }

    /**
     * Thresholds are 1024-based. For example, 1536 bytes is not below 1024 but is below 1048576,
     * so 1536/1024 = 1.5 formats as "1.50KB", while 512 bytes gives "512.00B".
     */
    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }

    /**
     * 复制文件，成功返回 true
     */
    public static boolean copyFile(String oldPath, String newPath) {
        // A missing source returns false before any target file is created; an existing target is
        // overwritten.
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(oldFile);
            // The nested try/finally blocks close out before in, and each stream closes even when
            // the copy throws; any IOException, including one from close, turns into a false
            // result.
            try {
                OutputStream out = new FileOutputStream(newPath);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        // read returns -1 only at end of stream, and writing just the bytes read keeps a short
        // last chunk from carrying stale buffer data.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /**
     * Drops any query string, then keeps what follows the last slash, so a/b/theme.zip?v=2 gives
     * theme.zip; a URL ending in a slash yields an empty name.
     */
    private static String fileName(String url) {
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * 把下载的图片存到应用文件目录的 icon 下，文件名取 url 的最后一段；发出文件路径
     */
    public static Observable<String> downloadImage(final Response<ResponseBody> response, final String url) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // A failed HTTP status or missing body becomes an IOException, so it reaches
                    // the subscriber through onError like any other I/O error.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("下载失败：" + response.code());
                    }
                    // The same last URL segment always maps to the same file, so downloading it
                    // again overwrites the earlier copy.
                    File file = new File(getDataDirectory("icon"), fileName(url));
                    InputStream in = response.body().byteStream();
                    try {
                        OutputStream out = new FileOutputStream(file);
                        try {
                            copy(in, out);
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    // onNext runs only after both streams are closed, so the emitted path names a
                    // fully written file.
                    subscriber.onNext(file.getPath());
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * 下载主题包（zip）并解压到应用文件目录 theme 下 folderPrefix + 包名 的文件夹；发出该文件夹路径
     */
    public static Observable<String> saveToDiskRx(final Response<ResponseBody> response, final String url,
                                                  final String folderPrefix) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("下载失败：" + response.code());
                    }
                    // The folder name is the file name without its last extension, so theme.zip
                    // with prefix p_ extracts into theme/p_theme; a name whose only dot is its
                    // first character is kept whole.
                    String name = fileName(url);
                    int dot = name.lastIndexOf('.');
                    if (dot > 0) {
                        name = name.substring(0, dot);
                    }
                    File folder = new File(getDataDirectory("theme"), folderPrefix + name);
                    // Emptying an existing folder first keeps files from an earlier extraction of
                    // the same package from mixing with the new ones.
                    if (folder.exists()) {
                        deleteContents(folder);
                    }
                    folder.mkdirs();
                    ZipInputStream zis = new ZipInputStream(new BufferedInputStream(response.body().byteStream()));
                    try {
                        ZipEntry entry;
                        while ((entry = zis.getNextEntry()) != null) {
                            File target = new File(folder, entry.getName());
                            // Each entry's canonical path must lie below the folder plus a
                            // separator. A name with .. or an absolute path that resolves outside
                            // the folder stops the extraction with an IOException, which is
                            // delivered through onError.
                            if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                                throw new IOException("非法的压缩包条目：" + entry.getName());
                            }
                            if (entry.isDirectory()) {
                                target.mkdirs();
                            } else {
                                // Parent folders are created because a file entry can come before
                                // its directory entry, or without one.
                                target.getParentFile().mkdirs();
                                OutputStream out = new FileOutputStream(target);
                                try {
                                    // copy reads zis only to the end of the current entry, because
                                    // ZipInputStream returns -1 at each entry's end.
                                    copy(zis, out);
                                } finally {
                                    out.close();
                                }
                            }
                            zis.closeEntry();
                        }
                    } finally {
                        zis.close();
                    }
                    subscriber.onNext(folder.getPath());
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
