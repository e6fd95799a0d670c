/*
 * Holds process-wide SDK state in public static fields: game context, ids, times, the current
 * account and app, and activity and rank data. Each instance also keeps a list of Android Handlers
 * that the sendMsg overloads broadcast to. Registering, unregistering and both sendMsg overloads
 * lock on the static accounts SparseArray, so every instance shares one monitor. An unregister
 * that arrives during a broadcast is deferred into a pending list, and clearCache applies that
 * list once the loop finishes.
 */
package com.obtalor.gamecenter.sdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.obtalor.gamecenter.sdk.offline.listener.SDKCallback;
import com.obtalor.gamecenter.sdk.offline.models.Account;
import com.obtalor.gamecenter.sdk.offline.models.ActivityData;
import com.obtalor.gamecenter.sdk.offline.models.App;
import com.obtalor.gamecenter.sdk.offline.models.RankData;

import java.util.ArrayList;

public class Global {
    public static Context gameContext = null;
    public static String location; //用户地区
    /**
     * Starts false, and nothing in this class sets it.
     */
    public static boolean hasReady = false; //是否初始化完成标识位
    public static int appId = -1;  //appid
    public static int gameId = -1; //gameid
    /**
     * regTime and curTime both start at 1 rather than 0.
     */
    public static long regTime = 1; //用户注册时间
    public static long curTime = 1; //当前时间
    public static boolean isShowFullPage = false; //是否进入全屏页面
    public static int loginType = -1; //登录方式
    public static ActivityData activityData = new ActivityData(); //活动内容
    public static RankData rankData = new RankData();

    public static String activityList = ""; //活动信息列表
    public static int totalPrice = 0; //充值

    public static String mmid = null;
    public static boolean isGettingChannelId = false; //是否正在获取渠道id
    public static SDKCallback sdkCallback = null; //所有回调的接口
    public static App gameboxApp = null; //GameBox应用
    public static App curApp = null; //游戏本身的应用

    public static final int GAMEBOX_APP_ID = 1100; //gamebox的应用id


    /**
     * Unlike the other package names, this one is not final and can be reassigned at runtime.
     */
    public static String GAMEBOX_PKG_NAME = "com.letanginc.hijoy";
    public static final String GOOGLE_PLAY_PKG_NAME = "com.android.vending"; //Google Play包名
    public static final String VIVO_PKG_NAME = "com.vivo.game"; //Vivo的应用商店
    public static final String HE_BROWSER_PKG_NAME = "cn.emagsoftware.gamehall";
    public static final String VIVO_URL = "http://appstore.bbk.com/appinfo/downloadApp?id=YOUR_APP_ID&package_name=com.vivo.game&token=YOUR_TOKEN&cfrom=24&version=10&cp=熊出没之熊大快跑";


    //是否快速注册
    public static boolean isQuickReg = false;

    /**
     * Handlers whose unregister came in while isSendMsg was true; clearCache removes them from
     * handlers after the broadcast.
     */
    private final ArrayList<Handler> removeHander = new ArrayList<Handler>();

    private ArrayList<Handler> handlers = new ArrayList<Handler>(); //消息处理传递器

    public static Account curAccount = null; //当前账户

    /**
     * A duplicate register is ignored through contains, so a handler never receives the same
     * broadcast twice.
     */
    public void registerHandler(Handler handler) {
        synchronized (accounts) {
            if (!handlers.contains(handler)) {
                handlers.add(handler);
            }
        }
    }

    /**
     * The lock is reentrant, so only code on the broadcasting thread inside sendMsg can see
     * isSendMsg as true. Removing from handlers at that point would change the list under the
     * for-each loop and throw ConcurrentModificationException, which is why the removal is
     * deferred.
     */
    public void unregisterHandler(Handler hander) {
        synchronized (accounts) {
            // 发送消息期间先缓存，发送结束后再移除
            if (isSendMsg)
                removeHander.add(hander);
            else {
                if (handlers.contains(hander))
                    handlers.remove(hander);
            }
        }
    }

    /**
     * Runs only from sendMsg, inside the lock and after isSendMsg is reset. Each queued handler is
     * removed if it is still present, and then the queue is emptied.
     */
    private void clearCache() {
        if (!isSendMsg) {
            for (int i = 0; i < removeHander.size(); i++) {
                Handler h = removeHander.get(i);
                if (handlers.contains(h))
                    handlers.remove(h);
            }
            removeHander.clear();
        }
    }

    /**
     * Only enqueues an empty message with the given what; delivery happens later on each handler's
     * own looper.
     */
    public void sendMsg(int what) {
        synchronized (accounts) {
            isSendMsg = true;
            if (handlers != null && handlers.size() > 0) {
                for (Handler handler : handlers) {
                    handler.sendEmptyMessage(what);
                }
            }
            isSendMsg = false;
            clearCache();
        }
    }

    /**
     * Each handler gets its own copy, because an Android Message instance can be queued only once.
     */
    public void sendMsg(Message msg) {
        synchronized (accounts) {
            isSendMsg = true;
            if (handlers != null && handlers.size() > 0) {
                for (Handler handler : handlers) {
                    handler.sendMessage(copyMsg(msg));
                }
            }
            isSendMsg = false;
            clearCache();
        }
    }

    private boolean isSendMsg = false;

    /**
     * Only what, obj, arg1 and arg2 are carried over, so any data Bundle, replyTo or callback is
     * dropped. All copies share the same obj reference.
     */
    private Message copyMsg(Message msg) {
        Message mess = new Message();
        mess.what = msg.what;
        mess.obj = msg.obj;
        mess.arg1 = msg.arg1;
        mess.arg2 = msg.arg2;
        return mess;
    }

    /**
     * Besides holding accounts, this object is the monitor for every instance's handler list;
     * assigning a new map would give later calls a different lock.
     */
    public static SparseArray<Account> accounts = new SparseArray<Account>();

    public static final SparseArray<App> apps = new SparseArray<App>();


    public static final int MSG_ADD_FRIEND_SUCCESS = 0x04b1;
    public static final int MSG_ADD_FRIEND_FAILED = 0x04b2;
    public static final int MSG_RECEIVE_NEW_MSG = 0x04b3;
    public static final int MSG_LOGIN_SUCCESS = 0x04b4;
    public static final int MSG_REGISTER_SUCCESS = 0x04b5;

    public static final int MSG_CHANGE_NICKNAME_SUCCESS = 0x04b6;
    public static final int MSG_CHANGE_NICKNAME_FAILED = 0x04b7;
    public static final int MSG_CHANGE_PROVINCE_SUCCESS = 0x04b8;
    public static final int MSG_CHANGE_PROVINCE_FAILED = 0x04b9;
}
