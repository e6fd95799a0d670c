/*
 * Computes the SDK's storage directory paths once init is given a Context. They go under a .joym
 * folder on external storage when it is mounted, and under the app's data directory otherwise. All
 * paths live in public static fields, so init must run before they are read.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.os.Environment;

/**
 * SDK路经配置文件，所有的SDK读写的路经应该去这里配置。
 */
public class PathConfig {
	public static Context mContext = null;
	/** 总的根目录 */
	public static String PATH_ROOT = null;
	/** 总的目录 */
	public final static String DIR_ROOT = ".joym";
	/** gamebox目录 */
	public final static String DIR_GAME_BOX_ROOT = "gamecenter";
	/** 下载目录 */
	public final static String DIR_DOWNLOAD = "download";
	/** APP下载目录 */
	public final static String DIR_DOWNLOAD_APP = "app";
	/** ABCD缓存目录 */
	public final static String DIR_ABCD_CACHE = "abcd";
	/** 头像缓存目录 */
	public final static String DIR_AVATAR = "avatar";

	/**
	 * Each path is built from the one before it, so the order of assignment matters. With external
	 * storage at <ext>, root is <ext>/.joym, game box is <ext>/.joym/gamecenter, download is
	 * <ext>/.joym/gamecenter/download, and app is <ext>/.joym/gamecenter/download/app.
	 */
	public static void init(Context context) {
		mContext = context;
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {// 判断是否有可用的SD卡
			PATH_ROOT = Environment.getExternalStorageDirectory().getPath()
					+ '/' + DIR_ROOT;
			PATH_GAME_BOX_ROOT = PATH_ROOT + '/' + DIR_GAME_BOX_ROOT;
			PATH_DOWNLOAD = PATH_GAME_BOX_ROOT + '/' + DIR_DOWNLOAD;
			PATH_DOWNLOAD_APP = PATH_DOWNLOAD + '/' + DIR_DOWNLOAD_APP;
			PATH_ABCD_CACHE = PATH_DOWNLOAD + '/' + DIR_ABCD_CACHE;
			PATH_AVATAR = PATH_DOWNLOAD + '/' + DIR_AVATAR;
		} else {
			// Without external storage, download sits directly under the package directory with no
			// gamecenter level.
			PATH_ROOT = "/data/data/" + context.getPackageName();
			PATH_GAME_BOX_ROOT = PATH_ROOT + '/' + DIR_GAME_BOX_ROOT;
			PATH_DOWNLOAD = PATH_ROOT + '/' + DIR_DOWNLOAD;
			PATH_DOWNLOAD_APP = PATH_DOWNLOAD + '/' + DIR_DOWNLOAD_APP;
			PATH_ABCD_CACHE = PATH_DOWNLOAD + '/' + DIR_ABCD_CACHE;
			PATH_AVATAR = PATH_DOWNLOAD + '/' + DIR_AVATAR;
		}
	}

	/** GameBox的总目录 */

	public static String PATH_GAME_BOX_ROOT = PATH_ROOT + '/'
			+ DIR_GAME_BOX_ROOT;
	/** GameBox的下载目录 */
	public static String PATH_DOWNLOAD = PATH_GAME_BOX_ROOT + '/'
			+ DIR_DOWNLOAD;
	/** GameBox的APP下载目录 */
	public static String PATH_DOWNLOAD_APP = PATH_DOWNLOAD + '/'
			+ DIR_DOWNLOAD_APP;

	/** ABCD下载缓存目录 */
	public static String PATH_ABCD_CACHE = PATH_DOWNLOAD + '/' + DIR_ABCD_CACHE;

	/**
	 * Like the paths declared just above, this initializer runs at class load while PATH_ROOT is
	 * still null. Before init it therefore reads "null/gamecenter/download/avatar".
	 */
	public static String PATH_AVATAR = PATH_DOWNLOAD + '/' + DIR_AVATAR;

}
