/*
 * Shows a full-screen dialog with the exchange-detail image, a close button and a bottom button.
 * show() builds the views and then sets the click handlers, and if either step throws, the dialog
 * is dismissed. Both buttons tell the optional PageCloseListener which control was used, "close"
 * or "btn", before dismissing. The bottom button then also asks Unity to show the red-envelope
 * guide.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.NewYearBiz;
import com.obtalor.gamecenter.sdk.offline.listener.PageCloseListener;

public class ExchangeDetailDialog extends BaseDialog {

	private ImageView ivClose = null;
	private ImageView ivBtn = null;
	private RelativeLayout bgLayout = null;

	/**
	 * Optional; if it is null, both buttons only close the dialog.
	 */
	private PageCloseListener listener = null;

	public ExchangeDetailDialog(Context context, PageCloseListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.listener = listener;
	}

	@Override
	public void show() {
		// The views are built after super.show() and replace the content on each show.
		super.show();
		try {
			initView();
			setFunction();
		} catch (Exception e) {
			dismiss();
			e.printStackTrace();
		}
	}

	private void initView() {

		this.getWindow().setBackgroundDrawable(
				util.getDrawable("assets/adImg/translate.png"));

		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(rootParams);

		bgLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				(width * 4 / 5), (width * 4 * 540 / 3400));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgLayout.setLayoutParams(layoutParams);
		// The background and button images come from NewYearBiz by file name, while the close
		// image comes from the packaged assets.
		bgLayout.setBackgroundDrawable(NewYearBiz.getInstance().getDrawable(
				"draw_newyear_activity_exchange_detail_bg.png", scale));

		// 关闭按钮
		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivCloseParams.setMargins(0, getWidth(40), getWidth(40), 0);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setBackgroundDrawable(util.getDrawable(
				"assets/download/draw_newyear_download_close_btn.png", scale));

		// 底部按钮
		ivBtn = new ImageView(context);
		RelativeLayout.LayoutParams ivBtnParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ivBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ivBtnParams.setMargins(0, 0, 0, getWidth(100));
		ivBtn.setLayoutParams(ivBtnParams);
		ivBtn.setBackgroundDrawable(NewYearBiz
				.getInstance()
				.getDrawable(
						"draw_newyear_activity_exchange_detail_btn.png",
						scale));

		bgLayout.addView(ivClose);
		bgLayout.addView(ivBtn);
		root.addView(bgLayout);
		setContentView(root);
	}

	private void setFunction() {
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The string tells the listener which control closed the page.
					listener.onClose("close");
				}
				dismiss();
			}
		});

		ivBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose("btn");
				}
				dismiss();
				// Sent after dismiss(), so the guide is requested only once this dialog is
				// closing.
				SingleAPI.sendMessageToUnity("showRedEnvelopeGuide", "");
			}
		});
	}
}
