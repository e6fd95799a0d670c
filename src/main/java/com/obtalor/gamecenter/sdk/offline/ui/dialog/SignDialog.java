/*
 * Shows a full-screen sign-in dialog for one SignData. It has a banner that opens another app
 * through a deep link or starts a download, a code-redemption box, a sign-in progress bar and a
 * scrollable row of fixed reward tiles. show() builds the whole view tree in loadView, picking one
 * of two layouts by comparing BaseDialog's width and height, and then wires the click listeners in
 * setFunction, which relies on every view field loadView assigns. Redemption runs on a background
 * thread and reports back through mHandler, which updates views and toasts on the handler's
 * thread. curSignData is shared by the listeners, the worker thread and the handler; a successful
 * special code replaces it and the progress bar is redrawn from its count and total.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.SignBiz;
import com.obtalor.gamecenter.sdk.offline.models.SignData;
import com.obtalor.gamecenter.sdk.offline.utils.AnimationUtil;
import com.obtalor.gamecenter.sdk.offline.utils.JarResLoader;
import com.obtalor.gamecenter.sdk.offline.utils.SignDownloadUtil;
import com.obtalor.gamecenter.sdk.offline.utils.SysCaller;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/************************************ 类说明 **********************************************
 * 签到页面，显示所有签到明细
 * 无签到数据时直接关闭
 ******************************************************************************************/
public class SignDialog extends BaseDialog{

	/**
	 * signBtn, fingerBtn and rlBn all share one click action, goTo.
	 */
	private Button signBtn = null;
	private Button fingerBtn = null;
	/**
	 * Redemption input: read and trimmed on each exchange click, and cleared after a granted CD
	 * key or after either special-code result.
	 */
	private EditText codeEt = null;
	private Button titleBtn = null;
	private Button pasteBtn = null;
	private Button exchangeBtn = null;
	private Button awardBtn = null;
	/**
	 * Set on an exchange click and cleared by the worker thread and the handler; while it is set,
	 * further clicks only toast instead of starting another request.
	 */
	private boolean isExchange = false;
	/**
	 * Banner container holding the sign and finger buttons (and, in the wide layout, the time
	 * label); in the wide layout its id is the BELOW anchor for the exchange box.
	 */
	private RelativeLayout rlBn = null;
	private ImageView ivBefore = null;
	private ImageView ivLast = null;
	/**
	 * Receives the cropped progress bitmap as its background in showProgress.
	 */
	private ImageView ivPro = null;
	private ImageView ivClose = null;
	private TextView tvProgress = null;
	/**
	 * Only the tall layout assigns this field; getBitmap reads its measured width only when height
	 * is not less than width.
	 */
	private RelativeLayout rlProBg = null;
	/**
	 * Scrolled one arrow step left or right by ivBefore and ivLast through arrowScroll.
	 */
	private HorizontalScrollView imgScroll = null;
	
	/**
	 * Digit string built in the constructor and reused for the target package name, the deep-link
	 * scheme and the tall-layout title text.
	 */
	private StringBuffer sb = null;
	/**
	 * Loaded from the jar on the first getBitmap call and kept for later crops.
	 */
	private Bitmap progressBitmap = null;
	/**
	 * Stays null only when the constructor got null, in which case show dismisses at once;
	 * otherwise it is read by every listener and replaced by the worker thread when a special code
	 * yields a higher count.
	 */
	private SignData curSignData = null;
	
	/**
	 * Message codes for mHandler: EXCHANGE_CODE carries the CD-key reply string in obj,
	 * SHOW_PROGRESS redraws the bar, and the two special-code codes report the result of the
	 * 7-character path.
	 */
	private final static int EXCHANGE_CODE = 1;
	private final static int SHOW_PROGRESS = 3;
	private final static int EXCHANGE_SPECIAL_CODE_SUCCESS = 2;
	private final static int EXCHANGE_SPECIAL_CODE_FAIL = 4;
	
	/**
	 * Uses a full-screen translucent theme; a null data is simply not stored, so show can detect
	 * it and close.
	 */
	public SignDialog(Context context, SignData data) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		if (data != null) {
			this.curSignData = data;
		}
		
		sb = new StringBuffer();
		sb.append("4");
		sb.append("3");
		sb.append("9");
		sb.append("9");
	}
	
	@Override
	public void show() {
		// super.show() runs before the null check, so a dialog with no data is shown and then
		// dismissed within the same call.
		super.show();
		if (this.curSignData == null) {
			dismiss();
		} else {
			// loadView must run first because setFunction dereferences the view fields it assigns;
			// each show call rebuilds the tree and replaces the content view.
			loadView();
			setFunction();
		}	
	}

	/**
	 * When the target package is installed, logs sign event 1 and opens it through an ACTION_VIEW
	 * deep link; otherwise starts the game download, or only toasts while SignDownloadUtil reports
	 * a download in progress.
	 */
	private void goTo() {	
		String pkgStr = "com.m";
		// Package name is a fixed prefix, the digits in sb and a fixed suffix.
		pkgStr = pkgStr+sb.toString()+".gamecenter";
		if (SysCaller.isInstall(context, pkgStr)) {
			try{
				SignBiz.getInstance(context).sendSignLog(1);
				// The sign URL is URL-encoded as UTF-8 so it travels as one query parameter of the
				// deep link; a null URL or no activity able to handle the Uri throws, and the
				// exception is only printed.
				String dataStr = URLEncoder.encode(curSignData.getUrl(),"utf-8");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("m"+sb.toString()+"://activityDetail?id=3615&url="+dataStr)); 
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (!SignDownloadUtil.isLoading) {
				// The download is started with Global.gameContext rather than the dialog's
				// context.
				SignDownloadUtil.getInstance(Global.gameContext).updateGame();
			} else {
				Toast.makeText(context, "正在下载中...", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/************************************************************
	 * 底层事件设置
	 ***********************************************************/
	private void setFunction() {
		// Banner, sign button and finger button all lead to goTo.
		rlBn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo();
			}
		});
		signBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goTo();
			}
		});
		fingerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goTo();
			}
		});
		ivBefore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls the reward row one arrow step to the left; ivLast below does the same to
				// the right.
				imgScroll.arrowScroll(View.FOCUS_LEFT);
			}
		});
		ivLast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgScroll.arrowScroll(View.FOCUS_RIGHT);
			}
		});
		pasteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 得到剪贴板管理器  
				ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// If the clipboard holds no text, getText gives null and setText then leaves the
				// field empty.
				codeEt.setText(cbm.getText());
			}
		});
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		exchangeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is tested and set on the UI thread before the worker starts, so taps
				// during a pending request only show the in-progress toast.
				if(!isExchange) {
					isExchange = true;
					// Captured as a final copy so the worker thread uses the trimmed text from the
					// moment of the click, not the live field.
					final String strCode = codeEt.getText().toString().trim();
					// An empty or all-space entry is rejected and the flag released without any
					// request.
					if ("".equals(strCode)) {
						Toast.makeText(context, "请输入正确的兑换码", Toast.LENGTH_SHORT).show();
						isExchange = false;
					} else {
						new Thread(){
							public void run() {
								// Exactly 7 characters selects the special-code path through
								// SignBiz, and any other length goes to the CD-key API. Example: a
								// 7-character code returning count 5 while curSignData has count 3
								// succeeds and swaps in the new data; a returned count of 3 or
								// less, or a null result, reports failure.
								if (strCode.length() == 7) {
									SignData signData = SignBiz.getInstance(context).getSignInfo(strCode);
									if (signData != null && signData.getCount() > curSignData.getCount()) {
										// 兑换有效特殊码成功
										curSignData = signData;
										// The handler redraws progress from curSignData, so the
										// assignment above must come before this message.
										mHandler.sendEmptyMessage(EXCHANGE_SPECIAL_CODE_SUCCESS);
										isExchange = false;
									} else {
										mHandler.sendEmptyMessage(EXCHANGE_SPECIAL_CODE_FAIL);
									}
								} else {
									// The raw reply string is forwarded unparsed; parsing and the
									// status check happen in the handler.
									String ret = SdkAPI.getCDKey(strCode);
									Message msg = new Message();
									msg.what = EXCHANGE_CODE;
									msg.obj = ret;
									mHandler.sendMessage(msg);			
								}
								// Cleared here after either path posts its message; the
								// EXCHANGE_CODE case in the handler clears it again.
								isExchange = false;
							};
						}.start();
					}
				} else {
					Toast.makeText(context, "兑换中...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		awardBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A form already submitted for this data version blocks a second one. Otherwise
				// the form opens only when total is positive and count has reached it: count 7 of
				// 7 opens SignInfoDialog, count 6 of 7 only toasts, and a total of zero or less
				// does nothing.
				if(SignBiz.getInstance(context).isRecordUserInfo(curSignData.getVersion())) {
					Toast.makeText(context, "已经提交过信息，等待客服联系", Toast.LENGTH_SHORT).show();
				} else {
					if (curSignData.getTotal() > 0) {
						if (curSignData.getCount() < curSignData.getTotal()) {
							Toast.makeText(context, "还没有完成所有签到任务", Toast.LENGTH_SHORT).show();
						} else {
							new SignInfoDialog(context, curSignData.getVersion()).show();
						}
					}
				}
			}
		});
	}
	
	/************************************************************
	 * 进度条显示
	 ***********************************************************/
	private void showProgress(int curDay, int total) {
		// When height exceeds width, the crop is used as it is; otherwise it is cropped at 1.4
		// times scale and then passed through util.getBitmap with scale.
		if(height > width) {
			ivPro.setBackgroundDrawable(new BitmapDrawable(context.getResources(),
					getBitmap(curDay,total,scale)));
		} else {
			ivPro.setBackgroundDrawable(new BitmapDrawable(context.getResources(),
					util.getBitmap(getBitmap(curDay,total,(float)1.4*scale),scale)));
		}
		
		// Label reads count/total, for example 3/7, and is set even when the bitmap step returned
		// null.
		tvProgress.setText(curDay+"/"+total);
	}
	
	/************************************************************
	 * 进度条Bitmap
	 ***********************************************************/
	private Bitmap getBitmap(int curProgress,int total, float curScale) {
		// A zero total, an unreadable asset or a zero crop width makes this throw; the exception
		// is printed and null is returned.
		try {
			if (progressBitmap == null) {
				progressBitmap = JarResLoader.getBitmap(context, "assets/sign/draw_progress.png");
			}
			
			Matrix matrix = new Matrix(); 
			matrix.postScale(curScale, curScale); // 长和宽放大缩小的比例
			// When width exceeds height, the crop width is the asset's own width times
			// curProgress/total: a 350-pixel asset at 3 of 7 keeps the left 150 pixels before the
			// matrix scales them.
			if (height < width) {
				return Bitmap.createBitmap(progressBitmap, 0, 0, 
						progressBitmap.getWidth()*curProgress/total, progressBitmap.getHeight(), matrix, true); 
			} else {
				// Otherwise the crop width comes from rlProBg's measured width, which is zero
				// until layout has run, which is why the tall layout delays SHOW_PROGRESS.
				// createBitmap also requires the crop to fit inside the asset's width.
				return Bitmap.createBitmap(progressBitmap, 0, 0, 
						(rlProBg.getWidth()*curProgress)/total, progressBitmap.getHeight(), matrix, true); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/************************************************************
	 * 加载UI
	 ***********************************************************/
	private void loadView() {
		// The window background is set first; both branches then build a root sized from width and
		// height and install it with setContentView.
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		// Tall branch: the content stacks vertically in one LinearLayout, and the progress bar is
		// drawn after a short delay.
		if (width < height) {
			RelativeLayout rlRoot = new RelativeLayout(context);
			// Root takes six sevenths of the height; for example, 1280 gives 1097.
			RelativeLayout.LayoutParams rlRootParams = new LayoutParams(width,height*6/7);
			rlRoot.setLayoutParams(rlRootParams);
			
			RelativeLayout root = new RelativeLayout(context);
			RelativeLayout.LayoutParams rootParams = new LayoutParams(width,height*6/7);
			root.setBackgroundDrawable(util.getDrawable("assets/sign/draw_bg.png",scale));
			rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			root.setLayoutParams(rootParams);
			
			// 关闭按钮设置
			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams ivCloseParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			ivCloseParams.setMargins(0, getWidth(50), getWidth(40), 0);
			ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ivClose.setLayoutParams(ivCloseParams);
			ivClose.setBackgroundDrawable(util.getDrawable("assets/sign/draw_close.png", (float)1.4*scale));
			
			// 标题
			titleBtn = new Button(context);
			RelativeLayout.LayoutParams titleBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			titleBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			titleBtn.setLayoutParams(titleBtnParams);
			titleBtn.setText(sb.toString()+"游戏盒");
			titleBtn.setTextColor(Color.WHITE);
			titleBtn.getPaint().setFakeBoldText(true);
			titleBtn.setBackgroundDrawable(util.getDrawable("assets/sign/draw_title_btn.png",(float)1.2*scale));
				
			// 整体显示区
			LinearLayout contentLayout = new LinearLayout(context);
			contentLayout.setGravity(Gravity.CENTER);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT);
			contentLayout.setLayoutParams(contentLayoutParams);
			
			// 下载游戏按钮显示
			rlBn = new RelativeLayout(context);
			// Banner is two-to-one: width minus getWidth(100) wide, and half that tall.
			LinearLayout.LayoutParams rlBnParams = new LinearLayout.LayoutParams(width-getWidth(100),
					(width-getWidth(100))/2);
			rlBn.setLayoutParams(rlBnParams);
			rlBn.setBackgroundDrawable(util.getDrawable("assets/sign/draw_bn_img.png",scale));
			
			// 立即签到按钮
			signBtn = new Button(context);
			RelativeLayout.LayoutParams signBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			signBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			signBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			signBtnParams.setMargins(0, 0, getWidth(20), getWidth(20));
			signBtn.setLayoutParams(signBtnParams);
			signBtn.setBackgroundDrawable(util.getDrawable("assets/sign/draw_sign_btn.png",(float)0.8*scale));
			
			// 手指按钮
			fingerBtn = new Button(context);
			RelativeLayout.LayoutParams fingerBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			fingerBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			fingerBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			fingerBtnParams.setMargins(0, 0, getWidth(20), getWidth(40));
			fingerBtn.setLayoutParams(fingerBtnParams);
		
			// 分割线
			TextView tvLine = new TextView(context);
			LinearLayout.LayoutParams tvLineParams = new LinearLayout.LayoutParams(width-getWidth(100),getWidth(60));
			tvLine.setLayoutParams(tvLineParams);
			tvLine.setBackgroundDrawable(util.getDrawable("assets/sign/draw_line.png"));
			
			// 兑换框
			LinearLayout llCenter = new LinearLayout(context);
			llCenter.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llCenterParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			llCenter.setLayoutParams(llCenterParams);
			llCenter.setBackgroundDrawable(util.getDrawable("assets/sign/draw_exchange_bg.png",scale));
			
			RelativeLayout rlCode = new RelativeLayout(context);
			// Padding of getWidth(100) on each side insets the input row from the exchange
			// background.
			rlCode.setPadding(getWidth(100), getWidth(40), getWidth(100), getWidth(40));
			RelativeLayout.LayoutParams llCodeParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			rlCode.setLayoutParams(llCodeParams);
			
			// 兑换输入框
			codeEt = new EditText(context);
			// This id lets pasteBtn be placed RIGHT_OF the input within rlCode.
			codeEt.setId(0x400B);
			RelativeLayout.LayoutParams codeEtParams = new RelativeLayout.LayoutParams(width/2-getWidth(100),
					LayoutParams.WRAP_CONTENT);
			codeEtParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			codeEt.setLayoutParams(codeEtParams);
			codeEt.setTextColor(Color.GRAY);
			codeEt.getPaint().setFakeBoldText(true);
			codeEt.setHint("点击输入兑换码");
			codeEt.setSingleLine();
			codeEt.setBackgroundDrawable(util.getDrawable("assets/sign/draw_edit_bg.png", (float)0.8*scale));
			
			pasteBtn = new Button(context);
			RelativeLayout.LayoutParams pasteBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			pasteBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
			pasteBtnParams.addRule(RelativeLayout.RIGHT_OF, 0x400B);
			pasteBtnParams.setMargins(getWidth(20), 0, 0, 0);
			pasteBtn.setLayoutParams(pasteBtnParams);
			pasteBtn.setBackgroundDrawable(util.getDrawable("assets/sign/draw_paste_btn.png",scale));
			
			
			exchangeBtn = new Button(context);
			RelativeLayout.LayoutParams exchangeBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			exchangeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			exchangeBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
			exchangeBtnParams.setMargins(getWidth(20), 0, 0, 0);
			exchangeBtn.setLayoutParams(exchangeBtnParams);
			exchangeBtn.setBackgroundDrawable(util.getDrawable("assets/sign/draw_exchange_btn.png",scale));
			
			RelativeLayout rlProgress = new RelativeLayout(context);
			rlProgress.setPadding(getWidth(100), getWidth(20), getWidth(100), getWidth(20));
			RelativeLayout.LayoutParams llProgressParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			rlProgress.setLayoutParams(llProgressParams);
			
			// 进度条
			awardBtn = new Button(context);
			// This id is the RIGHT_OF anchor that places the progress background beside the award
			// button.
			awardBtn.setId(0x3007);
			RelativeLayout.LayoutParams awardBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			awardBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			awardBtn.setLayoutParams(awardBtnParams);
			awardBtn.setBackgroundDrawable(util.getDrawable("assets/sign/draw_sign_award_btn.png",(float)1.2*scale));
			
			// Assigns the field that getBitmap later measures to size the crop.
			rlProBg = new RelativeLayout(context);
			RelativeLayout.LayoutParams rlProBgParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			rlProBgParams.addRule(RelativeLayout.RIGHT_OF, 0x3007);
			rlProBgParams.addRule(RelativeLayout.CENTER_VERTICAL);
			rlProBgParams.setMargins(getWidth(20), 0, getWidth(20), 0);
			rlProBg.setLayoutParams(rlProBgParams);
			rlProBg.setBackgroundDrawable(util.getDrawable("assets/sign/draw_progress_bg.png", scale));
			
			ivPro = new ImageView(context);
			RelativeLayout.LayoutParams ivProParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ivProParams.setMargins(getWidth(15), 0, 0, 0);
			ivProParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivPro.setLayoutParams(ivProParams);
			
			tvProgress = new TextView(context);
			RelativeLayout.LayoutParams tvProgressParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tvProgressParams.addRule(RelativeLayout.RIGHT_OF, 0x3007);
			tvProgressParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvProgressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tvProgressParams.setMargins(getWidth(20), 0, getWidth(20), 0);
			tvProgress.setLayoutParams(tvProgressParams);
			tvProgress.setTextColor(Color.WHITE);
			tvProgress.getPaint().setFakeBoldText(true);
			
			// 图片显示
			RelativeLayout rlImg = new RelativeLayout(context);
			RelativeLayout.LayoutParams rlImgParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			rlImg.setLayoutParams(rlImgParams);
			
			ivBefore = new ImageView(context);
			RelativeLayout.LayoutParams ivBeforeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ivBeforeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			ivBeforeParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivBefore.setLayoutParams(ivBeforeParams);
			ivBefore.setBackgroundDrawable(util.getDrawable("assets/sign/draw_before_btn.png",2*scale));
		
			imgScroll = new HorizontalScrollView(context);
			// Scroller spans four fifths of the width; the tile row inside can be wider, and the
			// arrow buttons step through it.
			RelativeLayout.LayoutParams imgScrollParams = new LayoutParams(width*4/5,
					LayoutParams.WRAP_CONTENT);
			imgScrollParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imgScroll.setLayoutParams(imgScrollParams);
			
			LinearLayout llImg = new LinearLayout(context);
			llImg.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llImgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			llImg.setLayoutParams(llImgParams);
			
			ivLast = new ImageView(context);
			RelativeLayout.LayoutParams ivLastParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ivLastParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivLastParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivLast.setLayoutParams(ivLastParams);
			ivLast.setBackgroundDrawable(util.getDrawable("assets/sign/draw_last_btn.png",2*scale));
			
			// 获取签到数据
			getImageList(llImg, false);
			
			// The tile row is filled before it is added, and it is the scroller's single child, as
			// HorizontalScrollView allows only one.
			imgScroll.addView(llImg);
			
			rlImg.addView(ivBefore);
			rlImg.addView(imgScroll);
			rlImg.addView(ivLast);
			
			rlCode.addView(codeEt);
			rlCode.addView(pasteBtn);
			rlCode.addView(exchangeBtn);
			rlProBg.addView(ivPro);
			rlProBg.addView(tvProgress);
			rlProgress.addView(awardBtn);
			rlProgress.addView(rlProBg);
			llCenter.addView(rlCode);
			llCenter.addView(rlProgress);
			
			rlBn.addView(signBtn);
			rlBn.addView(fingerBtn);
			contentLayout.addView(titleBtn);
			contentLayout.addView(rlBn);
			contentLayout.addView(tvLine);
			contentLayout.addView(llCenter);
			contentLayout.addView(rlImg);
			root.addView(contentLayout);
			
			root.addView(ivClose);
			
			rlRoot.addView(root);
			// The content view is set before the timer, so the layout pass that gives rlProBg its
			// width can run before SHOW_PROGRESS is handled.
			setContentView(rlRoot);
			
			// 延迟显示进度条
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					mHandler.sendEmptyMessage(SHOW_PROGRESS);
					// one task only: its thread ends here
					timer.cancel();
				}
			}, 100);
		} else {
			// Wide branch: a RelativeLayout positions the banner, exchange box, logos and tile row
			// with BELOW and alignment rules.
			RelativeLayout rlRoot = new RelativeLayout(context);
			// Root is four fifths of the width and the full height.
			RelativeLayout.LayoutParams rlRootParams = new LayoutParams(width*4/5,height);
			rlRoot.setLayoutParams(rlRootParams);
			
			RelativeLayout root = new RelativeLayout(context);
			RelativeLayout.LayoutParams rootParams = new LayoutParams(width *4/5,height);
			rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			root.setLayoutParams(rootParams);
			
			// 关闭按钮设置
			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams ivCloseParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			ivCloseParams.setMargins(0, 0, getWidth(60), 0);
			ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ivClose.setLayoutParams(ivCloseParams);
			ivClose.setBackgroundDrawable(util.getDrawable("assets/sign/draw_close.png", (float)1.4*scale));
			
			// 时间显示
			TextView tvTimeLimit = new TextView(context);
			RelativeLayout.LayoutParams tvTimeLimitParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			tvTimeLimitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tvTimeLimitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			tvTimeLimitParams.setMargins(0, 0, getWidth(170), getWidth(85));
			tvTimeLimit.setLayoutParams(tvTimeLimitParams);
			tvTimeLimit.setTextColor(Color.WHITE);
			// Shows the data's time title; this label exists only in the wide layout.
			tvTimeLimit.setText("活动时间:"+curSignData.getTimeTitle());
			
			// 标题
			titleBtn = new Button(context);
			RelativeLayout.LayoutParams titleBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			titleBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			titleBtn.setLayoutParams(titleBtnParams);
			titleBtn.setBackgroundDrawable(util.getDrawable("assets/sign/draw_title_btn.png",(float)1.2*scale));
				
			// 内容背景
			RelativeLayout contentLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 
					LayoutParams.MATCH_PARENT);
			contentLayoutParams.setMargins(getWidth(40), getWidth(80), getWidth(40), 0);
			contentLayout.setBackgroundDrawable(util.getDrawable("assets/sign/draw_bg.png",scale));
			contentLayout.setLayoutParams(contentLayoutParams);
			
			// 下载游戏按钮显示
			rlBn = new RelativeLayout(context);
			// This id is the BELOW anchor for the exchange box llCenter.
			rlBn.setId(0x1017);
			RelativeLayout.LayoutParams rlBnParams = new LayoutParams(width*2/3-getWidth(100),
					(width*2/3-getWidth(100))/4);
			rlBnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlBnParams.setMargins(0, getWidth(100), 0, 0);
			rlBn.setLayoutParams(rlBnParams);
			rlBn.setBackgroundDrawable(util.getDrawable("assets/sign/draw_bn_img.png",scale));
			
			// 立即签到按钮
			signBtn = new Button(context);
			RelativeLayout.LayoutParams signBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			signBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			signBtnParams.setMargins(0, getWidth(20), 0, 0);
			signBtn.setLayoutParams(signBtnParams);
			signBtn.setBackgroundDrawable(util.getDrawable("assets/sign/draw_sign_btn.png",scale));
			
			// 手指按钮动画
			fingerBtn = new Button(context);
			RelativeLayout.LayoutParams fingerBtnParams = new LayoutParams(getWidth(100),
					getWidth(100));
			fingerBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			fingerBtnParams.setMargins(0, getWidth(60), getWidth(20), 0);
			fingerBtn.setLayoutParams(fingerBtnParams);
			fingerBtn.setBackgroundDrawable(util.getDrawable("assets/sign/draw_finger.png",scale));
			// Passes the finger button to AnimationUtil with offsets from getWidth and the value
			// 450.
			AnimationUtil.getInstance().translateAnimation(fingerBtn, getWidth(-60) , getWidth(40), 0, 0, 450, true, true);
		
			// 兑换框
			LinearLayout llCenter = new LinearLayout(context);
			// This id is the BELOW anchor for the tile row llLayoutImg.
			llCenter.setId(0x400C);
			llCenter.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams llCenterParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			llCenterParams.setMargins(0, getWidth(20), 0, 0);
			llCenterParams.addRule(RelativeLayout.BELOW, 0x1017);
			llCenterParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			llCenterParams.addRule(RelativeLayout.CENTER_VERTICAL);
			llCenter.setLayoutParams(llCenterParams);
			llCenter.setBackgroundDrawable(util.getDrawable("assets/sign/draw_exchange_bg.png",scale));
			
			RelativeLayout rlCode = new RelativeLayout(context);
			rlCode.setPadding(0, 0, getWidth(100), getWidth(10));
			RelativeLayout.LayoutParams rlCodeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			rlCode.setLayoutParams(rlCodeParams);
			
			LinearLayout llCode = new LinearLayout(context);
			llCode.setOrientation(LinearLayout.HORIZONTAL);
			llCode.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams llCodeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			llCodeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			llCode.setLayoutParams(llCodeParams);
			
			// 兑换输入框
			codeEt = new EditText(context);
			LinearLayout.LayoutParams codeEtParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			codeEt.setLayoutParams(codeEtParams);
			codeEt.setTextColor(Color.GRAY);
			codeEt.getPaint().setFakeBoldText(true);
			codeEt.setTextSize(14);
			codeEt.setHint("点击输入兑换码");
			codeEt.setSingleLine();
			codeEt.setBackgroundDrawable(util.getDrawable("assets/sign/draw_edit_bg.png", (float)0.7*scale));
			
			pasteBtn = new Button(context);
			LinearLayout.LayoutParams pasteBtnParams = new LinearLayout.LayoutParams(
					getWidth(200),getWidth(100));
			pasteBtnParams.setMargins(getWidth(5), 0, 0, 0);
			pasteBtn.setLayoutParams(pasteBtnParams);
			pasteBtn.setBackgroundDrawable(util.getDrawable("assets/sign/draw_paste_btn.png",scale));
			
			exchangeBtn = new Button(context);
			LinearLayout.LayoutParams exchangeBtnParams = new LinearLayout.LayoutParams(
					getWidth(200),getWidth(100));
			exchangeBtnParams.setMargins(getWidth(5), 0, getWidth(10), 0);
			exchangeBtn.setLayoutParams(exchangeBtnParams);
			exchangeBtn.setBackgroundDrawable(util.getDrawable("assets/sign/draw_exchange_btn.png",scale));
			
			// 进度条
			RelativeLayout rlProgress = new RelativeLayout(context);
			rlProgress.setPadding(0, getWidth(20), getWidth(100), getWidth(10));
			RelativeLayout.LayoutParams rlProgressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			rlProgress.setLayoutParams(rlProgressParams);
			
			LinearLayout llProgress = new LinearLayout(context);
			llProgress.setOrientation(LinearLayout.HORIZONTAL);
			llProgress.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams llProgressParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			llProgressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			llProgress.setLayoutParams(llProgressParams);
			
			awardBtn = new Button(context);
			// Uses the same id as the award button in the tall branch.
			awardBtn.setId(0x3007);
			LinearLayout.LayoutParams awardBtnParams = new LinearLayout.LayoutParams(getWidth(231),
					getWidth(99));
			awardBtn.setLayoutParams(awardBtnParams);
			awardBtn.setBackgroundDrawable(util.getDrawable("assets/sign/draw_sign_award_btn.png",scale));
			
			// A local, not the field, so this layout never assigns rlProBg; getBitmap reads that
			// field only when height is not less than width.
			RelativeLayout rlProBg = new RelativeLayout(context);
			LinearLayout.LayoutParams rlProBgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			rlProBgParams.setMargins(getWidth(20), 0, getWidth(20), 0);
			rlProBg.setLayoutParams(rlProBgParams);
			rlProBg.setBackgroundDrawable(util.getDrawable("assets/sign/draw_progress_bg.png", (float)1.4*scale));
			
			ivPro = new ImageView(context);
			RelativeLayout.LayoutParams ivProParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ivProParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivPro.setLayoutParams(ivProParams);
			
			tvProgress = new TextView(context);
			RelativeLayout.LayoutParams tvProgressParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tvProgressParams.addRule(RelativeLayout.RIGHT_OF, 0x3007);
			tvProgressParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvProgressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tvProgressParams.setMargins(getWidth(20), 0, getWidth(20), 0);
			tvProgress.setLayoutParams(tvProgressParams);
			tvProgress.setTextColor(Color.WHITE);
			tvProgress.getPaint().setFakeBoldText(true);
			
			
			// 图片显示
			LinearLayout llLayoutImg = new LinearLayout(context);
			llLayoutImg.setOrientation(LinearLayout.HORIZONTAL);
			llLayoutImg.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams rlImgParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			rlImgParams.setMargins(0, getWidth(20), 0, 0);
			rlImgParams.addRule(RelativeLayout.BELOW, 0x400C);
			rlImgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			llLayoutImg.setLayoutParams(rlImgParams);
			
			// 左右滑动按钮
			ivBefore = new ImageView(context);
			LinearLayout.LayoutParams ivBeforeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ivBeforeParams.setMargins(getWidth(20), 0, 0, 0);
			ivBefore.setLayoutParams(ivBeforeParams);
			ivBefore.setBackgroundDrawable(util.getDrawable("assets/sign/draw_before_btn.png",2*scale));
		
			imgScroll = new HorizontalScrollView(context);
			// Scroller is half the width plus getWidth(60).
			LinearLayout.LayoutParams imgScrollParams = new LinearLayout.LayoutParams(
					width*1/2+getWidth(60),
					LayoutParams.WRAP_CONTENT);
			imgScroll.setLayoutParams(imgScrollParams);
			
			LinearLayout llImg = new LinearLayout(context);
			llImg.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llImgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			llImg.setLayoutParams(llImgParams);
			
			ivLast = new ImageView(context);
			LinearLayout.LayoutParams ivLastParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ivLastParams.setMargins(0, 0, getWidth(20), 0);
			ivLast.setLayoutParams(ivLastParams);
			ivLast.setBackgroundDrawable(util.getDrawable("assets/sign/draw_last_btn.png",(float)1.8*scale));
			
			// 获取签到数据
			getImageList(llImg, true);
			
			imgScroll.addView(llImg);
			
			/************************************ 左右logo ***************************************/
			ImageView ivLeftLogo = new ImageView(context);
			RelativeLayout.LayoutParams ivLeftLogoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			ivLeftLogoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			ivLeftLogoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ivLeftLogoParams.setMargins(0, getWidth(20), 0, 0);
			ivLeftLogo.setLayoutParams(ivLeftLogoParams);
			ivLeftLogo.setBackgroundDrawable(util.getDrawable("assets/sign/draw_left_logo.png", 1.35f*scale));
					
			ImageView ivRightLogo = new ImageView(context);
			RelativeLayout.LayoutParams ivRightLogoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			ivRightLogoParams.setMargins(0, getWidth(200), 0, 0);
			ivRightLogoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivRightLogoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ivRightLogo.setLayoutParams(ivRightLogoParams);
			ivRightLogo.setBackgroundDrawable(util.getDrawable("assets/sign/draw_right_logo.png", (float)1.6*scale));
			
			llLayoutImg.addView(ivBefore);
			llLayoutImg.addView(imgScroll);
			llLayoutImg.addView(ivLast);
			
			llCode.addView(codeEt);
			llCode.addView(pasteBtn);
			llCode.addView(exchangeBtn);
			
			rlCode.addView(llCode);
			
			rlProBg.addView(ivPro);
			rlProBg.addView(tvProgress);
			llProgress.addView(awardBtn);
			llProgress.addView(rlProBg);
			rlProgress.addView(llProgress);
			
			llCenter.addView(rlCode);
			llCenter.addView(rlProgress);
			
			rlBn.addView(signBtn);
			rlBn.addView(fingerBtn);
			rlBn.addView(tvTimeLimit);
			contentLayout.addView(rlBn);
			contentLayout.addView(llCenter);
			contentLayout.addView(ivLeftLogo);
			contentLayout.addView(ivRightLogo);
			contentLayout.addView(llLayoutImg);
			root.addView(contentLayout);
			root.addView(ivClose);
			root.addView(titleBtn);
			
			rlRoot.addView(root);
			setContentView(rlRoot);
			
			// Sent at once because, when width exceeds height, getBitmap crops by the asset's own
			// width and needs no measured width.
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
	}
	
	/************************************** 获取图片 ***************************************/
	private void getImageList(LinearLayout layout, boolean isWidth) {
		// Reward tiles come from a fixed JSON literal of seven entries, with one variant per
		// orientation that differs only in image names.
		try {
			String signData = "";
			if (height > width) {
				signData = "[{\"day\":\"20\",\"img\":\"draw_sign_day_20\",\"money\":\"20\"},"
						+ "{\"day\":\"1\",\"img\":\"draw_sign_day\",\"money\":\"5\"},"
						+ "{\"day\":\"3\",\"img\":\"draw_sign_day\",\"money\":\"7\"},"
						+ "{\"day\":\"5\",\"img\":\"draw_sign_day\",\"money\":\"10\"},"
						+ "{\"day\":\"7\",\"img\":\"draw_sign_day_7\",\"money\":\"12\"},"
						+ "{\"day\":\"12\",\"img\":\"draw_sign_day\",\"money\":\"18\"},"
						+ "{\"day\":\"其他\",\"img\":\"draw_sign_day_other\",\"money\":\"4\"}]";
			} else {
				signData = "[{\"day\":\"20\",\"img\":\"draw_sign_day_20\",\"money\":\"20\"},"
						+ "{\"day\":\"1\",\"img\":\"draw_sign_day_other\",\"money\":\"5\"},"
						+ "{\"day\":\"3\",\"img\":\"draw_sign_day_20\",\"money\":\"7\"},"
						+ "{\"day\":\"5\",\"img\":\"draw_sign_day_7\",\"money\":\"10\"},"
						+ "{\"day\":\"7\",\"img\":\"draw_sign_day_20\",\"money\":\"12\"},"
						+ "{\"day\":\"12\",\"img\":\"draw_sign_day\",\"money\":\"18\"},"
						+ "{\"day\":\"其他\",\"img\":\"draw_sign_day_other\",\"money\":\"4\"}]";
			}

			// On a parse error the loop stops at the failing entry, and tiles already added stay
			// in the row.
			JSONArray array = new JSONArray(signData);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				
				RelativeLayout ivLayout = new RelativeLayout(context);
				LinearLayout.LayoutParams ivLayoutParams = null;
				// isWidth is true from the wide branch: tiles are width/6 by width*179/1464, so a
				// 1464-wide screen gives 244 by 179; otherwise they are width/4 by width*13/40, so
				// 720 gives 180 by 234.
				if (isWidth) {
					ivLayoutParams = new LinearLayout.LayoutParams(width/6,width*179/1464);
				} else {
					ivLayoutParams = new LinearLayout.LayoutParams(width/4,width*13/40);
				}
				// The first tile has no left margin, so the row starts flush with the scroller;
				// the others are spaced by getWidth(30).
				if (i == 0) {
					ivLayoutParams.setMargins(getWidth(0), 0, 0, 0);
				} else {
					ivLayoutParams.setMargins(getWidth(30), 0, 0, 0);
				}
				// The background image name comes from the entry's img value.
				ivLayout.setBackgroundDrawable(
						util.getDrawable("assets/sign/"+json.getString("img")+".png",scale));
				ivLayout.setLayoutParams(ivLayoutParams);
				
				TextView tvDay = new TextView(context);
				RelativeLayout.LayoutParams tvDayParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
						LayoutParams.WRAP_CONTENT);
				tvDayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// Wide tiles center the day label, and tall tiles offset it from the top-left
				// corner.
				if (isWidth) {
					tvDayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				} else {
					tvDayParams.setMargins(getWidth(40), getWidth(5), 0, 0);
				}
				
				tvDay.setLayoutParams(tvDayParams);
				tvDay.getPaint().setFakeBoldText(true);
				tvDay.setTextColor(Color.WHITE);
				// The last entry gets a fixed label instead of its day value; every other entry
				// shows its day number inside a fixed phrase.
				if (i == array.length()-1) {
					tvDay.setText("其他天数");
				} else {
					tvDay.setText("第"+json.getString("day")+"天");
				}
				
				TextView tvMoney = new TextView(context);
				RelativeLayout.LayoutParams tvMoneyParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				tvMoneyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				tvMoneyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				tvMoneyParams.setMargins(0, 0, 0, getWidth(10));
				tvMoney.setLayoutParams(tvMoneyParams);
				tvMoney.getPaint().setFakeBoldText(true);
				tvMoney.setTextColor(Color.YELLOW);
				// The money value is shown in yellow at the bottom of the tile, inside a fixed
				// phrase.
				tvMoney.setText("价值"+json.getString("money")+"元");
				
				ivLayout.addView(tvDay);
				ivLayout.addView(tvMoney);
				layout.addView(ivLayout);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/************************************************************
	 * Handler 拦截处理
	 ***********************************************************/
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		// Built with the no-argument constructor, so the handler is bound to the looper of the
		// thread that created the dialog, and every case changes views there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXCHANGE_CODE:
				// Cleared again here; the worker thread has already cleared it after posting.
				isExchange = false;
				String ret = (String) msg.obj;
				try {
					// A null or non-JSON reply throws and ends in the catch with an error toast; a
					// reply with no status field shows nothing.
					JSONObject json = new JSONObject(ret);
					if (json.has("status")) {
						int status = json.getInt("status");
						// Status 1 means granted: the raw reply is forwarded to Unity under
						// giveUserReward and the input is cleared; any other status toasts and
						// keeps the input.
						if (status == 1) {
							Toast.makeText(context, "奖励已发放，请查收", Toast.LENGTH_SHORT).show();
							SingleAPI.sendMessageToUnity("giveUserReward", ret);
							codeEt.setText("");
						} else {
							Toast.makeText(context, "请输入正确兑换码", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				break;
			case EXCHANGE_SPECIAL_CODE_SUCCESS:
				// Logs sign event 2 and redraws progress from the curSignData that the worker
				// swapped in.
				SignBiz.getInstance(context).sendSignLog(2);
				showProgress(curSignData.getCount(), curSignData.getTotal());
				codeEt.setText("");
				Toast.makeText(context, "奖励已发放，请查收", Toast.LENGTH_SHORT).show();
				break;
			case SHOW_PROGRESS:
				// curSignData is non-null here because loadView, which sends this message, only
				// runs when show found data.
				showProgress(curSignData.getCount(),curSignData.getTotal());
				break;
			case EXCHANGE_SPECIAL_CODE_FAIL:
				// Clears the input, so the rejected code has to be typed or pasted again.
				Toast.makeText(context, "兑换码错误或已经使用", Toast.LENGTH_SHORT).show();
				codeEt.setText("");
			default:
				break;
			}
		};
	};
}
