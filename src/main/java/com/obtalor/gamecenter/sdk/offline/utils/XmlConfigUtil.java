/*
 * Parses a score store configuration from an XML stream with a pull parser and keeps the results
 * in instance fields, so the getters return null until init has run. The text of tel and content
 * is stored directly. A style element starts a fresh list, each item starts a new ScoreStore, its
 * child elements fill its fields, and the closing item tag adds it to the list. Any exception ends
 * parsing and keeps what was collected.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.util.Xml;

import com.obtalor.gamecenter.sdk.offline.models.ScoreStore;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用PULL解析积分商店配置
 */

public class XmlConfigUtil {

	private ArrayList<ScoreStore> scoreStoreList = null;

	private String tel;

	private String content;

	public ArrayList<ScoreStore> getScoreStoreList() {
		return scoreStoreList;
	}

	public String getTel() {
		return tel;
	}

	public String getContent() {
		return content;
	}

	/**
	 * 参数是InputStream输入流
	 */
	public void init(InputStream is) {
		ScoreStore scoreStore = null;
		// 初始化XmlPullParser
		XmlPullParser parser = Xml.newPullParser();
		try {
			// 初始化XmlPullParser,设置输入参数
			parser.setInput(is, "UTF-8");
			// 获得第一个事件的类型
			int eventType = parser.getEventType();
			// 开始一直往下读取，直到文件结束
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// 文档开始
				case XmlPullParser.START_DOCUMENT:
					break;
				// 元素开始
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// These container tags match case-sensitively, while item fields match
					// ignoring case; nextText leaves the parser on the element's end tag, which
					// the loop then steps past.
					if (tagName.equals("tel")) {
						tel = parser.nextText();
					} else if (tagName.equals("content")) {
						content = parser.nextText();
					} else if (tagName.equals("style")) {
						// 创建ScoreStore列表
						scoreStoreList = new ArrayList<ScoreStore>();
					} else if (tagName.equals("item")) {
						// 创建ScoreStore对象
						scoreStore = new ScoreStore();
					} else if (scoreStore != null) {

						if (tagName.equalsIgnoreCase("name")) {
							scoreStore.setName(parser.nextText());
						} else if (tagName.equalsIgnoreCase("icon")) {
							// A non-numeric icon value throws NumberFormatException, which stops
							// parsing of the rest of the document.
							scoreStore.setImageType(Integer.parseInt(parser
									.nextText()));
						} else if (tagName.equalsIgnoreCase("money")) {
							scoreStore.setMoney(parser.nextText());

						} else if (tagName.equalsIgnoreCase("cmd")) {
							scoreStore.setCmd(parser.nextText());
						} else if (tagName.equalsIgnoreCase("reward")) {

							scoreStore.setReward(parser.nextText());
						}
					}
					break;
				// 元素结束
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("item")
							&& scoreStore != null) {
						// An item that closes before any style element finds scoreStoreList still
						// null, and the caught exception ends parsing.
						scoreStoreList.add(scoreStore);
					}
					break;
				}
				// 继续往下读取标签类型
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
