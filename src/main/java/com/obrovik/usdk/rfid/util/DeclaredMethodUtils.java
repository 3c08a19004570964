/*
 * Invokes a named method on a new instance of the manager's runtime class through reflection. The
 * passed manager only supplies the class, so its own state is never used. Each call needs an
 * accessible no-argument constructor. getDeclaredMethod finds only methods declared on that exact
 * class. Failures are logged and swallowed.
 */
package com.obrovik.usdk.rfid.util;

import android.content.Context;

import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.util.LogUtils;

import java.lang.reflect.Method;

public class DeclaredMethodUtils {
	
	/**
	 * Returns false when lookup, construction or the call fails, or when the result is null or not
	 * a boolean.
	 */
	public static boolean declaredMethod(RfidManager uhfManager,String methodName){
		try{
			Class<?> cls   = uhfManager.getClass();
			Method method = cls.getDeclaredMethod(methodName);
			method.setAccessible(true);
			Object object  = cls.newInstance();
			return (boolean) method.invoke(object);
		}
		catch(Exception e){
			LogUtils.i("invoke",methodName+"  Ex : "+e.getMessage());
			
		}
		return false;
	}
	
	/**
	 * A null listener selects the no-argument overload and returns its boolean result. Otherwise
	 * the InitListener overload runs, its result is ignored, and true means it returned without
	 * throwing.
	 */
	public static boolean declaredMethodInit(RfidManager uhfManager,String methodName,InitListener listener){
		try{
			Class<?> cls   = uhfManager.getClass();
			Method method = null;
			if(listener==null) {
				method = cls.getDeclaredMethod(methodName);
			}else {
				method = cls.getDeclaredMethod(methodName, InitListener.class);
			}
			method.setAccessible(true);
			Object object  = cls.newInstance();
			if(listener==null) {
				return (boolean) method.invoke(object);
			}else {
				method.invoke(object,listener);
				return true;
			}
		}
		catch(Exception e){
			LogUtils.i("invoke",methodName+"  Ex : "+e.getMessage());
			return false;
		}
	}
	
	/**
	 * Errors are only logged, so the caller gets no failure signal.
	 */
	public static void declaredMethodBle(RfidManager uhfManager,String methodName,Context context,String name,InitListener listener){
		try{
			Class<?> cls   = uhfManager.getClass();
			Method method = cls.getDeclaredMethod(methodName,Context.class,String.class, InitListener.class);
			method.setAccessible(true);
			Object object  = cls.newInstance();
			method.invoke(object,context,name,listener);
		}
		catch(Exception e){
			LogUtils.i("invoke",methodName+"  Ex : "+e.getMessage());
		}
	}
	
	public static void declaredMethodString(RfidManager uhfManager,String methodName,String param){
		try{
			Class<?> cls   = uhfManager.getClass();
			Method method = cls.getDeclaredMethod(methodName,String.class);
			method.setAccessible(true);
			Object object  = cls.newInstance();
			method.invoke(object,param);
		}
		catch(Exception e){
			LogUtils.i("invoke",methodName+"  Ex : "+e.getMessage());
		}
	}
}
