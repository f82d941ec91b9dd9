package com.pribedex.shengjing.moudle;

/**
 * 视频数据
 * 
 *
 */
public class Video {
	
	//名称
	public  String name=null;
	//时间
	public  long time=0;
	//总帧数（用于画面播放进度）
	public  long totalFrame=0;
	//总帧率（用于画面播放速率）
	public  int  nFps=0;
	//视频序号
	public int    index=0;
}
