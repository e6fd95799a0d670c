/*
 * Reads files packaged on the class path as streams, bitmaps or density-aware drawables.
 * getBitmapDrawable builds on getBitmap, which builds on getInputStream. Failures are logged and
 * turned into null.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

public class JarResLoader {

	/**
	 * 
	 * 从jar包资源加载Bitmap，失败时返回null
	 * @param path
	 * @return
	 */
	public final static Bitmap getBitmap(Context context, String path) {
		try {
			InputStream is = getInputStream(context, path);

			// The stream is closed here after decoding; getInputStream leaves closing to its
			// caller.
			Bitmap ret = BitmapFactory.decodeStream(is);
			if (is != null) {
				is.close();
			}
			return ret;

		} catch (Exception e) {
			Log.printStackTrace(e);

			return null;
		}
	}

	/**
	 * 
	 * 从jar包资源加载BitmapDrawable，并按屏幕密度设置，失败时返回null
	 * @param path
	 * @return
	 */
	public final static BitmapDrawable getBitmapDrawable(Context context, String path) {
		try {
			Bitmap bitmap = getBitmap(context, path);
			BitmapDrawable bp = new BitmapDrawable(bitmap);
			DisplayMetrics dm = DisplayUtil.getDisplayMetrics(context);
			// Giving the drawable the screen metrics makes it scale the bitmap to the device
			// density instead of the default density.
			bp.setTargetDensity(dm);
			return bp;
		} catch (Exception e) {
			Log.printStackTrace(e);

			return null;
		}
	}

	/**
	 * 
	 * 从jar包资源获取输入流，失败时返回null
	 * @param path
	 * @return
	 */
	public final static InputStream getInputStream(Context context, String path) {
		try {
			// The path is resolved from the class loader root. getResourceAsStream returns null
			// when nothing matches, and the context argument is not used.
			return JarResLoader.class.getClassLoader().getResourceAsStream(path);

		} catch (Exception e) {
			Log.printStackTrace(e);

			return null;
		}
	}

}
