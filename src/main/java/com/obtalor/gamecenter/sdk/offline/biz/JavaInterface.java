/*
 * Calls into a class whose name comes from ClassMethodUtil, using reflection. The class is loaded
 * once when the singleton is built. Each call looks up a method whose name also comes from
 * ClassMethodUtil and invokes it on a fresh instance made with the no-argument constructor. If the
 * class is not found, cls stays null and every call does nothing, and any lookup or invocation
 * error is printed and swallowed.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import com.obtalor.gamecenter.sdk.offline.utils.ClassMethodUtil;

import java.lang.reflect.Method;

public class JavaInterface {
	private static JavaInterface instance = null;
	private Class<?> cls = null;
	private JavaInterface(){
		try {
			cls = Class.forName(ClassMethodUtil.getInstantce().getClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			cls =null;
		}
	}
	
	public static JavaInterface getInstance(){
		if(instance == null)
			instance = new JavaInterface();
		return instance;
	}
	
	/**
	 * 动态调用Java方法
	 * @param methodName
	 * @param str
	 */
	public void commonMethod(String methodName,String str){
		try {
			if(cls != null){
				Method m = null;
				// A null or empty argument selects a no-parameter method of that name; otherwise
				// the method must take a single String.
				if(str == null || "".equals(str)){
					// getDeclaredMethod sees only methods declared on the class itself, not
					// inherited ones.
					m = cls.getDeclaredMethod(methodName);
					m.invoke(cls.newInstance());
				}else{
					m = cls.getDeclaredMethod(methodName,String.class);
					// Because each call makes a new instance, instance fields set by one call are
					// not seen by the next.
					m.invoke(cls.newInstance(), str);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开战斗
	 * @param strPropertyCards
	 */
	public void gameFight(String strPropertyCards){
        try {
        	if(cls != null){
        		Method m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce().getGamefightMethod(),String.class);
				m.invoke(cls.newInstance(), strPropertyCards);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开折扣
	 * @param strDiscount
	 */
	public void discount(String strDiscount){
		try {
        	if(cls != null){
        		Method m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce().getDiscount(),String.class);
				m.invoke(cls.newInstance(), strDiscount);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 树形折扣
	 * @param strDiscount
	 */
	public void discountForTree(String strDiscount){
		try {
        	if(cls != null){
        		Method m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce().getDiscountForTree(),String.class);
				m.invoke(cls.newInstance(), strDiscount);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 给游戏内推送消息
	 */
	public void addUserItem(String pushMsg){
		try{
        	if(cls != null){
        		Method m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce().getAddUserItem(),String.class);
				m.invoke(cls.newInstance(), pushMsg);
        	}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 关于推送的
	 */
	public void jumpIntoGameType(String pushMsg){
		try{
			if(cls != null){
				Method m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce().getJumpIntoGameType(),String.class);
				m.invoke(cls.newInstance(),pushMsg);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 给游戏内传递邮件数量
	 */
	public void getNeverReadMailNum() {
		try {
			if (cls != null) {
				// Unlike the other calls, this one looks up and invokes a no-parameter method.
				Method m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce().getGetNeverReadMailNum());
				m.invoke(cls.newInstance());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
}
