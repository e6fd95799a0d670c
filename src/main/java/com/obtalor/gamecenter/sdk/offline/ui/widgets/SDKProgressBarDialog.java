/*
 * Shows a modal panel with a spinner and a message that starts out non-cancelable. show installs
 * the content view, forces cancelable off and posts runChangeCancelable after cancelableTime
 * seconds (8 by default, so 8000 ms). If the dialog is still showing at that point, the runnable
 * sends a message and mHandler makes the dialog cancelable. cancel notifies the listener before
 * closing, and dismiss drops pending posts and the listener.
 */
package com.obtalor.gamecenter.sdk.offline.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;

public class SDKProgressBarDialog extends Dialog {

	private Context mContext = null;
	private SDKDrawableUtil util = null;

	private LinearLayout root = null;
	private ProgressBar pbWait = null;
	private TextView tvMsg = null;

	private int cancelableTime = 8;
	
	private String strDefaultMsg = null;
	
	public SDKProgressBarDialog(Context context) {
		this(context, false);
	}

	/**
	 * Loads the default text before init because init copies strDefaultMsg into the label. The
	 * cancelable argument only lasts until show, which resets it to false.
	 */
	public SDKProgressBarDialog(Context context, boolean cancelable) {
		super(context, android.R.style.Theme_Panel);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
		util = SDKDrawableUtil.getInstance(mContext);
		loadResource();
		setCancelable(cancelable);
		init();
	}

	/**
	 * @param seconds
	 *            变为可取消前的等待秒数
	 * @param listener
	 *            对话框取消时的响应事件
	 * */
	public void setCancelableTime(int seconds, onCancelProgressBarDialog listener) {
		cancelableTime = seconds;
		this.listener = listener;
	}
	
	private void loadResource(){
		strDefaultMsg = Res.getString(mContext, "lab_wait");
	}

	private void init() {
		root = new LinearLayout(mContext);
		root.setPadding(16, 16, 16, 16);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setBackgroundDrawable(util.getDrawable("assets/pic/draw_pb_bg.png"));
		root.setGravity(Gravity.CENTER);
		pbWait = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyle);
		tvMsg = new TextView(mContext);
		tvMsg.setText(strDefaultMsg);
		tvMsg.setTextSize(24f);
		tvMsg.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParam.setMargins(15, 0, 0, 0);
		tvParam.gravity = Gravity.CENTER_VERTICAL;
		tvMsg.setLayoutParams(tvParam);
		root.addView(pbWait);
		root.addView(tvMsg);
	}

	public void setMessage(String msg) {
		tvMsg.setText(msg);
	}

	@Override
	public void show() {
		super.show();
		setContentView(root);
		setCancelable(false);
		// Seconds times 1000 gives milliseconds; for example, setCancelableTime(3, l) lets the
		// user cancel 3000 ms after show.
		mHandler.postDelayed(runChangeCancelable, cancelableTime * 1000);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Removing all callbacks and messages keeps a pending switch to cancelable from applying
		// after the dialog closes.
		mHandler.removeCallbacksAndMessages(null);
		listener = null;
		setOnCancelListener(null);
	}

	@Override
	public void cancel() {
		// The listener runs before super.cancel, which leads to dismiss, where the listener is
		// then cleared.
		if (listener != null)
			listener.onCancel();
		super.cancel();
	}

	private Runnable runChangeCancelable = new Runnable() {

		@Override
		public void run() {
			// Checked when the delay ends, so a dialog hidden in the meantime is left unchanged.
			if (isShowing())
				mHandler.sendEmptyMessage(MSG_CHANGE_CANCELABLE);
		}

	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_CANCELABLE:
				setCancelable(true);
				break;
			default:
				;
			}
		}

	};

	public interface onCancelProgressBarDialog {
		public void onCancel();
	}

	private onCancelProgressBarDialog listener = null;

	private static final int MSG_CHANGE_CANCELABLE = 1;

}
