/*
 * Loads images by URL for display, first from a per-type cache folder on disk and then from an
 * in-memory map of soft references. Requests are checked as URLs, served from cache where
 * possible, and refreshed on a background thread when the network is up. Results come back to the
 * caller through a Handler, so ImageCallback runs on the thread that made the request. The map is
 * shared with the worker threads, so all access to it is synchronized on the map itself.
 */
package com.belvetra.android.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvetra.android.common.cache.ImageCacher.EnumImageType;
import com.belvetra.android.common.myclass.MyThread;
import com.belvetra.android.common.util.NetHelper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Holds the memory cache and the context used for the connectivity check.
 */
public class AsyncImageLoader {
	// SoftReference是软引用，是为了更好的为了系统回收变量
	private HashMap<String, SoftReference<Drawable>> imageCache;
	Context curContext;

	public AsyncImageLoader(Context context) {
		this.curContext = context;
		imageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	/**
	 * Fire-and-forget prefetch: downloads into the type's folder with no callback, no connectivity
	 * check and no memory-cache update.
	 */
	public void loadDrawable(final EnumImageType imgType, final String imageUrl) {
		final String folder = ImageCacher.GetImageFolder(imgType);
		new Thread() {
			public void run() {
				NetHelper.loadImageFromUrlWithStore(folder, imageUrl);
			}
		}.start();
	}
	
	/**
	 * Passes true for IsOverWrite, so a download starts even after a cache hit whenever the
	 * network is available.
	 */
	public Drawable loadDrawable(final EnumImageType imgType, final String imageUrl, final ImageCallback imageCallback) {
		return loadDrawable(imgType, imageUrl, imageCallback, true);
	}
	
	public Drawable loadDrawable(final String imgTypeName, final String imageUrl, final ImageCallback imageCallback, boolean IsOverWrite) {
		// valueOf throws IllegalArgumentException for a name that matches no EnumImageType
		// constant.
		EnumImageType imgType = EnumImageType.valueOf(EnumImageType.class, imgTypeName);
		return loadDrawable(imgType, imageUrl, imageCallback);
	}
	
	public Drawable loadDrawable(final EnumImageType imgType, final String imageUrl, final ImageCallback imageCallback, boolean IsOverWrite) {
		// 如果缓存过就会从缓存中取出数据
		Drawable drawable = null;
		try {
			// Only checks that the string parses as a URL; on failure it returns null and the
			// callback never fires.
			new URL(imageUrl);
		} catch (Exception e) {
			return null;
		}
		final String folder = ImageCacher.GetImageFolder(imgType);
		drawable = getImageCacheDrawable(imgType, imageUrl);
		
		// A cached drawable is returned at once, and the refreshed one arrives later through the
		// callback.
		if (drawable == null || IsOverWrite){
			// 如果缓存没有或者没有命中，则启动线程进行异步获取并且保存在缓存中
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					if (imageCallback != null)
						imageCallback.imageLoaded((Drawable)message.obj, imageUrl);
				}
			};
			
			// With no connection, no thread starts and the callback never fires.
			if (networkIsAvailable()) {
				new MyThread(imageUrl) {
					public void run() {
						Drawable drawable = NetHelper.loadImageFromUrlWithStore(folder, imageUrl);
						String imageUrlKey = ImageCacher.GetImageCacheKey(imageUrl);
						if (drawable == null) {
							// Falls back to a plain download when the store-and-load call yields
							// nothing.
							drawable = NetHelper.loadImageFromUrl(imageUrl);
							if (drawable != null) {
								synchronized (imageCache) {
									imageCache.put(imageUrlKey,
											new SoftReference<Drawable>(drawable));
								}
								Log.v("AsyncImageLoader", "下载远程图片成功  tag:" + imageUrl);
							}
						} else {
							synchronized (imageCache) {
								imageCache.put(imageUrlKey,
										new SoftReference<Drawable>(drawable));
							}
						}
						// Sent even when both downloads failed, so the callback can receive null.
						Message message = handler.obtainMessage(0, drawable);
						handler.sendMessage(message);
					}
				}.start();
			}
		}
		
		return drawable;
	}
	
	public String getImageCacheFileUrl(final EnumImageType imgType, String tag){
		String retString = "";
		if (tag != null && !tag.trim().equals("")){
			// Keeps the part before the first '|', so "a.png|120" gives "a.png".
			String imageUrl = tag.split("\\|",2)[0];
			String folder = ImageCacher.GetImageFolder(imgType);
			String imageCacheString = folder + ImageCacher.GetImageCacheKey(imageUrl);
			retString = imageCacheString;
		}
		return retString;
	}
	
	public Drawable getImageCacheDrawable(final EnumImageType imgType, String tag){
		String folder = ImageCacher.GetImageFolder(imgType);
		Drawable drawable = null;
		if (tag != null && !"".equals(tag)) {
			String imageCacheString = ImageCacher.GetImageCacheKey(tag);
			String outFilename = folder + imageCacheString;
			File cacheFile = new File(outFilename);
			// Disk is checked before memory, so the memory map is consulted only when no cache
			// file exists.
			if (cacheFile.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(outFilename, options);
				// Scales the width down to about 200 pixels: width 450 gives ceil(2.25) = 3. If
				// the bounds decode fails, outWidth is -1, ceil gives 0, and the next line sets
				// the scale to 1.
				int scale = (int) Math.ceil(options.outWidth / (float) 200);
				if (scale <= 0) scale = 1;
				options.inSampleSize = scale;
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(outFilename, options);
				drawable = new BitmapDrawable(bitmap);
			} else {
				// Worker threads write this map concurrently, hence the lock.
				synchronized (imageCache) {
					if (imageCache.containsKey(imageCacheString)) {
						SoftReference<Drawable> softReference = imageCache.get(imageCacheString);
						if (softReference != null) {
							Drawable drawableCache = softReference.get();
							if (drawableCache != null) {
								drawable = drawableCache;
							}
						}
					}
				}
			}
		}
		return drawable;
	}
	/**
	 * 网络是否可用
	 */
	public boolean networkIsAvailable(){
		// Returns true only when an active network exists and reports itself connected.
		ConnectivityManager cManager = (ConnectivityManager)curContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if(info!=null && info.isConnected())
		{return true;}
		else return false;
	}

	// 回调接口
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

}
