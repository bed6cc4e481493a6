/*
 * Stores user login data, the last-read position, reading style and cache timestamps in private
 * SharedPreferences files named by the USERINFO, LASTREAD, READSTYLE and CACHEINFO constants.
 * setData and getData pick the typed SharedPreferences call from the runtime class of the value or
 * default. Every other method is a typed wrapper that fixes the file, key and default and casts
 * the Object result back. Each setData call commits on its own, so the multi-field setters write
 * several times in a row.
 */
package com.cc222.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.cc222.model.BookMark;

import java.net.URLEncoder;

public class SharedHelper {
	public static final String USERINFO = "userinfo";
	public static final String USERINFO_ID = "userid";
	public static final String USERINFO_NAME = "username";
	public static final String USERINFO_PWD = "password";
	public static final String USERINFO_ISREG = "isreg";
	public static final String USERINFO_ISLOGIN = "islogin";
	public static final String USERINFO_RECENTREAD = "recentread";
	public static final String USERINFO_STARTCOUNT = "startcount";//启动应用次数
	public static final String USERINFO_VER = "version";
	public static final String USERINFO_APPTYPE="apptype";
	
	public static final String LASTREAD = "lastread";
	public static final String LASTREAD_AID = "aid";
	public static final String LASTREAD_CID = "cid";
	public static final String LASTREAD_ANAME = "aname";
	public static final String LASTREAD_CNAME = "cname";
	public static final String LASTREAD_CINDEX = "cindex";
	public static final String LASTREAD_POSITION = "position";
	public static final String LASTREAD_INTRO = "intro";
	public static final String LASTREAD_CREATETIME = "createtime";
	public static final String LASTREAD_FONTSIZE = "fontsize";
	public static final String LASTREAD_GOTOREAD = "gotoread";
	
	public static final String READSTYLE = "readstyle";
	public static final String READSTYLE_FONTSIZE = "fontSize";
	public static final String READSTYLE_FONTFAMILY = "fontFamily";
	public static final String READSTYLE_LINESPACE = "lineSpacing";
	public static final String READSTYLE_BGCOLOR = "bgColor";
	public static final String READSTYLE_TEXTCOLOR = "textcolor";
	public static final String READSTYLE_BRIGHTNESS = "brightness";
	public static final String READSTYLE_ISNIGHT = "isnight";
	
	public static final String CACHEINFO = "cacheinfo";
	public static final int CACHE_WIFI_TIMEOUT = 5;
	public static final int CACHE_MOBILE_TIMEOUT = 30;
	
	/**
	 * Dispatches on getSimpleName, so only String, Integer, Boolean, Float and Long are written;
	 * any other type, such as a Double, matches no branch, yet commit still runs and nothing is
	 * stored. A null object throws NullPointerException at getClass. Primitive arguments arrive
	 * autoboxed, so an int is handled as Integer.
	 */
	public static void setData(Context context, String sname,String key,Object object){
		String type = object.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(sname,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if ("String".equals(type)) {
			editor.putString(key, (String)object);
		}else if("Integer".equals(type)){
			editor.putInt(key, (Integer)object);
		}else if("Boolean".equals(type)){
			editor.putBoolean(key, (Boolean)object);
		}else if("Float".equals(type)){
			editor.putFloat(key, (Float)object);
		}else if("Long".equals(type)){
			editor.putLong(key, (Long)object);
		}
		// commit writes synchronously and blocks the calling thread until the file is saved; its
		// boolean result is ignored.
		editor.commit();
	}
	/**
	 * The default decides both the getter used and the result type: passing 0 reads with getInt
	 * and returns Integer, while 0L reads with getLong and returns Long. Callers cast the result
	 * to the matching wrapper, so the default's type must match the type the key was stored with,
	 * or SharedPreferences throws ClassCastException. An unsupported default type returns null.
	 */
	public static Object getData(Context context, String sname,String key,Object defaultObject){
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(sname,Context.MODE_PRIVATE);
		if ("String".equals(type)) {
			return sp.getString(key, (String)defaultObject);
		}else if("Integer".equals(type)){
			return sp.getInt(key, (Integer)defaultObject);
		}else if("Boolean".equals(type)){
			return sp.getBoolean(key, (Boolean)defaultObject);
		}else if("Float".equals(type)){
			return sp.getFloat(key, (Float)defaultObject);
		}else if("Long".equals(type)){
			return sp.getLong(key, (Long)defaultObject);
		}
		return null;
	}
	// The cache expires after a fixed 3 minutes; the timeout argument is not used.
	public static boolean isOutTime(Context context,String cacheName,int timeout){
		boolean isout = false;
		long curtime = System.currentTimeMillis();
		// The 0L default makes getData take the Long branch, so the cast is valid; 0 means no
		// timestamp has been stored for cacheName yet.
		long pretime = (Long)(SharedHelper.getData(context,SharedHelper.CACHEINFO,cacheName,0L));
		// On the first call the current time is stored, but pretime stays 0, so the interval is
		// minutes since the epoch, far above 3; the method returns true and stores curtime again.
		if(pretime == 0){
			SharedHelper.setData(context,SharedHelper.CACHEINFO,cacheName,curtime);
		}
		// Integer division floors to whole minutes. With pretime 1,000,000 and curtime 1,239,999
		// the gap is 239,999 ms, giving 3 and no expiry. At 1,240,000 it is 4, so the call returns
		// true and restarts the interval from curtime.
		int interval = (int)((curtime - pretime)/1000/60);
		if(interval > 3){
			isout = true;
			SharedHelper.setData(context,SharedHelper.CACHEINFO,cacheName,curtime);
		}
		return isout;
	}
	
	/**
	 * Each reading-style getter supplies an int or boolean default, which autoboxes to Integer or
	 * Boolean so that getData returns that type; this one falls back to 24 when no font size is
	 * stored.
	 */
	public static int getFontSize(Context context){
		return (Integer)(SharedHelper.getData(context,SharedHelper.READSTYLE, SharedHelper.READSTYLE_FONTSIZE, 24));
	}
	public static void setFontSize(Context context,int fontsize){
		SharedHelper.setData(context, SharedHelper.READSTYLE,SharedHelper.READSTYLE_FONTSIZE,fontsize);
	}
	public static int getLinespace(Context context){
		return (Integer)(SharedHelper.getData(context, SharedHelper.READSTYLE, SharedHelper.READSTYLE_LINESPACE, 10));
	}
	public static void setLinespace(Context context,int linespace){
		SharedHelper.setData(context,SharedHelper.READSTYLE,SharedHelper.READSTYLE_LINESPACE,linespace);
	}
	public static int getBgColor(Context context){
		// 0xFFFFFFFF is -1 as an int; as an ARGB colour it is opaque white, and 0xFF000000 below
		// is opaque black.
		return (Integer)(SharedHelper.getData(context, SharedHelper.READSTYLE, SharedHelper.READSTYLE_BGCOLOR, 0xFFFFFFFF));
	}
	public static void setBgColor(Context context,int bgcolor){
		SharedHelper.setData(context, SharedHelper.READSTYLE, SharedHelper.READSTYLE_BGCOLOR, bgcolor);
	}
	public static int getTextColor(Context context){
		return (Integer)(SharedHelper.getData(context,SharedHelper.READSTYLE, SharedHelper.READSTYLE_TEXTCOLOR,0xFF000000));
	}
	public static void setTextColor(Context context,int textcolor){
		SharedHelper.setData(context,SharedHelper.READSTYLE ,SharedHelper.READSTYLE_TEXTCOLOR,textcolor);
	}
	public static int getBrightness(Context context){
		return (Integer)(SharedHelper.getData(context,SharedHelper.READSTYLE,SharedHelper.READSTYLE_BRIGHTNESS,50));
	}
	public static void setBrightness(Context context,int level){
		SharedHelper.setData(context, SharedHelper.READSTYLE, SharedHelper.READSTYLE_BRIGHTNESS, level);
	}
	public static boolean getIsNight(Context context){
		return (Boolean)(SharedHelper.getData(context,SharedHelper.READSTYLE, SharedHelper.READSTYLE_ISNIGHT,false));
	}
	public static void setIsNight(Context context,boolean isnight){
		SharedHelper.setData(context, SharedHelper.READSTYLE, SharedHelper.READSTYLE_ISNIGHT, isnight);
	}
	/**
	 * Builds name=value pairs joined by semicolons, skipping any of id, name or password that is
	 * empty, and always ends with the fixed domain and from pairs. For example, id 7 and name "a
	 * b" with no password give userID=7;userName=a+b; followed by the fixed suffix. Only the user
	 * name is URL-encoded, and the single-argument encode uses the platform default charset.
	 */
	public static String getUserCookies(Context context){
		String userID = (String)(SharedHelper.getData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_ID, ""));
		String userName = (String)(SharedHelper.getData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_NAME, ""));
		String password = (String)(SharedHelper.getData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_PWD, ""));
		String cookies = "";
		if(userID != null && !userID.equals("")){
			cookies += "userID=" + userID + ";";
		}
		if(userName != null && !userName.equals("")){
			cookies += "userName=" + URLEncoder.encode(userName) + ";";
		}
		if(password != null && !password.equals("")){
			cookies += "password=" + password + ";";
		}
		cookies += "domain=i.reader.example;from=android";
		return cookies;
	}
	public static void setUserCookies(Context context, String userid,String username,String password,boolean islogin){
		SharedHelper.setData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_ID, userid);
		SharedHelper.setData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_NAME, username);
		SharedHelper.setData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_PWD, password);
		SharedHelper.setData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_ISLOGIN, islogin);
	}
	/**
	 * Logging out overwrites the keys with empty strings and false rather than removing them,
	 * which getUserCookies and isLogin treat the same as never set.
	 */
	public static void clearUserCookies(Context context){
		SharedHelper.setData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_ID, "");
		SharedHelper.setData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_NAME, "");
		SharedHelper.setData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_PWD, "");
		SharedHelper.setData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_ISLOGIN, false);
	}
	public static String getUserName(Context context){
		return (String)(SharedHelper.getData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_NAME, ""));
	}
	public static boolean isLogin(Context context){
		return (Boolean)(SharedHelper.getData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_ISLOGIN, false));
	}
	public static String getRecentRead(Context context){
		return (String)(SharedHelper.getData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_RECENTREAD, ""));
	}
	public static void setRecentRead(Context context,String val){
		SharedHelper.setData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_RECENTREAD, val);
	}
	/**
	 * With nothing stored, the count reads as 1, not 0.
	 */
	public static int getStartCount(Context context){
		return (Integer)(SharedHelper.getData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_STARTCOUNT, 1));
	}
	public static void setStartCount(Context context,int count){
		SharedHelper.setData(context, SharedHelper.USERINFO, SharedHelper.USERINFO_STARTCOUNT, count);
	}
	/**
	 * Writes ten values with ten separate commits and always resets gotoread to false, so a caller
	 * that wants it true must call setGoToRead afterwards.
	 */
	public static void setLastRead(Context context,int cid,int aid,String cname,String aname,int cindex,int position,String createtime,int fontsize,String intro){
		SharedHelper.setData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_CID, cid);
		SharedHelper.setData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_AID, aid);
		SharedHelper.setData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_CNAME, cname);
		SharedHelper.setData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_ANAME, aname);
		SharedHelper.setData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_CINDEX, cindex);
		SharedHelper.setData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_POSITION, position);
		SharedHelper.setData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_CREATETIME, createtime);
		SharedHelper.setData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_FONTSIZE, fontsize);
		SharedHelper.setData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_INTRO, intro);
		SharedHelper.setData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_GOTOREAD, false);
	}
	public static void setGoToRead(Context context,boolean isgoto){
		SharedHelper.setData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_GOTOREAD, isgoto);
	}
	public static boolean isGotoRead(Context context){
		return (Boolean)(SharedHelper.getData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_GOTOREAD, false));
	}
	/**
	 * Rebuilds a BookMark from the LASTREAD file, with defaults cid 0, aid 0, cindex 1, position 0
	 * and fontsize 18 when nothing was saved. The 18 differs from getFontSize's 24 because the two
	 * read different keys, each with its own default.
	 */
	public static BookMark getLastRead(Context context){
		BookMark mark = new BookMark();
		mark.setCid((Integer)(SharedHelper.getData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_CID, 0)));
		mark.setAid((Integer)(SharedHelper.getData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_AID, 0)));
		mark.setCname((String)(SharedHelper.getData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_CNAME, "")));
		mark.setAname((String)(SharedHelper.getData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_ANAME, "")));
		mark.setCindex((Integer)(SharedHelper.getData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_CINDEX, 1)));
		mark.setPosition((Integer)(SharedHelper.getData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_POSITION, 0)));
		mark.setCreatetime((String)(SharedHelper.getData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_CREATETIME, "")));
		mark.setFontsize((Integer)(SharedHelper.getData(context, SharedHelper.LASTREAD,SharedHelper.LASTREAD_FONTSIZE, 18)));
		mark.setIntro((String)(SharedHelper.getData(context, SharedHelper.LASTREAD, SharedHelper.LASTREAD_INTRO, "")));
		return mark;
	}
}
