/*
 * Loads bitmaps through JarResLoader by id and wraps them as density-adjusted drawables: plain,
 * scaled or nine-patch. One process-wide instance keeps the first context it was given and two
 * maps of weak references. One map holds bitmaps for the plain and scaled paths, and the other
 * holds finished nine-patch drawables. An entry is reused only while something else still holds it
 * strongly, and it is reloaded once collected. Every drawable handed out gets its target density
 * from getTargetDensity, which reads the application's display metrics.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * SDKDrawableUtil
 * 控件背景生成工具
 */
public class SDKDrawableUtil {
	
	/**
	 * Set once by the first getInstance call; contexts passed to later calls are ignored.
	 */
	private Context mContext = null;	
	/**
	 * Values are weak so this cache never keeps a bitmap alive by itself; a cleared entry is
	 * replaced in place on the next load.
	 */
	private final HashMap<String, WeakReference<Bitmap>> drawables = new HashMap<String, WeakReference<Bitmap>>();
	private final HashMap<String, WeakReference<Drawable>> draws = new HashMap<String, WeakReference<Drawable>>();

	private static SDKDrawableUtil instance = null;

	/**
	 * SDKDrawableUtil
	 * @param context
	 */
	private SDKDrawableUtil(Context context) {
		mContext = context;
	}

	/**
	 * getInstance
	 * @param context
	 * @return
	 */
	public static SDKDrawableUtil getInstance(Context context) {
		// Lazy creation, so only the context from the very first call is ever stored.
		if (instance == null) {
			instance = new SDKDrawableUtil(context);
		}
		return instance;
	}

	/**
	 * getDrawable
	 * 获取drawable
	 * @param id
	 * @return
	 */
	
	public Drawable getDrawable(String id) {
		WeakReference<Bitmap> refDraw = null;
		// The cached bitmap is reused only while its weak reference still holds it; otherwise it
		// is loaded again and the map entry overwritten.
		if (drawables.get(id) != null && drawables.get(id).get() != null) {
			refDraw = drawables.get(id);
		} else {
			Bitmap draw = JarResLoader.getBitmap(mContext, id);
			refDraw = new WeakReference<Bitmap>(draw);
			drawables.put(id, refDraw);
			draw = null;
		}
		// The referent is copied into a strong local before use because the collector may clear
		// the reference at any moment; null here means the loader produced no bitmap.
		Bitmap bitmap = refDraw.get();
		if(bitmap == null){
			return null;
		}
		// Each call makes a new BitmapDrawable around the shared bitmap, so callers get separate
		// drawable state over the same pixels.
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		bitmapDrawable.setTargetDensity(SDKDrawableUtil.getTargetDensity(mContext));
		return bitmapDrawable;
	}
	
	/**
	 * getDrawable
	 * 获取图片
	 * @param id
	 * @return
	 */
	public Drawable getDrawable(String id, float scale) {
		WeakReference<Bitmap> refDraw = null;
		if (drawables.get(id) != null && drawables.get(id).get() != null) {
			refDraw = drawables.get(id);
		} else {
			Bitmap draw = JarResLoader.getBitmap(mContext, id);
			refDraw = new WeakReference<Bitmap>(draw);
			drawables.put(id, refDraw);
			draw = null;
		}
		Bitmap bitmap = refDraw.get();
		if(bitmap == null){
			return null;
		}
		// The cached original is left untouched and a filtered copy is made, e.g. scale 0.5 on a
		// 200x100 bitmap yields a 100x50 bitmap.
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(resizeBmp);
		bitmapDrawable.setTargetDensity(SDKDrawableUtil.getTargetDensity(mContext));
		return bitmapDrawable;
	}
	
	/**
	 * getBitmap
	 * @param bitmap
	 * @param scale
	 * @return
	 */
	public Bitmap getBitmap(Bitmap bitmap, float scale) {
		// A null bitmap is passed straight back without scaling.
		if(bitmap == null){
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	/**
	 * getNineDrawable
	 * 获取九宫格效果drawable
	 * @param id
	 * @return
	 */
	public Drawable getNineDrawable(String id) {
		WeakReference<Drawable> refDraw = null;
		// Unlike the bitmap paths, the finished drawable itself is cached, so callers share one
		// drawable object while it stays reachable.
		if (draws.get(id) != null && draws.get(id).get() != null) {
			refDraw = draws.get(id);
		} else {
			Bitmap draw = JarResLoader.getBitmap(mContext, id);
			// The nine-patch chunk is read from the loaded bitmap, and the padding rect is left
			// empty.
			byte[] bs = draw.getNinePatchChunk();
			NinePatchDrawable patchy = new NinePatchDrawable(draw, bs, new Rect(), null);
			refDraw = new WeakReference<Drawable>(patchy);
			draws.put(id, refDraw);
			draw = null;
			patchy = null;
		}
		return refDraw.get();
	}
	
	/**
	 * Applies the same density rule to a drawable built elsewhere.
	 */
	public void fit(BitmapDrawable draw){
		draw.setTargetDensity(SDKDrawableUtil.getTargetDensity(mContext));
	}
	

    // 160dpi 的屏幕按 120dpi 显示，其余保持当前密度
    private static int getTargetDensity(Context context) {
    	// A 160 dpi screen maps to 120, while any other density, e.g. 240, is returned unchanged.
    	int density = getCurrentDensity(context);
    	switch(density){
    	case DisplayMetrics.DENSITY_MEDIUM: return DisplayMetrics.DENSITY_LOW;
    	default: return density;
    	}
    }
    
    private static int getCurrentDensity(Context context) {
    	DisplayMetrics dm = new DisplayMetrics();
    	// The freshly built DisplayMetrics is discarded; the values come from the application
    	// context's resources.
    	dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return dm.densityDpi;
    }
}
