/*
 * Builds a notice from a server JSON object through parse, which returns null when the object is
 * null, lacks a type, or any field fails to read. The type decides where the pkgName key lands:
 * web notices store it as url, and other notices store it as a package name that falls back to the
 * caller's own package.
 */
package com.obtalor.gamecenter.sdk.offline.models;

import android.content.Context;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class NotifyInfo {

    /**跳转指定游戏*/
    public static final int TYPE_OPEN_GAME=0;
    /**跳转web页面*/
    public static final int TYPE_OPEN_WEB=1;
	/**服务器的通告id**/
	public int id;
	/**显示时间**/
	public long showTime;
	/**通告类型 0 打开游戏，1 打开web页面**/
	public int type;
	public String title;
	/**通告内容**/
	public String content;
	/**类型是游戏类型0 时候装这个值是游戏包名**/
	public String pkgName;
    /**如果是web类型1时打开的url**/
    public String url;


    public static final String P_TYPE = "type";
    public static final String P_TITILE = "title";
    public static final String P_ID = "id";
    public static final String P_CONTENT = "name";
    public static final String P_TIME = "time";
    public static final String P_PKGNAME = "pkgName";
	
	/**
	 * ctx is read only when a notice has no pkgName key or a non-web notice has an empty one; a
	 * null ctx there throws, and parse returns null.
	 */
	public static NotifyInfo parse(Context ctx,JSONObject json)
	{
		NotifyInfo info=null;
		if(json != null){
		try{
			info=new NotifyInfo();
			if(json.has(P_TIME)){
				// The pattern is applied in the device's default time zone; a time string it
				// cannot parse throws and discards the whole notice.
				SimpleDateFormat sdf=new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
				String timeraw=json.getString(P_TIME);
				info.showTime=sdf.parse(timeraw).getTime();
			}
			if(json.has(P_ID)){
				info.id=json.getInt(P_ID);
			}
			if(json.has(P_TYPE)){
				info.type=json.getInt(P_TYPE);
			    if(json.has(P_TITILE)){
			        info.title=json.getString(P_TITILE);
			    }
			    if(json.has(P_CONTENT)){
			        info.content=json.getString(P_CONTENT);
			    }
			    if(json.has(P_PKGNAME)){
                    if(info.type == NotifyInfo.TYPE_OPEN_WEB){
                        info.url = json.getString(P_PKGNAME);
                    }else{
                        info.pkgName = json.getString(P_PKGNAME);
                        if(info.pkgName == null || "".equals(info.pkgName)){
                            info.pkgName = ctx.getPackageName();
                        }
                    }
                }else{
                    info.pkgName=ctx.getPackageName();
                }
			}else{
			    return null;
			}
		}catch (Exception e) {
			info=null;
		}
		}
		return info;
	}
}
