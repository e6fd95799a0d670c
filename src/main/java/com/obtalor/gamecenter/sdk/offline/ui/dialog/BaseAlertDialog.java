/*
 * Dialog shell with no screen scaling. The constructor builds a container 80% of the screen width
 * that holds a top bar with an optional back button and a title, plus centre and bottom areas
 * stacked by BELOW rules. These areas are exposed through public fields for subclasses to fill. A
 * touch listener gives the back button a pressed background, clicking it dismisses, and helper
 * methods show or hide a separate progress dialog and show a toast.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.ui.widgets.SDKGameboxToast;
import com.obtalor.gamecenter.sdk.offline.ui.widgets.SDKProgressBarDialog;
import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;

/**
 * 基类的dialog，没有手机适配
 */
public class BaseAlertDialog extends Dialog {
	/**
	 * 上下文
	 */
	public Context mContext = null;
	public RelativeLayout rlTop = null;
	public RelativeLayout rlCenter = null;
	public RelativeLayout rlBottom = null;
	public RelativeLayout rlContainer = null;
	private ImageView imgBtnBack = null;
	public TextView tvTitle = null;
	private SDKProgressBarDialog pbWait = null;

	/**
	 * 加载资源类的类
	 */
	protected SDKDrawableUtil util = null;

	/**
	 * Instance field initializers such as onTouchListener have already run when setWidget is
	 * reached, so the back button gets a non-null listener. needBackKey() is called during this
	 * constructor, before a subclass's own fields are set, so an override must not rely on them.
	 */
	public BaseAlertDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		mContext = context;
		util = SDKDrawableUtil.getInstance(mContext);
		loadResource();
		setWidget();
	}

	/**
	 * 加载资源文件的方法
	 */
	private void loadResource() {

	}

	private static final RelativeLayout.LayoutParams RL_WRAP_PARENT = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
			android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * 初始化控件
	 * 
	 * @return 容器布局
	 */
	private View setWidget() {
		pbWait = new SDKProgressBarDialog(mContext);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		rlContainer = new RelativeLayout(mContext);
		rlContainer.setBackgroundColor(0xfff7f3e7);
		// The width is 80% of the screen width truncated to an int, for example 864 for 1080; the
		// height wraps the content.
		android.widget.RelativeLayout.LayoutParams rlContainerParam = new android.widget.RelativeLayout.LayoutParams(((int) (dm.widthPixels * 0.8)),
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlContainer.setLayoutParams(rlContainerParam);

		rlTop = new RelativeLayout(mContext);
		// Res.id.lay_top, lay_center and lay_bottom are read by the BELOW rules that stack top,
		// centre and bottom. Keep them in step.
		rlTop.setId(Res.id.lay_top);
		rlTop.setBackgroundDrawable(util.getDrawable("assets/pic/draw_top_bg.png"));
		RelativeLayout.LayoutParams rlTopParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlTopParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTop.setLayoutParams(rlTopParam);

		// 返回按钮
		imgBtnBack = new ImageView(mContext);
		imgBtnBack.setPadding(0, 0, 0, 0);
		imgBtnBack.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams imgBtnBackParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		imgBtnBackParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imgBtnBackParam.addRule(RelativeLayout.CENTER_VERTICAL);
		// Raw pixel margins, not scaled to the screen.
		imgBtnBackParam.setMargins(10, 0, 0, 0);
		imgBtnBack.setLayoutParams(imgBtnBackParam);
		imgBtnBack.setOnTouchListener(onTouchListener);
		imgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 标题
		tvTitle = new TextView(mContext);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(20);
		RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(tvTitleParam);
		// The back button is added only when needBackKey() returns true; the title is centred
		// either way.
		if (needBackKey())
			rlTop.addView(imgBtnBack);
		rlTop.addView(tvTitle);

		// 中间显示
		rlCenter = new RelativeLayout(mContext);
		// 8 raw pixels of padding on every side of the centre area.
		rlCenter.setPadding(8, 8, 8, 8);
		rlCenter.setId(Res.id.lay_center);
		android.widget.RelativeLayout.LayoutParams rlCenterParam = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlCenterParam.addRule(RelativeLayout.BELOW, Res.id.lay_top);
		rlCenterParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlCenter.setLayoutParams(rlCenterParam);

		// 最底部
		rlBottom = new RelativeLayout(mContext);
		rlBottom.setId(Res.id.lay_bottom);
		android.widget.RelativeLayout.LayoutParams rlBottomParam = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlBottomParam.addRule(RelativeLayout.BELOW, Res.id.lay_center);
		rlBottom.setLayoutParams(rlBottomParam);
		rlContainer.addView(rlTop);
		rlContainer.addView(rlCenter);
		rlContainer.addView(rlBottom);
		// The constructor does not keep this return value, so the views are reached through
		// rlContainer and the other public fields.
		return rlContainer;
	}

	/**
	 * 按下之后的状态
	 */
	protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Up, cancel, outside and hover-exit clear the pressed background, and any other
			// action, such as down or move, sets it again. Returning false leaves the event
			// unconsumed, so the click listener still fires and dismisses the dialog.
			if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				v.setBackgroundDrawable(null);
			} else {
				v.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_ck_bg.png"));
			}
			return false;
		}
	};

	/**
	 * 显示等待框
	 * 
	 * @param content
	 * @param cancelListener
	 */
	public void showWaitDialog(String content, DialogInterface.OnCancelListener cancelListener) {
		// pbWait is made once in setWidget and reused by every showWaitDialog form; hideWaitDialog
		// dismisses that same instance.
		pbWait.setMessage(content);
		pbWait.setOnCancelListener(cancelListener);
		pbWait.show();
	}

	/**
	 * 显示等待框
	 * 
	 * @param content
	 */
	public void showWaitDialog(String content) {
		pbWait.setMessage(content);
		pbWait.show();
	}

	/**
	 * 显示等待框
	 */
	public void showWaitDialog() {
		pbWait.show();
	}

	/**
	 * 隐藏等待框
	 */
	public void hideWaitDialog() {
		pbWait.dismiss();
	}

	/**
	 * @param title
	 *            显示小Toast
	 */
	protected void showToast(String title) {
		SDKGameboxToast.getInstance(mContext).show(title,100);
	}

	/**
	 * @return 是否需要返回的key
	 */
	protected boolean needBackKey() {
		// Subclasses return false to build the top bar without the back button; see the
		// constructor note on when this runs.
		return true;
	}

}
