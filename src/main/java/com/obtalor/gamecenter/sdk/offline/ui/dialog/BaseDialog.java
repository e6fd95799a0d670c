/*
 * Base dialog that measures the screen at construction into width, height and scale. It gives
 * subclasses getWidth and adapterWidth to size views by the shorter screen side. Its Home watcher
 * starts in show() and stops in dismiss(), and a Home press dismisses the dialog only when
 * Constants.isNeedFrame is true.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.listener.HomeWatcher;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;

/**
 * 基类的dialog
 */
public class BaseDialog extends Dialog {
	/**
	 * 加载资源类的类
	 */
	protected SDKDrawableUtil util = null;
	protected DisplayMetrics dm = null;
	protected int height;
	protected int width;
	/**
	 * 缩放系数
	 */
	protected float scale;
	/**
	 * 上下文
	 */
	protected Context context;
	protected static final int LL_WP = LayoutParams.WRAP_CONTENT;
	protected static final int LL_MP = LayoutParams.MATCH_PARENT;
	protected static final int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	protected static final int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;

	/** 监听home键的专用类 */
	private HomeWatcher mHomeWatcher = null;

	/**
	 * context is set before util and calc read it. width, height and scale are ready before any
	 * subclass code runs. The Home watcher is made here; it runs from show() to dismiss().
	 */
	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		util = SDKDrawableUtil.getInstance(context);
		// requestFeature must precede any content, so subclasses set their content only after this
		// constructor returns.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		calc();
		getHomeWatcher();
	}

	/**
	 * 监听Home键
	 */
	private void getHomeWatcher() {
		try {
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
				@Override
				public void onHomePressed() {
					// 按下 Home 键
					if (Constants.isNeedFrame) {
						// With isNeedFrame false, a Home press leaves the dialog showing.
						dismiss();
					}
				}

				@Override
				public void onHomeLongPressed() {
					/**
					 * 长按home键
					 */
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 计算屏幕缩放系数
	 */
	private void calc() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		Log.i("BaseDialog", "width =" + width);
		Log.i("BaseDialog", "height =" + height);
		Log.i("BaseDialog", "dpi =" + dm.densityDpi);
		Log.i("BaseDialog", "density =" + dm.density);

		// Bands are chosen by the shorter side, and the middle band uses 0.7 where BaseActivity
		// uses 0.6. A 720x1280 portrait screen gets 0.7, and a 480x800 one gets 0.4.
		if (width < height) {//w*h
			if (width >= 1000) {
				scale = 1;
			} else if (width >= 720 && width < 1000) {
				scale = 0.7f;
			} else {
				scale = 0.4f;
			}
		} else {//h*w
			if (height >= 1000) {
				scale = 1;
			} else if (height >= 720 && height < 1000) {
				scale = 0.7f;
			} else {
				scale = 0.4f;
			}
		}

	}

	/**
	 * @param w
	 * @return 根据屏幕大小适配 w 大小
	 */
	protected int adapterWidth(int w) {
		// Same bands as scale, applied to ints with truncation. On a 720-wide portrait screen
		// adapterWidth(100) is 70, and below 720 it is 40.
		int value = 0;
		if (width < height) {//w*h
			if (width >= 1000) {
				value = w;
			} else if (width >= 720 && width < 1000) {
				value = w * 7 / 10;
			} else {
				value = w * 4 / 10;
			}
		} else {//h*w
			if (height >= 1000) {
				value = w;
			} else if (height >= 720 && height < 1000) {
				value = w * 7 / 10;
			} else {
				value = w * 4 / 10;
			}
		}
		return value;
	}

	/**
	 * @param value
	 * @return 适配dp大小
	 */
	protected int getWidth(int value) {
		// The middle band uses 6/10 rather than scale's 0.7, and the smallest band uses half.
		// getWidth(100) therefore gives 100, 60 or 50, so getWidth and adapterWidth differ below
		// 1000 pixels.
		int w = 0;
		if (width < height) {//w*h
			if (width >= 1000) {
				w = value;
			} else if (width >= 720 && width < 1000) {
				w = value * 6 / 10;
			} else {
				w = value * 5 / 10;
			}
		} else {//h*w
			if (height >= 1000) {
				w = value;
			} else if (height >= 720 && height < 1000) {
				w = value * 6 / 10;
			} else {
				w = value * 5 / 10;
			}

		}
		return w;
	}

	@Override
	public void show() {
		super.show();
		// started on every show, so a dialog shown again closes on Home too
		if (mHomeWatcher != null) {
			mHomeWatcher.startWatch();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// super.dismiss() runs first, and any exception from stopWatch is caught and printed, not
		// rethrown.
		try {
			if (mHomeWatcher != null) {
				mHomeWatcher.stopWatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
