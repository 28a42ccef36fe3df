/*
 * Model that holds a list of another model type parsed from JSON text, either from a top-level
 * array or from an array under a given key. The element class is stored before parsing because
 * toModelList needs it.
 */
package com.zalnolor.baseproject.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListBean<T extends BaseBean> extends BaseBean {
    private static final long serialVersionUID = -2244381413323684472L;

    private Class<? extends BaseBean> clazz;
    private ArrayList<T> modelList;

    public ListBean(String content, Class<? extends BaseBean> clazz) throws JSONException {
        this.clazz = clazz;
        init(content);
    }

    public ListBean(String content, Class<? extends BaseBean> clazz, String key) throws JSONException {
        this.clazz = clazz;
        init(content, key);
    }

    public ArrayList<T> getModelList() {
        return modelList;
    }

    @Override
    public void init(String content) {
        try {
            // The cast is unchecked: elements have the stored class, which is not checked against
            // T; a parse error is printed and leaves the list unchanged.
            modelList = (ArrayList<T>) toModelList(content, clazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void init(String content, String key) throws JSONException {
        // Unlike init(String), errors here propagate, including a missing key.
        modelList = (ArrayList<T>) toModelList(new JSONObject(content).getJSONArray(key).toString(), clazz);
    }

    @Override
    protected void init(JSONObject object) throws JSONException {

    }

    public void setModelList(ArrayList<T> modelList) {
        this.modelList = modelList;
    }

    @Override
    public String toString() {
        return "ListBean [clazz=" + clazz + ", modelList=" + modelList + "]";
    }

}
