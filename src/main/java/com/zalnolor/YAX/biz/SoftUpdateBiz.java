/*
 * Posts the given version code under the version key to SERVER_API_URL; a reply accepted by
 * NetUtil.checkSuccess is passed to BaseBean.setResponseObject with UpdateBean.class before the
 * same ResponseBean is returned.
 */
package com.zalnolor.YAX.biz;

import com.zalnolor.YAX.beans.UpdateBean;
import com.zalnolor.YAX.configs.MethodConfigs;
import com.zalnolor.YAX.configs.TApplication;
import com.zalnolor.baseproject.bean.BaseBean;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.biz.SystemBiz;
import com.zalnolor.baseproject.config.ServerConfigs;
import com.zalnolor.baseproject.util.NetUtil;

import java.util.HashMap;

/**
 * 软件更新相关业务
 * 
 */
public class SoftUpdateBiz {

	/**
	 * 软件更新
	 * 
	 * @param versionCode
	 * @return
	 */
	public static ResponseBean SoftUpdate(String versionCode) {
		HashMap<String, String> map = SystemBiz
				.getPostHeadMap(MethodConfigs.METHOD_SOFT_UPDATE);
		map.put(MethodConfigs.ATTRIBUTE_SOFT_UPDATE_VERSION_CODE, versionCode);
		ResponseBean response = SystemBiz.sendPost(TApplication.context,
				ServerConfigs.SERVER_CONNECT_TIMEOUT, map, ServerConfigs.SERVER_API_URL);
		// A failed reply skips the UpdateBean step and is returned as received.
		if (NetUtil.checkSuccess(response)) {
			BaseBean.setResponseObject(TApplication.context, response,
					UpdateBean.class);
		} 
		return response;
	}
}
