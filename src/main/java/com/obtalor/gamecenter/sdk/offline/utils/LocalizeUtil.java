/*
 * Loads a localize.xml table of language_country keys, each holding key→string pairs, and answers
 * lookups for the override locale or the device locale, falling back to en_US. One shared instance
 * is built by whichever getInstance call runs first. Later calls ignore their Context and stream,
 * and creation is not synchronized.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * 国际化支持
 */
public class LocalizeUtil {
	
	private Context mContext = null;
	
	/**
	 * Set once and never cleared, so the first caller's Context is the one kept.
	 */
	private static LocalizeUtil instance = null;
	
	// key: language_country, eg: en_US, zh_TW
	private HashMap<String, HashMap<String, String>> values = new HashMap<String, HashMap<String, String>>();
	
	/**
	 * Set by setDefaultLocale. Locale.toString yields forms like en_US, the same shape as the keys
	 * built in init.
	 */
	private String defaultLanguageKey = null;
	
	private LocalizeUtil(Context c) {
		mContext = c;

		// If the asset cannot be opened, values stays empty.
		try {
			// 读取assets下的localize.xml文件
			InputStream is = mContext.getAssets().open("localize.xml");
			init(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The caller owns the stream; it is not closed here.
	 */
	private LocalizeUtil(Context c, InputStream is) {
		mContext = c;
		init(is);
	}

	public void setDefaultLocale(Locale locale){
		defaultLanguageKey = locale.toString();
	}
	
	public String getCurrentLanguageKey(){
		if(defaultLanguageKey != null){
			return defaultLanguageKey;
		}
		// Without an override, the default locale's language_country, e.g. en_US.
		String country = Locale.getDefault().getCountry();
		String language = Locale.getDefault().getLanguage();
		return language + "_" + country;
	}
	
	/**
	 * Only the first call constructs the instance; later arguments have no effect.
	 */
	public static LocalizeUtil getInstance(Context c){
		if(instance == null){
			instance = new LocalizeUtil(c);
		}
		return instance;
	}
	

	public static LocalizeUtil getInstance(Context c, InputStream is){
		if(instance == null){
			instance = new LocalizeUtil(c, is);
		}
		return instance;
	}
	
	private void init(InputStream is) {

		try {
			// 获取XML文档pull解析器
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "UTF-8");
			// 获取事件类型
			int eventType = xmlPullParser.getEventType();

			HashMap<String, String> childMap = null;
			
			// 直到文档结束
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:// 元素节点的开始
					//实现精确匹配国家和语言
					String startTag = xmlPullParser.getName();
					if(startTag.equals("language")){
						childMap = new HashMap<String, String>();
						// Attributes are read by position, not by name. A first attribute zh and a
						// second TW store the map under zh_TW. A repeated pair replaces the
						// earlier map.
						String language = xmlPullParser.getAttributeValue(0);
						String country = xmlPullParser.getAttributeValue(1);
						String key = language + "_" + country;
						values.put(key, childMap);
					} else if (xmlPullParser.getName().equals("key")) {
						// The text is taken from the event after the start tag. For an empty
						// element that event is the end tag, whose getText is null.
						String key = xmlPullParser.getAttributeValue(0);
						// 让指针指向下一节点，获取元素节点内部的文本内容
						xmlPullParser.next();
						String value = xmlPullParser.getText();
						// Each key goes into the map of the most recent language element before
						// it.
						childMap.put(key, value);
					}
					break;
				}
				eventType = xmlPullParser.next(); // 指向下一节点
			}
		} catch (Exception e) {
			// A parse error stops reading, but entries loaded so far remain usable.
			e.printStackTrace();
		}
	}

	public String getValueByKey(String key) {
		
		String tag = null;
		if(defaultLanguageKey != null){
			tag = defaultLanguageKey;
		} else {
			String language = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();
			
			tag = language + "_" + country;
		}
		// 无对应语言时使用en_US
		if(!values.containsKey(tag)){
			tag = Locale.US.toString();
		}
		return values.get(tag).get(key);
	}
}
