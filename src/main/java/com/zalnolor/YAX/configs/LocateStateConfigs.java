package com.zalnolor.YAX.configs;

/**
 * GPS定位时各个状态
 * 
 */
public class LocateStateConfigs {
	/***
	 * 111 =正在定位
	 * */
	public final static int LOCATING = 111;

	/***
	 * 888=定位成功
	 * */
	public final static int SUCCESS = 888;

	/***
	 * 666=定位失败
	 * 
	 * */
	public final static int FAILED = 666;
}
