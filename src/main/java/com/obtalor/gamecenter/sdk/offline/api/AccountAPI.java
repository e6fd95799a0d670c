/*
 * Static facade over AccountBiz. Every call builds a fresh AccountBiz from the caller's Context
 * and returns its result unchanged. This class only reads Global.curAccount, and it clears that
 * field on logout. Logout runs the server-side step either on a new thread or on the caller's
 * thread. The update methods wrap their call in a catch-all that logs the exception and returns
 * false or null, so a thrown error looks the same as a refused change.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.biz.AccountBiz;
import com.obtalor.gamecenter.sdk.offline.models.Account;
import com.obtalor.gamecenter.sdk.offline.models.Protocol;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import java.io.File;

/**
 * 用户相关操作
 */
public class AccountAPI {
    /**
     * 获取当前用户
     *
     * @return
     */
    public static Account getCurrentAccount() {
        // Reads the shared field directly; it is null after either logout method until something
        // else assigns it.
        return Global.curAccount;
    }

    /**
     * 获取当前用户信息返回Json格式字符串
     *
     * @return
     */
    public static String getCurrentAccountJson() {
        // Returns an empty string, not null, when no account is set, so callers must check for ""
        // to detect the logged-out case.
        String accountJson = "";
        if (Global.curAccount != null) {
            accountJson = Global.curAccount.toJson();
        }
        return accountJson;
    }

    /**
     * 获取用户信息
     *
     * @param context
     * @param token
     * @return
     */
    public static Protocol<Account> getUserInfo(Context context, String token) {
        // Adds no caching, threading or error handling: the biz call runs on the caller's thread,
        // and its exceptions propagate.
        AccountBiz biz = new AccountBiz(context);
        return biz.getUserInfo(token);
    }

    /**
     * 获取币数
     *
     * @param context
     * @return
     */
    public static int showCoin(Context context) {
        AccountBiz biz = new AccountBiz(context);
        return biz.showCoin();
    }

    /**
     * 快速注册
     *
     * @param context
     * @return
     */
    public static Protocol<Account> quickReg(Context context) {
        AccountBiz biz = new AccountBiz(context);
        return biz.quickReg();
    }

    /**
     * 保持Token
     *
     * @param context  上下文
     * @param username
     * @return
     */
    public static boolean keepToken(Context context, String username) {
        AccountBiz biz = new AccountBiz(context);
        return biz.keepToken(username);
    }


    /**
     * 用户注册
     *
     * @param context
     * @param username
     * @param nickname
     * @param password
     * @param email
     * @param gender
     * @return
     */
    public static Protocol<Account> reg(Context context, String username, String nickname, String password, String email, int gender) {
        AccountBiz biz = new AccountBiz(context);
        return biz.reg(username, nickname, password, email, gender);
    }

    /**
     * 用户登录
     *
     * @param context
     * @param username
     * @param password
     * @param isAutoLogin
     * @param isRemeberPwd
     * @return
     */
    public static Protocol<Account> login(Context context, String username, String password, boolean isAutoLogin, final boolean isRemeberPwd) {
        AccountBiz biz = new AccountBiz(context);
        return biz.login(username, password, isAutoLogin, isRemeberPwd);
    }

    /**
     * 用户注销
     *
     * @param context
     */
    public static void logout(final Context context) {
        // The username is copied out first because the background thread may start only after
        // Global.curAccount is already null.
        Account account = AccountAPI.getCurrentAccount();
        if (account != null) {
            final String username = account.username;
            new Thread() {
                @Override
                public void run() {
                    AccountBiz biz = new AccountBiz(context);
                    biz.logout(username);
                }
            }.start();
        }
        // Cleared at once on the caller's thread without waiting for the background logout, and
        // also cleared when no account was set.
        Global.curAccount = null;
    }

    /**
     * Same as logout, but biz.logout runs on the caller's thread. If it throws, the exception
     * propagates and Global.curAccount stays set.
     */
    public static void logoutWithoutThread(Context context) {
        AccountBiz biz = new AccountBiz(context);
        if (null != AccountAPI.getCurrentAccount()) {
            biz.logout(AccountAPI.getCurrentAccount().username);
        }
        Global.curAccount = null;
    }

    /**
     * 更新用户名
     *
     * @param newUsername
     * @param oldUsername
     * @param oldPassword
     * @return
     */
    public static boolean updateUsername(Context context, String newUsername, String oldUsername, String oldPassword) {
        // Any exception, including one from building AccountBiz, is logged and turned into false.
        try {
            AccountBiz biz = new AccountBiz(context);
            return biz.updateUsername(newUsername, oldUsername, oldPassword);
        } catch (Exception ex) {
            Log.printStackTrace(ex);
            return false;
        }
    }

    /**
     * 更新用户密码
     *
     * @param newPassword
     * @param oldUsername
     * @param oldPassword
     * @return
     */
    public static boolean updatePassword(Context context, String newPassword, String oldUsername, String oldPassword) {
        try {
            AccountBiz biz = new AccountBiz(context);
            return biz.updatePassword(newPassword, oldUsername, oldPassword);
        } catch (Exception ex) {
            Log.printStackTrace(ex);
            return false;
        }
    }

    /**
     * 更新系统头像
     *
     * @param username
     * @param systemAvatar
     * @return
     */
    public static boolean updateSysAvatar(Context context, String username, int systemAvatar) {
        try {
            AccountBiz biz = new AccountBiz(context);
            return biz.updateSysAvatar(username, systemAvatar);
        } catch (Exception ex) {
            Log.printStackTrace(ex);
            return false;
        }
    }

    /**
     * 更新自定义头像
     *
     * @param username
     * @param avatar
     * @return
     */
    public static Protocol<String> updateCustomAvatart(Context context, String username, File avatar) {
        // Returns null on exception, so callers must null-check before reading the Protocol.
        try {
            AccountBiz biz = new AccountBiz(context);
            return biz.updateCustomAvatart(username, avatar);
        } catch (Exception ex) {
            Log.printStackTrace(ex);
            return null;
        }
    }

    /**
     * 获取上次登录记录
     *
     * @return
     */
    public static Account getLastLoginRecord(Context context) {
        // The returned record is not copied into Global.curAccount here.
        AccountBiz biz = new AccountBiz(context);
        return biz.getLastLoginRecord();
    }
}
