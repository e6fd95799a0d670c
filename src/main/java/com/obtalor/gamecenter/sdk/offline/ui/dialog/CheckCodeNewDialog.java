/*
 * Shows a full-screen dialog that asks the user to tap two shown digits, in order, from six digit
 * tiles, and reports the outcome to a CheckCodeListener. show draws a fresh question with
 * loadQuestionData, then builds the panel with initView, wires the close button in setFunction and
 * plays a sound from the assets half a second later; initView must follow loadQuestionData because
 * it reads the digits and tiles that method fills. Taps on the tiles go to onClick, which gathers
 * them in selectAnswer and checks each second tap against correctAnswer. A match reports true, a
 * mismatch draws a new question, and the third mismatch reports false, as does the close button.
 * Each outcome is also logged through LogBiz on a separate thread, and dismiss releases the sound
 * pool.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.biz.LogBiz;
import com.obtalor.gamecenter.sdk.offline.listener.CheckCodeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * One instance can be shown more than once: each show resets the entry state and rebuilds the
 * question, the views and the sound pool, and dismiss releases that pool.
 */
public class CheckCodeNewDialog extends BaseDialog implements View.OnClickListener
{
	/**
	 * Shorter side of the screen, chosen in initView; the panel width and row widths are taken
	 * from it so the dialog fits in either orientation.
	 */
	private int curWidth = 0;
	/**
	 * Target as a two-character string, num_1 then num_2, for example "37"; onClick compares the
	 * tapped digits with it by string equality.
	 */
	private String correctAnswer = "";
	/**
	 * Digits tapped in the current attempt; between taps it holds zero or one character, since
	 * onClick clears it after every second tap.
	 */
	private String selectAnswer = "";
	/**
	 * Wrong pairs so far in this showing, 0 to 2; the third wrong pair ends the dialog, and the
	 * count goes into the close and success log entries.
	 */
	private int errorTimes = 0;
	/**
	 * Digit on each of the six tiles, indexed like viewList and like the tile view ids 0 to 5.
	 */
	private int[] answers = null;
	/**
	 * The two digits to enter, each drawn from 0 to 9 and possibly equal.
	 */
	private int num_1 = 0;
	private int num_2 = 0;
	/**
	 * Index of the highlighted tile, or -1 before the first tap of a showing.
	 */
	private int curSelectIndex = -1;

	/**
	 * The six tile views in slot order, so viewList.get(i) shows answers[i].
	 */
	private ArrayList<TextView> viewList = null;
	private ImageView ivClose = null;
	private Context mContext = null;
	private CheckCodeListener listener = null;
	/**
	 * Kept as fields because onClick rewrites them after a wrong pair: the two target digits and
	 * the line that echoes the entry or the error message.
	 */
	private TextView tvLine_2_1 = null;
	private TextView tvLine_2_2 = null;
	private TextView tvLine_3 = null;
	
	/**
	 * Sound state set up by startCameraKacha; soundPool is released in dismiss.
	 */
	int soundId;
	float volume;
	SoundPool soundPool;

	/**
	 * Uses a translucent full-screen theme without a title bar; the views themselves are built on
	 * each show, not here.
	 */
	public CheckCodeNewDialog(Context context, CheckCodeListener listen)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mContext = context;
		viewList = new ArrayList<TextView>();
		this.listener = listen;
	}

	@Override
	public void show()
	{
		// The dialog is shown before its content is built. Any failure while building it dismisses
		// the dialog and reports false, so the listener always gets an answer. A dialog shown again
		// starts afresh: no digit entered, three tries.
		super.show();
		selectAnswer = "";
		errorTimes = 0;
		curSelectIndex = -1;
		try
		{
			// Order matters: initView reads num_1, num_2 and answers from loadQuestionData, and
			// setFunction needs the ivClose that initView creates.
			loadQuestionData();
			initView();
			setFunction();
			startCameraKacha();
		} catch (Exception e)
		{
			e.printStackTrace();
			dismiss();
			listener.onResult(false);
		}
	}
	
	private void startCameraKacha(){
		// Up to four streams at once on the music stream; a new pool is made on every show,
		// matching the release in dismiss.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The music stream's current level as a fraction of its maximum, for example 6 of 15 gives
		// 0.4, used for both the left and right channel.
		volume = streamVolumeCurrent / streamVolumeMax;
		try {
			// load keeps its own copy of the descriptor, so it is closed once loaded
			AssetFileDescriptor fd = context.getAssets().openFd("code/mus.ogg");
			soundId = soundPool.load(fd, 0);
			fd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// SoundPool.load works in the background, so play is posted 500 ms later on this thread's
		// looper rather than called at once; it plays at priority 1, with no loop and at normal
		// rate. If the asset fails to open, soundId keeps its earlier value.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				soundPool.play(soundId, volume, volume, 1, 0, 1);
			}
		}, 500);
	}

	/**
	 * 制造数据
	 */
	private void loadQuestionData()
	{
		// Six slots start at -1 to mark them empty; the final loop fills every slot still below
		// zero.
		answers = new int[] {-1, -1, -1, -1, -1, -1};
		// Each target digit is drawn on its own, so both can be the same.
		num_1 = new Random().nextInt(10);
		num_2 = new Random().nextInt(10);

		correctAnswer = new StringBuilder().append(num_1).append(num_2)
				.toString();

		int j = 0;
		// indexList holds the free slots 0 to 5 and list the digits 0 to 9 not yet used; both
		// shrink as digits are placed, which keeps all six tiles distinct.
		ArrayList<Integer> indexList = getAnswerIndex();
		ArrayList<Integer> list = getAnswers();
		boolean isSame = true;
		// The loop and its switch run two steps in turn: place num_1, then place num_2 unless it
		// is already on a tile.
		for (int i = 0; i < 2; i++)
		{
			switch (i)
			{
			case 0:
				j = new Random().nextInt(indexList.size());
				answers[indexList.get(j)] = num_1;
				indexList.remove(j);
				// num_1 is an int, so this is remove(int index); it drops the digit num_1 only
				// because list is still 0 to 9 in order here, where each value equals its
				// position. Removing anything from list before this line would break that.
				list.remove(num_1);
				break;
			case 1:
				// isSame ends false when num_2 equals num_1, the only digit placed yet; then no
				// second tile is made and the user taps the same tile twice, as for "44".
				for (int a : answers)
				{
					if (num_2 == a)
					{
						isSame = false;
					}
				}
				if (isSame)
				{
					j = new Random().nextInt(indexList.size());
					answers[indexList.get(j)] = num_2;
					indexList.remove(j);
					// Removes num_2 by value, since positions have shifted after the first
					// removal; the digit occurs once, so one element is removed.
					for (int h = 0; h < list.size(); h++)
					{
						if (list.get(h) == num_2)
						{
							list.remove(h);
						}
					}
				}
				break;
			default:
				break;
			}
		}

		// Fills the four empty slots, or five when the digits match, from the unused digits; list
		// still has 8 or 9, so it never runs out. Example: 3 and 7 in slots 1 and 4 leave slots 0,
		// 2, 3 and 5 to get four distinct digits from 0, 1, 2, 4, 5, 6, 8 and 9.
		for (int i = 0; i < 6; i++)
		{
			if (answers[i] < 0)
			{
				int k = new Random().nextInt(list.size());
				answers[i] = list.get(k);
				list.remove(k);
			}
		}
	}

	/**
	 * Free slot positions 0 to 5 for loadQuestionData to draw from.
	 */
	private ArrayList<Integer> getAnswerIndex()
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i <= 5; i++)
		{
			list.add(i);
		}

		return list;
	}

	/**
	 * Digits 0 to 9 in ascending order; loadQuestionData relies on this order when it removes
	 * num_1 by position.
	 */
	private ArrayList<Integer> getAnswers()
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i <= 9; i++)
		{
			list.add(i);
		}

		return list;
	}

	/**
	 * UI初始化
	 */
	private void initView()
	{
		RelativeLayout root;
		RelativeLayout layout;
		RelativeLayout rlTitle;
		TextView tvTitle;
		RelativeLayout rlContent;
		LinearLayout.LayoutParams lineParams;

		// the tiles are built anew on every show, so the list holds only the six on screen
		viewList.clear();
		// curWidth is the shorter side, e.g. 1080 for a 1920 by 1080 screen in either orientation.
		if (width > height)
		{
			curWidth = height;
		} else
		{
			curWidth = width;
		}

		// Both branches build the same tree and differ only in the content height: half of width
		// here and half of height below, which is half the longer side either way.
		if (width > height)
		{
			getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));

			root = new RelativeLayout(mContext);
			LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			root.setLayoutParams(rootParams);

			layout = new RelativeLayout(mContext);
			// The panel is the shorter side less getWidth(40) wide and is centred in the
			// full-screen root.
			LayoutParams layoutParams = new LayoutParams(curWidth - getWidth(40), LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.setLayoutParams(layoutParams);

			rlTitle = new RelativeLayout(mContext);
			// The id lets rlContent be placed BELOW the title bar.
			rlTitle.setId(Res.id.rl_top);
			LayoutParams rlTitleParams = new LayoutParams(curWidth - getWidth(40), LayoutParams.WRAP_CONTENT);
			rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlTitle.setLayoutParams(rlTitleParams);
			rlTitle.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png",scale));

			tvTitle = new TextView(mContext);
			LayoutParams tvTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvTitle.setLayoutParams(tvTitleParams);
			tvTitle.setText("验证");
			tvTitle.setTextSize(20);
			tvTitle.getPaint().setFakeBoldText(true);
			tvTitle.setTextColor(Color.WHITE);

			ivClose = new ImageView(mContext);
			LayoutParams ivCloseParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivClose.setLayoutParams(ivCloseParams);
			ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png", scale));

			rlContent = new RelativeLayout(mContext);
			// Half the width, the longer side in this branch; a 1920 by 1080 screen gives 960.
			LayoutParams rlContentParams = new LayoutParams(curWidth - getWidth(40), width * 1 / 2);
			rlContentParams.addRule(RelativeLayout.BELOW, Res.id.rl_top);
			rlContent.setLayoutParams(rlContentParams);
			rlContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png",scale));

			LinearLayout llContent = new LinearLayout(mContext);
			llContent.setId(0x0000400C);
			llContent.setGravity(Gravity.CENTER);
			llContent.setOrientation(LinearLayout.VERTICAL);
			LayoutParams llContentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llContentParams.setMargins(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
			llContent.setLayoutParams(llContentParams);

			LinearLayout llLine_1 = new LinearLayout(mContext);
			llLine_1.setPadding(0, getWidth(40), 0, getWidth(20));
			LayoutParams llLine_1Params = new LayoutParams(curWidth, LayoutParams.WRAP_CONTENT);
			llLine_1Params.addRule(RelativeLayout.CENTER_IN_PARENT);
			llLine_1.setOrientation(LinearLayout.HORIZONTAL);
			llLine_1.setOrientation(LinearLayout.VERTICAL);
			llLine_1.setGravity(Gravity.CENTER);
			llLine_1.setLayoutParams(llLine_1Params);

			TextView tvLine_1 = new TextView(mContext);
			tvLine_1.setGravity(Gravity.CENTER);
			LayoutParams tvLine_1Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvLine_1.setTextSize(20);
			tvLine_1.getPaint().setFakeBoldText(true);
			tvLine_1.setTextColor(Color.WHITE);
			tvLine_1.setLayoutParams(tvLine_1Params);
			tvLine_1.setText("请输入下面的数字：");

			LinearLayout llLine_2 = new LinearLayout(mContext);
			llLine_2.setGravity(Gravity.CENTER);
			llLine_2.setPadding(0, getWidth(20), 0, 0);
			LayoutParams llLine_2Params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llLine_2Params.addRule(RelativeLayout.CENTER_IN_PARENT);
			llLine_2.setOrientation(LinearLayout.HORIZONTAL);
			llLine_2.setLayoutParams(llLine_2Params);

			lineParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			LinearLayout llLine_2_1 = new LinearLayout(context);
			llLine_2_1.setGravity(Gravity.CENTER);
			llLine_2_1.setLayoutParams(lineParams);
			tvLine_2_1 = new TextView(context);
			tvLine_2_1.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams tvLine_2_1Params = new LinearLayout.LayoutParams(getWidth(180), getWidth(180));
			tvLine_2_1.setLayoutParams(tvLine_2_1Params);
			tvLine_2_1.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_num_1_bg.png",scale));
			tvLine_2_1.setTextSize(40);
			tvLine_2_1.getPaint().setFakeBoldText(true);
			tvLine_2_1.setTextColor(Color.WHITE);
			// The two target digits appear here; onClick rewrites both after each wrong pair.
			tvLine_2_1.setText(String.valueOf(num_1));

			LinearLayout llLine_2_2 = new LinearLayout(context);
			llLine_2_2.setGravity(Gravity.CENTER);
			llLine_2_2.setLayoutParams(lineParams);
			tvLine_2_2 = new TextView(mContext);
			tvLine_2_2.setGravity(Gravity.CENTER);
			LayoutParams tvLine_2_2Params = new LayoutParams(getWidth(180), getWidth(180));
			tvLine_2_2.setLayoutParams(tvLine_2_2Params);
			tvLine_2_2.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_num_2_bg.png",scale));
			tvLine_2_2.setTextSize(40);
			tvLine_2_2.setText(String.valueOf(num_2));
			tvLine_2_2.setTextColor(Color.WHITE);
			tvLine_2_2.getPaint().setFakeBoldText(true);

			// 输入框
			LinearLayout llLine_3 = new LinearLayout(mContext);
			llLine_3.setPadding(0, getWidth(20), 0, getWidth(20));
			LayoutParams llLine_3Params = new LayoutParams(curWidth * 2 / 3, getWidth(120));
			llLine_3Params.addRule(RelativeLayout.CENTER_IN_PARENT);
			llLine_3.setOrientation(LinearLayout.HORIZONTAL);
			llLine_3.setOrientation(LinearLayout.VERTICAL);
			llLine_3.setLayoutParams(llLine_3Params);
			llLine_3.setBackgroundDrawable(util.getDrawable( "assets/code/draw_code_input_bg.png",scale));

			tvLine_3 = new TextView(mContext);
			tvLine_3.setGravity(Gravity.CENTER);
			LayoutParams tvLine_3Params = new LayoutParams(curWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
			tvLine_3Params.setMargins(0, getWidth(10), 0, 0);
			tvLine_3.setTextSize(20);
			// Starts empty; onClick writes the tapped digits or the error message here.
			tvLine_3.setText("");
			tvLine_3.setTextColor(Color.WHITE);
			tvLine_3.setLayoutParams(tvLine_3Params);
			tvLine_3.getPaint().setFakeBoldText(true);

			LinearLayout llLine_4 = new LinearLayout(mContext);
			llLine_4.setGravity(Gravity.CENTER);
			LayoutParams llLine_4Params = new LayoutParams(curWidth * 3 / 4, LayoutParams.WRAP_CONTENT);
			llLine_4Params.setMargins(0, 0, 0, getWidth(40));
			llLine_4.setLayoutParams(llLine_4Params);
			llLine_4.setOrientation(LinearLayout.VERTICAL);

			LinearLayout llLine_4_1 = new LinearLayout(mContext);
			llLine_4_1.setGravity(Gravity.CENTER);
			LayoutParams llLine_4_1Params = new LayoutParams(curWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
			llLine_4_1.setLayoutParams(llLine_4_1Params);
			llLine_4_1.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout llLine_4_2 = new LinearLayout(mContext);
			llLine_4_2.setPadding(0, getWidth(20), 0, 0);
			llLine_4_2.setGravity(Gravity.CENTER);
			LayoutParams llLine_4_2Params = new LayoutParams(curWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
			llLine_4_2Params.setMargins(0, getWidth(40), 0, 0);
			llLine_4_2.setLayoutParams(llLine_4_2Params);
			llLine_4_2.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// Weight 1 on the shared params splits each row of three tiles evenly.
			iconParams.weight = 1;
			for (int i = 0; i <= 5; i++)
			{
				LinearLayout llQuestion = new LinearLayout(context);
				llQuestion.setGravity(Gravity.CENTER);
				llQuestion.setLayoutParams(iconParams);

				TextView tvQuestion = new TextView(context);
				// The id is the slot index 0 to 5; onClick reads it back to index viewList and
				// answers, so it has to match the loop counter.
				tvQuestion.setId(i);
				tvQuestion.setGravity(Gravity.CENTER);
				tvQuestion.setOnClickListener(this);
				LinearLayout.LayoutParams tvIconParams = new LinearLayout.LayoutParams(
						getWidth(160), getWidth(160));
				tvQuestion.setLayoutParams(tvIconParams);
				tvQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg.png",scale));
				tvQuestion.setTextSize(24);
				tvQuestion.getPaint().setFakeBoldText(true);
				tvQuestion.setTextColor(Color.WHITE);
				tvQuestion.setText(String.valueOf(answers[i]));

				llQuestion.addView(tvQuestion);
				// Tiles 0 to 2 form the top row and 3 to 5 the bottom row.
				if (i < 3)
				{
					llLine_4_1.addView(llQuestion);
				} else
				{
					llLine_4_2.addView(llQuestion);
				}

				// Added in slot order, keeping each viewList index equal to the view's id.
				viewList.add(tvQuestion);

			}

			rlTitle.addView(tvTitle);
			rlTitle.addView(ivClose);

			llLine_2_1.addView(tvLine_2_1);
			llLine_2_2.addView(tvLine_2_2);
			llLine_1.addView(tvLine_1);
			llLine_2.addView(llLine_2_1);
			llLine_2.addView(llLine_2_2);
			llLine_3.addView(tvLine_3);
			llLine_4.addView(llLine_4_1);
			llLine_4.addView(llLine_4_2);
			llContent.addView(llLine_1);
			llContent.addView(llLine_2);
			llContent.addView(llLine_3);
			llContent.addView(llLine_4);
			rlContent.addView(llContent);
			layout.addView(rlContent);
			// rlTitle is added after rlContent, so it is drawn above it, while the BELOW rule
			// still places the content under the title.
			layout.addView(rlTitle);
			root.addView(layout);

			// The new tree replaces the dialog's earlier content, so a repeated show does not
			// stack views.
			setContentView(root);
			return;
		} else
		{
			getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));

			root = new RelativeLayout(mContext);
			LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			root.setLayoutParams(rootParams);

			layout = new RelativeLayout(mContext);
			LayoutParams layoutParams = new LayoutParams(curWidth - getWidth(40), LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.setLayoutParams(layoutParams);

			rlTitle = new RelativeLayout(mContext);
			rlTitle.setId(Res.id.rl_top);
			LayoutParams rlTitleParams = new LayoutParams(curWidth - getWidth(40), LayoutParams.WRAP_CONTENT);
			rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlTitle.setLayoutParams(rlTitleParams);
			rlTitle.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png",scale));

			tvTitle = new TextView(mContext);
			LayoutParams tvTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvTitle.setLayoutParams(tvTitleParams);
			tvTitle.setText("验证");
			tvTitle.setTextSize(20);
			tvTitle.getPaint().setFakeBoldText(true);
			tvTitle.setTextColor(Color.WHITE);

			ivClose = new ImageView(mContext);
			LayoutParams ivCloseParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivClose.setLayoutParams(ivCloseParams);
			ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png",scale));

			rlContent = new RelativeLayout(mContext);
			// Half the height, the longer side in this branch; a 1080 by 1920 screen gives 960.
			LayoutParams rlContentParams = new LayoutParams(curWidth - getWidth(40), height * 1 / 2);
			rlContentParams.addRule(RelativeLayout.BELOW, Res.id.rl_top);
			rlContent.setLayoutParams(rlContentParams);
			rlContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png",scale));

			LinearLayout llContent = new LinearLayout(mContext);
			llContent.setId(0x0000400C);
			llContent.setGravity(Gravity.CENTER);
			llContent.setOrientation(LinearLayout.VERTICAL);
			LayoutParams llContentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llContentParams.setMargins(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
			llContent.setLayoutParams(llContentParams);

			LinearLayout llLine_1 = new LinearLayout(mContext);
			llLine_1.setPadding(0, getWidth(40), 0, getWidth(20));
			LayoutParams llLine_1Params = new LayoutParams(curWidth, LayoutParams.WRAP_CONTENT);
			llLine_1Params.addRule(RelativeLayout.CENTER_IN_PARENT);
			llLine_1.setOrientation(LinearLayout.HORIZONTAL);
			llLine_1.setOrientation(LinearLayout.VERTICAL);
			llLine_1.setGravity(Gravity.CENTER);
			llLine_1.setLayoutParams(llLine_1Params);

			TextView tvLine_1 = new TextView(mContext);
			tvLine_1.setGravity(Gravity.CENTER);
			LayoutParams tvLine_1Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvLine_1.setTextSize(20);
			tvLine_1.getPaint().setFakeBoldText(true);
			tvLine_1.setTextColor(Color.WHITE);
			tvLine_1.setLayoutParams(tvLine_1Params);
			tvLine_1.setText("请输入下面的数字：");

			LinearLayout llLine_2 = new LinearLayout(mContext);
			llLine_2.setGravity(Gravity.CENTER);
			llLine_2.setPadding(0, getWidth(20), 0, 0);
			LayoutParams llLine_2Params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llLine_2Params.addRule(RelativeLayout.CENTER_IN_PARENT);
			llLine_2.setOrientation(LinearLayout.HORIZONTAL);
			llLine_2.setLayoutParams(llLine_2Params);

			lineParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			LinearLayout llLine_2_1 = new LinearLayout(context);
			llLine_2_1.setGravity(Gravity.CENTER);
			llLine_2_1.setLayoutParams(lineParams);
			tvLine_2_1 = new TextView(context);
			tvLine_2_1.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams tvLine_2_1Params = new LinearLayout.LayoutParams(getWidth(180), getWidth(180));
			tvLine_2_1.setLayoutParams(tvLine_2_1Params);
			tvLine_2_1.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_num_1_bg.png",scale));
			tvLine_2_1.setTextSize(40);
			tvLine_2_1.getPaint().setFakeBoldText(true);
			tvLine_2_1.setTextColor(Color.WHITE);
			tvLine_2_1.setText(String.valueOf(num_1));

			LinearLayout llLine_2_2 = new LinearLayout(context);
			llLine_2_2.setGravity(Gravity.CENTER);
			llLine_2_2.setLayoutParams(lineParams);
			tvLine_2_2 = new TextView(mContext);
			tvLine_2_2.setGravity(Gravity.CENTER);
			LayoutParams tvLine_2_2Params = new LayoutParams(getWidth(180), getWidth(180));
			tvLine_2_2.setLayoutParams(tvLine_2_2Params);
			tvLine_2_2.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_num_2_bg.png",scale));
			tvLine_2_2.setTextSize(40);
			tvLine_2_2.setText(String.valueOf(num_2));
			tvLine_2_2.setTextColor(Color.WHITE);
			tvLine_2_2.getPaint().setFakeBoldText(true);

			// 输入框
			LinearLayout llLine_3 = new LinearLayout(mContext);
			llLine_3.setPadding(0, getWidth(20), 0, getWidth(20));
			LayoutParams llLine_3Params = new LayoutParams(curWidth * 2 / 3, getWidth(120));
			llLine_3Params.addRule(RelativeLayout.CENTER_IN_PARENT);
			llLine_3.setOrientation(LinearLayout.HORIZONTAL);
			llLine_3.setOrientation(LinearLayout.VERTICAL);
			llLine_3.setLayoutParams(llLine_3Params);
			llLine_3.setBackgroundDrawable(util.getDrawable( "assets/code/draw_code_input_bg.png",scale));

			tvLine_3 = new TextView(mContext);
			tvLine_3.setGravity(Gravity.CENTER);
			LayoutParams tvLine_3Params = new LayoutParams(curWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
			tvLine_3Params.setMargins(0, getWidth(10), 0, 0);
			tvLine_3.setTextSize(20);
			tvLine_3.setText("");
			tvLine_3.setTextColor(Color.WHITE);
			tvLine_3.setLayoutParams(tvLine_3Params);
			tvLine_3.getPaint().setFakeBoldText(true);

			LinearLayout llLine_4 = new LinearLayout(mContext);
			llLine_4.setGravity(Gravity.CENTER);
			LayoutParams llLine_4Params = new LayoutParams(curWidth * 3 / 4, LayoutParams.WRAP_CONTENT);
			llLine_4Params.setMargins(0, 0, 0, getWidth(40));
			llLine_4.setLayoutParams(llLine_4Params);
			llLine_4.setOrientation(LinearLayout.VERTICAL);

			LinearLayout llLine_4_1 = new LinearLayout(mContext);
			llLine_4_1.setGravity(Gravity.CENTER);
			LayoutParams llLine_4_1Params = new LayoutParams(curWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
			llLine_4_1.setLayoutParams(llLine_4_1Params);
			llLine_4_1.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout llLine_4_2 = new LinearLayout(mContext);
			llLine_4_2.setPadding(0, getWidth(20), 0, 0);
			llLine_4_2.setGravity(Gravity.CENTER);
			LayoutParams llLine_4_2Params = new LayoutParams(curWidth * 2 / 3, LayoutParams.WRAP_CONTENT);
			llLine_4_2Params.setMargins(0, getWidth(40), 0, 0);
			llLine_4_2.setLayoutParams(llLine_4_2Params);
			llLine_4_2.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			iconParams.weight = 1;
			for (int i = 0; i <= 5; i++)
			{
				LinearLayout llQuestion = new LinearLayout(context);
				llQuestion.setGravity(Gravity.CENTER);
				llQuestion.setLayoutParams(iconParams);

				TextView tvQuestion = new TextView(context);
				// Same id rule as the other branch: onClick uses it as the slot index.
				tvQuestion.setId(i);
				tvQuestion.setGravity(Gravity.CENTER);
				tvQuestion.setOnClickListener(this);
				LinearLayout.LayoutParams tvIconParams = new LinearLayout.LayoutParams(
						getWidth(160), getWidth(160));
				tvQuestion.setLayoutParams(tvIconParams);
				tvQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg.png",scale));
				tvQuestion.setTextSize(24);
				tvQuestion.getPaint().setFakeBoldText(true);
				tvQuestion.setTextColor(Color.WHITE);
				tvQuestion.setText(String.valueOf(answers[i]));

				llQuestion.addView(tvQuestion);
				if (i < 3)
				{
					llLine_4_1.addView(llQuestion);
				} else
				{
					llLine_4_2.addView(llQuestion);
				}

				viewList.add(tvQuestion);

			}

			rlTitle.addView(tvTitle);
			rlTitle.addView(ivClose);

			llLine_2_1.addView(tvLine_2_1);
			llLine_2_2.addView(tvLine_2_2);
			llLine_1.addView(tvLine_1);
			llLine_2.addView(llLine_2_1);
			llLine_2.addView(llLine_2_2);
			llLine_3.addView(tvLine_3);
			llLine_4.addView(llLine_4_1);
			llLine_4.addView(llLine_4_2);
			llContent.addView(llLine_1);
			llContent.addView(llLine_2);
			llContent.addView(llLine_3);
			llContent.addView(llLine_4);
			rlContent.addView(llContent);
			layout.addView(rlContent);
			layout.addView(rlTitle);
			root.addView(layout);

			setContentView(root);
			return;
		}
	}

	/**
	 * 设置事件
	 */
	private void setFunction()
	{
		// Closing reports false first, then logs on its own thread with first argument 0 and the
		// wrong pairs so far, then dismisses.
		ivClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (listener != null)
				{
					listener.onResult(false);
				}
				new Thread(){
					public void run() {
						// errorTimes is read when the thread runs, not when it is created.
						LogBiz.getInstance(mContext).addGameClickLog(SdkAPI.getToken(), 0 , 107, errorTimes);
					};
				}.start();
				CheckCodeNewDialog.this.dismiss();
			}
		});
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		// soundPool is null until a first show reaches startCameraKacha, so a dismiss before that
		// skips the release.
		if(soundPool != null){
			soundPool.release();
		}
	}

	@Override
	public void onClick(View v)
	{
		// The id is the slot index 0 to 5 set in initView; only the tiles use this listener, while
		// the close button has its own.
		int seleceIndex = v.getId();
		TextView tvSelectQuestion;
		// One tile is highlighted at a time: the previous one goes back to the plain background
		// before the new one is marked.
		if(curSelectIndex >= 0){
			tvSelectQuestion = viewList.get(curSelectIndex);
			tvSelectQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg.png",scale));
		}
		TextView tvQuestion = viewList.get(seleceIndex);
		if (tvQuestion != null)
		{
			tvQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg_selected.png",scale));
			curSelectIndex = seleceIndex;
		}
		// A non-empty entry means this tap is the second digit, so the pair is complete and gets
		// checked; otherwise the tap is the first digit and is only echoed.
		if (selectAnswer.length() >= 1)
		{
			selectAnswer += answers[seleceIndex];
			tvLine_3.setText(selectAnswer);
			tvLine_3.setTextColor(Color.WHITE);
			tvLine_3.setTextSize(20);

			// Tiles hold distinct digits, so tapping the tiles for 3 then 7 gives "37"; for a
			// doubled target such as "44" the same tile is tapped twice.
			if (correctAnswer.equals(selectAnswer))
			{
				CheckCodeNewDialog.this.dismiss();
				listener.onResult(true);
				// Success logs with first argument 2 and the number of wrong pairs before it.
				new Thread(){
					public void run() {
						LogBiz.getInstance(mContext).addGameClickLog(SdkAPI.getToken(), 2 , 107, errorTimes);
					};
				}.start();
			} else
			{
				// errorTimes counts earlier wrong pairs, rising 0, 1, 2 over the first two, so 2
				// here means this pair is the third; its log passes 3 directly.
				if (errorTimes == 2)
				{
					CheckCodeNewDialog.this.dismiss();
					listener.onResult(false);
					new Thread(){
						public void run() {
							LogBiz.getInstance(mContext).addGameClickLog(SdkAPI.getToken(), 1 , 107, 3);
						};
					}.start();
				} else
				{
					// A wrong pair draws a whole new question; the views from initView are reused
					// and only their text changes.
					loadQuestionData();
					tvLine_2_1.setText(String.valueOf(num_1));
					tvLine_2_2.setText(String.valueOf(num_2));

					for (int i = 0; i < viewList.size(); i++)
					{
						tvSelectQuestion = viewList.get(i);
						tvSelectQuestion.setText(String.valueOf(answers[i]));
					}

					errorTimes++;
					// curSelectIndex is at least 0 here because a tile was just tapped; its
					// highlight is cleared so the new question starts with none shown, though the
					// index stays set.
					tvSelectQuestion = viewList.get(curSelectIndex);
					tvSelectQuestion.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_answer_bg.png",scale));
				}
				// Runs on every wrong pair, the third included; clearing selectAnswer makes the
				// next tap a first digit again.
				selectAnswer = "";
				tvLine_3.setTextSize(16);
				tvLine_3.setHintTextColor(Color.WHITE);
				tvLine_3.setText("输入有误，请重新输入");
			}
		} else
		{
			// First digit of a pair: echoed at the normal size, replacing any error message left
			// from the last pair.
			selectAnswer += answers[seleceIndex];
			tvLine_3.setText(selectAnswer);
			tvLine_3.setTextColor(Color.WHITE);
			tvLine_3.setTextSize(20);
		}
	}
}
