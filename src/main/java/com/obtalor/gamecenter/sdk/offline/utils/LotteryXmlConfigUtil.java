/*
 * Reads a lottery configuration in one pull-parser pass into percent, number, award and item
 * lists, with items also indexed by id. Start tags create a list or a current object and fill its
 * fields from child text. End tags append the current object to its list. Each getter returns null
 * until init has seen the matching container tag.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.util.Xml;

import com.obtalor.gamecenter.sdk.offline.models.LotteryAward;
import com.obtalor.gamecenter.sdk.offline.models.LotteryItem;
import com.obtalor.gamecenter.sdk.offline.models.LotteryNumber;
import com.obtalor.gamecenter.sdk.offline.models.LotteryPercent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class LotteryXmlConfigUtil {

	/**
	 * 物品列表
	 */
	private ArrayList<LotteryItem> itemList = null;
	/**
	 * Keyed by item_id. A later item with the same id replaces the map entry, while both stay in
	 * itemList.
	 */
	private HashMap<Integer, LotteryItem> itemMap = null;
	/**
	 * 奖励配置
	 */
	private ArrayList<LotteryAward> awardList = null;
	/**
	 * 抽奖配置，根据百分比获取。
	 */
	private ArrayList<LotteryPercent> percentList = null;
	/**
	 * 抽奖配置，根据次数获取。
	 */
	private ArrayList<LotteryNumber> numberList = null;

	/**
	 * 物品列表
	 */
	public ArrayList<LotteryItem> getItemList() {
		return itemList;
	}

	public HashMap<Integer, LotteryItem> getItemMap() {
		return itemMap;
	}

	/**
	 * 奖励配置
	 */
	public ArrayList<LotteryAward> getAwardList() {
		return awardList;
	}

	/**
	 * 抽奖配置，根据百分比获取。
	 */
	public ArrayList<LotteryPercent> getPencentList() {
		return percentList;
	}

	/**
	 * 抽奖配置，根据次数获取。
	 */
	public ArrayList<LotteryNumber> getNumberList() {
		return numberList;
	}

	/**
	 * Does not close the stream. Any exception, for example a failed parseInt, ends the pass
	 * silently and keeps whatever was built so far.
	 */
	public void init(InputStream is) {

		try {
			// 获取XML文档pull解析器
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "UTF-8");
			// 获取事件类型
			int eventType = xmlPullParser.getEventType();

			// These current objects outlive their end tags. Child tags are matched by name alone,
			// so a stray percent_same after </percent> still edits the last percent.
			LotteryItem lotteryItem = null;
			LotteryAward lotteryAward = null;
			LotteryPercent lp = null;
			LotteryNumber ln = null;

			// 直到文档结束
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:// 元素节点的开始

					String tagName = xmlPullParser.getName();

					// Each container tag creates a fresh list, so a second <percents> discards
					// earlier entries.
					if (tagName.equals("percents")) {
						percentList = new ArrayList<LotteryPercent>();
					}
					if (tagName.equals("percent")) {
						lp = new LotteryPercent();
					}
					
					// Field tags seen before the first <percent> are ignored because lp is still
					// null.
					if (lp != null) {

						if (tagName.equals("percent_same")) {
							// nextText returns the element's text and leaves the parser on its end
							// tag.
							lp.setSame(Integer
									.parseInt(xmlPullParser.nextText()));
						}

						if (tagName.equals("percent_amount")) {
							lp.setPencent(Integer.parseInt(xmlPullParser
									.nextText()));
						}

						if (tagName.equals("percent_type")) {
							lp.setType(Integer.parseInt(xmlPullParser
									.nextText()));
						}
					}


					if (tagName.equals("numbers")) {
						numberList = new ArrayList<LotteryNumber>();
					}
					if (tagName.equals("number")) {
						ln = new LotteryNumber();
					}
					if (ln != null) {

						if (tagName.equals("number_times")) {
							ln.setTimes(Integer.parseInt(xmlPullParser
									.nextText()));
						}

						if (tagName.equals("number_reward")) {
							ln.setReward(xmlPullParser.nextText());
						}

						if (tagName.equals("number_price")) {
							ln.setPrice(xmlPullParser.nextText());
						}

						if (tagName.equals("number_same")) {
							ln.setSame(Integer.parseInt(xmlPullParser
									.nextText()));
						}

						if (tagName.equals("number_charge")) {
							ln.setCharge(xmlPullParser.nextText());
						}
					}

					if (tagName.equals("awards")) {
						awardList = new ArrayList<LotteryAward>();
					}
					if (tagName.equals("award")) {
						lotteryAward = new LotteryAward();
					}
					if (lotteryAward != null) {

						if (tagName.equals("award_same")) {
							lotteryAward.setSame(Integer.parseInt(xmlPullParser
									.nextText()));
						}

						if (tagName.equals("award_award")) {
							HashMap<Integer, String> awardMap = new HashMap<Integer, String>();
							// The meaning of award_award depends on award_same, which must come
							// earlier within the same award. Values 0 and 2 store one entry keyed
							// by that number; any other value except 3 leaves the award unset.
							if (lotteryAward.getSame() == 0) {
								awardMap.put(0, xmlPullParser.nextText());
								lotteryAward.setAward(awardMap);
							} else if (lotteryAward.getSame() == 2) {
								awardMap.put(2, xmlPullParser.nextText());
								lotteryAward.setAward(awardMap);
							} else if (lotteryAward.getSame() == 3) {
								// 格式：id_value;id_value
								String field = xmlPullParser.nextText();
								// Only text containing ';' is stored. "1_10;2_20" gives {1:"10",
								// 2:"20"}, "1_10;" stores one pair, and a bare "1_10" leaves the
								// award unset.
								if (!"".equals(field) && field.contains(";")) {
									String[] fs = field.split(";");
									for (String f : fs) {
										// Only the first two '_' parts are used, so "1_a_b" stores
										// value "a". Pieces without '_' are skipped.
										if (f.contains("_")) {
											awardMap.put(
													Integer.parseInt(f.split("_")[0]),
													f.split("_")[1]);
										}
									}

									lotteryAward.setAward(awardMap);
								}
							}
						}
					}

					if (tagName.equals("items")) {
						itemList = new ArrayList<LotteryItem>();
						itemMap = new HashMap<Integer, LotteryItem>();
					}
					if (tagName.equals("item")) {
						lotteryItem = new LotteryItem();
					}
					if (lotteryItem != null) {

						if (tagName.equals("item_id")) {
							lotteryItem.setId(Integer.parseInt(xmlPullParser
									.nextText()));
						}

						if (tagName.equals("item_type")) {
							lotteryItem.setType(Integer.parseInt(xmlPullParser
									.nextText()));
						}
						if (tagName.equals("item_name")) {
							lotteryItem.setName(xmlPullParser.nextText());
						}
						if (tagName.equals("item_icon")) {
							// Example: "star.png" becomes "assets/lottery/star.png".
							lotteryItem.setIcon("assets/lottery/"+xmlPullParser.nextText());
						}
					}

					break;
				// End tags are matched ignoring case, while start tags above need exact case.
				case XmlPullParser.END_TAG: // 元素节点的结束

					if (xmlPullParser.getName().equalsIgnoreCase("percent")) {
						// An object is added only if its container tag was seen earlier, which is
						// what created the list.
						if (percentList != null && lp != null) {
							percentList.add(lp);
						}
					}
					
					if (xmlPullParser.getName().equalsIgnoreCase("number")) {
						if (numberList != null && ln != null) {
							numberList.add(ln);
						}
					}

					if (xmlPullParser.getName().equalsIgnoreCase("award")) {
						if (awardList != null && lotteryAward != null) {
							awardList.add(lotteryAward);
						}
					}

					if (xmlPullParser.getName().equalsIgnoreCase("item")) {
						if (itemList != null && lotteryItem != null) {
							itemList.add(lotteryItem);
							// itemMap is created together with itemList, so it is non-null here.
							itemMap.put(lotteryItem.getId(), lotteryItem);
						}
					}
					break;
				}
				eventType = xmlPullParser.next(); // 指向下一节点
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
