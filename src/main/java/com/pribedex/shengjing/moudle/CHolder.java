/*
 * Groups an image view and three text views (name, date, size) for one image row.
 */
package com.pribedex.shengjing.moudle;

import android.widget.ImageView;
import android.widget.TextView;

public class CHolder {
	/*光影图片管理类*/
	//图片
	public ImageView imgView=null;
	//名称
	public TextView Name=null;
	//编辑日期
	public TextView date=null;
	//图片大小
	public TextView size=null;
	
	
}
