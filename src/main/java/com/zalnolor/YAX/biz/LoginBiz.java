/*
 * Static request builders for the account flows: verification code, password reset, login, account
 * check and registration. Each method takes a base map from SystemBiz.getPostHeadMap for a
 * MethodConfigs method name, puts its arguments under MethodConfigs keys, and posts the map
 * through SystemBiz.sendPost with TApplication.context and SERVER_CONNECT_TIMEOUT. The reset,
 * login and register methods pass a response accepted by NetUtil.checkSuccess to
 * BaseBean.setResponseObject with UserInfoBean.class, then return the same ResponseBean.
 */
package com.zalnolor.YAX.biz;

import com.zalnolor.YAX.beans.UserInfoBean;
import com.zalnolor.YAX.configs.MethodConfigs;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.baseproject.bean.BaseBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.biz.SystemBiz;
import com.zalnolor.baseproject.config.ServerConfigs;
import com.zalnolor.baseproject.util.NetUtil;

import java.util.HashMap;

public class LoginBiz {

	
	/**
	 * 获取验证码 
	 * @param mobile
	 * @return
	 */
	public static ResponseBean GetValidateCode(String mobile) {
		HashMap<String, String> map = SystemBiz
				.getPostHeadMap(MethodConfigs.METHOD_GET_VALIDATE_CODE);
		// The mobile number is the only added field, and the reply is returned with no success
		// check or bean step.
		map.put(MethodConfigs.ATTRIBUTE_MOBILE, mobile);
		return SystemBiz.sendPost(TApplication.context,
				ServerConfigs.SERVER_CONNECT_TIMEOUT, map);
	}
	
	/**
	 * 忘记密码
	 * @param userName
	 * @param password
	 * @param code
	 * @return
	 */
	public static ResponseBean UnRememberPassword(String userName,String password,String code){
		HashMap<String, String> map = SystemBiz
				.getPostHeadMap(MethodConfigs.METHOD_UN_REMEMBER_PASSWORD);
		map.put(MethodConfigs.ATTRIBUTE_LOGIN_USERNAME, userName);
		map.put(MethodConfigs.ATTRIBUTE_LOGIN_PASSWORD, password);
		// UnRememberPassword and toRegister send the same UserName, Password and verifyCode keys
		// and differ only in the method name given to getPostHeadMap.
		map.put(MethodConfigs.ATTRIBUTE_VERIFY_CODE, code);
		ResponseBean response = SystemBiz.sendPost(TApplication.context,
				ServerConfigs.SERVER_CONNECT_TIMEOUT, map);

		// The bean step runs only for a reply that checkSuccess accepts, so a failed reply reaches
		// the caller untouched.
		if (NetUtil.checkSuccess(response)) {
			BaseBean.setResponseObject(TApplication.context, response,	UserInfoBean.class);
		}
		return response;
	}
	/**
	 * 登录
	 * @param userName
	 * @param password
	 * @return
	 */
	public static ResponseBean onLogin(String userName, String password) {
		HashMap<String, String> map = SystemBiz
				.getPostHeadMap(MethodConfigs.METHOD_LOGIN);
		map.put(MethodConfigs.ATTRIBUTE_LOGIN_USERNAME, userName);
		map.put(MethodConfigs.ATTRIBUTE_LOGIN_PASSWORD, password);
		ResponseBean response = SystemBiz.sendPost(TApplication.context,
				ServerConfigs.SERVER_CONNECT_TIMEOUT, map);

		if (NetUtil.checkSuccess(response)) {
			BaseBean.setResponseObject(TApplication.context, response,
					UserInfoBean.class);
		}
		return response;
	}

	/**
	 * 验证用户名密码 
	 * @param userName
	 * @param password
	 * @return
	 */
	public static ResponseBean onVerifyLogin(String userName, String password) {
		HashMap<String, String> map = SystemBiz
				.getPostHeadMap(MethodConfigs.METHOD_VERIFY_ACCOUNT);
		map.put(MethodConfigs.ATTRIBUTE_LOGIN_USERNAME, userName);
		map.put(MethodConfigs.ATTRIBUTE_LOGIN_PASSWORD, password);
		// Unlike the other four methods here, this passes ServerConfigs.SERVER_API_URL to the
		// four-argument sendPost, and nothing is done with the reply before it is returned.
		return SystemBiz.sendPost(TApplication.context,
				ServerConfigs.SERVER_CONNECT_TIMEOUT, map, ServerConfigs.SERVER_API_URL);
	}
	/**
	 * 注册
	 * @param userName
	 * @param password
	 * @param code
	 * @return
	 */
	public static ResponseBean toRegister(String userName, String password,String code) {
		HashMap<String, String> map = SystemBiz
				.getPostHeadMap(MethodConfigs.METHOD_REGISTER);
		map.put(MethodConfigs.ATTRIBUTE_LOGIN_USERNAME, userName);
		map.put(MethodConfigs.ATTRIBUTE_LOGIN_PASSWORD, password);
		map.put(MethodConfigs.ATTRIBUTE_VERIFY_CODE, code);
		ResponseBean response = SystemBiz.sendPost(TApplication.context,
				ServerConfigs.SERVER_CONNECT_TIMEOUT, map);

		if (NetUtil.checkSuccess(response)) {
			BaseBean.setResponseObject(TApplication.context, response,
					UserInfoBean.class);
		}
		return response;
	}
}
