/*
 * Holds process-wide static reader values: font size, measured visible and screen sizes starting
 * at 0, a shared Paint starting null, and default margins, line spacing and ARGB colours (opaque
 * black on opaque white).
 */
package com.cc222.book.reader;

import android.graphics.Paint;

public abstract class ReadSettings {	
	public static int fontSize;
	public static int visibleWidth = 0;
	public static int visibleHeight = 0;
	public static Paint mPaint= null;	//画笔
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	public static int marginWidth = 20; // 左右与边缘的距离
	public static int marginHeight = 20; // 上下与边缘的距离
	public static int lineMargin = 10;	//也就是行间距 
	public static int textColor = 0xFF000000; // 文字的颜色
	public static int bgColor = 0xFFFFFFFF; // 背景颜色

}
