/*
 * Carries one app-update record read from JSON by init: a version number to compare against, the
 * release notes and the download address, each also reachable through its getter and setter.
 */
package com.zalnolor.YAX.beans;

import com.zalnolor.baseproject.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新实体
 */
public class UpdateBean extends BaseBean {
    public static final int NO_UPDATE = -1;
    public static final int UNNECESSARY_UPDATE = 0;
    public static final int NECESSARY_UPDATE = 1;
    public static final String VERSION_CODE_KEY = "version";
    public static final String DETAIL_KEY = "versionContent";
    public static final String URL_KEY = "DownLoadUrl";

    private int version;// 版本号 判断用
    private String versionContent;// 版本详细信息
    private String DownLoadUrl;// 版本下载地址

    public String getDownLoadUrl() {
        return DownLoadUrl;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionContent() {
        return versionContent;
    }

    /**
     * Uses getInt and getString, so a missing key or a value org.json cannot convert throws
     * JSONException. The literal keys equal the *_KEY constants, so a change to one must be made
     * to the other.
     */
    @Override
    protected void init(JSONObject jsonObject) throws JSONException {
        this.version = jsonObject.getInt("version");
        this.versionContent = jsonObject.getString("versionContent");
        this.DownLoadUrl = jsonObject.getString("DownLoadUrl");
    }

    public void setDownLoadUrl(String downLoadUrl) {
        DownLoadUrl = downLoadUrl;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersionContent(String versionContent) {
        this.versionContent = versionContent;
    }

}
