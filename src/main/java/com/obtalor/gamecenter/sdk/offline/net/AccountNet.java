/*
 * Wraps the game center's account HTTP endpoints: registration, login and logout, token refresh,
 * profile, avatar and city updates, existence checks and coin balance. Each public method starts
 * from getBasicParams, adds its own form fields, posts through HttpClientUtil and turns the JSON
 * reply into a ProtocolHead, a Protocol or a plain value. Any exception ends in null, false or -1.
 * Calls that yield an Account go through postAccount, which reads the status head and then hands
 * the account object to parseAccountFromJson. Network exceptions become negative status codes
 * carrying message strings loaded at construction, and parsed registration and login times are
 * also copied into Global, where AllParamNet reads them.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import android.content.Context;
import android.util.SparseArray;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.api.AccountAPI;
import com.obtalor.gamecenter.sdk.offline.config.URLConfig;
import com.obtalor.gamecenter.sdk.offline.models.Account;
import com.obtalor.gamecenter.sdk.offline.models.Protocol;
import com.obtalor.gamecenter.sdk.offline.models.ProtocolHead;
import com.obtalor.gamecenter.sdk.offline.models.Token;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.PackageInfoUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Tools;

import java.io.EOFException;
import java.io.File;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccountNet extends BaseNet {
    private static final String TAG = "AccountNet";
    /**
     * The null initializers of the message fields run right after super returns and before this
     * body, so loadResource must stay in the body or its values would be overwritten with null.
     */
    public AccountNet(Context context) {
        super(context);
        loadResource();
    }

    /**
     * Reads the localized connection-error texts through Res; they become the head.msg values of
     * the mapped exception codes.
     */
    private void loadResource() {
        strConnectClose = Res.getString(mContext, "connect_close");
        strConnectLose = Res.getString(mContext, "connect_lose");
        strConnectFailed = Res.getString(mContext, "connect_fail");
        strNetError = Res.getString(mContext, "lab_net_error");
        strTimeOut = Res.getString(mContext, "request_time_out");
    }
    /**
     * Shared by quickReg's error path and postAccount: each caught exception stores a new Protocol
     * here, and postAccount returns this field when it has no parsed reply to return.
     */
    private Protocol<Account> protocol = null;
    private String strConnectFailed = null;
    private String strConnectClose = null;
    private String strConnectLose = null;
    private String strNetError = null;
    private String strTimeOut = null;

    /**
     * Each constant serves both as a request form field and as the JSON key read back from the
     * reply, for example username or token.
     */
    private static final String PARAM_NEW_PASSWORD = "new_pass";
    private static final String PARAM_NEW_USERNAME = "new_user";
    private static final String PARAM_OLD_PASSWORD = "old_pass";
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_NICKNAME = "nickname";
    private static final String PARAM_GENDER = "gender";
    private static final String PARAM_AVATAR = "avatar";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_SYSTEM_AVATAR = "system_avatar";
    private static final String PARAM_USER_TYPE = "user_type";
    private static final String PARAM_JOY_COIN = "coin";
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_UID = "uid";
    private static final String PARAM_ID = "id";
    private static final String PARAM_TOKEN = "token";
    private static final String PARAM_LIMIT = "limit";
    private static final String PARAM_EXPIRED_TIME = "expired_time";
    private static final String PARAM_FRIEND_UID = "friend_uid";
    private static final String PARAM_USER = "user";
    private static final String PARAM_FRIENDS = "friends";
    private static final String PARAM_TRACE = "trace";
    private static final String PARAM_USERS = "users";
    private static final String PARAM_HAS_SELECT_INFOS = "ziliao";
    private static final String PARAM_GAMEBOX_ONLINE = "gamebox";
    //后台显示城市ID
    private static final String PARAM_PROVINCE = "city";
    private static final String PARAM_CHANNEL = "channel";
    private static final String REG_TIME = "regTime";
    private static final String LOGIN_TIME = "time";
    private static final String LOGIN_TYPE = "loginType";

    /**
     * Posts a registration request with no user-supplied fields, built by the URL-taking
     * getBasicParams overload. postAccount catches its own exceptions, so this handler only sees
     * failures raised while building the parameters, and maps them to the same negative codes.
     */
    public Protocol<Account> quickReg() {
        try {
            List<BasicNameValuePair> params = getBasicParams(URLConfig.URL_QUICK_REG);
            return postAccount(URLConfig.URL_QUICK_REG, params, null);
        } catch (Exception e) {
            Log.printStackTrace(e);
            protocol = new Protocol<Account>();
            // Example: a refused connection throws ConnectException and yields status -10001 with
            // the connect_close text; exception types outside these five leave the head untouched.
            if (e instanceof ConnectException) {
                protocol.head.status = -10001;
                protocol.head.msg = strConnectClose;
            } else if (e instanceof SocketException) {
                protocol.head.status = -10002;
                protocol.head.msg = strConnectFailed;
            } else if (e instanceof EOFException) {
                protocol.head.status = -10003;
                protocol.head.msg = strConnectLose;
            } else if (e instanceof UnknownHostException) {
                protocol.head.status = -10004;
                protocol.head.msg = strNetError;
            } else if (e instanceof SocketTimeoutException) {
                protocol.head.status = -10005;
                protocol.head.msg = strTimeOut;
            }
            return protocol;

        }

    }

    /**
     * Registers a named account; the password is sent unchanged and gender as its decimal string.
     * Only the head of postAccount's result is returned, so the parsed Account is dropped, and
     * null means postAccount gave back nothing.
     */
    public ProtocolHead reg(String username, String nickName, String password, String email, int gender) {
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_USERNAME, username));
            params.add(new BasicNameValuePair(PARAM_NICKNAME, nickName));
            params.add(new BasicNameValuePair(PARAM_PASSWORD, password));
            params.add(new BasicNameValuePair(PARAM_EMAIL, email));
            params.add(new BasicNameValuePair(PARAM_GENDER, String.valueOf(gender)));
            Protocol<Account> protocol = postAccount(URLConfig.URL_USER_REG, params, null);
            if (protocol == null) {
                return null;
            }
            return protocol.head;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        return null;
    }


    /**
     * Renames the account. The old password goes out hashed by Tools.MD5, and token must be
     * non-null: a null token throws inside the try, which, like a null reply, ends in a null
     * return.
     */
    public ProtocolHead updateUsername(String newUsername, String oldPassword, Token token) {
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_NEW_USERNAME, newUsername));
            params.add(new BasicNameValuePair(PARAM_OLD_PASSWORD, Tools.MD5(oldPassword)));
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_UPDATE_USERNAME, params);
            if (resJson == null) {
                return null;
            }
            return parseProtocolHead(resJson);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * Same flow as updateUsername; only the old password is hashed, and the new one is sent as
     * given.
     */
    public ProtocolHead updatePassword(String newPassword, String oldPassword, Token token) {
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_NEW_PASSWORD, newPassword));
            params.add(new BasicNameValuePair(PARAM_OLD_PASSWORD, Tools.MD5(oldPassword)));
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_UPDATE_PASSWORD, params);
            if (resJson == null) {
                return null;
            }
            return parseProtocolHead(resJson);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * Logs in with the password hashed by Tools.MD5 and reads the account from the top level of
     * the reply.
     */
    public Protocol<Account> login(String username, String password, Token token) {
        try {
            List<BasicNameValuePair> paramsList = getBasicParams(URLConfig.URL_USER_LOGIN);
            // The list returned by PackageInfoUtil replaces the local one, so the fields added
            // below go into whatever list it hands back.
            paramsList = PackageInfoUtil.getInstance(mContext).getPackageInfo(paramsList);
            paramsList.add(new BasicNameValuePair(PARAM_USERNAME, username));
            // Global.loginType is read at call time, so the value current when login runs is the
            // one sent.
            paramsList.add(new BasicNameValuePair(LOGIN_TYPE, String.valueOf(Global.loginType)));
            paramsList.add(new BasicNameValuePair(PARAM_PASSWORD, Tools.MD5(password)));
            // The token is optional here; without it only the username and password identify the
            // user.
            if (token != null) {
                paramsList.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            }
            // The channel field is always sent as 1.
            paramsList.add(new BasicNameValuePair(PARAM_CHANNEL, String.valueOf(1)));
            return postAccount(URLConfig.URL_USER_LOGIN, paramsList, null);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * Reports success only when the reply's status is exactly 1, while the other calls here treat
     * any positive status as success.
     */
    public boolean logout(Token token) {
        // Built outside the try, so an exception from getBasicParams reaches the caller instead of
        // turning into false.
        List<BasicNameValuePair> params = getBasicParams();

        if (token != null) {
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
        }
        try {
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_USER_LOGOUT, params);
            // A null reply throws a NullPointerException here, which the catch turns into false.
            return resJson.getInt("status") == 1;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        return false;
    }

    /**
     * Fetches the profile for token; the account sits under the "user" key of the reply, which is
     * why PARAM_USER is passed as usePar.
     */
    public Protocol<Account> getUserInfo(Token token) {
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            return postAccount(URLConfig.URL_GET_USER_INFO, params, PARAM_USER);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }


    /**
     * Extends the token's life. On a positive status the body is the same Token object the caller
     * passed in.
     */
    public Protocol<Token> keepToken(Token token) {
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_KEEP_TOKEN, params);
            if (resJson == null) {
                return null;
            }
            Protocol<Token> protocol = new Protocol<Token>();
            protocol.head = parseProtocolHead(resJson);
            if (protocol.head.status > 0) {
                // Because body aliases token, the expiredTime update below also changes the
                // caller's token and anything else holding that object.
                protocol.body = token;
                // If the reply lacks expired_time, the old expiry stays.
                if (resJson.has(PARAM_EXPIRED_TIME)) {
                    protocol.body.expiredTime = resJson.getLong(PARAM_EXPIRED_TIME);
                }
            }
            return protocol;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * Selects a built-in avatar by index; only the reply's head is returned.
     */
    public ProtocolHead updateSysAvatar(int systemAvatar, Token token) {
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_SYSTEM_AVATAR, String.valueOf(systemAvatar)));
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_UPDATE_AVATAR, params);
            return parseProtocolHead(resJson);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * Uploads an image file as the custom avatar. A null reply throws at the has check and ends in
     * null.
     */
    public Protocol<String> updateCustomAvatart(File avatar, Token token) {
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            JSONObject resJson = HttpClientUtil.postImage(URLConfig.URL_UPDATE_AVATAR, avatar, params);
            Protocol<String> protocol = new Protocol<String>();
            protocol.head = parseProtocolHead(resJson);
            // The avatar value is taken whenever present, regardless of status, so body can be set
            // even when head.status reports failure.
            if (resJson.has(PARAM_AVATAR)) {
                protocol.body = resJson.getString(PARAM_AVATAR);
            }
            return protocol;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    //从web网页上面上传图片
    public Protocol<String> uploadAvatarFromWeb(File avatar, Token token) {
        // Same upload as updateCustomAvatart but to the web upload URL, and the reply's avatar
        // value is not read; only the head is returned.
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            JSONObject resJson = HttpClientUtil.postImage(URLConfig.URL_UPLOAD_AVATAR_WEB, avatar, params);
            Protocol<String> protocol = new Protocol<String>();
            protocol.head = parseProtocolHead(resJson);
            return protocol;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * Sends only the fields the caller wants changed: gender -1, a null string or a negative
     * avatar index each mean that field is left out of the request.
     */
    public ProtocolHead updateUserInfo(String nickName, int gender, int systemAvatar, String email, Token token) {
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));

            // Example: updateUserInfo(null, -1, 3, null, token) posts only the basic params, the
            // token and system_avatar=3.
            if (gender != -1) {
                params.add(new BasicNameValuePair(PARAM_GENDER, String.valueOf(gender)));
            }
            if (email != null) {
                params.add(new BasicNameValuePair(PARAM_EMAIL, email));
            }
            if (nickName != null) {
                params.add(new BasicNameValuePair(PARAM_NICKNAME, nickName));
            }
            if (systemAvatar >= 0) {
                params.add(new BasicNameValuePair(PARAM_SYSTEM_AVATAR, String.valueOf(systemAvatar)));
            }

            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_UPDATE_USER_INFO, params);
            return parseProtocolHead(resJson);

        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * 更新城市ID
     */
    public ProtocolHead updateCityInfo(Token token, int provinceID) {
        // Posts to the same endpoint as updateUserInfo with only the token and the city field, so
        // the other profile fields are not sent.
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_TOKEN, token.value));
            params.add(new BasicNameValuePair(PARAM_PROVINCE, String.valueOf(provinceID)));
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_UPDATE_USER_INFO, params);
            return parseProtocolHead(resJson);

        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return null;
    }

    /**
     * Returns true only on a positive status; a network failure or unreadable reply also gives
     * false, so false does not show the name is free.
     */
    public boolean isUsernameExists(String username) {
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_USERNAME, username));
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_CHECK_USERNAME_EXISTS, params);
            ProtocolHead head = parseProtocolHead(resJson);
            if (head != null && head.status > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return false;
    }

    /**
     * Same as isUsernameExists, for the email field.
     */
    public boolean isEmailExists(String email) {
        try {
            List<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair(PARAM_EMAIL, email));
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_CHECK_EMAIL_EXISTS, params);
            ProtocolHead head = parseProtocolHead(resJson);
            if (head != null && head.status > 0) {
                return true;
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return false;
    }

    /**
     * Posts paramsList to url and, when the status is positive, parses the account from the whole
     * reply or, if usePar is non-empty, from the object under that key.
     */
    private Protocol<Account> postAccount(String url, List<BasicNameValuePair> paramsList, String usePar) {
        try {
            JSONObject resJson = HttpClientUtil.postJSON(url, paramsList);
            // Logged under the "login" label for every caller of postAccount, with null when there
            // is no reply.
            Log.d("debug", "login - result status " + (resJson != null ? resJson.optInt("status") : null));
            if (resJson != null) {
                Protocol<Account> _protocol = new Protocol<Account>();
                _protocol.head = parseProtocolHead(resJson);
                // A non-positive status returns the head with a null body, so callers can still
                // show head.msg.
                if (_protocol.head != null && _protocol.head.status > 0) {
                    JSONObject accountJson;
                    if (usePar != null && !usePar.equals("")) {
                        accountJson = resJson.getJSONObject(usePar);
                    } else {
                        accountJson = resJson;
                    }

                    // parseAccountFromJson returns null on any parse error, so body can be null
                    // even with a positive status.
                    _protocol.body = parseAccountFromJson(accountJson);
                }
                return _protocol;
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
            protocol = new Protocol<Account>();
            // ConnectException is a subclass of SocketException, so it must be tested first or
            // refused connections would get -10002.
            if (e instanceof ConnectException) {
                protocol.head.status = -10001;
                protocol.head.msg = strConnectClose;
            } else if (e instanceof SocketException) {
                protocol.head.status = -10002;
                protocol.head.msg = strConnectFailed;
            } else if (e instanceof EOFException) {
                protocol.head.status = -10003;
                protocol.head.msg = strConnectLose;
            } else if (e instanceof UnknownHostException) {
                protocol.head.status = -10004;
                protocol.head.msg = strNetError;
            } else if (e instanceof SocketTimeoutException) {
                protocol.head.status = -10005;
                protocol.head.msg = strTimeOut;
            }
        }
        // Reached after a caught exception or a null reply; for a null reply the protocol field is
        // returned without being reassigned here.
        return protocol;

    }

    /**
     * Parses account information from the given JSON object.
     */
    private Account parseAccountFromJson(JSONObject resJson) {
        // Copies every key that is present onto a new Account, leaving absent fields at their
        // defaults; a type mismatch outside the two inner try blocks drops the whole account and
        // returns null.
        try {
            Account account = new Account();
            // id wins when both id and uid are present.
            if (resJson.has(PARAM_ID)) {
                account.uid = resJson.getInt(PARAM_ID);
            } else if (resJson.has(PARAM_UID)) {
                account.uid = resJson.getInt(PARAM_UID);
            }
            if (resJson.has(PARAM_USERNAME)) {
                account.username = resJson.getString(PARAM_USERNAME);
            }
            if (resJson.has(PARAM_NICKNAME)) {
                account.nickname = resJson.getString(PARAM_NICKNAME);
            }
            if (resJson.has(PARAM_USER_TYPE)) {
                account.userType = resJson.getInt(PARAM_USER_TYPE);
            }
            if (resJson.has(PARAM_AVATAR)) {
                account.avatar = resJson.getString(PARAM_AVATAR);
            }
            if (resJson.has(PARAM_JOY_COIN)) {
                account.joyCoin = resJson.getLong(PARAM_JOY_COIN);
            }
            if (resJson.has(PARAM_SYSTEM_AVATAR)) {
                account.systemAvatar = resJson.getInt(PARAM_SYSTEM_AVATAR);
            }
            if (resJson.has(PARAM_GENDER)) {
                account.gender = resJson.getInt(PARAM_GENDER);
            }
            if (resJson.has(PARAM_TYPE)) {
                account.type = resJson.getInt(PARAM_TYPE);
            }
            if (resJson.has(PARAM_PASSWORD)) {
                account.password = resJson.getString(PARAM_PASSWORD);
            }
            if (resJson.has(PARAM_EMAIL)) {
                account.email = resJson.getString(PARAM_EMAIL);
            }
            if (resJson.has(PARAM_HAS_SELECT_INFOS)) {
                account.hasSelectInfos = new ArrayList<String>();
                JSONArray infos;
                // Has its own try, so a malformed ziliao array only loses the list and the rest of
                // the account is kept.
                try {
                    infos = resJson.getJSONArray(PARAM_HAS_SELECT_INFOS);
                    if (infos != null && infos.length() > 0) {
                        for (int i = 0; i < infos.length(); i++) {
                            String info = infos.getString(i);
                            // A "username" entry sets isUpdateUsername; every entry, that one
                            // included, is also kept in hasSelectInfos.
                            if (info.equals("username")) {
                                account.isUpdateUsername = true;
                            }
                            account.hasSelectInfos.add(info);
                        }
                    }
                } catch (Exception e) {
                    Log.printStackTrace(e);
                }
            }

            // A Token is built only when token is present, and expired_time is read only then, so
            // an expiry without a token is ignored.
            if (resJson.has(PARAM_TOKEN)) {
                account.token = new Token();
                account.token.value = resJson.getString(PARAM_TOKEN);
                if (resJson.has(PARAM_EXPIRED_TIME)) {
                    account.token.expiredTime = resJson.getLong(PARAM_EXPIRED_TIME);
                }
            }

            // Any nonzero number counts as online.
            if (resJson.has("online")) {
                account.isOnline = resJson.getInt("online") != 0 ? true : false;
            }

            if (resJson.has(PARAM_GAMEBOX_ONLINE)) {
                account.isGameboxOnline = resJson.getInt(PARAM_GAMEBOX_ONLINE) != 0 ? true : false;
            }

            if (resJson.has("appname")) {
                account.appName = resJson.getString("appname");
            }

            if (resJson.has("appList")) {
                account.playedAppNams = new SparseArray<String>();
                try {
                    JSONObject object = resJson.getJSONObject("appList");
                    // Keys must be decimal integers to serve as SparseArray keys; the first
                    // non-numeric key throws, ending the loop and keeping only the entries already
                    // put.
                    Iterator<String> it = object.keys();
                    while (it.hasNext()) {
                        String id = it.next();
                        Object result = object.get(id);
                        account.playedAppNams.put(Integer.parseInt(id), result.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (resJson.has("score")) {
                account.score = resJson.getInt("score");
            }

            if (resJson.has("autograph")) {
                account.signature = resJson.getString("autograph");
            }
            if (resJson.has(PARAM_PROVINCE)) {
                account.province = resJson.getInt(PARAM_PROVINCE);
            }
            if (resJson.has(REG_TIME)) {
                account.regTime = resJson.getLong(REG_TIME);

                // Also published to Global, where AllParamNet turns it into days since
                // registration, treating the value as seconds.
                Global.regTime = resJson.getLong(REG_TIME);
            }

            if (resJson.has(LOGIN_TIME)) {
                account.loginTime = resJson.getLong(LOGIN_TIME);

                // Global.curTime is what AllParamNet takes as the current day for its counters.
                Global.curTime = account.loginTime;
            }

            return account;
        } catch (Exception e) {
            Log.printStackTrace(e);
            return null;
        }
    }

    /**
     * Returns the coin balance, or -1 on no reply, a non-positive status, a missing coin field or
     * any failure.
     */
    public int showCoin(String token) {
        int showCoin = -1;
        List<BasicNameValuePair> param = getBasicParams();
        if (token != null) {
            param.add(new BasicNameValuePair(PARAM_TOKEN, token));
        }
        try {
            JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_SHOW_COIN, param);
            if (resJson != null) {
                int status = resJson.getInt("status");

                if (status > 0) {
                    if (resJson.has(PARAM_JOY_COIN)) {
                        showCoin = resJson.getInt(PARAM_JOY_COIN);
                        // Also written to the current account; the local value is set first, so if
                        // this update throws, the fetched balance is still returned.
                        AccountAPI.getCurrentAccount().joyCoin = showCoin;
                    }
                } else {
                    showCoin = -1;
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return showCoin;

    }

    /**
     * Returns the raw reply text, or an empty string if the post throws; nothing is parsed here.
     */
    public String updateUser(String NickName, String phone, String token) {
        List<BasicNameValuePair> param = getBasicParams();
        param.add(new BasicNameValuePair(PARAM_NICKNAME, NickName));
        param.add(new BasicNameValuePair("phone", phone));
        param.add(new BasicNameValuePair(PARAM_TOKEN, token));

        String result = "";
        try {
            result = HttpClientUtil.postString(URLConfig.URL_UPDATE_USER, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
