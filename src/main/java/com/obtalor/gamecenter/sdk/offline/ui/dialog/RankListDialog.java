/*
 * A full-screen dialog that shows a ranking list fetched off the UI thread, with the player's own
 * rank, nickname and score pinned in a bottom bar. On show it first checks a stored flag, and
 * until a nickname has been accepted once, it shows an input prompt instead. That prompt sends the
 * name from a worker thread, and the list is built only after the server reply carries status 1.
 * Worker threads never touch views: they store results in fields and post message codes to
 * mHandler, whose handleMessage builds or updates the UI. The build order is loadColor, initView,
 * loadData, setFunction, because each step reads what the one before it set.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.biz.AccountBiz;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;
import com.obtalor.gamecenter.sdk.offline.biz.RankBiz;
import com.obtalor.gamecenter.sdk.offline.models.Account;
import com.obtalor.gamecenter.sdk.offline.models.Rank;
import com.obtalor.gamecenter.sdk.offline.ui.adapter.RankListAdapter;
import com.obtalor.gamecenter.sdk.offline.utils.AnimationUtil;
import com.obtalor.gamecenter.sdk.offline.utils.LoadMoreScrollListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONObject;

public class RankListDialog extends BaseDialog {
	private RankListAdapter adapter = null;
	/**
	 * Filled by the loadData worker thread; after a successful load its first element has been
	 * moved into myRank, so the adapter only gets the rows below it.
	 */
	private ArrayList<Rank> rankList = null;
	/**
	 * Own row taken from index 0 of the fetched list; showData reads its rank number and score
	 * from it.
	 */
	private Rank myRank = null;
	
	/**
	 * Passed unchanged to RankBiz.getRankList to choose which list is fetched.
	 */
	private String rankPageType = null;
	
	private ListView listView = null;
	private ImageView ivLoading = null;
	private ImageView ivClose = null;
	private TextView tvLoading = null;
	private TextView tvMyRank = null;
	private TextView tvMyNickName = null;
	private TextView tvMyScore = null;
	
	/**
	 * All three colours default to white and are reset to white together if any entry in the
	 * colour file is missing or cannot be parsed.
	 */
	private int rankTitleColor = Color.WHITE;
	private int rankListColor = Color.WHITE;
	private int myRankColor = Color.WHITE;
	/**
	 * Kept so the handler can bring the nickname prompt back after a failed or empty submission;
	 * when it is null the handler closes the whole ranking dialog instead.
	 */
	private AlertDialog modifyNikeNameDialog = null;
	
	/**
	 * Message codes for mHandler; they only need to differ from each other.
	 */
	private static final int LOAD_RANK_LIST_SUCCESS = 1;
	private static final int LOAD_RANK_LIST_FAILED = 2;
	private static final int NICKNAME_IS_NULL = 3;
	private static final int MODIFY_NICKNAME = 4;
	
	
	public RankListDialog(Context context,String rankPageType) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.rankPageType = rankPageType;
	}

	@Override
	public void show() {
		super.show();
		// The flag lives in a private preference file and is written only by the MODIFY_NICKNAME
		// handler branch after a status 1 reply, so a player who never completes the prompt sees
		// it on every show.
		SharedPreferences spf = context.getSharedPreferences("modify_nickname", Context.MODE_PRIVATE);
		boolean isModifyNickName = spf.getBoolean("isModifyNickName", false);
		if(!isModifyNickName)
		{
			// The dialog is already shown but empty here; the list is built later by the handler
			// once the nickname is accepted, and cancelling the prompt dismisses this dialog.
			updateNickNameDialog();
			return;
		}
		// Steps run in this order because initView reads the colours loadColor sets, loadData's
		// results go into views initView creates, and setFunction attaches to ivClose, which
		// initView creates. Any exception closes the dialog rather than leaving a half-built
		// screen.
		try {
			//设置Dialog的背景色
			this.getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
			//读取assets/rank/color.txt中的色值配置
			loadColor();
			//初始化公用View
			initView();
			//请求数据
			loadData();
			//设置public点击监听事件
			setFunction();
		} catch (Exception e) {
			e.printStackTrace();
			this.dismiss();
		}
	}
	
	
	public void updateNickNameDialog() {
		// Built on Global.gameContext rather than this dialog's context, so the prompt is a
		// separate window from the ranking dialog.
		final EditText etNickname = new EditText(Global.gameContext);
		LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		etNickname.setLayoutParams(editTextParams);
		LinearLayout layout = new LinearLayout(Global.gameContext);
		layout.addView(etNickname);
		etNickname.setHint("请输入昵称");
		// Cancel closes the ranking dialog too, and the prompt cannot be dismissed by an outside
		// touch or back, so the player must either submit a name or leave.
		modifyNikeNameDialog = new AlertDialog.Builder(Global.gameContext)
		.setTitle("输入昵称")
		.setPositiveButton(Res.getString(Global.gameContext, "lab_confirm"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String nickname = etNickname.getText().toString().trim();
				// The name is trimmed first, so input of only spaces counts as empty; the handler
				// then toasts and reshows the prompt, since the button click has already closed
				// it.
				if ("".equals(nickname)) {
					Message msg = new Message();
					msg.what = NICKNAME_IS_NULL;
					msg.obj = "昵称为空";
					mHandler.sendMessage(msg);
					return;
				}
				try {
					// The network call runs off the UI thread; its raw reply string, possibly null
					// or empty, goes to the handler, which does all parsing and view work.
					new Thread() {
						public void run() {
							String token = SdkAPI.getToken();
							PlaneBiz biz = new PlaneBiz(Global.gameContext);
							String ret = biz.updateNickName(token, nickname);
							Message msg = new Message();
							msg.what = MODIFY_NICKNAME;
							msg.obj = ret;
							mHandler.sendMessage(msg);
						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		})
		.setNegativeButton(Res.getString(Global.gameContext, "exit_game_cancel"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RankListDialog.this.dismiss();
				
			}
		})
		.create();
		modifyNikeNameDialog.setCanceledOnTouchOutside(false);
		modifyNikeNameDialog.setCancelable(false);
		modifyNikeNameDialog.setView(layout);
		modifyNikeNameDialog.show();
	}
	
	private void loadColor(){
		InputStream is = null;
		try{
			is = context.getAssets().open("rank/color.txt");
			// The file is read as java.util.Properties, so each entry is a key=value line such as
			// rankTitleColor=FFFFFFFF.
			Properties properties = new Properties();
			properties.load(is); 
			// getProperty returns null for a missing key, so trim throws and the catch resets all
			// three colours to white, including any already parsed.
			this.rankTitleColor = getColor(properties.getProperty("rankTitleColor").trim());
			this.rankListColor = getColor(properties.getProperty("rankListColor").trim());
			this.myRankColor = getColor(properties.getProperty("myRankColor").trim());
		}catch(Exception e){
			e.printStackTrace();
			this.rankTitleColor = Color.WHITE;
			this.rankListColor = Color.WHITE;
			this.myRankColor = Color.WHITE;
		}finally{
			try {
				if(null != is)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private int getColor(String strColor){
		// Parses the text as base 16 into a long and keeps the low 32 bits as an ARGB int:
		// FFFFFFFF is 4294967295 as a long and becomes -1, which equals Color.WHITE. Six digits
		// such as FF0000 give alpha 0, a fully transparent colour, and a leading "#" or "0x" makes
		// parsing throw.
		return (int)Long.parseLong(strColor, 16);
	}
	private void showData() {
		// Runs on the UI thread from the handler, after loadData has set rankList and myRank; the
		// row colour comes from loadColor.
		adapter = new RankListAdapter(context, rankList,rankListColor);
		LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener(null, adapter);
		listView.setOnScrollListener(loadMoreListener);
		adapter.setUser(listView, loadMoreListener);
		listView.setAdapter(adapter);
		// A rank number of 0 is shown as "9999+"; any other value is shown as is.
		if(myRank.getRankNum() == 0)
			tvMyRank.setText("9999+");
		else
			tvMyRank.setText(String.valueOf(myRank.getRankNum()));
		// The nickname comes from SdkAPI rather than from the fetched own-rank row.
		tvMyNickName.setText(SdkAPI.getNickNameT());
		tvMyScore.setText(String.valueOf(myRank.getScore()));
	}
	
	private void loadData(){
		new Thread(){
			public void run() {
				// Writes the shared fields from the worker thread; the handler reads them only
				// after the message posted below arrives.
				rankList = RankBiz.getInstance().getRankList(rankPageType);
				// A null or empty list counts as a failure; a list with one element succeeds but
				// leaves rankList empty after the removal below.
				if(rankList == null || rankList.size()<=0){
					mHandler.sendEmptyMessage(LOAD_RANK_LIST_FAILED);
				}else{
					// 第一条为自己的排名
					myRank = rankList.get(0);
					// Removing the own-rank row keeps it from also appearing as the first entry in
					// the list.
					rankList.remove(0);
					mHandler.sendEmptyMessage(LOAD_RANK_LIST_SUCCESS);
				}
			}
		}.start();
	}
	/**
	 * 初始化排行榜View
	 */
	private void initView() {
		//rootLayout
		RelativeLayout rlRoot = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlRootParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rlRoot.setLayoutParams(rlRootParams);
		/***************************排行榜列表View布局***************************/
		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = null;
		// Portrait sizes the panel width from the screen width and landscape from the height, with
		// the other side times 3/4 and integer division truncating: 1080 by 1920 in portrait gives
		// 983 by 1440 pixels, and 1920 by 1080 in landscape gives 983 by 1440 as well.
		if(width<height){
			rootParams = new RelativeLayout.LayoutParams(width*437/480,height*3/4);
		}else{
			rootParams = new RelativeLayout.LayoutParams(height*437/480,width*3/4);
		}
		rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.setLayoutParams(rootParams);
		root.setPadding(0, 0, 0, 0);
		root.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bg.png"));
		
		/*************************************排行榜列表View顶部布局*************************************/
		//rootTopLayout
		RelativeLayout rlTop = new RelativeLayout(context);
		rlTop.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
		// This id, together with Res.id.rl_bottom on rlBottom, anchors the list between the top bar and
		// the bottom bar. The values must match the ABOVE and BELOW rules on listLayout.
		rlTop.setId(Res.id.rl_top);
		RelativeLayout.LayoutParams rlTopParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTop.setLayoutParams(rlTopParams);
		// Both branches load the same title image with the same scale.
		if (width < height) {
			rlTop.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));
		} else {
			rlTop.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));
		}
		//标题
		TextView tvTitle = new TextView(context);
		tvTitle.setText("排行榜");
		tvTitle.setTextSize(22);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextColor(this.rankTitleColor);
		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(tvTitleParams);
		//关闭按钮
		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.setMargins(getWidth(40), 0, 0, 0);
		ivClose.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png", scale));
		ivClose.setLayoutParams(ivCloseParams);
		/*************************************排行榜列表View底部布局*************************************/
		//上下滑动列表View
		RelativeLayout listLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams listlayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		listlayoutParam.addRule(RelativeLayout.ABOVE,Res.id.rl_bottom);
		listlayoutParam.addRule(RelativeLayout.BELOW,Res.id.rl_top);
		listlayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		listLayout.setPadding(adapterWidth(20), adapterWidth(20), adapterWidth(20), 0);
		listLayout.setId(Res.id.listview);
		listLayout.setLayoutParams(listlayoutParam);
		
		RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		listView = new ListView(context);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(android.R.color.transparent);
		listView.setDivider(null);
		listView.setDividerHeight(5);
		listView.setLayoutParams(listParam);
		
		//底部我的排行信息显示View
		RelativeLayout rlBottom = new RelativeLayout(context);
		rlBottom.setId(Res.id.rl_bottom);
		RelativeLayout.LayoutParams rlBottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlBottom.setLayoutParams(rlBottomParams);
		rlBottom.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bottom_bg.png", scale));
		//我的排名信息显示View
		RelativeLayout.LayoutParams llMyRankParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		llMyRankParams.setMargins(adapterWidth(40), adapterWidth(60), 0, adapterWidth(60));
		llMyRankParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		llMyRankParams.addRule(RelativeLayout.CENTER_VERTICAL);
		LinearLayout llMyRank = new LinearLayout(context);
		llMyRank.setGravity(Gravity.CENTER);
		llMyRank.setOrientation(LinearLayout.VERTICAL);
		llMyRank.setLayoutParams(llMyRankParams);
		// The same LayoutParams object is given to both the rank label and the rank value.
		LinearLayout.LayoutParams tvMyRankParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		TextView tvMyRankLabel = new TextView(context);
		tvMyRankLabel.setTextColor(this.myRankColor);
		tvMyRankLabel.getPaint().setFakeBoldText(true);
		tvMyRankLabel.setTextSize(18);
		tvMyRankLabel.setLayoutParams(tvMyRankParams);
		tvMyRankLabel.setText("我的排名");
		tvMyRank = new TextView(context);
		tvMyRank.setTextColor(this.myRankColor);
		tvMyRank.getPaint().setFakeBoldText(true);
		tvMyRank.setTextSize(18);
		tvMyRank.setLayoutParams(tvMyRankParams);
		//我的昵称信息显示View
		RelativeLayout.LayoutParams llMyNickNameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		llMyNickNameParams.setMargins(0, adapterWidth(60), 0, adapterWidth(60));
		llMyNickNameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		llMyNickNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
		LinearLayout llMyNickName = new LinearLayout(context);
		llMyNickName.setGravity(Gravity.CENTER);
		llMyNickName.setOrientation(LinearLayout.VERTICAL);
		llMyNickName.setLayoutParams(llMyNickNameParams);
		LinearLayout.LayoutParams tvMyNickNameLabelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		TextView tvMyNickNameLabel = new TextView(context);
		tvMyNickNameLabel.setTextColor(this.myRankColor);
		tvMyNickNameLabel.getPaint().setFakeBoldText(true);
		tvMyNickNameLabel.setTextSize(18);
		tvMyNickNameLabel.setLayoutParams(tvMyNickNameLabelParams);
		tvMyNickNameLabel.setText("我的昵称");
		RelativeLayout.LayoutParams tvMyNickNameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tvMyNickNameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvMyNickNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvMyNickName = new TextView(context);
		tvMyNickName.setTextColor(this.myRankColor);
		tvMyNickName.getPaint().setFakeBoldText(true);
		tvMyNickName.setTextSize(18);
		tvMyNickName.setLayoutParams(tvMyNickNameParams);
		tvMyNickName.setSingleLine();
		// A long nickname is cut short with an ellipsis at the end instead of wrapping onto more
		// lines in the bottom bar.
		tvMyNickName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		//我的分数信息显示View
		RelativeLayout.LayoutParams llMyScoreParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		llMyScoreParams.setMargins(0, adapterWidth(60), adapterWidth(60), adapterWidth(60));
		llMyScoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		llMyScoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
		LinearLayout llMyScore = new LinearLayout(context);
		llMyScore.setGravity(Gravity.CENTER);
		llMyScore.setOrientation(LinearLayout.VERTICAL);
		llMyScore.setLayoutParams(llMyScoreParams);
		LinearLayout.LayoutParams tvMyScoreLabelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		TextView tvMyScoreLabel = new TextView(context);
		tvMyScoreLabel.setTextColor(this.myRankColor);
		tvMyScoreLabel.getPaint().setFakeBoldText(true);
		tvMyScoreLabel.setTextSize(18);
		tvMyScoreLabel.setLayoutParams(tvMyScoreLabelParams);
		tvMyScoreLabel.setText("我的分数");
		RelativeLayout.LayoutParams tvMyScoreParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tvMyScore = new TextView(context);
		tvMyScore.setTextColor(this.myRankColor);
		tvMyScore.getPaint().setFakeBoldText(true);
		tvMyScore.setTextSize(18);
		tvMyScore.setLayoutParams(tvMyScoreParams);
		
		//loading view
		RelativeLayout rlLoading = new RelativeLayout(context);
		RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlLoading.setLayoutParams(loadingarams);
		ivLoading = new ImageView(context);
		// This fixed id exists so tvLoading can be placed to the right of the spinner with the
		// RIGHT_OF rule below.
		ivLoading.setId(0x00005010);
		RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(getWidth(100),getWidth(100));
		ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
		ivLoading.setLayoutParams(ivLoadingParams);
		tvLoading = new TextView(context);
		tvLoading.setText("正在拼命加载中.....");
		tvLoading.setTextColor(Color.WHITE);
		tvLoading.setTextSize(16);
		RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvLoadingParams.addRule(RelativeLayout.RIGHT_OF,0x00005010);
		tvLoading.setLayoutParams(tvLoadingParams);
		
		//信息组装
		rlTop.addView(tvTitle);
		rlTop.addView(ivClose);
		
		listLayout.addView(listView);
		// Child order sets drawing order in a RelativeLayout: the list goes in first, so the title
		// and bottom bars are drawn over it.
		root.addView(listLayout);
		root.addView(rlTop);
		root.addView(rlBottom);
		
		llMyRank.addView(tvMyRankLabel);
		llMyRank.addView(tvMyRank);
		
		llMyNickName.addView(tvMyNickNameLabel);
		llMyNickName.addView(tvMyNickName);
		
		llMyScore.addView(tvMyScoreLabel);
		llMyScore.addView(tvMyScore);
		
		rlBottom.addView(llMyRank);
		rlBottom.addView(llMyNickName);
		rlBottom.addView(llMyScore);
		
		rlRoot.addView(root);
		rlLoading.addView(ivLoading);
		rlLoading.addView(tvLoading);
		// Added after the panel, so the spinner and loading text sit centred on top of it until
		// the handler clears them.
		rlRoot.addView(rlLoading);
		
		//设置View
		this.setContentView(rlRoot);
		// The spinner starts rotating right after the content view is set, before loadData is
		// called.
		AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000, getWidth(100), getWidth(100), true);
	}
	/*****************************点击事件实现*****************************/
	/**
	 * 设置Public view点击事件
	 */
	private void setFunction(){
		//关闭按钮
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RankListDialog.this.dismiss();
			}
		});
	}
	
	
	/*****************************数据请求接收*****************************/
	private Handler mHandler = new Handler(){
		// A Handler built with no arguments uses the Looper of the thread that creates it, here
		// the thread constructing the dialog, so all view updates happen there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//加载排行榜数据成功
			case LOAD_RANK_LIST_SUCCESS:
				try {
					// showData runs before the loading text is hidden; if it throws, the dialog is
					// dismissed. The spinner's image is cleared rather than the view hidden, so it
					// vanishes while its view keeps its place.
					showData();
					tvLoading.setVisibility(View.GONE);
					ivLoading.setImageDrawable(null);
					
				} catch (Exception e) {
					e.printStackTrace();
					RankListDialog.this.dismiss();
				}
				break;
				//加载排行榜数据失败
			case LOAD_RANK_LIST_FAILED:
				try {
					// The failure text replaces the loading text and the spinner image is cleared;
					// no retry is started from here, so the player has to close and reopen.
					tvLoading.setText("加载失败，请关闭重试");
					tvLoading.setVisibility(View.VISIBLE);
					ivLoading.setImageDrawable(null);
					
				} catch (Exception e) {
					e.printStackTrace();
					RankListDialog.this.dismiss();
				}
				break;
			case NICKNAME_IS_NULL:
				// The toast text arrives in msg.obj from the confirm button listener.
				Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
				if (modifyNikeNameDialog != null) {
					modifyNikeNameDialog.show();
				}else{
					RankListDialog.this.dismiss();
				}
				break;
			case MODIFY_NICKNAME:
				try {
					String ret = (String)msg.obj;
					// A null or empty reply from updateNickName is treated as a network error,
					// bringing back the prompt.
					if(ret == null || "".equals(ret)){
						
						if (modifyNikeNameDialog != null) {
							modifyNikeNameDialog.show();
						}else{
							RankListDialog.this.dismiss();
						}
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						// Returning here ends handleMessage for this message, so the break below
						// is never reached on this path.
						return;
					}
					JSONObject json = new JSONObject(ret);
					// Only a reply with a status field is acted on, and only status 1 counts as
					// success.
					if(json.has("status")){
						int status = json.getInt("status");
						if(status == 1){
							// Writing the flag makes later calls to show skip the prompt; commit
							// writes to storage before returning.
							SharedPreferences spf = context.getSharedPreferences(
									"modify_nickname", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = spf.edit();
							edit.putBoolean("isModifyNickName", true);
							edit.commit();
							
							Account account = Global.curAccount;
							try{
								// Falls back to the last login record when there is no current
								// account; the new name is applied only if the reply includes it,
								// and an error here is logged without stopping the success path.
								account = account == null?new AccountBiz(Global.gameContext).getLastLoginRecord():account;
								if(account != null){
									if (json.has("nickname")) {
										account.nickname = json.getString("nickname");
									}
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
							// The prompt is closed before the ranking screen is built behind it.
							if (modifyNikeNameDialog != null)
								modifyNikeNameDialog.dismiss();
							// Same build sequence as in show, run here because show returned early
							// to display the prompt.
							try {
								//设置Dialog的背景色
								RankListDialog.this.getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
								//读取assets/rank/color.txt中的色值配置
								loadColor();
								//初始化公用View
								initView();
								//请求数据
								loadData();
								//设置public点击监听事件
								setFunction();
							} catch (Exception e) {
								e.printStackTrace();
								RankListDialog.this.dismiss();
							}
						}else{
							// The server's msg text, when present, is shown as given.
							if(json.has("msg")){
								String retMsg = json.getString("msg");
								Toast.makeText(context, retMsg, Toast.LENGTH_SHORT).show();
							}
							if (modifyNikeNameDialog != null) 
								modifyNikeNameDialog.show();
							else
								RankListDialog.this.dismiss();
						}
						
					}else if (modifyNikeNameDialog != null) {
						// a reply without a status: the prompt comes back
						modifyNikeNameDialog.show();
					}else{
						RankListDialog.this.dismiss();
					}
				} catch (Exception e) {
					// A reply that is not valid JSON, or whose status is not an integer, lands
					// here and is handled like a network error.
					e.printStackTrace();
					if (modifyNikeNameDialog != null) {
						modifyNikeNameDialog.show();
					} else {
						RankListDialog.this.dismiss();
					}
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
}
