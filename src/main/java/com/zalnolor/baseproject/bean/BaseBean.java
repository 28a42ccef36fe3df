/*
 * Base for models built from JSON text. Subclasses parse a JSONObject in init, and static helpers
 * create instances by reflection, build lists from JSON arrays and replace a response's raw String
 * data with the parsed model or list. Parse failures in the response helpers become a local error
 * code and message on the response rather than being thrown.
 */
package com.zalnolor.baseproject.bean;

import android.content.Context;
import android.text.TextUtils;

import com.zalnolor.baseproject.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBean implements Serializable {

    private static final long serialVersionUID = 3611224074993323709L;

    public BaseBean() {
    }

    public BaseBean(String content) {
        init(content);
    }

    public static BaseBean newInstance(Class<? extends BaseBean> clazz, String content) throws JSONException {
        if (content == null) {
            return null;
        } else {
            return newInstance(clazz, new JSONObject(content));
        }
    }

    public static BaseBean newInstance(Class<? extends BaseBean> clazz, JSONObject data) throws JSONException {
        BaseBean modelObject = null;
        try {
            // Needs an accessible no-arg constructor; if creation fails the error is printed and
            // null is returned without parsing.
            modelObject = clazz.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        if (modelObject != null) {
            modelObject.init(data);
        }
        return modelObject;
    }

    public static void setResponseObject(final Context context, final ResponseBean response, final Class<? extends BaseBean> clazz) {
        // Only successful responses are converted; the data must be a String holding one JSON
        // object, and it stays that String if parsing fails.
        if (response.isSuccess()) {
            try {
                response.setData(newInstance(clazz, (String) response.getData()));
            } catch (JSONException e) {
                response.setCode(context.getString(R.string.exception_local_json_code));
                response.setMessage(context.getString(R.string.exception_local_json_message));
                e.printStackTrace();
            }
        }
    }

    public static void setResponseObjectList(final Context context, final ResponseBean response, final Class<? extends BaseBean> clazz) {
        try {
            String data = (String) response.getData();
            // Unlike setResponseObject, this runs whatever the success flag, and the String data
            // must be a top-level JSON array.
            response.setData(new ListBean(data, clazz));
        } catch (JSONException e) {
            response.setCode(context.getString(R.string.exception_local_json_code));
            response.setMessage(context.getString(R.string.exception_local_json_message));
            e.printStackTrace();
        }
    }

    public static void setResponseObjectList(final Context context, final ResponseBean response, final Class<? extends BaseBean> clazz, final String key) {
        try {
            String body = (String) response.getData();
            if (key != null) {
                // With key "rows" and body {"rows":[{...},{...}]}, the value under rows is read as
                // text and becomes a list of two models; a null key parses the body itself as the
                // array.
                body = new JSONObject(body).getString(key);
            }
            response.setData(toModelList(body, clazz));
        } catch (JSONException e) {
            response.setCode(context.getString(R.string.exception_local_json_code));
            response.setMessage(context.getString(R.string.exception_local_json_message));
            e.printStackTrace();
        }
    }

    public static ArrayList<? extends BaseBean> toModelList(String content, Class<? extends BaseBean> clazz) throws JSONException {
        ArrayList<BaseBean> modelList = new ArrayList<>();
        // Empty or null text, or a null class, yields an empty list rather than an error.
        if (!TextUtils.isEmpty(content) && clazz != null) {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                // Each element must be a JSON object, otherwise getJSONObject throws; an element
                // whose instance could not be created is added as null.
                modelList.add(BaseBean.newInstance(clazz, array.getJSONObject(i)));
            }
        }
        return modelList;
    }

    protected abstract void init(JSONObject object) throws JSONException;

    public void init(String content) {
        // Null, empty or malformed text leaves the bean at its defaults, since init(JSONObject) is
        // never reached.
        if (content != null && !content.equals("")) {
            JSONObject object = null;
            try {
                object = new JSONObject(content);
                init(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
