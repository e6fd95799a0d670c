/*
 * Runs a daily money-tree reward for the game: it keeps a per-day use counter and the charge
 * points already granted in SharedPreferences, loads reward tables from an XML config, and picks
 * either a charge offer or an item award on each shake. The single instance is built once, and its
 * constructor loads the config before any other call. Callers are expected to call showResult for
 * an outcome, addMoneyTreeTimes to count the use, and setMoneyTreeChargePoint when a charge offer
 * is taken, since showResult reads both stored values.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.models.MoneyTreeItem;
import com.obtalor.gamecenter.sdk.offline.models.MoneyTreeNumber;
import com.obtalor.gamecenter.sdk.offline.models.MoneyTreePercent;
import com.obtalor.gamecenter.sdk.offline.utils.FileUtil;
import com.obtalor.gamecenter.sdk.offline.utils.ImageDownloader;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.MoneyTreeXmlConfigUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class MoneyTreeBiz {

	/**
	 * Created on the first getInstance call and kept for the life of the process, so later calls
	 * reuse the first Context.
	 */
	private static MoneyTreeBiz instance = null;

	private SharedPreferences spf = null;
	public MoneyTreeXmlConfigUtil util = null;
	private ArrayList<MoneyTreeItem> itemList = null;
	private ArrayList<MoneyTreeNumber> numberList = null;
	private ArrayList<MoneyTreePercent> percentList = null;
	/**
	 * Award items grouped by the type number that the percent table draws, read from the same
	 * parser as the lists.
	 */
	private HashMap<Integer, ArrayList<MoneyTreeItem>> itemMap = null;
	private Context context = null;

	private MoneyTreeBiz(Context context) {
		init(context);
		this.context = context;
	}

	public static MoneyTreeBiz getInstance(Context context) {
		if (instance == null) {
			instance = new MoneyTreeBiz(context);
		}
		return instance;
	}

	/**
	 * Any exception is only printed, so a failed load can leave the lists null and later draws
	 * fall back to the default award.
	 */
	private void init(Context context) {
		try {
			spf = context.getSharedPreferences("money_tree_file",
					Context.MODE_PRIVATE);

			long time = System.currentTimeMillis();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curTime = sdf.format(new Date(time));

			// Compares the stored day with today, so the first init on a new day resets the use
			// count to 0.
			String rewardTime = spf.getString("money_tree_date_key", "");
			if (!curTime.equals(rewardTime)) {
				SharedPreferences.Editor edit = spf.edit();
				edit.putInt("money_tree_times_key", 0);
				edit.putString("money_tree_date_key", curTime);
				edit.commit();
			}
			util = new MoneyTreeXmlConfigUtil();
			String downloadUrl = "http://assets.example/243/tree_config.xml";
			ImageDownloader imageDownloader = new ImageDownloader(context);

			// Reads the downloaded copy only when the downloader reports having the file; the path
			// is external storage when an SD card is present, otherwise the app's data directory.
			if (imageDownloader.isHasFile(downloadUrl)) {
				String xmlPath = Constants.PATH_CONFIG;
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
				}
			} else {
				util.init(context.getAssets().open("tree/tree_config.xml"));
			}

			itemList = util.getItemList();
			numberList = util.getNumberList();
			percentList = util.getPencentList();
			itemMap = util.getItemMap();

			// fall back to the bundled config when the downloaded one is missing or incomplete
			if (itemList == null || numberList == null || percentList == null
					|| itemMap == null || itemList.size() == 0
					|| numberList.size() == 0 || percentList.size() == 0
					|| itemMap.size() == 0) {
				util.init(context.getAssets().open("tree/tree_config.xml"));
			}

			itemList = util.getItemList();
			numberList = util.getNumberList();
			percentList = util.getPencentList();
			itemMap = util.getItemMap();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a three-element array of kind, display text and JSON payload, or null once today's
	 * count has reached 5.
	 */
	public String[] showResult(boolean isShowCharge) {
		try {
			String[] result = null;
			// The stored count is uses already made, so this shake is number stored + 1; with 5
			// stored it is the sixth and gets null.
			int times = getMoneyTreeTimes() + 1;

			Log.i(MoneyTreeBiz.class.getSimpleName(), "showResult  " + times);
			if (times > 5) {
				return result;
			}

			result = new String[3];

			if (isShowCharge) {
				for (MoneyTreeNumber tree : numberList) {
					if (times == tree.getTimes()) {
						int percent = tree.getPercent();
						int randomNum = (new Random()).nextInt(100);
						// nextInt(100) gives 0 to 99, so a percent of 30 passes on 30 of the 100
						// values, about a 30% chance.
						if (percent > randomNum) {
							String charges = tree.getCharge();
							if ("".equals(charges)) {
								return getDefaultResult();
							}

							if (charges.contains("#")) {
								String[] str = charges.split("#");
								result[0] = "charge";
								result[1] = "";

								String chargeData = getMoneyTreeChargePoint();
								if ("".equals(chargeData)) {
									int randomIndex = (new Random())
											.nextInt(str.length);
									result[2] = str[randomIndex];
									return result;
								}

								// Keeps only offers whose chargeId is not found in the
								// comma-joined text of charge points already granted.
								ArrayList<String> chargeList = new ArrayList<String>();
								for (String s : str) {
									JSONObject json = new JSONObject(s);
									if (json != null && json.has("chargeId")) {
										String chargeId = json
												.getString("chargeId");
										if (!chargeData.contains(chargeId)) {
											chargeList.add(s);
										}
									}
								}

								if (chargeList.size() == 0) {
									// Every offer here was already granted, so the loop goes on to
									// later table entries and then to the item draw.
									continue;
								}

								if (chargeList.size() == 1) {
									result[2] = chargeList.get(0);
									return result;
								}

								if (chargeList.size() > 1) {
									int index = (new Random())
											.nextInt(chargeList.size());
									result[2] = chargeList.get(index);
									return result;
								}
							} else {
								result[0] = "charge";
								result[1] = "";
								result[2] = charges;
								return result;
							}
						}
					}
				}
			}

			// Weighted draw over 0 to 9999: with weights 5000, 3000, 2000 a roll of 6500 passes
			// 5000, then reaches 8000 and selects the second type. If the weights add up to less
			// than the roll, type stays 0 and the default award is returned.
			int randomNumber = (new Random()).nextInt(10000);
			int index = 0;
			int type = 0;

			for (MoneyTreePercent percent : percentList) {
				index += percent.getPencent();
				if (randomNumber <= index) {
					type = percent.getType();
					Log.i(MoneyTreeBiz.class.getSimpleName(), "randomNumber="
							+ randomNumber + "   type = " + type);
					break;
				}
			}

			if (type > 0) {
				ArrayList<MoneyTreeItem> list = itemMap.get(type);
				if (list != null && list.size() != 0) {
					MoneyTreeItem item = null;
					if (list.size() == 1) {
						item = list.get(0);
					} else {
						item = list.get((new Random()).nextInt(list.size()));
					}

					// An amount list such as "10,20,50" yields one value picked at random; a
					// single number is used as it stands.
					int amount = 0;
					String amounts = item.getAmount();
					if (amounts.contains(",")) {
						String[] str = amounts.split(",");
						amount = Integer
								.parseInt(str[(new Random()).nextInt(str.length)]);
					} else {
						amount = Integer.parseInt(amounts);
					}

					JSONObject json = new JSONObject();
					json.put("status", "1");
					// Payload data is "1_" plus the item id and amount, the same form as the
					// default award's "1_2_188".
					json.put("data", "1_" + item.getId() + "_" + amount);

					result[0] = "award";
					result[1] = item.getName() + " x " + amount;
					result[2] = json.toString();
					return result;
				}
				return getDefaultResult();
			}
			return getDefaultResult();
		} catch (Exception e) {
			e.printStackTrace();
			return getDefaultResult();
		}
	}

	/**
	 * Fixed award of 188 with data 1_2_188, used whenever no table entry yields an award or an
	 * exception occurs.
	 */
	private String[] getDefaultResult() {
		String[] result = new String[3];
		result[0] = "award";
		result[1] = "金币 x 188";

		JSONObject json = new JSONObject();
		try {
			json.put("status", "1");
			json.put("data", "1_2_188");
		} catch (Exception e) {
			e.printStackTrace();
		}
		result[2] = json.toString();
		return result;
	}

	/**
	 * Returns the charge string set for the next use, or the last table entry's charge when the
	 * count is past 5 or past the table size. For example, with a table size of 5, a next use of 5
	 * returns the last entry.
	 */
	public String getMoneyTreeCharge() {
		int times = getMoneyTreeTimes() + 1;
		if (times > 5) {
			return this.numberList.get(this.numberList.size() - 1).getCharge();
		}

		ArrayList<MoneyTreeNumber> numberList = this.util.getNumberList();
		int size = numberList.size();
		if (times >= size) {
			return this.numberList.get(this.numberList.size() - 1).getCharge();
		}

		for (MoneyTreeNumber number : numberList) {
			if (times == number.getTimes()) {
				return number.getCharge();
			}
		}

		return this.numberList.get(this.numberList.size() - 1).getCharge();
	}

	/**
	 * The click log runs on a new thread so it does not block this call; the point is then
	 * appended to the stored list, comma-separated.
	 */
	public void setMoneyTreeChargePoint(final String chargePoint) {
		new Thread() {
			public void run() {
				LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(),
						4, 108, Integer.parseInt(chargePoint));
			};
		}.start();

		String chargeData = spf.getString("money_tree_charge_key", "");
		SharedPreferences.Editor edit = spf.edit();
		if ("".equals(chargeData)) {
			edit.putString("money_tree_charge_key", chargePoint);
		} else {
			edit.putString("money_tree_charge_key", chargeData + ","
					+ chargePoint);
		}
		edit.commit();
	}

	public String getMoneyTreeChargePoint() {
		return spf.getString("money_tree_charge_key", "");
	}

	public int getMoneyTreeTimes() {
		return spf.getInt("money_tree_times_key", 0);
	}

	/**
	 * Caps the stored count at 5, which is also the value at which showResult stops giving
	 * results.
	 */
	public void addMoneyTreeTimes() {
		int times = getMoneyTreeTimes();
		Log.i(MoneyTreeBiz.class.getSimpleName(), "addMoneyTreeTimes " + times);
		if (times < 5) {
			times = times + 1;
			SharedPreferences.Editor edit = spf.edit();
			edit.putInt("money_tree_times_key", times);
			edit.commit();
		}
	}
}
