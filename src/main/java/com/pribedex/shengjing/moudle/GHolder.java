/*
 * Groups the date and count text views of one directory row.
 */
package com.pribedex.shengjing.moudle;

import android.widget.TextView;

public class GHolder {
	/**
	 * 目录类
	 */
	
	//编辑日期
	public TextView gdate=null;
	//计数
	public TextView count=null;
}
