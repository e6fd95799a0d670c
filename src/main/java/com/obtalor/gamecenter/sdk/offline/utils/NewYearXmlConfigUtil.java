/*
 * Reads a New Year event configuration from an XML stream with Android's pull parser. It builds a
 * list of charge points, a map of sign-in rewards keyed by sign-in count, and a list of props. One
 * pass over the parse events does the work: a wrapper start tag creates the container, an element
 * start tag creates a new record, child tags set its fields from their text, and the element's end
 * tag stores the record. Getters return null until init has seen the matching wrapper tag.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.util.Xml;

import com.obtalor.gamecenter.sdk.offline.models.NewYearChargePoint;
import com.obtalor.gamecenter.sdk.offline.models.NewYearProp;
import com.obtalor.gamecenter.sdk.offline.models.NewYearSignIn;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class NewYearXmlConfigUtil {
	private ArrayList<NewYearChargePoint> chargeList = null;
    /**
     * Keyed by each sign-in's times value. Two sign-ins with the same count leave only the later
     * one; with times 3 twice, the second wins.
     */
    private HashMap<Integer, NewYearSignIn> signMap = null;
    private ArrayList<NewYearProp> propList = null;
    
    
    public NewYearXmlConfigUtil(){
    }

    /**
     * @return the chargeList
     */
    public ArrayList<NewYearChargePoint> getChargeList() {
        return this.chargeList;
    }
    
    /**
     * @return the signMap
     */
    public HashMap<Integer, NewYearSignIn> getSignMap() {
        return this.signMap;
    }

    /**
     * @return the propList
     */
    public ArrayList<NewYearProp> getPropList() {
        return this.propList;
    }
    
    /**
     * XML初始化--PULL解析
     * @param is
     */
    public void init(InputStream is){
        XmlPullParser parser = Xml.newPullParser();
        try{
            parser.setInput(is, "UTF-8");
            
            // Records being built. Each is replaced at its element's start tag and stays set after
            // its end tag.
            NewYearChargePoint charge = null;
            int eventType = parser.getEventType();
            NewYearSignIn sign = null;
            NewYearProp prop = null;
            
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType){
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    
                    // Charges
                    if (tagName.equals("charges")) {
                        this.chargeList = new ArrayList<NewYearChargePoint>();
                    }
                    if (tagName.equals("charge")) {
                        charge = new NewYearChargePoint();
                    }
                    
                    if (charge != null) {
                        if (tagName.equals("charge_icon")) {
                            // Icon and point are kept as raw text. Only the sign-in count is
                            // parsed as a number.
                            charge.setChargeIcon(parser.nextText());
                        }
                        if (tagName.equals("charge_point")) {
                            charge.setChargePoint(parser.nextText());
                        }
                    }
                    
                    // Sign-ins
                    if (tagName.equals("SignIns")) {
                        // Start tags match case-sensitively, so "SignIns" and "signins" differ
                        // here, while the end-tag checks below ignore case.
                        this.signMap = new HashMap<Integer, NewYearSignIn>();
                    }
                    if (tagName.equals("SignIn")) {
                        sign = new NewYearSignIn();
                    }
                    
                    if (sign != null) {
                    	if (tagName.equals("SignIn_times")) {
                    		// Integer.parseInt throws on text that is not a whole number, such as
                    		// "3 days", and that ends the whole parse through the catch below.
                    		sign.setSignTimes(Integer.parseInt(parser.nextText()));
                        }
                    	if (tagName.equals("SignIn_icon")) {
                        	sign.setSignIcon(parser.nextText());
                        }
                    	if (tagName.equals("SignIn_award")) {
                        	sign.setSignAward(parser.nextText());
                        }
                    }
                    
                    // Props
                    if (tagName.equals("props")) {
                        this.propList = new ArrayList<NewYearProp>();
                    }
                    if (tagName.equals("prop")) {
                        prop = new NewYearProp();
                    }
                    
                    if (prop != null) {
                        if (tagName.equals("prop_icon")) {
                            prop.setPropIcon(parser.nextText());
                        }
                        if (tagName.equals("prop_consume")) {
                            prop.setPropConsume(parser.nextText());
                        }
                        if (tagName.equals("prop_award")) {
                            prop.setPropAward(parser.nextText());
                        }
                    }
                    
                    
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equalsIgnoreCase("charge")) {
                        if (this.chargeList != null && charge != null) {
                            this.chargeList.add(charge);
                        }
                    }
                    
                    // Unlike the charge and prop branches, this one does not check the container.
                    // The map must already exist from an earlier SignIns start tag.
                    if (parser.getName().equalsIgnoreCase("SignIn")) {
                        if (sign != null) {
                        	this.signMap.put(sign.getSignTimes(), sign);
                        }
                    }
                    
                    if (parser.getName().equalsIgnoreCase("prop")) {
                        if (this.propList != null && prop != null) {
                            this.propList.add(prop);
                        }
                    }
                    break;
                }
                eventType = parser.next();
            }
            
        }catch(Exception e){
            // Errors end the pass after the trace is printed. Nothing is rethrown, so callers see
            // partial or null results.
            e.printStackTrace();
        }
    }
}
