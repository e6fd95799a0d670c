/*
 * Shows a full-screen money-tree lottery dialog with a tree the player taps, a counter of tries
 * left out of five, a rules text and a two-page prize preview. show builds the views, wires the
 * click listeners and loads three sound clips, in that order, and logs an open event on a
 * background thread. Tapping the tree sends a sound request through the main-thread handler and
 * sways the tree. When the sway ends, MoneyTreeBiz supplies a result, which opens a
 * MoneyTreeResultDialog that receives this handler so its button can play the click sound. dismiss
 * releases the sound pool, may start a config download and logs a close event with the used-tries
 * count.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.biz.LogBiz;
import com.obtalor.gamecenter.sdk.offline.biz.MoneyTreeBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.utils.ImageDownloader;

/**
 * 摇钱树的对话框
 */
public class MoneyTreeDialog extends BaseDialog {

	/**
	 * Tree view and tries label are fields because the tree's click listener and the animation end
	 * callback read and update them after initView returns.
	 */
	private ImageView ivTree = null;
	private TextView tvTimes = null;
	
	private ImageView ivLeft = null;
	private ImageView ivClose = null;
	private ImageView ivProp = null;
	private ImageView ivRight = null;
	/**
	 * Prize preview page now shown, either 1 or 2; the arrow listeners switch between the two
	 * pages and ignore clicks that would go past either end.
	 */
	private int propIndex = 1;
	
	private SoundPool mSoundPool = null;
	/**
	 * Maps each PLAY_MUSIC_ key to the sound id that SoundPool.load returned for it, so playSound
	 * can use the handler's message code directly as the lookup key.
	 */
	private SparseIntArray soundIds = null;
	/**
	 * Selects the longer rules text that also mentions discounts, and is passed to
	 * MoneyTreeBiz.showResult when a sway ends.
	 */
	private boolean isShowCharge = false;
	
	/**
	 * Handler message codes that double as soundIds keys: 1 is the click clip, 2 the tree clip and
	 * 3 the award clip, matching the files loadMp3 opens.
	 */
	private static final int PLAY_MUSIC_1 = 1;
	private static final int PLAY_MUSIC_2 = 2;
	private static final int PLAY_MUSIC_3 = 3;
	
	public MoneyTreeDialog(Context context,boolean isShowCharge) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.isShowCharge = isShowCharge;
		// Gets the shared MoneyTreeBiz with this context before any click or result callback uses
		// it; the returned instance is not kept.
		MoneyTreeBiz.getInstance(context);
		// Enlarges the scale factor inherited from BaseDialog by 1.4, and every util.getDrawable
		// call below that takes a scale uses the enlarged value.
		scale *= 1.4f;
	}

	/**
	 * The views are built after the dialog is shown. Sounds are loaded last, so the handler can
	 * play them only after loadMp3 has set mSoundPool and soundIds.
	 */
	public void show() {
		super.show();
		initView();
		setFunction();
		loadMp3();
		new Thread(){
			public void run(){
				// The open event is logged on its own thread so show returns without waiting for
				// it.
				LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), 1, 108);
			}
		}.start();
	}

	private void initView() {
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		
		//根布局
		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(rootParams);
		
		//内容布局1：左边是树木和次数，右边是活动规则和道具列表
		RelativeLayout rlContent = new RelativeLayout(context);
		// The content panel takes three quarters of the width and height fields in each direction
		// and is centred in the root.
		RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(width*3/4,height*3/4);
		rlContent.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_bg.png"));
		rlContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlContent.setLayoutParams(rlContentParams);
		//关闭按钮图标
		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_close.png",scale));
		
		//布局1左边：树木和次数布局
		RelativeLayout leftContent = new RelativeLayout(context);
		// The id lets rightContent use RIGHT_OF to sit beside this block; without it both blocks
		// would be placed at the left edge and overlap.
		leftContent.setId(Res.id.rl_left);
		RelativeLayout.LayoutParams leftContentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		leftContentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftContentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftContent.setLayoutParams(leftContentParams);
		//树木
		ivTree = new ImageView(context);
		RelativeLayout.LayoutParams treeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		treeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// getWidth(80) margins on both sides of the tree set the gap between the tree and the
		// right-hand column.
		treeParams.setMargins(getWidth(80), 0, getWidth(80), 0);
		ivTree.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_tree.png",scale));
		ivTree.setLayoutParams(treeParams);
		
		//次数布局
		RelativeLayout timesLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams timesParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		timesParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// A top margin of half the height field moves the tries badge down inside the left block,
		// which grows to fit it.
		timesParams.setMargins(0, height/2, 0, 0);
		timesLayout.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_times_bg.png",scale));
		timesLayout.setLayoutParams(timesParams);
		
		//次数
		tvTimes = new TextView(context);
		RelativeLayout.LayoutParams tvTimesParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tvTimesParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTimes.setLayoutParams(tvTimesParams);
		tvTimes.setTextColor(Color.WHITE);
		// getMoneyTreeTimes gives the tries already used, so the label shows what is left; for
		// example, 2 used gives "次数  3/5".
		tvTimes.setText("次数  "+(5-MoneyTreeBiz.getInstance(context).getMoneyTreeTimes())+"/5");
		
		//布局1内容右边
		LinearLayout rightContent = new LinearLayout(context);
		rightContent.setGravity(Gravity.CENTER);
		rightContent.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rightContentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rightContentParams.addRule(RelativeLayout.RIGHT_OF,Res.id.rl_left);
		rightContentParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightContent.setLayoutParams(rightContentParams);
		
		//活动规则
		ImageView ivHdgz = new ImageView(context);
		ivHdgz.setId(0x3032);
		LinearLayout.LayoutParams ivHdgzParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ivHdgzParams.setMargins(0, getWidth(30), 0, 0);
		ivHdgzParams.gravity = Gravity.CENTER;
		ivHdgz.setLayoutParams(ivHdgzParams);
		ivHdgz.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_hdgz.png",scale));
		
		//活动规则说明文字
		TextView tv = new TextView(context);
		tv.setPadding(getWidth(60), 0, getWidth(60), 0);
		// The rules text is width*3/8 wide, half of the content panel's width, with getWidth(60)
		// of padding inside each side.
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(width*3/8,LayoutParams.WRAP_CONTENT);
		tvParams.setMargins(0, getWidth(30), 0, 0);
		if(isShowCharge){
			tv.setText("玩家每日有五次免费摇奖机会，点击摇钱树可领取如下豪华大礼或超值折扣哦~");
		}else
			tv.setText("玩家每日有五次免费摇奖机会，点击摇钱树可领取如下豪华大礼");
		tv.setTextSize(12);
		tv.setTextColor(Color.WHITE);
		tv.getPaint().setFakeBoldText(true);
		tv.setLayoutParams(tvParams);
		
		//道具
		LinearLayout propLayout = new LinearLayout(context);
		propLayout.setGravity(Gravity.CENTER);
		propLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams propLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		propLayoutParams.setMargins(0, getWidth(30), 0, 0);
		propLayout.setLayoutParams(propLayoutParams);
		
		//左
		ivLeft = new ImageView(context);
		LinearLayout.LayoutParams ivLeftParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ivLeft.setLayoutParams(ivLeftParams);
		ivLeft.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_prop_left.png",scale));
		//道具图片
		ivProp = new ImageView(context);
		LinearLayout.LayoutParams ivPropParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ivProp.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_prop_page_1.png",scale));
		ivProp.setLayoutParams(ivPropParams);
		//右
		ivRight = new ImageView(context);
		LinearLayout.LayoutParams ivRightParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ivRight.setLayoutParams(ivRightParams);
		ivRight.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_prop_right.png",scale));
		
		timesLayout.addView(tvTimes);
		leftContent.addView(ivTree);
		leftContent.addView(timesLayout);
		
		propLayout.addView(ivLeft);
		propLayout.addView(ivProp);
		propLayout.addView(ivRight);
		
		rightContent.addView(ivHdgz);
		rightContent.addView(tv);
		rightContent.addView(propLayout);
		
		rlContent.addView(leftContent);
		rlContent.addView(rightContent);
		// The close button is added last, so it is drawn above the other children where they
		// overlap in the top right corner.
		rlContent.addView(ivClose);
		
		root.addView(rlContent);
		
		setContentView(root);
	}

	private void setFunction() {
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		ivTree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The limit is checked against tries used before this sway; the count only goes up
				// in the animation end callback, after a result arrives.
				int times = MoneyTreeBiz.getInstance(context).getMoneyTreeTimes();
				if(times >= 5){
					Toast.makeText(context, "今天摇奖机会已经用完，请明天再来", Toast.LENGTH_SHORT).show();
				}else{
					// The sound goes through the handler so playSound runs on the main looper,
					// while the sway starts at once.
					handler.sendEmptyMessage(PLAY_MUSIC_2);
					// Sways the tree from -5 to 5 degrees around its bottom centre at 100 ms per
					// run with 12 repeats, so 13 runs take about 1.3 s before the result shows.
					rotateAnimation(ivTree, -5, 5, 100,ivTree.getWidth(),ivTree.getHeight(),12);
				}
			}
		});
		
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left arrow acts only on page 2; on page 1 a click does nothing, and the
				// right arrow mirrors this for page 1.
				if(propIndex == 2){
					propIndex = 1;
					ivProp.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_prop_page_1.png",scale));
				}
			}
		});
		
		ivRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(propIndex == 1){
					propIndex = 2;
					ivProp.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_prop_page_2.png",scale));
				}
			}
		});
	}
	
	/**
	 * 载入声音文件
	 */
	private void loadMp3(){
		try{
			// Up to three streams may play at once on the music stream, so the three clips can
			// overlap.
			mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
			soundIds = new SparseIntArray();
			// SoundPool loads asynchronously; a play request before a load finishes makes no
			// sound.
			// load keeps its own copy of the descriptor, so each is closed once loaded
			AssetFileDescriptor fd = context.getAssets().openFd("tree/draw_money_tree_click.mp3");
			soundIds.put(PLAY_MUSIC_1, mSoundPool.load(fd, 0));
			fd.close();
			fd = context.getAssets().openFd("tree/draw_money_tree_tree.mp3");
			soundIds.put(PLAY_MUSIC_2, mSoundPool.load(fd, 0));
			fd.close();
			fd = context.getAssets().openFd("tree/draw_money_tree_award.mp3");
			soundIds.put(PLAY_MUSIC_3, mSoundPool.load(fd, 0));
			fd.close();
		}catch(Exception e){
			// A failure to open or load any asset is printed and stops loading; clips loaded
			// before it stay in soundIds.
			e.printStackTrace();
		}
	}
	
	/**
	 * Plays the clip stored under key sound at the device's current music volume as a fraction of
	 * its maximum; for example, 6 of 15 gives 0.4 on both channels. number is the loop count, and
	 * each caller passes 0, so every clip plays once.
	 */
	private void playSound(int sound, int number){
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolum = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float audioCurrentVolum = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float audioRatio = audioCurrentVolum / audioMaxVolum;
		mSoundPool.play(soundIds.get(sound), audioRatio, audioRatio, 1, number, 1);
	}
	
	/**
	 * 以视图底部中点为轴来回摆动，结束后显示摇奖结果
	 * 
	 * @param iv
	 * @param startValue
	 *            起始角度
	 * @param endValue
	 *            结束角度
	 * @param rotateTime
	 *            每次摆动时间
	 * @param width
	 * @param height
	 * @param repeatTimes
	 *            重复次数
	 */
	private void rotateAnimation(View iv, int startValue, int endValue, int rotateTime,
			int width, int height, int repeatTimes) {
		try {
			// The pivot values here are in pixels, so width/2 and height put the pivot at the
			// bottom centre of the view passed in.
			RotateAnimation animation = new RotateAnimation(startValue, endValue, width / 2, height);
			animation.setDuration(rotateTime);
			// The repeat count counts extra runs, so the animation plays repeatTimes plus one
			// times.
			animation.setRepeatCount(repeatTimes);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Slots 0 to 2 are passed as type, message and result to
					// MoneyTreeResultDialog; a null result plays no sound, opens no dialog and
					// leaves the count and label unchanged.
					String[] result = MoneyTreeBiz.getInstance(context).showResult(isShowCharge);
					if(result != null){
						handler.sendEmptyMessage(PLAY_MUSIC_3);
						new MoneyTreeResultDialog(context,result[0],result[1],result[2],handler).show();
						// The try is counted only after the result dialog is shown, and the label
						// is then refreshed from the new count.
						MoneyTreeBiz.getInstance(context).addMoneyTreeTimes();
						tvTimes.setText("次数  "+(5-MoneyTreeBiz.getInstance(context).getMoneyTreeTimes())+"/5");
					}
				}
			});
			// AnimationSet(false) keeps the set from pushing its own interpolator onto children,
			// so the linear interpolator set on the rotation is the one used.
			AnimationSet animationSet = new AnimationSet(false);
			animation.setInterpolator(new LinearInterpolator());
			animationSet.addAnimation(animation);
			if(iv != null)
				iv.startAnimation(animationSet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// loadMp3 makes a new pool on every show
		if (mSoundPool != null) {
			mSoundPool.release();
		}
		// The flag is cleared before the download starts, so later dismissals do not start it
		// again unless other code sets it back to true.
		if(Constants.isDownloadMoneyTree){
			Constants.isDownloadMoneyTree = false;
			String downloadUrl = "http://res.example/243/tree_config.xml";
			(new ImageDownloader(context)).downloadFile(downloadUrl);
		}
		new Thread(){
			public void run(){
				// The close event carries the used-tries count as read on the background thread.
				LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), 2, 108, MoneyTreeBiz.getInstance(context).getMoneyTreeTimes());
			}
		}.start();
	}
	/**
	 * Bound to the main looper, so sound requests from the listeners here and from
	 * MoneyTreeResultDialog, which sends code 1, are played on the main thread in the order sent.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_MUSIC_1:
				playSound(PLAY_MUSIC_1, 0);
				break;
			case PLAY_MUSIC_2:
				playSound(PLAY_MUSIC_2, 0);
				break;
			case PLAY_MUSIC_3:
				playSound(PLAY_MUSIC_3, 0);
				break;
			// Codes other than the three sound keys are ignored.
			default:
				break;
			}
		};
	};
}
