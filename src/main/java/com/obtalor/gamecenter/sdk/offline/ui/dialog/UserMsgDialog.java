/*
 * Shows a full-screen translucent message centre that lists stored user messages, lets the player
 * select all or delete the selected ones, and saves the list back when it closes. Construction
 * reads the screen size, picks an image scale and starts a home-key watcher whose press closes the
 * dialog. Each show() loads messages from the "user_msg" preference as a JSON array, builds the
 * view tree in code, wires the buttons and binds a UserMsgAdapter. The adapter and the buttons
 * share a per-row int array in which 1 marks a selected row. dismiss() counts unread messages,
 * reports the count, writes the list back and stops the watcher.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.listener.HomeWatcher;
import com.obtalor.gamecenter.sdk.offline.listener.UserMsgListener;
import com.obtalor.gamecenter.sdk.offline.models.UserMsg;
import com.obtalor.gamecenter.sdk.offline.ui.adapter.UserMsgAdapter;
import com.obtalor.gamecenter.sdk.offline.utils.LoadMoreScrollListener;
import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMsgDialog extends Dialog {
	private static final String TAG= "UserMsgDialog";
	
	private int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
	private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private int LL_WP = LinearLayout.LayoutParams.WRAP_CONTENT;
	
	private RelativeLayout rlRoot = null;
	private RelativeLayout rlTop = null;
	private ImageView closeIv =  null;
	private ListView listView = null;
	private Button allSelectBtn = null;
	private Button deleteBtn = null;
	
	protected SDKDrawableUtil util = null;
	private SharedPreferences spf = null;
	private Context context = null;
	/**
	 * The adapter is given this same list, so additions and removals made here appear once
	 * notifyDataSetChanged() is called.
	 */
	private final ArrayList<UserMsg> userMsgList = new ArrayList<UserMsg>();
	private UserMsgAdapter adapter = null;
	/**
	 * Stays 0 unless the developerType constructor is used; it is only passed on to the adapter.
	 */
	private int developerType = 0;
	private int width;
	private int height;
	private float scale;
	
	/**
	 * Null when the developerType constructor is used, in which case dismiss() reports the unread
	 * count through SingleAPI.sendMessageToUnity instead.
	 */
	private UserMsgListener listener = null;
	
	private HomeWatcher mHomeWatcher = null;
	
	private int iconNum = 6;
	
	/**
	 * 消息中心构造方法
	 * @param context
	 * @param iconNum 	小图标数量
	 * @param listener
	 */
	public UserMsgDialog(Context context, int iconNum, UserMsgListener listener) {
		// init() runs here, but no view exists until show(), so view fields stay null until then.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.listener = listener;
		this.iconNum = iconNum;
		init();
	}
	
	/**
	 * 消息中心构造方法
	 * @param context
	 * @param iconNum 	小图标数量
	 * @param developerType
	 */
	public UserMsgDialog(Context context, int iconNum, int developerType) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.developerType = developerType;
		this.iconNum = iconNum;
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		util = SDKDrawableUtil.getInstance(context);
		// Same preference file and "user_msg" key that dismiss() writes, so saved deletions and
		// read states come back on the next show.
		spf = context.getSharedPreferences("user_msg_file", Context.MODE_PRIVATE);
		//屏幕信息
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        //计算不同屏幕上的图片大小
        if(width >= 1000){
        	scale = 1.0f;
        } else if(width >= 720 && width < 1000){
        	scale = 0.5f;
        } else {
        	scale = 0.4f;
        }
        height = dm.heightPixels;
        //设置Home键监听
        try {
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
				@Override
				public void onHomePressed() {
					dismiss();
				}
				@Override
				public void onHomeLongPressed() {	
				}
			});
			mHomeWatcher.startWatch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void show() {
		super.show();
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		// Order matters: loadData() fills the list before showData() sizes the selection array
		// from it; initView() creates the views that setFunction() and showData() use.
		loadData();
		initView();
		setFunction();
		showData();
	}
	
	//设置数据
	private void showData() {
		adapter = new UserMsgAdapter(context, userMsgList, developerType, iconNum, this);
		// The same scroll listener is installed on the ListView and handed to the adapter through
		// setUser().
		LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener(null, adapter);
		listView.setOnScrollListener(loadMoreListener);
		adapter.setUser(listView,loadMoreListener);
		// One slot per message, all 0, so nothing starts selected.
		int[] selectItem = new int[userMsgList.size()];
		adapter.setSelectItem(selectItem);
		listView.setAdapter(adapter);
	}
	
	//加载数据
	private void loadData() {
		// The empty default means no stored data, leaving the list empty; if parsing fails
		// partway, the entries added before the failure stay in the list and the rest are skipped.
		String localValues = spf.getString("user_msg", "");
		if(!"".equals(localValues)) {
			try {
				JSONArray array = new JSONArray(localValues);
				for(int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					UserMsg userMsg = new UserMsg(json);
					userMsgList.add(userMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initView() {
		rlRoot = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlRootParams = new RelativeLayout.LayoutParams(
				RL_WP, RL_WP);
		rlRoot.setLayoutParams(rlRootParams);

		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				width*437/480, height*3/4);
		rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.setLayoutParams(rootParams);
		root.setPadding(0, 0, 0, 0);
		root.setBackgroundDrawable(util.getNineDrawable("assets/msgImg/mc_bg.9.png"));
		
        rlTop = new RelativeLayout(context);
        // This id and the one on rlBottom are what the list area's ABOVE and BELOW rules refer to,
        // so all three must stay children of the same RelativeLayout.
        rlTop.setId(Res.id.rl_top);
        RelativeLayout.LayoutParams rlTopParams = new RelativeLayout.LayoutParams(
        		RL_MP, RL_WP);
        rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlTop.setLayoutParams(rlTopParams);
        rlTop.setBackgroundDrawable(util.getDrawable("assets/msgImg/mc_header_bg.9.png", scale));
        
        //顶部标题
        ImageView titleIv = new ImageView(context);
        RelativeLayout.LayoutParams titleIvParams = new RelativeLayout.LayoutParams(
        		RL_WP, RL_WP);
        titleIvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleIvParams.setMargins(0, 20, 0, 20);
        titleIv.setLayoutParams(titleIvParams);
        titleIv.setImageDrawable(util.getDrawable("assets/msgImg/mc_header_title.png", scale));
        
        //关闭按键
        closeIv = new ImageView(context);
        RelativeLayout.LayoutParams closeIvParams = new RelativeLayout.LayoutParams(
        		RL_WP, RL_WP);
        closeIvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeIvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeIvParams.setMargins(0, 0, 5, 0);
        closeIv.setLayoutParams(closeIvParams);
        closeIv.setImageDrawable(util.getDrawable("assets/msgImg/mc_close.png", scale)); 
        
        RelativeLayout listLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams listlayoutParam = new RelativeLayout.LayoutParams(
        		RL_MP, RL_MP);
        listlayoutParam.addRule(RelativeLayout.ABOVE, Res.id.rl_bottom);
        listlayoutParam.addRule(RelativeLayout.BELOW, Res.id.rl_top);
        // The list fills the space between the header and the button bar, inset 20 px at each
        // side.
        listlayoutParam.setMargins(20, 10, 20, 0);
        listLayout.setId(Res.id.listview);
        listLayout.setLayoutParams(listlayoutParam);
        listLayout.setBackgroundDrawable(util.getNineDrawable("assets/msgImg/mc_list_bg.9.png"));
        
        RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(
                RL_MP, RL_MP);
        listParam.setMargins(10, 5, 10, 5);
        listView = new ListView(context);
        
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(android.R.color.transparent);
        listView.setDivider(null);
        listView.setDividerHeight(5);
        listView.setLayoutParams(listParam);
        
        LinearLayout rlBottom = new LinearLayout(context);
        rlBottom.setId(Res.id.rl_bottom);
        RelativeLayout.LayoutParams rlBottomParams = new RelativeLayout.LayoutParams(
        		RL_MP, RL_WP);
        rlBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlBottomParams.setMargins(0, 5, 0, 15);
        rlBottom.setOrientation(LinearLayout.HORIZONTAL);
        rlBottom.setLayoutParams(rlBottomParams);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		        0,
		        LL_WP);
		// Zero width with weight 1 splits the bar evenly, so each button is centred in its own
		// half; both cells share this params object.
		layoutParams.weight = 1;
        RelativeLayout llSelect = new RelativeLayout(context);
        llSelect.setLayoutParams(layoutParams);
        RelativeLayout llDelete = new RelativeLayout(context);
        llDelete.setLayoutParams(layoutParams);
        
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
        		LL_WP, LL_WP);
        btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        allSelectBtn = new Button(context);
        allSelectBtn.setLayoutParams(btnParams);
        allSelectBtn.setBackgroundDrawable(util.getDrawable("assets/msgImg/mc_quanxuan.png", scale));
        deleteBtn = new Button(context);
        deleteBtn.setLayoutParams(btnParams);
        deleteBtn.setBackgroundDrawable(util.getDrawable("assets/msgImg/mc_delete.png", scale));
        
        rlTop.addView(titleIv);
        rlTop.addView(closeIv);
        
        llSelect.addView(allSelectBtn);
        llDelete.addView(deleteBtn);
        rlBottom.addView(llSelect);
        rlBottom.addView(llDelete);
        
        listLayout.addView(listView);
        
        // listLayout is added first, so the header and the button bar draw over it where they
        // overlap.
        root.addView(listLayout);
        root.addView(rlTop);
        root.addView(rlBottom);
        
        rlRoot.addView(root);
        
        setContentView(rlRoot);
	}
	
	//设置功能
	private void setFunction() {
		closeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selected messages are collected first and removed in a second pass, because
				// removing by index inside the first loop would shift the later indices. Example:
				// flags {1,0,1} over A, B and C remove A and C, leaving B. Unselected slots in
				// removeItem stay null and are skipped.
				int[] selectItem = adapter.getSelectItem();
				UserMsg[] removeItem = new UserMsg[selectItem.length];
				for(int i = 0; i < selectItem.length; i++) {
					if(selectItem[i] == 1) {
						removeItem[i] = userMsgList.get(i);
					}
				}
				for(int i = 0; i < removeItem.length; i++) {
					if(removeItem[i] != null) {
						userMsgList.remove(removeItem[i]);
					}
				}
				
				// A fresh all-zero array matching the shorter list clears the selection so indices
				// line up again.
				adapter.setSelectItem(new int[userMsgList.size()]);
				adapter.notifyDataSetChanged();
			}
		});

		allSelectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles selection: if any row is unselected, all are selected; otherwise all are
				// cleared. Example: {1,0,1} sums to 2, which is less than 3, so every flag becomes
				// 1; {1,1,1} then clears all. With an empty list the sum and length are both 0 and
				// nothing changes.
				int[] selectItem = adapter.getSelectItem();
				int sum = 0;
				for(int i = 0; i < selectItem.length; i++) {
					sum += selectItem[i];
				}
				
				if(sum < selectItem.length) {
					for(int i = 0; i < selectItem.length; i++) {
						selectItem[i] = 1;
					}
				} else {
					for(int i = 0; i < selectItem.length; i++) {
						selectItem[i] = 0;
					}
				}
				adapter.setSelectItem(selectItem);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void dismiss() {
		if(userMsgList != null) {
			//检测未读消息数
			int num = 0;
			for(UserMsg userMsg : userMsgList) {
				if(userMsg.isRead == 0) {
					num ++;
				}
			}
			//发送通知
			if(listener != null) {
				listener.onClose(num);
			} else {
				SingleAPI.sendMessageToUnity("msgCount", num + "");
			}
			//保存数据
			String strValues = new UserMsg().toJson(userMsgList);
			if(spf != null) {
				SharedPreferences.Editor edit = spf.edit();
				edit.putString("user_msg", strValues);
				edit.commit();
			}
		} else {
			if(listener != null) {
				listener.onClose(0);
			} else {
				SingleAPI.sendMessageToUnity("msgCount", "0");
			}
		}
		// The watcher is stopped before the window closes, and any failure is only printed so the
		// dialog still dismisses.
		try {
			if(mHomeWatcher != null) {
				mHomeWatcher.stopWatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dismiss();
	}  
}
