/*
 * Moves images between forms: a file to a down-sampled Bitmap, a Bitmap to a Drawable and back, a
 * Bitmap to an in-memory JPEG stream or a JPEG file, and a URL to a Drawable. Every method is
 * static and keeps no state; the I/O methods print failures and end with null or no file instead
 * of throwing.
 */
package com.torbenex.numb.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 名称：ImageUtil.java 描述：图片处理（压缩、转换、下载、保存）
 */
public class ImageUtil {

	/**
	 * 读取图片时长边的上限（像素），超过则按2的倍数缩小采样
	 */
	private static final int MAX_SIDE = 800;
	// JPEG压缩质量
	private static final int JPEG_QUALITY = 90;

	/**
	 * 读取图片文件并缩小采样；文件不存在或不是图片时返回null
	 */
	public static Bitmap compressImage(File file) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight; no pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int sample = 1;
		// Doubling until both sides fit: 3000x2000 goes 1, then 2 (1500 > 800), then 4 (750x500),
		// so inSampleSize is 4. A file that is not an image leaves the sizes at -1, so the loop
		// never runs.
		while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		// Fresh options turn inJustDecodeBounds off again for the real decode.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	@SuppressWarnings("deprecation")
	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Drawable绘制为Bitmap（大小取其固有尺寸）
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// draw paints into the drawable's bounds, which must be set to the bitmap's size first.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 下载网络图片（阻塞）；失败时返回null
	 */
	public static Drawable loadImageFromUrl(String url) {
		Drawable result = null;
		HttpURLConnection conn = null;
		try {
			// The url is opened as given, not rewritten as in HttpUtil; the 5 s connect and 10 s
			// read timeouts match HttpUtil's.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			try {
				// createFromStream returns null when the bytes are not an image, and the caller
				// sees that the same as a failed download.
				result = Drawable.createFromStream(is, "src");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * Bitmap压缩为JPEG数据流（用于上传）；bitmap为null时返回null
	 */
	public static InputStream Bitmap2IS(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, bos);
		return new ByteArrayInputStream(bos.toByteArray());
	}

	/**
	 * 保存Bitmap为JPEG文件。path可以是完整路径（已以name结尾），也可以是目录
	 */
	public static void saveFile(Bitmap bitmap, String path, String name) {
		// With name "b.jpg", path "dir/b.jpg" writes that file and path "dir" writes dir/b.jpg;
		// missing parent directories are created first.
		File file = path.endsWith(name) ? new File(path) : new File(path, name);
		file.getParentFile().mkdirs();
		try {
			OutputStream os = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
				os.flush();
			} finally {
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
