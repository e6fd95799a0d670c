/*
 * Shared JSON keys and numeric type codes for the log records; the type codes select the cases in
 * LogBiz's switches and are written under the logid key.
 */
package com.obtalor.gamecenter.sdk.offline.log;

public interface LogParam {
	String PARAM_LOGID = "logid";
	
	//death
	String PARAM_SCORE = "score";
	String PARAM_DISTANCE = "distance";
	String PARAM_DEADROADNAME = "deadRoadName";
	String PARAM_REVIEVECOUNT = "revieveCount";
	String PARAM_ITEMCOSTS = "itemCosts";
	String PARAM_DIAMONDNUM = "diamondNum";
	String PARAM_RESULT = "result";
	String PARAM_ITEMS = "items";
	String PARAM_GAMESTAR = "gameStar";
	String PARAM_COINCOLLECTION = "coinCollection";
	String PARAM_GAMETIME = "gameTime";
	String PARAM_PATH = "path";
	/**
	 * The JSON key is HeroID, while the field and setters use heroId.
	 */
	String PARAM_HEROID = "HeroID";
	String PARAM_MAXLEVEL = "maxLevel";
	
	//consume
	String PARAM_ITEMID = "itemId";
	String PARAM_CARDNUM = "cardNum";
	
	//charge
	String PARAM_MONEY = "money";
	String PARAM_CHARGEID = "chargeId";
	String PARAM_LEVEL = "level";
	
	//click
	String PARAM_PAGE = "page";
	String PARAM_ID = "id";
	
	//其他
	String PARAM_PARAM = "param";
	String PARAM_PARAM2 = "param2";
	
	//page
	String PARAM_FROM = "from";
	String PARAM_TO = "to";
	String PARAM_REMARK = "remark";
	String PARAM_TYPE = "type";
	
	//output、snap
	String PARAM_GAMEMODE = "gamemode";
	String PARAM_PETID = "petId";
	
	/**
	 * The type codes skip 4; LogBiz has no case for it, so passing 4 does nothing.
	 */
	public static final int DEATH_TYPE = 1;//死亡结算
	public static final int CONSUME_TYPE = 2;//钻石消耗
	public static final int CHARGE_TYPE = 3;//充值
	public static final int OUTPUT_TYPE = 5;//打点---道具产出
	public static final int SNAP_TYPE = 6;//打点---抽卡获取宠物
	public static final int CLICK_TYPE = 7;//点击事件
	public static final int PAGE_TYPE = 8;//跳转
}
