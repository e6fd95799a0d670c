/*
 * Starts view animations: one-shot or looping tween animations for rotation, for scaling with an
 * optional fade, and for translation, plus two property animators that move a view's translationX
 * and translationY around a circle forever. The circular animators first store the center and
 * radius in shared fields, because getCircleY reads those fields to turn each x position into a
 * point on the circle. One instance is handed out through getInstance, so those fields and count
 * hold whatever the last circular call set. Tween failures are caught and printed instead of
 * thrown.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

	private static AnimationUtil instance = null;
	/**
	 * Number of keyframes in the last circular animation built; both circular methods overwrite it
	 * before filling their arrays.
	 */
	private int count;

	private AnimationUtil() {
	}

	public static AnimationUtil getInstance() {
		if (instance == null) {
			instance = new AnimationUtil();
		}
		return instance;
	}

	// view旋转
	public void rotateView(View view, int rotateStartValue, int rotateEndValue,
			int rotateTime, int transleX, int translelY, boolean isReapet) {
		try {
			// The pivot is given in absolute pixels from the view's left and top, so passing the
			// view's width and height turns it around its center; integer division drops the odd
			// half pixel, e.g. a width of 101 gives a pivot of 50.
			RotateAnimation animation = new RotateAnimation(rotateStartValue,
					rotateEndValue, transleX / 2, translelY / 2);
			// 设置动画执行的时间
			animation.setDuration(rotateTime);
			// Without this flag the rotation runs once over rotateTime milliseconds and stops.
			if (isReapet) {
				// 设置动画重复
				animation.setRepeatCount(Animation.INFINITE);
			}
			AnimationSet animationSet = new AnimationSet(false);
			LinearInterpolator lin = new LinearInterpolator();
			// Linear timing keeps the turning speed constant, so an endless rotation shows no
			// slowdown at each lap.
			animation.setInterpolator(lin);
			// 添加动画到当前动画集中
			animationSet.addAnimation(animation);
			// A null view is skipped silently after the animation objects are built.
			if (view != null) {
				view.startAnimation(animationSet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// view 转换比例
	public void scaleView(View view, float toXDelta, float toYDelta,
			long time, float toAlpha, boolean isHasAlpha,
			boolean isReverse, boolean isRepeat) {
		try {
			// Both axes start at full size and scale around the view's own midpoint, since 0.5
			// relative to self is half its width and height.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,
					toXDelta, 1.0f, toYDelta,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(time);
			if (isRepeat) { // 重复
				scaleAnimation.setRepeatCount(Animation.INFINITE);
			}
			
			// Reverse mode only shows when the animation repeats, making the view grow and shrink
			// back instead of jumping to full size each lap.
			if(isReverse){ // 是是否往返
				scaleAnimation.setRepeatMode(Animation.REVERSE);	
			}
			
			LinearInterpolator lin = new LinearInterpolator();
			scaleAnimation.setInterpolator(lin);

			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, toAlpha);
			// The fade runs twice as long as one scale pass, e.g. time 500 gives a 1000 ms fade
			// from opaque to toAlpha.
			alphaAnimation.setDuration(time * 2);
			
			if (isRepeat) {
				alphaAnimation.setRepeatCount(Animation.INFINITE);
			}
			
			AnimationSet animationSet = new AnimationSet(false);
			// Keeps the last frame applied after a non-repeating run ends instead of snapping back
			// to the original size.
			animationSet.setFillAfter(true); // 保持
			animationSet.setFillBefore(false); // 从头开始
			// 添加动画到当前动画集中
			animationSet.addAnimation(scaleAnimation);
			// The fade is always built but only joins the set when isHasAlpha is true.
			if (isHasAlpha) {
				animationSet.addAnimation(alphaAnimation);
			}
			if (view != null) {
				view.startAnimation(animationSet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 位移动画
	public void translateAnimation(View view, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, int time, boolean isReverse, boolean isRepeat) {
		try {
			// The four deltas are absolute pixel offsets from the view's layout position.
			TranslateAnimation animation = new TranslateAnimation(fromXDelta,
					toXDelta, fromYDelta, toYDelta);
			animation.setDuration(time);
			// 设置延迟时间
			animation.setStartOffset((long) (Math.random() * 1000));
			if(isReverse){
				animation.setRepeatMode(Animation.REVERSE);
			}
			animation.setFillAfter(true); // 保持
			animation.setFillBefore(false); // 从头开始
			if (isRepeat) {
				animation.setRepeatCount(Animation.INFINITE);
			}

			AnimationSet animationSet = new AnimationSet(false);
			LinearInterpolator lin = new LinearInterpolator();
			animation.setInterpolator(lin);
			// 添加动画到当前动画集中
			animationSet.addAnimation(animation);
			if (view != null) {
				view.startAnimation(animation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Circle center and radius in translation pixels, shared by the circular animators and
	 * getCircleY.
	 */
	private float centerX = 0;
	private float centerY = 0;
	private float radius = 0;
	
	/**
	 * Start points for startAnimation: A is the point with the smallest x, B is at centerX on the
	 * centerY+radius side, C is the point with the largest x, and D is at centerX on the
	 * centerY-radius side.
	 */
	private static final int LOCATION_A = 0;
	private static final int LOCATION_B = 1;
	private static final int LOCATION_C = 2;
	private static final int LOCATION_D = 3;

	/**
	 * values must hold at least center x, center y and radius. x moves one unit per keyframe, so
	 * count is 4*radius, which is two passes across the diameter; with values {0,0,10} count is 40
	 * and keyStep is 0.025.
	 */
	@SuppressLint("NewApi")
	public void startAnimation(View child, int startLocation, long time, float[] values) {
		centerX = values[0];
		centerY = values[1];
		radius = values[2];
		count = (int)(4*radius);
		Keyframe[] keyframesX = new Keyframe[count];
		Keyframe[] keyframesY = new Keyframe[count];
		float keyStep = 1f / (count);
		float key = keyStep;
		
		for (int i = 0; i < count; i++) {
			// For A, the first half walks x from centerX-radius up to centerX+radius on the plus
			// side of centerY, then the second half walks back on the minus side; with center 0
			// and radius 10, i=10 gives (0,10), i=20 gives (10,0) and i=30 gives (0,-10).
			if(startLocation == LOCATION_A){
				if (i < count/2) {
					keyframesX[i] = Keyframe.ofFloat(key, i + centerX - radius);
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(i + centerX - radius, true));
				
					Log.i("AnimationUtil", "key1 = " + key + " keyStep=" + keyStep);
				}else{
					keyframesX[i] = Keyframe.ofFloat(key, centerX + radius - (i-2*radius));
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(centerX + radius - (i-2*radius), false));
		
					Log.i("AnimationUtil", "key2 = " + key + " keyStep=" + keyStep);
				}
			}else if(startLocation == LOCATION_B){
				// For B, x runs right from centerX on the plus side, then back across the whole
				// diameter on the minus side, then from centerX-radius back to centerX on the plus
				// side, closing the loop where it began.
				if (i < count/4) {
					keyframesX[i] = Keyframe.ofFloat(key, i + centerX);
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(i + centerX, true));
				}else if(i >= count/4 && i < (count*3)/4){
					keyframesX[i] = Keyframe.ofFloat(key, centerX + 2*radius - i);
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(centerX + 2*radius - i, false));
				}else{
					keyframesX[i] = Keyframe.ofFloat(key, centerX - 4*radius + i);
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(centerX - 4*radius + i, true));
				}
			}else if(startLocation == LOCATION_C){
				// C starts at the largest x, walks left on the minus side for the first half, then
				// walks right on the plus side.
				if(i >= (count/2)){
					keyframesX[i] = Keyframe.ofFloat(key, i + centerX - 3*radius);
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(i + centerX - 3*radius, true));
				}else {
					keyframesX[i] = Keyframe.ofFloat(key, centerX + radius - i);
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(centerX + radius - i, false));
				}
			}else if(startLocation == LOCATION_D){
				// D mirrors B: left from centerX on the minus side, right across the diameter on
				// the plus side, then back to centerX on the minus side.
				if (i < count/4) {
					keyframesX[i] = Keyframe.ofFloat(key, centerX - i);
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(centerX - i, false));
				}else if(i >= count/4 && i < (count*3)/4){
					keyframesX[i] = Keyframe.ofFloat(key, centerX + i - 2*radius);
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(centerX + i - 2*radius, true));
				}else{
					keyframesX[i] = Keyframe.ofFloat(key, centerX + 4*radius - i);
					keyframesY[i] = Keyframe.ofFloat(key, getCircleY(centerX + 4*radius - i, false));
				}
			}
			
			// Fractions run from keyStep up to 1, so the first point is reached after one step
			// rather than at time zero.
			key += keyStep;
		}
		
		// These are offsets from the child's layout position, so the circle is placed relative to
		// where the layout put the child.
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("translationX", keyframesX);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("translationY", keyframesY);

		// Each lap takes time milliseconds and repeats forever; with linear timing and equal x
		// steps, the horizontal speed stays constant.
		ObjectAnimator yxBouncer = ObjectAnimator.ofPropertyValuesHolder(child,
				pvhY, pvhX).setDuration(time);
		yxBouncer.setRepeatCount(ObjectAnimator.INFINITE);
		
		LinearInterpolator lin = new LinearInterpolator();
		yxBouncer.setInterpolator(lin);
		yxBouncer.start();
	}
	
	/**
	 * Picks centerY plus the root when isAdd is true and minus it otherwise. x must lie within
	 * radius of centerX, or Math.sqrt gets a negative argument and returns NaN.
	 */
	private float getCircleY(float x, boolean isAdd){
		double y;
	    if(isAdd){
	    	y = centerY + Math.sqrt(radius*radius - (x - centerX)*(x - centerX));
	    }else{
	    	y = centerY - Math.sqrt(radius*radius - (x - centerX)*(x - centerX));
	    }
	    
	    return (float)y;
	}
	
	
	/**
	 * Unlike startAnimation, count is fixed at 360, one keyframe per degree, so the step does not
	 * depend on radius. With romateStartValue 90, radius 10 and center 0, the first keyframe is
	 * (0,10). Screen y grows downward, so rising angles move clockwise on screen.
	 */
	@SuppressLint("NewApi")
	public void startAnimationRomate(View child, int startLocation, long time, float[] values, int romateStartValue) {
		centerX = values[0];
		centerY = values[1];
		radius = values[2];
		count = 360;
		Keyframe[] keyframesX = new Keyframe[count];
		Keyframe[] keyframesY = new Keyframe[count];
		float keyStep = 1f / (count);
		float key = keyStep;
		
		for (int i = 0; i < count; i++) {
			keyframesX[i] = Keyframe.ofFloat(key, centerX + (float)(radius * Math.cos(Math.PI / 180 * (romateStartValue + i))));
			keyframesY[i] = Keyframe.ofFloat(key, centerY + (float)(radius * Math.sin(Math.PI / 180 * (romateStartValue + i))));
			key += keyStep;
		}
		
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("translationX", keyframesX);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("translationY", keyframesY);

		ObjectAnimator yxBouncer = ObjectAnimator.ofPropertyValuesHolder(child,
				pvhY, pvhX).setDuration(time);
		yxBouncer.setRepeatCount(ObjectAnimator.INFINITE);
		
		LinearInterpolator lin = new LinearInterpolator();
		yxBouncer.setInterpolator(lin);
		yxBouncer.start();
	}
}
