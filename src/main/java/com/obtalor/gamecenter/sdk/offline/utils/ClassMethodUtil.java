/*
 * Loads a set of class and method names once from the usermsg.properties resource and hands them
 * out through getters on one shared instance. The constructor reads the resource through a class
 * loader, so it must be packaged under assets on the classpath. If reading throws, every field
 * keeps its empty-string default. Callers go through getInstantce, which builds the instance on
 * first use.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import com.obtalor.gamecenter.sdk.offline.ui.adapter.UserMsgAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 类名和方法配置
 */
public class ClassMethodUtil {
	private String className = "";
	private String rewardMethod = "";
	private String pkMethod = "";
	private String gamefightMethod = "";
	private String showUserMethod = "";
	private String addUserItem = "";
	private String discount = "";
	private String discountForTree = "";
	private String JumpIntoGameType = "";
	private String GetNeverReadMailNum = "";
	private String reduceUserItems = "";
	private static ClassMethodUtil instantce = null;

	private ClassMethodUtil() {

		Properties props = null;
		try {
			props = readProperties("assets/usermsg.properties");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A key missing from the file makes getProperty return null, which replaces the
		// empty-string default for that field.
		if (props != null) {
			className = props.getProperty("class");
			rewardMethod = props.getProperty("reward");
			pkMethod = props.getProperty("pk");
			gamefightMethod = props.getProperty("gamefight");
			showUserMethod = props.getProperty("showUser");
			addUserItem = props.getProperty("addUserItem");
			discount = props.getProperty("discount");
			discountForTree = props.getProperty("discountForTree");
			JumpIntoGameType = props.getProperty("JumpIntoGameType");
			GetNeverReadMailNum = props.getProperty("GetNeverReadMailNum");
			reduceUserItems = props.getProperty("reduceUserItems");
		}
	}

	/**
	 * Only the first call reads the file; later calls return the same object, so changes to the
	 * properties after that are not picked up.
	 */
	public static ClassMethodUtil getInstantce() {

		if (instantce != null) {
			return instantce;
		} else {
			instantce = new ClassMethodUtil();
			return instantce;
		}

	}

	/*
	 * 读取Properties配置文件
	 */
	private Properties readProperties(String asset) {
		// If p.load throws an IOException, the error is only printed and an empty Properties is
		// returned.
		Properties p = new Properties();

		// The path is resolved from the classpath root through UserMsgAdapter's class loader.
		InputStream in = UserMsgAdapter.class.getClassLoader()
				.getResourceAsStream(asset);

		try {
			if (in != null) {
				p.load(in);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return p;
	}

	/*
	 * 获取类名
	 */
	public String getClassName() {
		return className;
	}

	/*
	 * 奖励方法
	 */
	public String getRewardMethod() {
		return rewardMethod;
	}

	/*
	 * PK跳转方法
	 */
	public String getPkMethod() {
		return pkMethod;
	}

	/*
	 * 跳转副本场景方法
	 */
	public String getGamefightMethod() {
		return gamefightMethod;
	}

	/*
	 * 加载用户数据方法
	 */
	public String getShowUserMethod() {
		return showUserMethod;
	}

	/*
	 * 添加用户道具
	 */
	public String getAddUserItem() {
		return addUserItem;
	}

	/*
	 * 打折方法
	 */
	public String getDiscount() {
		return discount;
	}

	/*
	 * 跳转游戏类型方法
	 */
	public String getJumpIntoGameType() {
		return JumpIntoGameType;
	}

	/*
	 * 获得未读邮件数量
	 */
	public String getGetNeverReadMailNum() {
		return GetNeverReadMailNum;
	}
	
	/*
	 * 扣除玩家道具
	 */
	public String getReduceUserItems(){
		return reduceUserItems;
	}

	/**
	 * 打折方法(discountForTree)
	 */
	public String getDiscountForTree() {
		return discountForTree;
	}

	
}
