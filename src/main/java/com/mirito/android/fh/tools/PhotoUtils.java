/*
 * Handles getting a picture into the app: starting the camera or gallery, turning the returned uri
 * into a file path, shrinking and re-encoding the image, and starting the system crop screen. The
 * camera, gallery and crop methods only start another activity; their results arrive later in the
 * caller's onActivityResult under the given request code. getImageAbsolutePath and compressPicture
 * run synchronously and do provider or file I/O, so they block the calling thread.
 */
package com.mirito.android.fh.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、相册选图、裁剪和压缩图片
 */
public class PhotoUtils {

    /*拍照，照片写入 file*/
    public void takePhoto(Activity activity, int requestCode, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file instead of returning a thumbnail, so the
        // file has to be writable by the camera app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
    }

    /*从相册选图，结果为 data.getData()*/
    public void pickPhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Restricts the picker to images in the external media store.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /*file:// 或 content:// 的 uri 转成图片的绝对路径*/
    public String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already carries the path, so no query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // Asks the provider for the DATA column only. The cursor may be null if the provider
            // cannot answer.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    // An empty cursor falls through to the null result below.
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                } finally {
                    // Closed in finally, so an exception from getColumnIndexOrThrow does not leave
                    // the cursor open.
                    cursor.close();
                }
            }
        }
        // Any other scheme, or a content uri with no row, gives null, so callers must check the
        // result.
        return null;
    }

    /*按要求的宽高采样压缩，写成 jpeg 到 destPath（reqHeight 为 0 时只看宽度，srcPath 可以等于 destPath）*/
    public void compressPicture(String srcPath, String destPath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int inSampleSize = 1;
        if (reqWidth > 0) {
            // Doubles the sample size while the halved image still meets both limits. Example:
            // 4000x3000 with reqWidth 1000 and reqHeight 0 passes at 2000 and 1000 and fails at
            // 500, so inSampleSize is 4 and the bitmap is 1000x750. A reqWidth of 0 or less keeps
            // the full size.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth
                    && (reqHeight <= 0 || options.outHeight / (inSampleSize * 2) >= reqHeight)) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // A failed decode, such as a missing or unreadable file, returns here and leaves destPath
        // untouched.
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // Opening the stream truncates destPath. This still works when destPath equals
            // srcPath, because the bitmap is already fully in memory.
            out = new FileOutputStream(destPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            // A failure is only printed. The caller gets no signal, and destPath may be left empty
            // or partly written.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*系统裁剪，结果写入 outputUri*/
    public void startCrop(Activity activity, int requestCode, Uri uri, Uri outputUri, int outputX, int outputY) {
        // Needs an installed app that handles this crop action; if none does,
        // startActivityForResult throws ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The aspect ratio is taken from the output size, so 300x300 gives a square crop and
        // 400x300 gives 4:3.
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data set to false, the cropped image is written only to outputUri and is not
        // put in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        activity.startActivityForResult(intent, requestCode);
    }
}
