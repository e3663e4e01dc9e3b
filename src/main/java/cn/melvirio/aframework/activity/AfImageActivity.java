/*
 * Adds image picking to AfActivity. dialogUpload turns a tap into either a camera shot, which
 * first needs the CAMERA permission, or a gallery pick. Both return through onActivityResult,
 * which turns the result into a Uri, an optional path and a down-sampled bitmap for the subclass.
 * The camera's output file is kept in cameraFile between the launch and the result.
 */
package cn.melvirio.aframework.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.UploadImageDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import zm.imageloader.ZmImageLoader;

/**
 * 能选图片的 Activity：dialogUpload.showDialog() 让用户拍照或从相册选，
 * 选好后调用 getImageBitmap(图片 Uri, 文件路径（可能为 null）, 图片)。
 */
public abstract class AfImageActivity<P extends BasePresenter> extends AfActivity<P> {

	private static final int REQUEST_CAMERA = 0x7a02;
	private static final int REQUEST_ALBUM = 0x7a03;
	private static final int MAX_SIDE = 1280;

	protected UploadImageDialog dialogUpload;
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Built before super.onCreate because the base onCreate runs initView and initData, which
		// may already use dialogUpload.
		dialogUpload = new UploadImageDialog(this, new OnCallbackListener() {
			@Override
			public void onCallback(int type, Object... obj) {
				if (type == 1) {
					requestPermissions(new String[] { Manifest.permission.CAMERA }, new OnCallbackListener() {
						@Override
						public void onCallback(int granted, Object... obj) {
							if (granted == 1) {
								openCamera();
							}
						}
					});
				} else {
					// Any type other than 1 opens the gallery picker.
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
							.setType("image/*"), REQUEST_ALBUM);
				}
			}
		});
		super.onCreate(savedInstanceState);
	}

	private void openCamera() {
		// The external cache is used when there is one, the internal cache otherwise; the
		// timestamp gives each shot its own file.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
		// The authority must match the provider in the manifest; the write grant lets the camera
		// app fill this content Uri.
		Uri uri = FileProvider.getUriForFile(this, AfApplication.FILE_PROVIDER, cameraFile);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// The camera result usually carries no data, so success is judged by the file it wrote;
		// the subclass gets a file Uri, not the content Uri.
		if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.isFile()) {
			String path = cameraFile.getPath();
			getImageBitmap(Uri.fromFile(cameraFile), path, ZmImageLoader.decodeFile(path, MAX_SIDE));
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			Uri uri = data.getData();
			getImageBitmap(uri, uriToPath(uri), uriToBitmap(uri));
		}
	}

	/** 选好的图片 */
	public abstract void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap);

	/** 处理（如裁剪）后的图片 */
	public abstract void getImageBitmap(Bitmap imageBitmap);

	private String uriToPath(Uri uri) {
		// A file Uri already holds the path; any other Uri is looked up through the MediaStore
		// DATA column, giving null when no row comes back or the query throws.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			AtyUtils.e("图片路径", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/** 读取 Uri 的图片，长边超过 1280 时缩小采样 */
	public Bitmap uriToBitmap(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			// The first pass reads only the size, and the sample size doubles until the long side
			// fits. Example: 4000x3000 gives 4000, then 2000, then 1000, so inSampleSize is 4 and
			// the bitmap is about 1000x750. The stream is reopened because the first pass consumed
			// it.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			AtyUtils.e("读取图片", e);
			return null;
		}
	}

	/** JPEG（质量 80）的 Base64 文字，上传头像等用 */
	public String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// NO_WRAP keeps the Base64 text on a single line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
