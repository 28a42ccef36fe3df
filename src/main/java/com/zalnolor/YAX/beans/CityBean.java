/*
 * Holds a city's display name and its pinyin; the city list sorts by the pinyin and takes its
 * index letter from it.
 */
package com.zalnolor.YAX.beans;

/**
 * 城市（离线地图城市列表，来自城市数据库）
 */
public class CityBean {

    private String name;
    private String pinyin;

    public CityBean(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
