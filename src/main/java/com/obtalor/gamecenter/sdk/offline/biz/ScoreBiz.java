package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.models.ProtocolHead;
import com.obtalor.gamecenter.sdk.offline.models.Token;
import com.obtalor.gamecenter.sdk.offline.net.ScoreNet;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

/**
 * Forwards score, rank and coin calls to ScoreNet and returns its ProtocolHead unchanged.
 */
public class ScoreBiz {
	private Context mContext = null;
	private ScoreNet scoreNet = null;
	/**
	 * Result codes for rank data requests: 1 success, 2 no network, 3 failed.
	 */
	public static final int RANKDATA_RESULT_SUCCESS = 1;
	public static final int RANKDATA_RESULT_NO_NET = 2;
	public static final int RANKDATA_RESULT_FAILED = 3;
	public ScoreBiz(Context mContext) {
		this.mContext = mContext;
		scoreNet = new ScoreNet(mContext);
	}

	/**
	 * 上传分数
	 * @param token
	 * @param uuid
	 * @param score
	 * @param singing
	 * @param boss
	 * @param plane
	 * @param type
	 * @return
	 */
	public ProtocolHead uploadScore(Token token, String uuid, int score, String singing, int boss, int plane, int type) {
		return scoreNet.uploadScore(token, uuid, score, singing, boss, plane, type);
	}

	/**
	 * 获取排行数据
	 * @param token
	 * @param city
	 * @param rtype
	 * @param limit
	 * @return
	 */
	public ProtocolHead getRankData(Token token, int city, int rtype, int limit) {
		// Logged under the "Unity" tag on every call.
		Log.i("Unity", "enter getRankData");
		return scoreNet.getRankData(token, city, rtype, limit);
	}

	/**
	 * 花费金币
	 * @param token
	 * @param json
	 * @return
	 */
	public ProtocolHead consumeCoin(Token token, String json) {
		return scoreNet.consumeCoin(token, json);
	}
	
}
