/*
 * Plays a GIF read from the jar in a loop at its own pixel size. setView decodes it into a Movie
 * and requests layout and redraw, and onMeasure reports the GIF's size. onDraw picks the frame
 * from the time since the first draw and schedules the next frame.
 */
package com.obtalor.gamecenter.sdk.offline.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import com.obtalor.gamecenter.sdk.offline.utils.JarResLoader;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import java.io.InputStream;

/**
 * 播放jar包内GIF的控件，按原尺寸循环播放
 */
@SuppressWarnings("deprecation")
public class GifMovieView extends View {

	private Movie movie = null;
	/** 开始播放的时间 */
	private long startTime = 0;

	public GifMovieView(Context context) {
		super(context);
	}

	/**
	 * 加载GIF
	 * @param context
	 * @param path jar包内路径，如assets/animation/xxx.gif
	 */
	public void setView(Context context, String path) {
		InputStream is = JarResLoader.getInputStream(context, path);
		if (is == null) {
			return;
		}
		try {
			// If decoding throws, the error is logged and the earlier movie stays.
			movie = Movie.decodeStream(is);
			is.close();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		// Reset so the new GIF starts from its first frame; the next onDraw records the real start
		// time.
		startTime = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
				resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = now;
		}
		int duration = movie.duration();
		// A still GIF reports 0 and keeps its first frame.
		movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
		movie.draw(canvas, 0, 0);
		if (duration > 0) {
			postInvalidateOnAnimation();
		}
	}
}
