/*
 * On show, builds a full-screen stretched image with a close button, then loads the first ad's
 * picture on a worker thread and posts it back to the main looper. The dialog closes itself when
 * there are no ads or the picture comes back null.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.biz.GameAdBiz;
import com.obtalor.gamecenter.sdk.offline.models.AdData;
import com.obtalor.gamecenter.sdk.offline.utils.ImageDownloader;

import java.util.ArrayList;

/**
 * 全屏广告: the first start-up ad's image over the whole screen, with a close button. Opened by
 * SdkAPI.getAdPage when the start-up parameters set Global.isShowFullPage.
 */
public class FullDialog extends BaseDialog {

	private ImageView ivContent = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public FullDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	@Override
	public void show() {
		super.show();
		getWindow().setBackgroundDrawable(util.getDrawable(Res.drawable.draw_translate));
		RelativeLayout root = new RelativeLayout(context);
		ivContent = new ImageView(context);
		ivContent.setLayoutParams(new RelativeLayout.LayoutParams(RL_MP, RL_MP));
		// FIT_XY stretches the picture over the whole screen regardless of its aspect ratio.
		ivContent.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageView ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.setMargins(0, getWidth(30), getWidth(30), 0);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable(Res.drawable.draw_ad_close, scale));
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(ivContent);
		root.addView(ivClose);
		setContentView(root);
		loadPic();
	}

	/**
	 * The ads come from the start-up parameters (or their cache); with none, the page closes.
	 */
	private void loadPic() {
		GameAdBiz biz = GameAdBiz.getInstance(context);
		// A null list means nothing is loaded yet, so the cached copy is read; a list that is
		// still empty after that closes the page at once.
		if (biz.getDataList() == null) {
			biz.getLocalData();
		}
		final ArrayList<AdData> list = biz.getDataList();
		if (list == null || list.size() == 0) {
			dismiss();
			return;
		}
		new Thread() {
			public void run() {
				// Only the first ad is used. Its download runs off the main thread, and the result
				// is applied through mHandler.
				final Bitmap bitmap = new ImageDownloader(context).getPic(list.get(0).getImage());
				mHandler.post(new Runnable() {
					public void run() {
						// A missing picture closes the page instead of leaving an empty
						// full-screen overlay.
						if (bitmap == null) {
							dismiss();
						} else {
							ivContent.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}
}
