/*
 * Static entry points for statistics logging, nearly all delegating to the LogBiz singleton. Each
 * send method first checks Constants.arrLogInit at index logType minus one and skips the log
 * unless that slot holds 1. The many setters pass per-event values for death, consume, charge,
 * click, output, snapshot and page events to LogBiz. sendPageLogT instead uploads its data itself
 * through PlaneBiz on a new thread and can hand the reply back to Unity.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.log.LogBiz;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

/**
 * 统计日志接口
 */
public class LogAPI {
    /**
     * Tag for every Log.i call in this class.
     */
    private static final String TAG = "LogAPI";

    /**
     * 初始化日志系统
     *
     * @param logType 日志类型
     */
    public static void initLogT(int logType) {
        Log.i(TAG, "initLogT : logType = " + logType);
        // No range check on logType happens here; the value goes to LogBiz as given.
        LogBiz.getInstance().initLog(logType);
    }

    /**
     * 发送统计信息
     *
     * @param logType 日志类型
     */
    public static void sendLog(int logType) {
        Log.i(TAG, "sendLogT : logType = " + logType);
        try {
            // logType is 1-based: logType 3 reads arrLogInit[2]. A value of 0 or above the array
            // length throws ArrayIndexOutOfBoundsException, which the catch swallows, so the log
            // is silently dropped. A null array also skips sending.
            if (Constants.arrLogInit != null && Constants.arrLogInit[logType - 1] == 1) {
                LogBiz.getInstance().sendLog(logType);
            }
        } catch (Exception e) {
            // Also catches exceptions from LogBiz.sendLog itself, so callers never see a failure.
            e.printStackTrace();
        }
    }

    /**
     * 发送统计信息
     *
     * @param logType  日志类型
     * @param callback 回调
     */
    public static void sendLogT(int logType, String callback) {
        Log.i(TAG, "sendLogT : logType = " + logType + "callback = " + callback);
        try {
            // Same 1-based gate as sendLog; the callback name is passed to LogBiz unchanged.
            if (Constants.arrLogInit != null && Constants.arrLogInit[logType - 1] == 1) {
                LogBiz.getInstance().sendLog(logType, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送页面日志
     *
     * @param logType
     * @param data
     * @param callback
     */
    public static void sendPageLogT(final int logType, final String data, final String callback) {
        Log.i(TAG, "sendLogT : logType = " + logType + "  data= + " + data + "  callback = " + callback);
        try {
            // The gate runs on the caller's thread; only the upload moves to the background
            // thread.
            if (Constants.arrLogInit != null && Constants.arrLogInit[logType - 1] == 1) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Log.i("BaseLog", "new page log ----> " + data);
                            String token = SdkAPI.getToken();
                            PlaneBiz biz = new PlaneBiz(Global.gameContext);
                            // The page data string is uploaded through addRechargeLog with the
                            // current session token, and the raw server reply is kept for the
                            // callback.
                            String ret = biz.addRechargeLog(token, data);
                            // The reply reaches the caller only in Unity developer mode; in any
                            // other mode it is discarded and callback goes unused.
                            if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER) {
                                SingleAPI.sendMessageToUnity(callback, ret);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置死亡分数
     *
     * @param score 分数
     */
    public static void setDeathScore(int score) {
        // From here on, every setter forwards one value to the LogBiz singleton without validation
        // or conversion; this group carries the death event values.
        LogBiz.getInstance().setDeathScore(score);
    }

    public static void setDeathDistance(int distance) {
        LogBiz.getInstance().setDeathDistance(distance);
    }

    public static void setDeathRoadName(int deadRoadName) {
        LogBiz.getInstance().setDeadRoadName(deadRoadName);
    }

    public static void setDeathRevieveCount(int revieveCount) {
        LogBiz.getInstance().setDeathRevieveCount(revieveCount);
    }

    public static void setDeathItemCosts(String itemCosts) {
        LogBiz.getInstance().setDeathItemCosts(itemCosts);
    }

    public static void setDeathDiamondNum(int diamondNum) {
        LogBiz.getInstance().setDeathDiamondNum(diamondNum);
    }

    public static void setDeathResult(int result) {
        LogBiz.getInstance().setDeathResult(result);
    }

    public static void setDeathItems(String items) {
        LogBiz.getInstance().setDeathItems(items);
    }

    public static void setDeathGameStar(int gameStar) {
        LogBiz.getInstance().setDeathGameStar(gameStar);
    }

    public static void setDeathCoinCollection(int coinCollection) {
        LogBiz.getInstance().setDeathCoinCollection(coinCollection);
    }

    public static void setDeathGameTime(int gameTime) {
        LogBiz.getInstance().setDeathGameTime(gameTime);
    }

    public static void setDeathPath(int path) {
        LogBiz.getInstance().setDeathPath(path);
    }

    public static void setDeathHeroId(String heroId) {
        LogBiz.getInstance().setDeathHeroId(heroId);
    }

    /**
     * Values for the consume event.
     */
    public static void setConsumeItemId(int itemId) {
        LogBiz.getInstance().setConsumeItemId(itemId);
    }

    public static void setConsumeDistance(int distance) {
        LogBiz.getInstance().setConsumeDistance(distance);
    }

    public static void setConsumeMaxLevel(int maxLevel) {
        LogBiz.getInstance().setConsumeMaxLevel(maxLevel);
    }

    public static void setConsumeCardNum(int cardNum) {
        LogBiz.getInstance().setConsumeCardNum(cardNum);
    }

    public static void setConsumeDiamondNum(int diamondNum) {
        LogBiz.getInstance().setConsumeDiamondNum(diamondNum);
    }

    public static void setConsumePath(int path) {
        LogBiz.getInstance().setConsumePath(path);
    }

    public static void setConsumeHeroId(String heroId) {
        LogBiz.getInstance().setConsumeHeroId(heroId);
    }

    /**
     * Values for the charge event; the amount is a float rather than an int.
     */
    public static void setChargeMoney(float money) {
        LogBiz.getInstance().setChargeMoney(money);
    }

    public static void setChargeMaxLevel(int maxLevel) {
        LogBiz.getInstance().setChargeMaxLevel(maxLevel);
    }

    public static void setChargeId(int chargeId) {
        LogBiz.getInstance().setChargeId(chargeId);
    }

    public static void setChargeLevel(int level) {
        LogBiz.getInstance().setChargeLevel(level);
    }

    public static void setChargePath(int path) {
        LogBiz.getInstance().setChargePath(path);
    }

    public static void setChargeHeroId(String heroId) {
        LogBiz.getInstance().setChargeHeroId(heroId);
    }

    /**
     * Values for the click event.
     */
    public static void setClickPage(int page) {
        LogBiz.getInstance().setClickPage(page);
    }

    public static void setClickId(int id) {
        LogBiz.getInstance().setClickId(id);
    }

    public static void setClickHeroId(String heroId) {
        LogBiz.getInstance().setClickHeroId(heroId);
    }

    /**
     * Each event kind has two free-form string slots, param and param2, for extra values.
     */
    public static void  setClickParam(String param){
        LogBiz.getInstance().setClickParam(param);
    }
    public static void  setClickParam2(String param2){
        LogBiz.getInstance().setClickParam2(param2);
    }

    public static void  setChargeParam(String param){
        LogBiz.getInstance().setChargeParam(param);
    }
    public static void  setChargeParam2(String param2){
        LogBiz.getInstance().setChargeParam2(param2);
    }

    public static void  setConsumeParam(String param){
        LogBiz.getInstance().setConsumeParam(param);
    }
    public static void  setConsumeParam2(String param2){
        LogBiz.getInstance().setConsumeParam2(param2);
    }

    public static void  setDeathParam(String param){
        LogBiz.getInstance().setDeathParam(param);
    }
    public static void  setDeathParam2(String param2){
        LogBiz.getInstance().setDeathParam2(param2);
    }

    /**
     * 产出相关
     */
    public static void setOutPutType(int type) {
        // Values for the output event.
        LogBiz.getInstance().setOutPutType(type);
    }

    public static void setOutPutItems(String items) {
        LogBiz.getInstance().setOutPutItems(items);
    }

    public static void setOutPutGamemode(int gamemode) {
        LogBiz.getInstance().setOutPutGamemode(gamemode);
    }

    public static void  setOutPutParam(String param){
        LogBiz.getInstance().setOutPutParam(param);
    }
    public static void  setOutPutParam2(String param2){
        LogBiz.getInstance().setOutPutParam2(param2);
    }

    /**
     * 消耗快照相关
     */
    public static void setSnapHeroId(String HeroId) {
        // Values for the snapshot event.
        LogBiz.getInstance().setSnapHeroId(HeroId);
    }

    public static void setSnapItems(String items) {
        LogBiz.getInstance().setSnapItems(items);
    }

    public static void setSnapType(int type) {
        LogBiz.getInstance().setSnapType(type);
    }

    public static void setSnapLevel(int level) {
        LogBiz.getInstance().setSnapLevel(level);
    }

    public static void setSnapPetId(String petId) {
        LogBiz.getInstance().setSnapPetId(petId);
    }

    public static void  setSnapParam(String param){
        LogBiz.getInstance().setSnapParam(param);
    }
    public static void  setSnapParam2(String param2){
        LogBiz.getInstance().setSnapParam2(param2);
    }

    /**
     * 用户页面跳转
     *
     * @param type
     */
    public static void setPageType(int type) {
        // Values for the page-jump event; from and to are strings.
        LogBiz.getInstance().setPageType(type);
    }

    public static void setPageFrom(String from) {
        LogBiz.getInstance().setPageFrom(from);
    }

    public static void setPageTo(String To) {
        LogBiz.getInstance().setPageTo(To);
    }

    public static void setPageRemark(String remark) {
        LogBiz.getInstance().setPageRemark(remark);
    }

    /**
     * The last free-form pair, for the page event.
     */
    public static void  setPageParam(String param){
        LogBiz.getInstance().setPageParam(param);
    }
    public static void  setPageParam2(String param2){
        LogBiz.getInstance().setPageParam2(param2);
    }

}
