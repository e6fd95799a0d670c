/*
 * Holds one flat set of fields covering death, consume, charge, click, page, output and snap data,
 * each written through a plain setter. Subclasses override sendLog to pick the fields their kind
 * needs, put them into JSON under the LogParam keys and upload them; the base sendLog does
 * nothing. Values stay on the instance between sends, so a field that is not set again goes out
 * with its previous value.
 */
package com.obtalor.gamecenter.sdk.offline.log;

import com.obtalor.gamecenter.sdk.offline.utils.Log;

/**
 * Implementing LogParam brings its key and type constants into scope unqualified; unset int fields
 * default to 0 and String fields to null.
 */
public abstract class BaseLog implements LogParam {
	protected int score;
	protected int distance;
	protected int deadRoadName;
	protected int revieveCount;
	protected String itemCosts;
	protected int diamondNum;
	protected int result;
	protected String items;
	protected int gameStar;
	protected int coinCollection;
	protected int gameTime;
	protected int path;
	protected String heroId;
	protected int maxLevel;
	
	protected int itemId;
	protected int cardNum;
	
	protected float money;
	protected int chargeId;
	protected int level;
	
	protected int page;
	protected int id;
	
	protected String param;
	protected String param2;
	
	/**
	 * Each shown subclass overwrites logid with its own type constant at the start of sendLog,
	 * which is why no setter exists for it.
	 */
	protected int logid;
	
	protected int type;
	protected String from;//入口
	protected String to;//跳转到
	protected String remark;//上传备注
	
	protected int gamemode;//模式
	protected String petId;
	
	public void setScore(int score){
		this.score = score;
	}
	
	public void setDistance(int distance){
		this.distance = distance;
	}
	
	public void setDeadRoadName(int deadRoadName){
		this.deadRoadName = deadRoadName;
	}
	
	public void setRevieveCount(int revieveCount){
		this.revieveCount = revieveCount;
	}
	
	public void setItemCosts(String itemCosts){
		this.itemCosts = itemCosts;
	}
	
	public void setDiamondNum(int diamondNum){
		this.diamondNum = diamondNum;
	}
	
	public void setResult(int result){
		this.result = result;
	}
	
	public void setItems(String items){
		this.items = items;
	}
	
	public void setGameStar(int gameStar){
		this.gameStar = gameStar;
	}
	
	public void setCoinCollection(int coinCollection){
		this.coinCollection = coinCollection;
	}
	
	public void setGameTime(int gameTime){
		this.gameTime = gameTime;
	}
	
	public void setPath(int path){
		this.path = path;
	}
	
	public void setHeroId(String heroId){
		this.heroId = heroId;
	}
	
//consume	
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	
	public void setCardNum(int cardNum) {
		this.cardNum = cardNum;
	}

//charge	
	public void setMoney(float money) {
		this.money = money;
	}

	public void setChargeId(int chargeId) {
		this.chargeId = chargeId;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
//click
	public void setPage(int page) {
		this.page = page;
	}
	
	public void setId(int id) {
		this.id = id;
	}
//other	
	public void setParam(String param){
		this.param = param;
	}
	public void setParam2(String param2){
		this.param2 = param2;
	}
	
	/**
	 * Every record is logged under the tag BaseLog, whatever the subclass, because the tag comes
	 * from BaseLog.class rather than getClass().
	 */
	protected void log(String value){
		Log.i(BaseLog.class.getSimpleName(), value);
	}

	/**
	 * A subclass that does not override this sends nothing when LogBiz dispatches to it.
	 */
	public void sendLog(String callback) {}

	public void setType(int type) {
		this.type = type;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setGamemode(int gamemode) {
		this.gamemode = gamemode;
	}
	
	public void setPetId(String petId) {
		this.petId = petId;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}
}
