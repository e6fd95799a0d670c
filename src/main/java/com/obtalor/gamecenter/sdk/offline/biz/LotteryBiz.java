/*
 * Generates and settles lottery draws from an XML config of items, per-draw outcomes, odds and
 * awards. init loads that config once, from a locally stored downloaded copy or the bundled asset,
 * and falls back to the asset when any list comes back empty. getRandomData, checkLottery and the
 * price and charge lookups all read the resulting fields. getRandomData produces three numbers
 * whose spacing encodes no match, a pair or a triple, and checkLottery maps a result's match count
 * to award items. A lifetime draw count in one preferences file selects the scripted outcome and
 * price for early draws, while a separate file keeps a per-day count that resets when the date
 * changes.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.models.LotteryAward;
import com.obtalor.gamecenter.sdk.offline.models.LotteryItem;
import com.obtalor.gamecenter.sdk.offline.models.LotteryNumber;
import com.obtalor.gamecenter.sdk.offline.models.LotteryPercent;
import com.obtalor.gamecenter.sdk.offline.utils.FileUtil;
import com.obtalor.gamecenter.sdk.offline.utils.ImageDownloader;
import com.obtalor.gamecenter.sdk.offline.utils.LotteryXmlConfigUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class LotteryBiz {
	private static LotteryBiz instance = null;
	private SharedPreferences spf = null;
	/**
	 * Opened lazily by getTodayTimes or setTodayTimes, so the daily count lives in a different
	 * preferences file from the lifetime count in spf.
	 */
	private SharedPreferences spfToday = null;

	public LotteryXmlConfigUtil util = null;

	private ArrayList<LotteryItem> itemList = null;
	private ArrayList<LotteryNumber> numberList = null;
	private ArrayList<LotteryPercent> percentList = null;
	private ArrayList<LotteryAward> awardList = null;
	/**
	 * Items keyed by id; an award id missing here makes setAmount in checkLottery throw, which
	 * sends it to its default award.
	 */
	private HashMap<Integer, LotteryItem> itemMap = null;

	private LotteryBiz(Context context) {
		init(context);
	}

	/**
	 * Any exception here, including a failed asset read, is only printed and leaves the list
	 * fields null.
	 */
	private void init(Context context) {
		try {
			spf = context.getSharedPreferences("lottery_file",
					Context.MODE_PRIVATE);
			util = new LotteryXmlConfigUtil();

			String downloadUrl = "http://res.example/225/lottery_config.xml";
			ImageDownloader imgDown = new ImageDownloader(context);
			// When ImageDownloader.isHasFile returns true for the config URL, the copy is read
			// from the local config directory; if that file is missing, util.init is skipped and
			// the empty-list check below decides whether to load the asset.
			boolean isHas = imgDown.isHasFile(downloadUrl);
			if (isHas) {
				String xmlPath = Constants.PATH_CONFIG;
				// The directory is on external storage when Tools.hasSdCard is true, otherwise
				// under the app's private data directory, with Constants.PATH_CONFIG appended as a
				// relative path.
				if (Tools.hasSdCard(context)) {
					xmlPath = Environment.getExternalStorageDirectory()
							.getPath() + "/" + xmlPath;
				} else {
					xmlPath = "/data/data/" + context.getPackageName() + "/"
							+ xmlPath;
				}

				FileUtil.sureDirExists(xmlPath);
				String configFileName = FileUtil
						.getFileNameFromDownloadUrl(downloadUrl);
				String configFilePath = xmlPath + configFileName;
				File configFile = new File(configFilePath);
				if (configFile.exists()) {
					FileInputStream fis = new FileInputStream(configFile);
					util.init(fis);
					fis.close();
				}
			} else {
				util.init(context.getAssets().open("lottery/lottery_config.xml"));
			}

			itemList = util.getItemList();
			numberList = util.getNumberList();
			percentList = util.getPencentList();
			awardList = util.getAwardList();
			itemMap = util.getItemMap();

			// Any null or empty list means the loaded config is unusable, so the bundled asset is
			// parsed instead; the fields are then read again so they match whichever source util
			// now holds.
			if(itemList==null ||	numberList==null || percentList==null ||
				awardList==null || itemMap==null ||
				itemList.size()==0 ||numberList.size()==0 || percentList.size()==0
				|| awardList.size()==0 ||itemMap.size()==0
					){
				util.init(context.getAssets().open("lottery/lottery_config.xml"));
			}
			itemList = util.getItemList();
			numberList = util.getNumberList();
			percentList = util.getPencentList();
			awardList = util.getAwardList();
			itemMap = util.getItemMap();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Not synchronized; later calls return the existing instance and ignore their context.
	 */
	public static LotteryBiz getInstance(Context context) {
		if (instance == null) {
			instance = new LotteryBiz(context);
		}
		return instance;
	}

	/**
	 * Returns base, base+1, base+2 for no match; base, base+1, base+itemNum+1 for a pair, where
	 * the last two are itemNum apart; and three values itemNum apart for a triple. With itemNum 8
	 * and base 60 a pair is 60, 61, 69, and 61 and 69 both leave 5 mod 8.
	 */
	public int[] getRandomData() {
		int itemNum = itemList.size();
		// times is the number of the draw about to happen: draws 1 to 4 follow the scripted
		// numberList entries, and draw 5 onward uses the percentages.
		int times = getLottertyTimes() + 1;
		int[] lottery = new int[3];
		if (times > 4) {
			// 随机值
			int luckyNum = (int) (Math.random() * 100);
			int num0 = 0;
			int num2 = 0;
			int num3 = 0;

			int type1 = 0;
			int type2 = 0;
			int type3 = 0;
			// Each row overwrites the slot for its same value, so with duplicate rows the last one
			// wins; every value other than 0 and 2 fills the triple slot.
			for (LotteryPercent pecent : percentList) {
				if (pecent.getSame() == 0) {
					num0 = pecent.getPencent();
					type1 = pecent.getType();
				} else if (pecent.getSame() == 2) {
					num2 = pecent.getPencent();
					type2 = pecent.getType();
				} else {
					num3 = pecent.getPencent();
					type3 = pecent.getType();
				}
			}

			if (luckyNum <= num0) {
				lottery[0] = 50 + (int) (Math.random() * 100);
				lottery[1] = lottery[0] + 1;
				lottery[2] = lottery[0] + 2;
			} else if (luckyNum > num0 && luckyNum <= num0 + num2) {
				lottery[0] = 50 + (int) (Math.random() * 100);
				lottery[1] = lottery[0] + 1;
				lottery[2] = lottery[0] + itemNum + 1;
			} else {
				// Redraws until it hits an index other than 0 whose item has the triple type.
				while (true) {
					int id = new Random().nextInt(itemNum);
					if (id == 0) {
						continue;
					}

					LotteryItem item = itemList.get(id);
					if (item.getType() == type3) {
						// k*itemNum - id with k in 1..10, then two steps of itemNum, so all three
						// share the remainder (itemNum - id) mod itemNum; itemNum 8, id 3 and k 2
						// give 13, 21, 29, all 5 mod 8.
						lottery[0] = (1 + (int) (Math.random() * 10)) * itemNum - id;
						lottery[1] = lottery[0] + itemNum;
						lottery[2] = lottery[1] + itemNum;
						break;
					}
				}
			}
		} else {
			// 随机值
			boolean isSame = false;
			Iterator<LotteryNumber> it = numberList.iterator();
			while (it.hasNext()) {
				LotteryNumber number = it.next();
				// Uses the first entry for this draw number: same 0 means no match, 3 a triple on
				// the item named in the reward, 2 a pair, and any other value is treated as no
				// match; with no entry at all, the check below gives no match.
				if (number.getTimes() == times) {
					isSame = true;
					int same = number.getSame();
					String award = number.getReward();

					if (same == 0) {
						// 不中奖
						lottery[0] = 50 + (int) (Math.random() * 100);
						lottery[1] = lottery[0] + 1;
						lottery[2] = lottery[0] + 2;
						break;
					} else if (same == 3) {
						// 中礼物
						int id = Integer.parseInt(award.split("_")[0]);
						int index = 0;
						for (int i = 0; i < itemList.size(); i++) {
							LotteryItem item = itemList.get(i);
							if (id == item.getId()) {
								index = i;
								break;
							}
						}

						lottery[0] = (1 + (int) (Math.random() * 10)) * itemNum - index;
						lottery[1] = lottery[0] + itemNum;
						lottery[2] = lottery[1] + itemNum;
						break;
					} else {
						if (same == 2) {
							lottery[0] = 50 + (int) (Math.random() * 100);
							lottery[1] = lottery[0] + 1;
							lottery[2] = lottery[0] + itemNum + 1;
						} else {
							lottery[0] = 50 + (int) (Math.random() * 100);
							lottery[1] = lottery[0] + 1;
							lottery[2] = lottery[0] + 2;
						}
						break;
					}
				}
			}

			if (!isSame) {
				lottery[0] = 50 + (int) (Math.random() * 100);
				lottery[1] = lottery[0] + 1;
				lottery[2] = lottery[0] + 2;
			}
		}

		return lottery;
	}

	/**
	 * Counts equal pairs among the three results: a triple scores 3, exactly one equal pair scores
	 * 1 and is promoted to 2, and none scores 0. A score of 2 cannot arise directly.
	 */
	public ArrayList<LotteryItem> checkLottery(int[] result) {
		// This local list shadows the itemList field and holds only this call's prizes.
		ArrayList<LotteryItem> itemList = new ArrayList<LotteryItem>();
		try {

			int sameNum = 0;
			if (result[0] == result[1]) {
				sameNum++;
			}
			if (result[1] == result[2]) {
				sameNum++;
			}
			if (result[2] == result[0]) {
				sameNum++;
			}

			// 特殊处理
			if (sameNum == 1)
				sameNum = 2;

			// 奖
			Iterator<LotteryAward> itAward = awardList.iterator();
			while (itAward.hasNext()) {
				LotteryAward award = itAward.next();
				// Returns on the first award row with this same value even if it yields no items;
				// the default below only applies when no row matches or something throws.
				if (award.getSame() == sameNum) {
					if (sameNum < 3) {
						// For 0 or 2 the entry at index sameNum holds comma-separated id_amount
						// pairs, e.g. "3_50,4_2" gives item 3 amount 50 and item 4 amount 2.
						String strAward = award.getAward().get(sameNum);
						if (!"".equals(strAward)) {
							String[] values = strAward.split(",");
							for (String str : values) {
								if (!"".equals(str) && str.contains("_")) {
									int id = Integer.parseInt(str.split("_")[0]);

									LotteryItem item = itemMap.get(id);
									// setAmount writes into the object held in itemMap, so items
									// returned by an earlier call have their amount replaced.
									item.setAmount(Integer.parseInt(str.split("_")[1]));
									itemList.add(item);
								}
							}
						}
					} else {
						// For a triple, result[0] is used directly as the item id, and the amount
						// is the award entry indexed by that item's type.
						LotteryItem item = itemMap.get(result[0]);
						String amount = award.getAward().get(item.getType());
						item.setAmount(Integer.parseInt(amount));
						itemList.add(item);
					}
					return itemList;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// 没有匹配的奖励或出错时给默认奖励
		if(itemList.size()==0){
			// Default prize: item 1 with amount 10 and item 2 with amount 1000, set on the shared
			// map objects.
			LotteryItem item = itemMap.get(1);
			item.setAmount(10);
			LotteryItem item2 = itemMap.get(2);
			item2.setAmount(1000);

			itemList.add(item);
			itemList.add(item2);
		}
		return itemList;
	}

	/**
	 * Looks up the price for the next draw. With 5 entries and 2 draws done, times 3 is looked up;
	 * once 4 or more draws are done, times is at least 5, not below size, so the last entry is
	 * used.
	 */
	public String getLotteryPrice() {
		int times = getLottertyTimes() + 1;
		ArrayList<LotteryNumber> numberList = util.getNumberList();
		int size = numberList.size();

		if (times < size) {
			Iterator<LotteryNumber> it = numberList.iterator();
			while (it.hasNext()) {
				LotteryNumber number = it.next();
				if (times == number.getTimes()) {
					return number.getPrice();
				}
			}

			return numberList.get(numberList.size() - 1).getPrice();

		} else {
			return numberList.get(numberList.size() - 1).getPrice();
		}
	}

	/**
	 * Same lookup as getLotteryPrice, returning the charge instead.
	 */
	public String getLotteryCharge() {
		int times = getLottertyTimes() + 1;
		ArrayList<LotteryNumber> numberList = util.getNumberList();
		int size = numberList.size();

		if (times < size) {
			Iterator<LotteryNumber> it = numberList.iterator();
			while (it.hasNext()) {
				LotteryNumber number = it.next();
				if (times == number.getTimes()) {
					return number.getCharge();
				}
			}

			return numberList.get(numberList.size() - 1).getCharge();

		} else {
			return numberList.get(numberList.size() - 1).getCharge();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public int getTodayTimes(Context context) {
		if (spfToday == null) {
			spfToday = context.getSharedPreferences("lottery_times_file",
					Context.MODE_PRIVATE);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String curTime = sdf.format(new Date());
		String spfTime = spfToday.getString("lottery_times_time_key", "");
		SharedPreferences.Editor edit = spfToday.edit();
		if("".equals(spfTime) || !spfTime.equals(curTime)){
			edit.putString("lottery_times_time_key", curTime);
			edit.putInt("lottery_times_key", 0);
			edit.commit();
		}

		return spfToday.getInt("lottery_times_key", 0);
	}

	@SuppressLint("SimpleDateFormat")
	public void setTodayTimes(Context context, int todayTimes) {
		if (spfToday == null) {
			spfToday = context.getSharedPreferences("lottery_times_file",
					Context.MODE_PRIVATE);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String curTime = sdf.format(new Date());
		String spfTime = spfToday.getString("lottery_times_time_key", "");
		SharedPreferences.Editor edit = spfToday.edit();
		if("".equals(spfTime) || !spfTime.equals(curTime)){
			edit.putString("lottery_times_time_key", curTime);
			edit.putInt("lottery_times_key", 0);
		}else{
			edit.putInt("lottery_times_key", todayTimes);
		}
		edit.commit();
	}

	/**
	 * Lifetime draw count, never reset by this class.
	 */
	public int getLottertyTimes() {
		return spf.getInt("lottery_times_ley", 0);
	}

	/**
	 * Each call advances by one the draw number used by getRandomData, getLotteryPrice and
	 * getLotteryCharge.
	 */
	public void addLotteryTimes() {
		int times = getLottertyTimes();
		times++;
		SharedPreferences.Editor edit = spf.edit();
		edit.putInt("lottery_times_ley", times);
		edit.commit();
	}
}
