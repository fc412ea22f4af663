/*
 * Each loadImage call records the requested URL for its view, then queues a task on a pool of
 * three threads. The task waits while loading is held and checks the shared memory cache.
 * Otherwise it reads the mode's cache file or downloads the image (loadBitmap, downloadBitmap),
 * then caches the bitmap. It posts the result to the main thread, where it is dropped if the view
 * now wants another URL. loadImageFromUrl always downloads, blocks the caller and skips the memory
 * cache.
 */
package com.torbenex.numb.ui.control;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 名称：SyncImageLoader.java 描述：异步加载图片
 * Loads an image off the UI thread and hands it to an OnImageLoadListener on the UI thread. Images
 * are kept in a memory cache by URL. The mode picks a file cache: 1 is the album cache
 * (/torbenex/albumcache) and 3 the friend avatar cache (/torbenex/friendlist), both read first and
 * filled from the network when the file is missing; 0 uses the network only. Files are named after
 * the last path segment of the URL, as AlbumUploadImage and TorbenexBaseActivity name them.
 */
public class SyncImageLoader {

	/**
	 * Callbacks run on the UI thread. t is the caller's own token, handed back unchanged.
	 */
	public interface OnImageLoadListener {
		public void onImageLoad(ImageView v, Integer t, Drawable drawable);

		public void onError(Integer t);
	}

	// 内存缓存，所有实例共用，按URL保存
	private static final LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		// Sizes are counted in bitmap bytes, so the cache holds at most an eighth of the heap
		// limit; a 64 MB limit allows 8 MB, about eight 512x512 ARGB images.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * Bound to the main looper, so posted results run on the UI thread whichever thread created
	 * the loader.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	// 三个下载线程，空闲时退出
	private final ThreadPoolExecutor executor;

	/**
	 * The URL last requested for each view. A result for a view that has since been given another
	 * URL (a recycled list row) is dropped.
	 */
	private final Map<ImageView, String> viewUrls = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * Guards allowLoad; queued tasks wait on this object while loading is held.
	 */
	private final Object lock = new Object();
	private boolean allowLoad = true;

	public SyncImageLoader() {
		// Core and maximum size are both 3 and the queue has no bound, so extra requests wait in
		// order instead of starting more threads.
		executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		// Idle threads end after 30 seconds, so a loader that is not in use keeps no threads.
		executor.allowCoreThreadTimeOut(true);
	}

	/**
	 * Loads from the network, through the memory cache.
	 */
	public void loadImage(ImageView imageView, Integer t, String imageUrl,
			OnImageLoadListener listener) {
		loadImage(imageView, t, imageUrl, listener, 0);
	}

	/**
	 * mode 0: network; 1: album cache, then network; 3: friend avatar cache, then network. A null,
	 * empty or unreachable URL ends in onError.
	 */
	public void loadImage(final ImageView imageView, final Integer t, final String imageUrl,
			final OnImageLoadListener listener, final int mode) {
		// Recorded before the task is queued, so the newest call for a view always wins the check
		// on the UI thread.
		viewUrls.put(imageView, imageUrl);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// lock()后暂停
				synchronized (lock) {
					while (!allowLoad) {
						try {
							// An interrupted waiting task ends without calling the listener.
							lock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				Bitmap bitmap = null;
				try {
					// A null URL skips the cache; loadBitmap then throws, the catch leaves bitmap
					// null, and the listener gets onError.
					bitmap = imageUrl == null ? null : imageCache.get(imageUrl);
					if (bitmap == null) {
						bitmap = loadBitmap(imageUrl, mode);
						if (bitmap != null) {
							imageCache.put(imageUrl, bitmap);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// the view was handed another URL meanwhile
						if (imageView != null && !equalsUrl(imageUrl, viewUrls.get(imageView))) {
							return;
						}
						if (result != null) {
							// A new drawable is made for each delivery, while the cached Bitmap is
							// shared by every view that shows this URL.
							listener.onImageLoad(imageView, t,
									new BitmapDrawable(Resources.getSystem(), result));
						} else {
							listener.onError(t);
						}
					}
				});
			}
		});
	}

	/**
	 * Holds back the loads that have not started yet, e.g. while a list is flung.
	 */
	public void lock() {
		synchronized (lock) {
			allowLoad = false;
		}
	}

	/**
	 * Downloads the image (blocking) and stores it in the cache directory of kind (1 album cache,
	 * 3 friend avatar cache; other kinds store nothing). Returns null when the download or the
	 * decoding fails.
	 */
	public static Drawable loadImageFromUrl(String url, int kind) {
		Bitmap bitmap = null;
		try {
			bitmap = downloadBitmap(url, getCacheDir(kind));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	/**
	 * Cached file first (modes with a cache directory), then the network.
	 */
	private static Bitmap loadBitmap(String url, int mode) throws Exception {
		// Modes other than 1 and 3 have no directory and go straight to the network.
		String dir = getCacheDir(mode);
		if (dir != null) {
			File file = ToolsUtil.getExternalFile(dir, getFileName(url));
			if (file.isFile()) {
				// A cache file that fails to decode is ignored; the image is downloaded again and
				// replaces the file if the new data decodes.
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					return bitmap;
				}
			}
		}
		return downloadBitmap(url, dir);
	}

	/**
	 * Fetches url and decodes it. When dir is not null, a decodable image is also written there.
	 */
	private static Bitmap downloadBitmap(String url, String dir) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		byte[] data;
		try {
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The whole body is buffered, so the same bytes can be decoded and then written to the
			// cache file.
			ToolsUtil.copyStream(is, baos);
			is.close();
			data = baos.toByteArray();
		} finally {
			conn.disconnect();
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Only data that decoded is written, so a body that is not an image never reaches the
		// cache directory.
		if (bitmap != null && dir != null) {
			FileOutputStream fos = new FileOutputStream(ToolsUtil.getExternalFile(dir,
					getFileName(url)));
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		}
		return bitmap;
	}

	private static String getCacheDir(int mode) {
		switch (mode) {
		case 1:
			return ConstUtil.EXTERNAL_DIR_ALBUMCACHE;
		case 3:
			return ConstUtil.EXTERNAL_DIR_FRIENDLIST;
		default:
			return null;
		}
	}

	// "a/b/c.jpg" -> "c.jpg"
	private static String getFileName(String url) {
		// With no slash the whole string is the name, because lastIndexOf returns -1.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	private static boolean equalsUrl(String a, String b) {
		// Null-aware comparison, so a null URL matches a view that was recorded with null.
		return a == null ? b == null : a.equals(b);
	}
}
