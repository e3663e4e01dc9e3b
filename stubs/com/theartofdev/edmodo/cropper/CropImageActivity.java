// Stand-in for the image cropper's CropImageActivity: crops the image centred to the ratio, returns the file's Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike the library's activity, which lets the user drag a crop window, this stub crops at once
 * without any UI: centred to the ratio, halved until the longer side is at most 2048, and any
 * failure ends as RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri result = null;
        try {
            result = crop((Uri) in.getParcelableExtra(CropImage.EXTRA_SOURCE),
                    in.getIntExtra(CropImage.EXTRA_RATIO_X, 0), in.getIntExtra(CropImage.EXTRA_RATIO_Y, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, result));
        }
        finish();
    }

    private Uri crop(Uri source, int ratioX, int ratioY) throws Exception {
        if (source == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try (InputStream is = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(is, null, opts);
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bmp;
        try (InputStream is = getContentResolver().openInputStream(source)) {
            bmp = BitmapFactory.decodeStream(is, null, opts);
        }
        if (bmp == null) {
            return null;
        }
        int w = bmp.getWidth(), h = bmp.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            // the largest ratioX:ratioY box inside the image
            if ((long) w * ratioY > (long) h * ratioX) {
                w = Math.max(1, (int) ((long) h * ratioX / ratioY));
            } else {
                h = Math.max(1, (int) ((long) w * ratioY / ratioX));
            }
        }
        Bitmap out = Bitmap.createBitmap(bmp, (bmp.getWidth() - w) / 2, (bmp.getHeight() - h) / 2, w, h);
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return Uri.fromFile(file);
    }
}
