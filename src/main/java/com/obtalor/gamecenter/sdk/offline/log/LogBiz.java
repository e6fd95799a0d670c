/*
 * Singleton facade for recording log events: initLog creates a fresh record object for one type
 * constant, the typed setters fill its fields, and sendLog dispatches to that object's sendLog.
 * Each kind keeps its own BaseLog instance, so work on one kind does not disturb another. The
 * required order is initLog, then setters, then sendLog for the same type; a setter or sendLog
 * called before initLog for that type meets a null field and throws NullPointerException. Type
 * values other than the seven handled ones are ignored by both switches.
 */
package com.obtalor.gamecenter.sdk.offline.log;

public class LogBiz {
	/**
	 * Created lazily on the first getInstance call and reused by every later call.
	 */
	private static LogBiz instance = null;
	private BaseLog clickLog = null;
	private BaseLog chargeLog = null;
	private BaseLog consumeLog = null;
	private BaseLog deathLog = null;
	private BaseLog outPutLog = null;
	private BaseLog pageLog = null;
	private BaseLog snapLog = null;
	
	private LogBiz(){}
	
	public static LogBiz getInstance() {
		if(instance == null){
			instance = new LogBiz();
		}
		return instance;
	}

	/**
	 * Replaces any earlier instance for that type, so calling initLog again clears every field set
	 * so far; for example, a death score set to 500 followed by initLog(DEATH_TYPE) sends score 0
	 * unless set again. ConsumeLog's queued batch is static and survives this.
	 */
	public void initLog(int logType){
		switch (logType) {
			case LogParam.DEATH_TYPE:
				deathLog = new DeathLog();
				break;
			case LogParam.CONSUME_TYPE:
				consumeLog = new ConsumeLog();
				break;
			case LogParam.CHARGE_TYPE:
				chargeLog = new ChargeLog();
				break;
			case LogParam.OUTPUT_TYPE:
				outPutLog = new OutputLog();
				break;
			case LogParam.SNAP_TYPE:
				snapLog = new SnapLog();
				break;
			case LogParam.CLICK_TYPE:
				clickLog = new ClickLog();
				break;
			case LogParam.PAGE_TYPE:
				pageLog = new PageLog();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Shortcut that passes an empty callback name, which the record forwards to Unity along with
	 * the reply.
	 */
	public void sendLog(int logType){
		sendLog(logType,"");
	}
	
	/**
	 * The callback string is the name handed to SingleAPI.sendMessageToUnity with the reply; for
	 * CONSUME_TYPE only the first callback seen is kept and the record is queued instead of sent.
	 */
	public void sendLog(int logType,String callback){
		switch (logType) {
			case LogParam.DEATH_TYPE:
				deathLog.sendLog(callback);				
				break;
			case LogParam.CONSUME_TYPE:
				// Consume records wait here until sendConsumeLog runs from the home-key listener.
				consumeLog.sendLog(callback);
				break;
			case LogParam.CHARGE_TYPE:
				chargeLog.sendLog(callback);
				break;
			case LogParam.OUTPUT_TYPE:
				outPutLog.sendLog(callback);
				break;
			case LogParam.SNAP_TYPE:
				snapLog.sendLog(callback);
				break;
			case LogParam.CLICK_TYPE:
				clickLog.sendLog(callback);
				break;
			case LogParam.PAGE_TYPE:
				pageLog.sendLog(callback);
				break;
			default:
				break;
		}
	}
	
//death
	public void setDeathScore(int score){
		// Each setter writes straight into the matching record, so it needs initLog for that type
		// first; the value stays until changed or until initLog replaces the record.
		deathLog.setScore(score);
	}
	
	public void setDeathDistance(int distance){
		deathLog.setDistance(distance);
	}
	
	public void setDeadRoadName(int deadRoadName){
		deathLog.setDeadRoadName(deadRoadName);
	}
	
	public void setDeathRevieveCount(int revieveCount){
		deathLog.setRevieveCount(revieveCount);
	}
	
	public void setDeathItemCosts(String itemCosts){
		deathLog.setItemCosts(itemCosts);
	}
	
	public void setDeathDiamondNum(int diamondNum){
		deathLog.setDiamondNum(diamondNum);
	}
	
	public void setDeathResult(int result){
		deathLog.setResult(result);
	}
	
	public void setDeathItems(String items){
		deathLog.setItems(items);
	}
	
	public void setDeathGameStar(int gameStar){
		deathLog.setGameStar(gameStar);
	}
	
	public void setDeathCoinCollection(int coinCollection){
		deathLog.setCoinCollection(coinCollection);
	}
	
	public void setDeathGameTime(int gameTime){
		deathLog.setGameTime(gameTime);
	}
	
	public void setDeathPath(int path){
		deathLog.setPath(path);
	}
	
	public void setDeathHeroId(String heroId){
		deathLog.setHeroId(heroId);
	}
//consume
	public void setConsumeItemId(int itemId){
		// Consume fields are copied into a new JSON entry at each sendLog, so changing them
		// afterwards does not alter entries already queued.
		consumeLog.setItemId(itemId);
	}
	public void setConsumeDistance(int distance){
		consumeLog.setDistance(distance);
	}
	public void setConsumeMaxLevel(int maxLevel){
		consumeLog.setMaxLevel(maxLevel);
	}
	public void setConsumeCardNum(int cardNum){
		consumeLog.setCardNum(cardNum);
	}
	
	public void setConsumeDiamondNum(int diamondNum){
		consumeLog.setDiamondNum(diamondNum);
	}
	
	public void setConsumePath(int path){
		consumeLog.setPath(path);
	}
	
	public void setConsumeHeroId(String heroId){
		consumeLog.setHeroId(heroId);
	}
//charge
	public void setChargeMoney(float money){
		chargeLog.setMoney(money);
	}
	
	public void setChargeId(int chargeId){
		chargeLog.setChargeId(chargeId);
	}
	
	public void setChargeLevel(int level){
		chargeLog.setLevel(level);
	}
	public void setChargeMaxLevel(int level){
		chargeLog.setMaxLevel(level);
	}
	public void setChargePath(int path){
		chargeLog.setPath(path);
	}
	
	public void setChargeHeroId(String heroId){
		chargeLog.setHeroId(heroId);
	}
//click
	public void setClickPage(int page){
		clickLog.setPage(page);
	}
	
	public void setClickId(int id){
		clickLog.setId(id);
	}
	
	public void setClickHeroId(String heroId){
		clickLog.setHeroId(heroId);
	}
//output
	public void setOutPutType(int type){
		outPutLog.setType(type);
	}
	public void setOutPutItems(String items){
		outPutLog.setItems(items);
	}
	public void setOutPutGamemode(int gamemode){
		outPutLog.setGamemode(gamemode);
	}
//snap
	public void setSnapHeroId(String HeroId){
		snapLog.setHeroId(HeroId);
	}
	public void setSnapItems(String items){
		snapLog.setItems(items);
	}
	public void setSnapType(int type){
		snapLog.setType(type);
	}
	public void setSnapLevel(int level){
		snapLog.setLevel(level);
	}
	public void setSnapPetId(String petId){
		snapLog.setPetId(petId);
	}
//other
	public void setDeathParam(String param){
		deathLog.setParam(param);
	}
	
	public void setDeathParam2(String param2){
		deathLog.setParam2(param2);
	}
	
	public void setConsumeParam(String param){
		consumeLog.setParam(param);
	}
	
	public void setConsumeParam2(String param2){
		consumeLog.setParam2(param2);
	}
	
	public void setChargeParam(String param){
		chargeLog.setParam(param);
	}
	
	public void setChargeParam2(String param2){
		chargeLog.setParam2(param2);
	}
	
	public void setClickParam(String param){
		clickLog.setParam(param);
	}
	
	public void setClickParam2(String param2){
		clickLog.setParam2(param2);
	}
	
	public void setOutPutParam(String param){
		outPutLog.setParam(param);
	}
	
	public void setOutPutParam2(String param2){
		outPutLog.setParam2(param2);
	}
	
	public void setSnapParam(String param){
		snapLog.setParam(param);
	}
	
	public void setSnapParam2(String param2){
		snapLog.setParam2(param2);
	}
//page
	public void setPageType(int type) {
		// PageLog.pageJsonLog, when its data array holds entries, is uploaded by
		// ConsumeLog.sendConsumeLog after the consume batch.
		pageLog.setType(type);		
	}
	
	public void setPageFrom(String from) {
		pageLog.setFrom(from);		
	}
	
	public void setPageTo(String To) {
		pageLog.setTo(To);		
	}
	
	public void setPageRemark(String remark) {
		pageLog.setRemark(remark);		
	}
	
	public void setPageParam(String param){
		pageLog.setParam(param);
	}
	
	public void setPageParam2(String param2){
		pageLog.setParam2(param2);
	}
}
