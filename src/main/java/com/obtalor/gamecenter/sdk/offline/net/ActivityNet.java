/*
 * Fetches the recharge advertisement for a token by posting the basic params plus the token,
 * returning the raw reply JSON, or null when the post throws.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.config.URLConfig;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActivityNet extends BaseNet {

    public ActivityNet(Context context) {
        super(context);
    }

    /**
     * Nothing is checked or parsed here, so callers read the status and content from the returned
     * JSON themselves.
     */
    public JSONObject getRechargeAD(String token) {
        JSONObject rechargeJson = null;
        try {
            ArrayList<BasicNameValuePair> params = getBasicParams();
            params.add(new BasicNameValuePair("token", token));
            rechargeJson = HttpClientUtil.postJSON(URLConfig.URL_GET_RECHARGE_AD, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rechargeJson;
    }
}
