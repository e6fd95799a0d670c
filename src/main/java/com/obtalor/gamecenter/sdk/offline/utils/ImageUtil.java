/*
 * Bitmap helpers that crop, center-crop to a square, downscale and rotate. Each builds its result
 * with Bitmap.createBitmap and recycles the input whenever a different object comes back, so
 * callers must stop using the argument and keep only the return value.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtil {

	/**
	 * 剪切并返回一个新的bitmap对象 注意停止使用原来的bitmap
	 * 
	 * @param src
	 *            原图
	 * @param x
	 *            起始x坐标
	 * @param y
	 *            起始y坐标
	 * @param newWidth
	 *            新宽度
	 * @param newHeight
	 *            新高度
	 * @return 剪切后的bitmap
	 */
	public static Bitmap cutBitmap(Bitmap src, int x, int y, int newWidth,
			int newHeight) {
		Bitmap tmpBmp = Bitmap.createBitmap(src, x, y, newWidth, newHeight);
		// createBitmap can hand back the source object itself, and recycling it then would destroy
		// the result.
		if (tmpBmp != src) {
			src.recycle();
			src = tmpBmp;
		}
		return src;
	}

	/**
	 * 将任意大小的bitmap图片，以中心裁剪成长宽一致的正方形
	 * 
	 * @param src
	 * @return
	 */
	public static Bitmap cutImageToSquare(Bitmap src) {
		int height = src.getHeight(); // 获取图片的高
		int width = src.getWidth(); // 获取图片的宽
		int x = 0, y = 0, side = 0;
		if (height == width) {
			side = height;
		} else if (height > width) {
			side = width;
			// Example: a 300x500 image gives side 300 and y = (500-300)/2 = 100, keeping the
			// middle rows 100..399.
			y = (height - width) / 2;
		} else if (height < width) {
			side = height;
			x = (width - height) / 2;
		}
		return cutBitmap(src, x, y, side, side);
	}

	public static Bitmap zoomBitmap(Bitmap pic, int width, int height) {

		Bitmap bitmap = null;
		try {
			int imgwidth = pic.getWidth();
			int imgheight = pic.getHeight();
			Matrix matrix = new Matrix();
			float wscale = width / (float) imgwidth;
			float hscale = height / (float) imgheight;
			// Takes the larger ratio so that neither side drops below its target. Example:
			// 1000x500 to 200x200 gives 0.2 and 0.4, so 0.4 is used, giving 400x200.
			float scale = wscale > hscale ? wscale : hscale;
			// 只缩小，不放大
			if (scale >= 1) {
				// The original object comes back untouched here, not a copy.
				return pic;
			}
			matrix.postScale(scale, scale);// 长和宽缩小的比例
			bitmap = Bitmap
					.createBitmap(pic, 0, 0, imgwidth, imgheight, matrix, true);
			if (pic != bitmap) {
				pic.recycle();
				pic = null;
			}
		} catch (Error e) {
			Log.d("debug", e.toString());
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
		}
		return bitmap;
	}

	public static Bitmap rotateBitmap(Bitmap srcbmp, int degress) {
		if (degress == 0 || srcbmp == null) {
			return srcbmp;
		}

		Log.i("debug", srcbmp.getWidth() + "--" + srcbmp.getHeight());
		Matrix mxttix = new Matrix();
		// Rotates about the bitmap's center. createBitmap then sizes the output to the rotated
		// bounds.
		mxttix.setRotate(degress, srcbmp.getWidth() / 2.0f,
				srcbmp.getHeight() / 2.0f);

		Bitmap ret = Bitmap.createBitmap(srcbmp, 0, 0, srcbmp.getWidth(),
				srcbmp.getHeight(), mxttix, true);

		if (ret != srcbmp) {
			srcbmp.recycle();
			srcbmp = ret;
		}

		return srcbmp;
	}

}
