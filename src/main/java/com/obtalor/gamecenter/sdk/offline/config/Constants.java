/*
 * Shared constants and global mutable state for the SDK, all as static fields. Storage path
 * fragments are built from the app package name; there are also asset paths, SharedPreferences
 * file and key names, and flags and lists that other classes read and write. The package name
 * comes from Global.gameContext while this class initializes, so that context must already be set
 * the first time any field here is touched. Final String literals are compile-time constants that
 * callers copy in at build time, so changing one means rebuilding them. The non-final fields can
 * be reassigned by any code at runtime.
 */
package com.obtalor.gamecenter.sdk.offline.config;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.models.ExitApp;

import java.util.ArrayList;
import java.util.HashMap;

public class Constants {

	/** 应用包名 */
	public static final String PKG_NAME = Global.gameContext.getPackageName();

	public static final String VISION_CODE = "2.4.2";

	/**
	 * Each suffix already includes its leading dot, so it is appended straight to a bare file
	 * name.
	 */
	public static final String RECORD_SUFFIX = ".rd";
	public static final String AVATAR_SUFFIX = ".png";

	/** 根路径 */
	private static final String PATH_ROOT = ".joym/" + PKG_NAME;
	/** 出错日志存放位置*/
	public static final String PATH_ERROR_LOG = ".joym/error/log/";
	/** 用户信息根路径 */
	private static final String PATH_BASE = PATH_ROOT + "/users/";
	/** 应用的根路径 */
	private static final String PATH_APP = PATH_ROOT + "/app/";
	/** 应用的Icon路径 */
	private static final String ICON = "icon/";
	/**
	 * Storage paths are relative, start without a slash and end with one. For package
	 * com.example.game this is .joym/com.example.game/app/icon/, and PATH_RECORD is
	 * .joym/com.example.game/users/records/. PATH_ERROR_LOG is the exception, sitting under .joym/
	 * with no package folder.
	 */
	public static final String PATH_APP_ICON = PATH_APP + ICON;
	/** 应用的图片路径 */
	private static final String PIC = "pic/";
	/** 应用的广告页面路径 */
	private static final String WEBPAGE = "webPage/";
	/** 应用中记录路径 */
	public static final String PATH_RECORD = PATH_BASE + "records/";

	/** APK分包时，配置和资源在APK中的存放路径 */
	public static final String ASSETS = "/assets/";
	/**
	 * Unlike the storage paths, asset paths begin with a slash. The chain below builds
	 * ASSETS_AVATAR_CONFIG as /assets/resources/avatar/avatar.cfg.
	 */
	public static final String ASSETS_CONFIG_PATH = ASSETS + "configs/";
	public static final String ASSETS_RES_PATH = ASSETS + "resources/";
	public static final String ASSETS_AVATAR_PATH = ASSETS_RES_PATH
			+ "avatar/";
	public static final String ASSETS_AVATAR_CONFIG = ASSETS_AVATAR_PATH
			+ "avatar.cfg";
	/** 在SD卡上，头像的存放路径 */
	public static final String PATH_SYS_AVATAR = PATH_BASE + "avatar/";
	/**
	 * System avatars and customer avatars are sibling folders, both under the per-package users/
	 * folder.
	 */
	public static final String PATH_CUSTOMER_AVATAR = PATH_BASE + "customer/";

	/**SharedPreferences的Name名称区别值*/
	public static final String SP_LOGIN_RECORD = "splr";
	public static final String SP_TOKEN_RECORD = "sptr";
	/**
	 * BaseConfig opens the preferences file with this name for every one of its int and string
	 * reads and writes.
	 */
	public static final String SP_BASE_CONFIG = "base_config";
	public static final String SP_VARIABLE = "spv";
	public static final String SP_KEY_LAST_LOGIN_USERNAME = "spllu";
	public static final String SP_KEY_DIALOG_FLAG_URL_FILE = "message_url";
	public static final String SP_KEY_DIALOG_FLAG_URL_FILE_VERSION = "version";
	/**配置内容存放的路径地址*/
	public static final String PATH_CONFIG = PATH_BASE + "configs/";
	/**下载资源存放位置路径地址*/
	public static final String PATH_DOWNLOAD = PATH_BASE + "download/";
	/**
	 * A bare file name with no directory part.
	 */
	public static final String RES_CONFIG = "res.cfg";
	/** 广告图片资源目录*/
	public static final String PATH_AD_PIC = PATH_APP + PIC;
	/** 广告页面资源目录*/
	public static final String PATH_WEB_PAGE = PATH_APP + WEBPAGE;
	/**保存广告图片文件名key的path*/
	public static final String AD_PIC_RESOURCE = "ad_pic_resource";
	/**广告是否显示的文件名*/
	public static final String SHOW_AD = "show_ad";
	/**广告资源的array文件名称*/
	public static final String AD_PIC_FILE = "adpic";
	/** 广告页面文件名 */
	public static final String SP_WEBPAGE_FILE = "webpage";
	/** 广告页面key */
	public static final String SP_KEY_WEBPAGE = "web_page";
	/**页面加载错误页面文件名称  页面加载错误页面文件保存路径*/
	public static final String ZIP_LOAD_ERROR = "error.zip";
	/**
	 * The archive name and the page path form a pair. The page path is relative and names no root
	 * folder.
	 */
	public static final String URL_LOAD_ERROR = "error/error.html";
	/**用户奖励页面文件名称  用户奖励页面保存文件路径*/
	public static final String ZIP_AWARD_DEFAULT = "award.zip";
	public static final String URL_AWARD_DEFAULT_PAGE = "award/shiwu.html";
	/**游戏中心安装包*/
	public static final String HE_GAME_CENTER = "Emag_GameHallAndroid4_Signed.apk";
	/** 用户消息文件 */
	public static final String SP_USER_MSG_FILE = "user_msg_file";
	/** 用户消息key */
	public static final String SP_USER_MSG_KEY = "user_msg";
	/** 用户邮件文件 */
	public static final String SP_MAIL_FILE = "mail_file";
	/** 用户邮件key */
	public static final String SP_MAIL_KEY = "mail";
	/** 用户删除邮件id的key */
	public static final String SP_DELETE_MAIL_ID_KEY = "delete_mail_id";
	/** 检查APK的文件名称*/
	public static final String SP_CHECK_APK_FILE = "abcdefg";
	/** 检查APK文件的key*/
	public static final String SP_CHECK_APK_KEY = "aaaaaaaa";
	/** 检查APK文件签名的key */
	public static final String SP_CHECK_SIGN_KEY = "bbbbbbbb";
	/**  检查APK文件CHANNEL的key*/
	public static final String SP_CHECK_CHANNEL_KEY = "cccccccc";
	/** 下载文件文件名 */
	public static final String FILE_INFOS = "file_infos";
	/**游戏盒子包名的key*/
	public static final String SP_KEY_GAMEBOX_NAME = "pkg_gamebox";
	/**初始化广告的文件名*/
	public static final String INIT_AD_FILE = "init_ad_file";
	/**初始化广告的key值*/
	public static final String INIT_AD_KEY = "init_ad";
	/** 活动广告的文件名 */
	public static final String ACTIVITY_AD_FILE = "activity_ad_file";
	/** 活动广告打折的key*/
	public static final String ACTIVITY_AD_DISCOUNT_KEY = "activity_ad_discount_key";
	/** 活动广告的key*/
	public static final String ACTIVITY_AD_KEY = "activity_ad";
	
	/* 账号登陆的类型 	LOGIN_TYPE_FILE*/
	/**账号登陆之前用户类型的文件名*/
	public static final String LOGIN_TYPE_FILE = "login_type_file";
	/** 账号登陆类型的ChannelID*/
	public static final String LOGIN_CHANNELID_KEY = "login_channelid_key";
	/** 账号登陆类型的APPID  游戏的ID*/
	public static final String LOGIN_APPID_KEY = "login_appid_key";
	/** 账号登陆类型的VERSIONCODE 游戏的versionCode版本号*/
	public static final String LOGIN_VERSIONCODE_KEY = "login_versioncode_key";
	/* 账号登陆的类型 	LOGIN_TYPE_FILE*/
	
	/*摇奖  LOTTERY_FILE*/
	/**摇奖的文件名称*/
	public static final String LOTTERY_FILE = "lottery_file";
	/** 摇一摇奖的次数       key   */
	public static final String LOTTERY_TIMES_LEY = "lottery_times_ley";
	/*摇奖  LOTTERY_FILE*/
	
	/*摇钱树*/
	/**摇钱树的文件名*/
	public static final String MONEY_TREE_FILE = "money_tree_file";
	/** 摇钱树的次数       key   */
	public static final String MONEY_TREE_TIMES_KEY = "money_tree_times_key";
	/** 进入摇钱树的日期 */
	public static final String MONEY_TREE_DATE_KEY = "money_tree_date_key";
	/** 摇钱树现在需要交的金额 */
	public static final String MONEY_TREE_CHARGE_KEY = "money_tree_charge_key";
	/*摇钱树*/
	
	/*快捷方式*/
	/**快捷方式的文件名称*/
	public static final String SHORT_CUT_FILE = "short_cut_file";
	/** 创建快捷方式  key*/
	public static final String SHORT_CUT_KEY = "short_cut_key";
	/*快捷方式*/
	
	/**用户性别配置文件*/
	public static final String USER_SEX_FILE = "user_sex_file";
	/**用户性别配置文件的key值*/
	public static final String USER_SEX_KEY = "user_sex";

	/** 界面的A与B做区别 */
	public static int api = 2;
	/**是否是移动电信*/
	public static boolean is_operators = false;
	
	/** 性别：男 */
	public static final int SEX_MALE = 1;
	/** 性别：女 */
	public static final int SEX_FEMALE = 0;
	/** 性别：保密 */
	public static final int SEX_UN_KNOWN = 2;

	public static final String SMSNUMBER = "1065000000";

	/** 一些常用常量 */
	// 淘宝
	public static final String TAOBAO_DOMAIN = "taobao.com";
	/**
	 * This field and the link fields after it are not final, unlike the domain constant above.
	 * They are read at runtime rather than copied into callers, and they can be reassigned.
	 */
	public static String TMALL_DOMAIN = "tmall.com";
	public static String TAOBAO_CLENT_PACK = "com.taobao.taobao";
	public static String TAOBAO_LINK_ADDR = "http://shop.example";

	// 支付宝
	public static String ALIPAY_DOMAIN = "taobao.com";
	public static String ALIPAY_CLENT_PACK = "com.eg.android.AlipayGphone";
	public static String ALIPAY_LINK_ADDR = "http://shop.example";
	
	/** Java开发者类型 */
	public static final int JAVA_DEVELOPER = 0;
	/** Unity开发者类型 */
	public static final int UNITY_DEVELOPER = 1;
	/** 当前开发者类型 */
	public static int curDeveloperType = 0;

	/**是否显示json数据*/
	public static boolean isShow = false;
	
	/** 重点游戏信息 */
	public static ExitApp impApp = null;
	/**其它游戏信息*/
	public static ArrayList<ExitApp> appList = null;
	
	/**判断是否下载盒子的JSon数据*/
	public static boolean isDownload = true;
	/**判断是否下载摇钱树的JSon数据*/
	public static boolean isDownloadMoneyTree = true;
	
	/**
	 * Holds -1 until other code assigns a position.
	 */
	public static int curPosition = -1;//当前位置
	/**
	 * Null until assigned, so check it before any lookup. It stores boxed Integers, so get on an
	 * absent key returns null, and unboxing that into an int throws.
	 */
	public static HashMap<Integer,Integer> positionMap = null;
	
	/**
	 * Defaults to true. Other code can switch it before it is read.
	 */
	public static  boolean isNeedFrame = true;
	
	/**
	 * Starts as an empty string, while arrLogInit starts as null, so the two need different
	 * emptiness checks.
	 */
	public static String logInitJson = "";
	public static int[] arrLogInit = null;

}
