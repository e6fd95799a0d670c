/*
 * Reads a money-tree configuration from an XML stream with Android's pull parser. It fills three
 * lists of percent, number and item records, plus a map that groups the items by their type. One
 * pass over the parse events does all the work: a wrapper start tag creates the matching list, an
 * element start tag creates a fresh record, child tags fill that record from their text, and the
 * element's end tag appends the record. Getters return whatever init built, so they return null
 * before init and for any section the XML lacks.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.util.Xml;

import com.obtalor.gamecenter.sdk.offline.models.MoneyTreeItem;
import com.obtalor.gamecenter.sdk.offline.models.MoneyTreeNumber;
import com.obtalor.gamecenter.sdk.offline.models.MoneyTreePercent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class MoneyTreeXmlConfigUtil {
	private ArrayList<MoneyTreeItem> itemList = null;
    /**
     * Items keyed by item type. Each value list holds the same item objects that are in itemList,
     * in document order.
     */
    private HashMap<Integer, ArrayList<MoneyTreeItem>> itemMap = null;
    private ArrayList<MoneyTreePercent> percentList = null;
    private ArrayList<MoneyTreeNumber> numberList = null;
    
    
    public MoneyTreeXmlConfigUtil(){
    }

    /**
     * @return the itemList
     */
    public ArrayList<MoneyTreeItem> getItemList() {
        return this.itemList;
    }
    
    /**
     * @return the itemMap
     */
    public HashMap<Integer, ArrayList<MoneyTreeItem>> getItemMap() {
        return this.itemMap;
    }

    /**
     * @return the percentList
     */
    public ArrayList<MoneyTreePercent> getPencentList() {
        return this.percentList;
    }

    /**
     * @return the numberList
     */
    public ArrayList<MoneyTreeNumber> getNumberList() {
        return this.numberList;
    }
    
    /**
     * XML初始化--PULL解析
     * @param is
     */
    public void init(InputStream is){
        XmlPullParser parser = Xml.newPullParser();
        try{
            parser.setInput(is, "UTF-8");
            
            // Records under construction. Each one is replaced when its element starts and stays
            // set after the element ends.
            MoneyTreeItem item = null;
            int eventType = parser.getEventType();
            MoneyTreePercent percent = null;
            MoneyTreeNumber number = null;
            
            // Each turn handles the current event, then advances with next() at the bottom of the
            // loop.
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType){
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    
                    // Percents
                    if (tagName.equals("percents")) {
                        this.percentList = new ArrayList<MoneyTreePercent>();
                    }
                    if (tagName.equals("percent")) {
                        percent = new MoneyTreePercent();
                    }
                    
                    // This check runs on every start tag. Once any percent has begun, a later
                    // percent_amount or percent_type writes into that most recent record.
                    if (percent != null) {
                        if (tagName.equals("percent_amount")) {
                            // nextText returns the element's text and leaves the parser on that
                            // element's end tag. The loop's next() then moves past it, so the
                            // END_TAG branch never sees child tags. Non-numeric text throws
                            // NumberFormatException, which ends the whole parse in the catch
                            // below.
                            percent.setPencent(Integer.parseInt(parser.nextText()));
                        }
                        if (tagName.equals("percent_type")) {
                            percent.setType(Integer.parseInt(parser.nextText()));
                        }
                    }
                    
                    // Numbers
                    if (tagName.equals("numbers")) {
                        this.numberList = new ArrayList<MoneyTreeNumber>();
                    }
                    if (tagName.equals("number")) {
                        number = new MoneyTreeNumber();
                    }
                    
                    if (number != null) {
                        if (tagName.equals("number_times")) {
                            number.setTimes(Integer.parseInt(parser.nextText()));
                        }
                        if (tagName.equals("number_percent")) {
                            number.setPercent(Integer.parseInt(parser.nextText()));
                        }
                        if (tagName.equals("number_charge")) {
                            // Charge is kept as raw text, while times and percent are parsed as
                            // ints.
                            number.setCharge(parser.nextText());
                        }
                    }
                    
                    // Items
                    if (tagName.equals("items")) {
                        // Both containers are created together, so itemMap is non-null whenever
                        // itemList is. The end-tag branch relies on this when it reads the map.
                        this.itemList = new ArrayList<MoneyTreeItem>();
                        this.itemMap = new HashMap<Integer, ArrayList<MoneyTreeItem>>();
                    }
                    
                    if (tagName.equals("item")) {
                        item = new MoneyTreeItem();
                    }
                    
                    if (item != null) {
                        if (tagName.equals("item_id")) {
                            item.setId(Integer.parseInt(parser.nextText()));
                        }
                        if (tagName.equals("item_type")) {
                            item.setType(Integer.parseInt(parser.nextText()));
                        }
                        if (tagName.equals("item_name")) {
                            item.setName(parser.nextText());
                        }
                        if (tagName.equals("item_amount")) {
                            item.setAmount(parser.nextText());
                        }
                    }
                    
                    
                    break;
                case XmlPullParser.END_TAG:
                    // End-tag names match ignoring case, while start tags above match exactly. A
                    // record is stored only if its wrapper list was created earlier.
                    if (parser.getName().equalsIgnoreCase("percent")) {
                        if (this.percentList != null && percent != null) {
                            this.percentList.add(percent);
                        }
                    }
                    if (parser.getName().equalsIgnoreCase("number")) {
                        if (this.numberList != null && number != null) {
                            this.numberList.add(number);
                        }
                    }
                    if (parser.getName().equalsIgnoreCase("item")) {
                        if (this.itemList != null && item != null) {
                            this.itemList.add(item);
                            
                            // Example: items a and b both have type 3. At a's end tag, get(3) is
                            // null, so a new list [a] is put. At b's end tag, get(3) returns that
                            // list, which becomes [a, b] and is put again under the same key.
                            ArrayList<MoneyTreeItem> list = this.itemMap.get(item.getType());
                            
                            if (list == null) {
                                list = new ArrayList<MoneyTreeItem>();
                            }
                            
                            list.add(item);
                            this.itemMap.put(item.getType(), list);
                        }
                    }
                    break;
                }
                // Advances to the next event. Without this the loop would never reach
                // END_DOCUMENT.
                eventType = parser.next();
            }
            
        }catch(Exception e){
            // A malformed document or bad number only prints the trace. The fields keep the
            // records appended before the failure.
            e.printStackTrace();
        }
    }
}
