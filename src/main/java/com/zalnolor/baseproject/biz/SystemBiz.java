/*
 * Builds signed request parameters and posts them to the server, turning each reply or failure
 * into a ResponseBean. getPostHeadMap starts a map with the method name, account, timestamp and an
 * MD5 signature. That map, with any further entries, goes to one of the sendPost overloads, which
 * pass it to NetUtil with a timeout. Both overloads take the same path: they drop any text before
 * the first "{", parse the rest with JsonUtil, and copy code, message and data into the bean. On
 * network, timeout or JSON errors the code and message come from string resources instead, and
 * data stays null.
 */
package com.zalnolor.baseproject.biz;

import android.content.Context;

import com.zalnolor.baseproject.R;
import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.config.ServerConfigs;
import com.zalnolor.baseproject.util.DateUtil;
import com.zalnolor.baseproject.util.EncryptUtil;
import com.zalnolor.baseproject.util.JsonUtil;
import com.zalnolor.baseproject.util.NetUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class SystemBiz {

    public SystemBiz() {

    }

    /**
     * The signature is the MD5 of the account value, the time and the app value joined in that
     * order, so the Time entry and the sign are built from the same time string.
     */
    public static HashMap<String, String> getPostHeadMap(String method) {
        HashMap<String, String> headMap = new HashMap<String, String>();
        headMap.put(ServerConfigs.SERVER_METHOD_KEY, method);
        String time = DateUtil.getMethodDateTime();
        String sign = EncryptUtil.md5Encrypt(ServerConfigs.SERVER_ACCOUNT_VALUE
                + time + ServerConfigs.SERVER_APP_VALUE);
        headMap.put(ServerConfigs.SERVER_ACCOUNT_KEY,
                ServerConfigs.SERVER_ACCOUNT_VALUE);// 放入接口请求参数（标识）
        headMap.put(ServerConfigs.SERVER_TIME_KEY, time);// 放入接口请求参数（时间）
        headMap.put(ServerConfigs.SERVER_SIGN_KEY, sign);// 放入接口请求参数（验证）
        return headMap;
    }

    /**
     * Serialises every entry except the four header keys as a flat JSON object whose values are
     * all quoted strings, in HashMap iteration order; for example {method=m, Account=a, name=x}
     * gives {"name":"x"}.
     */
    private static String hashMapToJson(HashMap<String, String> headMap) {
        String jsonParam = "{";
        for (Map.Entry<String, String> entry : headMap.entrySet()) {
            if (!entry.getKey().equals(ServerConfigs.SERVER_METHOD_KEY)&&
                    !entry.getKey().equals(ServerConfigs.SERVER_ACCOUNT_KEY)&&
                    !entry.getKey().equals(ServerConfigs.SERVER_TIME_KEY)&&
                    !entry.getKey().equals(ServerConfigs.SERVER_SIGN_KEY)) {
                jsonParam = jsonParam + "\"" + entry.getKey() + "\":";
                jsonParam = jsonParam + "\"" + entry.getValue() + "\",";
            }
        }
        // Cuts the comma after the last pair and closes the object, so {"name":"x", becomes
        // {"name":"x"}.
        jsonParam = jsonParam.substring(0, jsonParam.lastIndexOf(",")) + "}";
        return jsonParam;
    }

    public static ResponseBean sendPost(Context mContext,int timeout, HashMap<String, String> map) {
        String accessResult = "";
        ResponseBean responseBean = new ResponseBean();
        HashMap<String, Object> responseMap = new HashMap<String, Object>();
        try {
            accessResult = new NetUtil().sendPost(ServerConfigs.SERVER_API_URL, timeout, map);
            // Text before the first brace is discarded, e.g. ab{"code":"100"} becomes
            // {"code":"100"}; a reply with no brace is passed on unchanged.
            if (accessResult.indexOf("{") >= 0) {
                accessResult = accessResult.substring(accessResult.indexOf("{"),
                        accessResult.length());
            }
            responseMap.putAll(JsonUtil.resolvingJsonObject(accessResult));
        } catch (IOException e) {
            responseMap.put(ResponseBean.RESPONSE_CODE_KEY,
                    mContext.getString(R.string.exception_net_work_io_code));
            responseMap.put(ResponseBean.RESPONSE_MESSAGE_KEY,
                    mContext.getString(R.string.exception_net_work_io_message));
            e.printStackTrace();
        } catch (TimeoutException e) {
            responseMap.put(ResponseBean.RESPONSE_CODE_KEY,
                    mContext.getString(R.string.exception_net_work_time_out_code));
            responseMap.put(ResponseBean.RESPONSE_MESSAGE_KEY,
                    mContext.getString(R.string.exception_net_work_time_out_message));
            e.printStackTrace();
        } catch (JSONException e) {
            responseMap.put(ResponseBean.RESPONSE_CODE_KEY,
                    mContext.getString(R.string.exception_net_work_json_code));
            responseMap.put(ResponseBean.RESPONSE_MESSAGE_KEY,
                    mContext.getString(R.string.exception_net_work_json_message));
            e.printStackTrace();
        }
        // Code and message are cast to String, so the parsed map must hold them as strings; a
        // missing key leaves that field null.
        responseBean.setCode((String)responseMap.get(ResponseBean.RESPONSE_CODE_KEY));
        responseBean.setMessage((String)responseMap.get(ResponseBean.RESPONSE_MESSAGE_KEY));
        responseBean.setData(responseMap.get(ResponseBean.RESPONSE_DATA_KEY));
        return responseBean;
    }

    /**
     * Same flow as the overload above, but posts to the given url instead of SERVER_API_URL.
     */
    public static ResponseBean sendPost(Context mContext,int timeout, HashMap<String, String> map,
                                        String url) {
        String accessResult = "";
        ResponseBean responseBean = new ResponseBean();
        HashMap<String, Object> responseMap = new HashMap<String, Object>();
        try {
            accessResult = new NetUtil().sendPost(url, timeout, map);
            if (accessResult.indexOf("{") >= 0) {
                accessResult = accessResult.substring(accessResult.indexOf("{"),
                        accessResult.length());
            }
            responseMap.putAll(JsonUtil.resolvingJsonObject(accessResult));
        } catch (IOException e) {
            responseMap.put(ResponseBean.RESPONSE_CODE_KEY,
                    mContext.getString(R.string.exception_net_work_io_code));
            responseMap.put(ResponseBean.RESPONSE_MESSAGE_KEY,
                    mContext.getString(R.string.exception_net_work_io_message));
            e.printStackTrace();
        } catch (TimeoutException e) {
            responseMap.put(ResponseBean.RESPONSE_CODE_KEY,
                    mContext.getString(R.string.exception_net_work_time_out_code));
            responseMap.put(ResponseBean.RESPONSE_MESSAGE_KEY,
                    mContext.getString(R.string.exception_net_work_time_out_message));
            e.printStackTrace();
        } catch (JSONException e) {
            responseMap.put(ResponseBean.RESPONSE_CODE_KEY,
                    mContext.getString(R.string.exception_net_work_json_code));
            responseMap.put(ResponseBean.RESPONSE_MESSAGE_KEY,
                    mContext.getString(R.string.exception_net_work_json_message));
            e.printStackTrace();
        }
        responseBean.setCode((String)responseMap.get(ResponseBean.RESPONSE_CODE_KEY));
        responseBean.setMessage((String)responseMap.get(ResponseBean.RESPONSE_MESSAGE_KEY));
        responseBean.setData(responseMap.get(ResponseBean.RESPONSE_DATA_KEY));
        return responseBean;
    }

}
