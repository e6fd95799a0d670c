/*
 * Shows a full-screen, three-reel slot-style lottery. show() builds the views, wires the
 * listeners, fills in the remaining-draw count and the cost, then loads the sounds, in that order,
 * because each step uses widgets or fields set by the one before. Pressing start deducts the cost
 * from the locally tracked gold or diamond balance, asks LotteryBiz for three random targets and
 * scrolls each reel for a different time. As each reel stops, its listener records the item id it
 * landed on; once all three scrolling flags are true, isReward settles the prize and opens the
 * award dialog. The three flags act as a shared lock: while any reel moves, start, rules and
 * dismiss all do nothing.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.LogBiz;
import com.obtalor.gamecenter.sdk.offline.biz.LotteryBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.listener.OnWheelScrollListener;
import com.obtalor.gamecenter.sdk.offline.listener.PageCloseListener;
import com.obtalor.gamecenter.sdk.offline.models.LotteryItem;
import com.obtalor.gamecenter.sdk.offline.ui.adapter.LotteryAdapter;
import com.obtalor.gamecenter.sdk.offline.ui.widgets.WheelView;
import com.obtalor.gamecenter.sdk.offline.utils.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 抽奖dialog
 */
public class LotteryDialog extends BaseDialog{
	/**抽奖的3个转轮是否都停止了滚动*/
	private boolean scrolling1=true,scrolling2=true,scrolling3=true;
	/**3个转轮*/
	private WheelView view_1=null,view_2=null,view_3=null;
	/**抽奖按钮,抽奖规则按钮*/
	private Button startBtn,ruleBtn;
	/***剩余抽奖次数*/
	private TextView tvTimes=null;
	/**关闭按钮,中奖横线*/
	private ImageView ivClose=null,ivRedLine=null;
	/**
	 * Set in loadData before initView, which builds the reel adapters from its item list; the
	 * scroll listeners index that same list by each reel's current item.
	 */
	private LotteryBiz lotteryBiz=null;
	/**消耗提示文本控件*/
	private TextView tvPrice=null;
	/**随机生成的结果*/
	private int[] lottery,result=new int[3];
	/**
	 * Created in loadMp3 with room for three simultaneous streams and released in dismiss; stays
	 * null if show fails before loadMp3, which is why dismiss checks it.
	 */
	private SoundPool mSoundPool=null;
	/**
	 * Maps each PLAY_MUSIC constant to the sample id that SoundPool.load returned, so playSound
	 * can look samples up by constant.
	 */
	private SparseIntArray soundIds=null;
	/**
	 * Balances passed in by the caller and kept only here: a start press subtracts the cost, and
	 * isReward adds winnings with item id 1 to diamonds and id 2 to gold.
	 */
	private int goldNum,diamondNum;
	/**
	 * Expected in the form "type_amount"; initData splits it into consumeType and consumeNum.
	 */
	private String lotteryPrice="";

	public LotteryDialog(Context context,int goldNum,int diamondNum){
		// Translucent, full-screen theme with no title bar, so the wheel layout lies over the game
		// screen.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.goldNum=goldNum;
		this.diamondNum=diamondNum;
	}
	
	@Override
	public void show() {
		// Runs first so the window exists before initView sets its background and content view.
		super.show();
		try{
			loadData();//读取数据
			initView();//初始化
			setFunction();//增加事件监听
			initData();//数据化界面
			loadMp3();//加载声音
			// Logs on a background thread so the UI thread is not blocked; opening uses 1, a start
			// press 2 and the charge path 3, all with 108.
			new Thread(){
				@Override
				public void run() {
					LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), 1, 108);
				}
			}.start();
		}catch(Exception e){
			// Any setup failure closes the dialog; dismiss works here because all three scrolling
			// flags start as true.
			e.printStackTrace();
			dismiss();
		}
	}
	
	/**
	 * 读取数据
	 */
	private void loadData(){
		lotteryBiz=LotteryBiz.getInstance(context);
	}
	
	/**
	 * 初始化页面
	 */
	private void initView(){
		//背景颜色
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		//容器
		RelativeLayout layout=new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		//转轮容器
		LinearLayout viewLayout=new LinearLayout(context);
		// The reel strip is a third of the screen height plus getWidth(30), centred, and inset by
		// getWidth(60) on both sides.
		RelativeLayout.LayoutParams viewLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height/3+getWidth(30));
		viewLayoutParams.setMargins(getWidth(60), 0, getWidth(60), 0);
		viewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewLayout.setGravity(Gravity.CENTER);
		viewLayout.setOrientation(LinearLayout.HORIZONTAL);
		viewLayout.setLayoutParams(viewLayoutParams);
		// All three reels share this params object with weight 1, so the horizontal strip splits
		// its width equally among them.
		LinearLayout.LayoutParams viewParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height/3+getWidth(20));
		viewParams.weight=1;
		//1号转轮
		view_1=new WheelView(context);
		view_1.setLayoutParams(viewParams);
		// Three rows show at a time; cyclic, so scrolling by a large negative offset wraps around
		// the item list instead of stopping at one end.
		view_1.setVisibleItems(3);
		// Each reel gets its own adapter over the same item list, so a position index means the
		// same LotteryItem on every reel.
		view_1.setViewAdapter(new LotteryAdapter(context,lotteryBiz.util.getItemList()));
		view_1.setCyclic(true);
		view_1.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_item_bg.png"));
		//2号转轮
		view_2=new WheelView(context);
		view_2.setLayoutParams(viewParams);
		view_2.setVisibleItems(3);
		view_2.setViewAdapter(new LotteryAdapter(context,lotteryBiz.util.getItemList()));
		view_2.setCyclic(true);
		view_2.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_item_bg.png"));
		//3号转轮
		view_3=new WheelView(context);
		view_3.setLayoutParams(viewParams);
		view_3.setVisibleItems(3);
		view_3.setViewAdapter(new LotteryAdapter(context,lotteryBiz.util.getItemList()));
		view_3.setCyclic(true);
		view_3.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_item_bg.png"));
		//抽奖按钮
		startBtn=new Button(context);
		// The id lets ruleBtn and tvTimes be placed RIGHT_OF and LEFT_OF the start button.
		startBtn.setId(Res.id.lottery_start_btn);
		RelativeLayout.LayoutParams startParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		startParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		startParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		startParams.setMargins(0, 0, 0, height/5+getWidth(20));
		startBtn.setLayoutParams(startParams);
		startBtn.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_go_btn.png",scale));
		//抽奖规则按钮
		ruleBtn=new Button(context);
		RelativeLayout.LayoutParams ruleParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ruleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ruleParams.addRule(RelativeLayout.RIGHT_OF, Res.id.lottery_start_btn);
		ruleParams.setMargins(0, 0, 0, height/4);
		ruleBtn.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_rule_btn.png",scale));
		ruleBtn.setLayoutParams(ruleParams);
		//剩余抽奖次数
		tvTimes=new TextView(context);
		RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		timeParams.addRule(RelativeLayout.LEFT_OF, Res.id.lottery_start_btn);
		timeParams.setMargins(0, 0, getWidth(20), height/4+getWidth(60));
		tvTimes.setLayoutParams(timeParams);
		tvTimes.setTextSize(16);
		tvTimes.setTextColor(Color.WHITE);
		//内容容器
		RelativeLayout contentLayout = new RelativeLayout(context);
		// A quarter shorter than the screen height and added after the reel strip, so it is drawn
		// above the reels.
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height *3/4);
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_bg.png",scale));
		//关闭按钮
		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.setMargins(0, height/5+getWidth(50), getWidth(20), 0);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable("assets/adImg/ad_close_landscape.png",scale));
		//横线容器
		RelativeLayout redLineLayout = new RelativeLayout(context);
		redLineLayout.setPadding(0, 0, 0, getWidth(20));
		RelativeLayout.LayoutParams redLineLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		redLineLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		redLineLayout.setLayoutParams(redLineLayoutParams);
		
		//横线
		ivRedLine = new ImageView(context);
		// Five sixths of the screen width; it stays hidden until all three reels have stopped.
		RelativeLayout.LayoutParams ivRedLineParams = new RelativeLayout.LayoutParams(width*5 /6, getWidth(260));
		ivRedLine.setLayoutParams(ivRedLineParams);
		ivRedLine.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_red_line.png",scale));
		ivRedLine.setVisibility(View.GONE);
		//消耗提示
		tvPrice=new TextView(context);
		RelativeLayout.LayoutParams tvPriceParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvPriceParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvPriceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tvPriceParams.setMargins(0, 0, 0, height/6);
		tvPrice.setLayoutParams(tvPriceParams);
		tvPrice.setTextColor(Color.WHITE);
		
		viewLayout.addView(view_1);
		viewLayout.addView(view_2);
		viewLayout.addView(view_3);
		
		redLineLayout.addView(ivRedLine);
	
		// Order matters: RelativeLayout draws later children on top, so the buttons, texts and red
		// line all sit above the reel strip and its frame.
		layout.addView(viewLayout);
		layout.addView(contentLayout);
		layout.addView(startBtn);
		layout.addView(ruleBtn);
		layout.addView(tvTimes);
		layout.addView(ivClose);
		layout.addView(tvPrice);
		layout.addView(redLineLayout);
		setContentView(layout);
	}
	
	/**
	 * 1 means diamonds and any other value means gold. If lotteryPrice cannot be parsed, both stay
	 * 0 and a draw costs nothing.
	 */
	private int consumeType=0;
	private int consumeNum=0;
	/**
	 * Fetched lazily in initData, which runs again each time an award dialog closes.
	 */
	SharedPreferences spf=null;
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		if(spf==null){
			spf=context.getSharedPreferences("lottery_times_file", Context.MODE_PRIVATE);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String curTime=sdf.format(new Date());
		String spfTime=spf.getString("lottery_times_time_key", "");
		SharedPreferences.Editor edit=spf.edit();
		// When the stored day differs from today's yyyy-MM-dd string, the count resets to 0 under
		// the new day; commit writes synchronously, so the read below sees the reset.
		if("".equals(spfTime)||!spfTime.equals(curTime)){
			edit.putString("lottery_times_time_key", curTime);
			edit.putInt("lottery_times_key", 0);
			edit.commit();
		}
		
		int times=spf.getInt("lottery_times_key",0);
		// Remaining draws are 20 minus the stored count. With 3 used, the text is "剩余：17次", and
		// the spans cover only "17": from 3, the label length, to 5, the length of remainText.
		String remainText="剩余："+(20-times);
		int numStart="剩余：".length();
		String content=remainText+"次";
		SpannableString spanContent=new SpannableString(content);
		spanContent.setSpan(new AbsoluteSizeSpan(getWidth(60)), numStart, remainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanContent.setSpan(new ForegroundColorSpan(Color.YELLOW), numStart, remainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTimes.setText(spanContent);
	
		// Returns all reels to item 0 and hides the line, ready for the next round.
		view_1.setCurrentItem(0);
		view_2.setCurrentItem(0);
		view_3.setCurrentItem(0);
		ivRedLine.setVisibility(View.GONE);
		
		lotteryPrice = LotteryBiz.getInstance(context).getLotteryPrice();
		// Needs an underscore; for example "1_50" gives diamonds, amount 50. During show, a
		// non-numeric part throws into show's catch, which dismisses.
		if (!"".equals(lotteryPrice)&&lotteryPrice.contains("_")) {
			consumeType=Integer.parseInt(lotteryPrice.split("_")[0]);
			consumeNum=Integer.parseInt(lotteryPrice.split("_")[1]);
			if (consumeType==1) {
				tvPrice.setText("消耗钻石 x "+consumeNum);
			}else {
				tvPrice.setText("消耗金币 x "+consumeNum);
			}
		}
	}
	/**
	 * 设置监听
	 */
	private void setFunction(){
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while any reel spins, because dismiss checks the same flags.
				dismiss();
			}
		});
		/*
		 * 规则按钮点击
		 */
		ruleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rules open only when no reel is moving, with the button sound.
				if (scrolling1&&scrolling2&&scrolling3) {
					handler.sendEmptyMessage(PLAY_MUSIC_1);
					new LotteryRuleDialog(context).show();
				}
			}
		});
		/*
		 * 规则按钮 触摸事件
		 */
		ruleBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swaps in the pressed image on touch and the normal image on release or cancel;
				// returning false lets the click listener still get the event.
				if (event.getAction()==MotionEvent.ACTION_CANCEL||event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_OUTSIDE||event.getAction()==MotionEvent.ACTION_HOVER_EXIT) {
					v.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_rule_btn.png",scale));
				}else {
					v.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_rule_btn_clicked.png",scale));
				}
				return false;
			}
		});
		
		/*
		 * 抽奖按钮 点击  
		 */
		startBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (scrolling1&&scrolling2&&scrolling3) {
					LotteryBiz biz=LotteryBiz.getInstance(context);
					// With 20 or more draws today, only a toast shows; nothing is logged or spent.
					if (biz.getTodayTimes(context)>=20) {
						Toast.makeText(context, "今天抽奖次数已用完！", Toast.LENGTH_SHORT).show();
					}else {
						new Thread(){
							public void run() {
								LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), 2, 108);
							};
						}.start();
						// The cost is subtracted before the check. For example, gold 30 and cost
						// 50 gives -20, so doCharge runs and no draw takes place.
						if (consumeType==1) {
							diamondNum=diamondNum-consumeNum;
							if (diamondNum<0) {
								doCharge();
								return;
							}
						}else {
							goldNum=goldNum-consumeNum;
							if (goldNum<0) {
								doCharge();
								return;
							}
						}
						
						// Tells Unity to deduct the same "type_amount" from the player's items.
						SingleAPI.sendMessageToUnity("reduceUserItems", consumeType+"_"+consumeNum);
						ivRedLine.setVisibility(View.GONE);
						
						// getRandomData gives one target per reel. Each is negated into a scroll
						// offset, and the 3.5 s, 4.5 s and 5.5 s durations make the reels stop
						// left to right.
						lottery = LotteryBiz.getInstance(context).getRandomData();
						handler.sendEmptyMessage(PLAY_MUSIC_1);
						mixWheel(view_1, -lottery[0], 3500);
						mixWheel(view_2, -lottery[1], 4500);
						mixWheel(view_3, -lottery[2], 5500);
					}
				}
			}
		});
		/*
		 *抽奖按钮 触摸事件
		 */
		startBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_CANCEL||event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_OUTSIDE||event.getAction()==MotionEvent.ACTION_HOVER_EXIT) {
					v.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_go_btn.png",scale));
				}else {
					v.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_go_btn_clicked.png",scale));
				}
				return false;
			}
		});
		
		// Clears a flag when the reel starts and sets it again when it stops, then records the
		// stopped item's id in result. The guards only test all three flags together, so which
		// flag a reel owns does not matter.
		view_1.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling1=false;
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling1=true;
				result[0]=lotteryBiz.util.getItemList().get(wheel.getCurrentItem()).getId();
				isReward();
			}
		});
		
		view_2.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling3=false;
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling3=true;
				result[1]=lotteryBiz.util.getItemList().get(wheel.getCurrentItem()).getId();
				isReward();
			}
		});
		
		view_3.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling2=false;
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling2=true;
				result[2]=lotteryBiz.util.getItemList().get(wheel.getCurrentItem()).getId();
				isReward();
			}
		});
	}
	
	/**
	 * Only a JSON reply with chargeId forwards the charge string to Unity, logs the id and closes.
	 * Without chargeId the dialog stays open, and a parse error dismisses it.
	 */
	private void doCharge(){
		try {
			String value=LotteryBiz.getInstance(context).getLotteryCharge();
			JSONObject json=new JSONObject(value);
			if (json.has("chargeId")) {
				int chargeId=json.getInt("chargeId");
				SingleAPI.sendMessageToUnity("discountForLottery", LotteryBiz.getInstance(context).getLotteryCharge());
				new Thread(){
					public void run() {
						// chargeId is effectively final, so the anonymous thread can capture it.
						LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), 3, 108, chargeId);
					};
				}.start();
				dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}
	
	
	/**
	 * 判断是否中奖
	 */
	private void isReward(){
		// Called once per reel stop, so the stop sound plays three times. The prize logic runs
		// only on the call that finds all flags true, that is, after the last reel.
		handler.sendEmptyMessage(PLAY_MUSIC_2);
		if (scrolling1&&scrolling2&&scrolling3) {
			ivRedLine.setVisibility(View.VISIBLE);
			handler.sendEmptyMessage(PLAY_MUSIC_3);
			// checkLottery turns the three stopped item ids into prize items; crediting them here
			// keeps the local balances right for the next cost check.
			final ArrayList<LotteryItem> itemList=LotteryBiz.getInstance(context).checkLottery(result);
			for (LotteryItem item : itemList) {
				if(item.getId()==1){
					diamondNum+=item.getAmount();
				}
				if(item.getId()==2){
					goldNum+=item.getAmount();
				}
			}
			// A single 500 ms timer delays the award dialog so the red line and award sound come
			// first. Closing that dialog reruns initData to refresh the count and reset the reels.
			new CountDownTimer(500,500){
				public void onTick(long millisUntilFinished) {}
				@Override
				public void onFinish() {
					new LotteryAwardDialog(context, itemList, new PageCloseListener() {
						@Override
						public void onClose(Object obj) {
							initData();
						}
					}).show();
				}
			}.start();
		}
	}
	
	/**
	 * 抽奖动画
	 * @param wv 转轮的对象
	 * @param offset 滚动的距离
	 * @param time 动画运行的时长
	 */
	private void mixWheel(WheelView wv,int offset,int time){
		// With a zero offset no scroll happens, so that reel fires no listener events; its flag
		// stays true and its result entry keeps its previous value.
		if (offset == 0) return;
		wv.scroll(offset, time);
	}
	
	/**
	 * 播放声音
	 * @param music 播放的声音id
	 * @param loop 循环次数
	 */
	private void playSound(int music, int loop) {
		
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);  
  
        float audioMaxVolum = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
        float audioCurrentVolum = am.getStreamVolume(AudioManager.STREAM_MUSIC);  
          
        // Plays at the music stream's current volume fraction; for example, 6 of 15 gives 0.4 on
        // both channels, at priority 1 and normal rate.
        float v = audioCurrentVolum / audioMaxVolum;  
  
		mSoundPool.play(soundIds.get(music), v, v, 1, loop, 1f);
	}
	
	/**
	 * 加载声音
	 */
	private void loadMp3(){
		try {
			// Up to three streams, so the button, stop and award sounds can overlap. A missing
			// asset stops the loads that follow, but samples loaded earlier stay.
			mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
			soundIds=new SparseIntArray();
			// load keeps its own copy of the descriptor, so each is closed once loaded
			AssetFileDescriptor fd = context.getAssets().openFd("lottery/button.mp3");
			soundIds.put(PLAY_MUSIC_1, mSoundPool.load(fd, 0));
			fd.close();
			fd = context.getAssets().openFd("lottery/stop.ogg");
			soundIds.put(PLAY_MUSIC_2, mSoundPool.load(fd, 0));
			fd.close();
			fd = context.getAssets().openFd("lottery/award.ogg");
			soundIds.put(PLAY_MUSIC_3, mSoundPool.load(fd, 0));
			fd.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void dismiss() {
		// Does nothing while a reel spins. Otherwise it closes the window, frees the sound pool
		// and, if Constants.isDownload is set, starts a single config download.
		if (scrolling1&&scrolling2&&scrolling3) {
			super.dismiss();
			if (mSoundPool!=null) {
				mSoundPool.release();
			}
			if (Constants.isDownload) {
				// Cleared before the download starts, so later dismisses do not repeat it.
				Constants.isDownload=false;
				String downloadUrl = "http://res.example/"+"225"+"/"+"lottery_config.xml";
				new ImageDownloader(context).downloadFile(downloadUrl);
			}
		}
	}
	/**
	 * 声音播放
	 */
	private static final int PLAY_MUSIC_1 = 1,PLAY_MUSIC_2=2,PLAY_MUSIC_3=3;
	/**
	 * Bound to the main looper, so any code can request a sound by message; every case plays its
	 * sample once with loop 0.
	 */
	private Handler handler=new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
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
			default:
				break;
			}
		};
	};
}
