/*
 * Fetches text from a remote HTTP service, caches it on the device and returns the raw response
 * string to callers. Endpoint methods build a request URL from their arguments, then either post
 * it directly through HttpUtil.queryStringForPost or route it through one of three caching paths:
 * getData for app-private files, getDataFromSd for external-storage files, and getContentData for
 * chapter content. Each path uses dataIsNormal to judge a cached or fetched string, and writes to
 * the cache only strings that pass it. Age checks are left to CacheUtil with a per-call timeout,
 * and external-storage files go through FileUtil, Input and Output.
 */
package com.cc222.book.reader;

import android.content.Context;

import com.cc222.model.MobileInfo;
import com.cc222.util.CacheUtil;
import com.cc222.util.FileUtil;
import com.cc222.util.HttpUtil;
import com.cc222.util.Input;
import com.cc222.util.Output;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetOperator {
	
	/**
	 * Accepts a string only when it is non-null, has at least 10 characters and does not contain
	 * the literal "<html>"; for example "abc" fails on length, and a long page containing "<html>"
	 * fails on the tag. Every cache write in this class is gated on this check.
	 */
	public static boolean dataIsNormal(String data)
	{
		if(data!=null && !data.contains("<html>") && data.length()>=10)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Reads the whole app-private file in one read, sized by available(), and decodes it as UTF-8.
	 * Any exception, such as a missing file, is printed and null is returned, which dataIsNormal
	 * then rejects in getData.
	 */
	public static String readFileData(Context context,String fileName)
	{
		String res = null;
		try(FileInputStream fin = context.openFileInput(fileName)){
			int length = fin.available();
			byte [] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * MODE_PRIVATE replaces the file's previous contents rather than appending. Failures are only
	 * printed, so callers cannot tell whether the cache was updated.
	 */
	public static void writeFileData(Context context,String fileName,String message){
		  try(FileOutputStream fout = context.openFileOutput(fileName,Context.MODE_PRIVATE)){
		    byte [] bytes = message.getBytes();
		    fout.write(bytes);
		  }
		  catch(Exception e){
		    e.printStackTrace();
		  }
		}
	
	/**
	 * Private-storage cache. When CacheUtil reports the file older than timeout, the URL is posted
	 * with an empty cookie string and the result is stored if normal. Otherwise the file is read
	 * and, if unusable, deleted and refetched. The returned string is whatever was last obtained,
	 * so it can still be an abnormal server response.
	 */
	public static String getData(Context context,String filename,String url,int timeout) {
		String data = "";
		boolean isOutTime = CacheUtil.fileIsOutTime(context, filename,timeout);
		if (isOutTime) {
			data = HttpUtil.queryStringForPost(url, "");
			if (dataIsNormal(data)) {
				//更新缓存文件
				writeFileData(context,filename,data);
			}
		} else {
			data = readFileData(context,filename);
			// A null from readFileData also lands here, because dataIsNormal rejects null.
			if (!dataIsNormal(data)) {
				//删除文件
				FileUtil fileUtil = new FileUtil(context);
				// The rejected file is deleted before the refetch, so it is not left behind if the
				// new response is also rejected.
				fileUtil.delDataFile(filename);
				data= HttpUtil.queryStringForPost(url, "");
				if (dataIsNormal(data))
				{
					writeFileData(context,filename,data);
				}
			}
		}		
		return data;
	}
	
	
	
	/**
	 * filename must contain '/', because the directory is taken as the text before the last slash;
	 * for example "cc222/article/42.yanyu" gives "cc222/article". Without a slash, substring
	 * receives -1 and throws StringIndexOutOfBoundsException, which the IOException handler does
	 * not catch.
	 */
	public static void writeDataToSd(Context context,String filename,String data)//在手机的内存卡里写缓存文件
	{
		FileUtil fileUtil = new FileUtil(context);
		try {
			String dirName = filename.substring(0, filename.lastIndexOf("/"));
			if (!fileUtil.isSDFileExists(dirName)) {// 判断sd卡缓存的文件夹是否存在
				fileUtil.creatSDDir(dirName);// 建立sd卡缓存文件夹
			}
			Output output = fileUtil.writeSDFile(filename);
			output.writeUTF8(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * External-storage cache with three branches. If the file is missing, it fetches and stores.
	 * If the file is stale, it fetches and stores only a normal response; the stale file is not
	 * deleted, unlike in getData. If the file is fresh, it reads it and refetches only when the
	 * content is abnormal.
	 */
	public static String getDataFromSd(Context context,String filename,String url,int timeout) //在手机的内存卡里读缓存文件
	{
		String data = "";
		FileUtil fileUtil = new FileUtil(context);
		if (fileUtil.isSDFileExists(filename)) {// 判断sd卡缓存文件是否存在
			boolean isOutTime = CacheUtil.sdfileIsOutTime(context,
					filename,timeout);
			if (isOutTime) {
				data = HttpUtil.queryStringForPost(url, "");
				if (dataIsNormal(data)) {
					writeDataToSd(context,filename,data);
				}
				
			} else {
				try {
					Input input = fileUtil.readSDFile(filename);
					data = input.readUTF8();
					if (!dataIsNormal(data)) {
						data = HttpUtil.queryStringForPost(url, "");
						if (dataIsNormal(data)) {
							writeDataToSd(context,filename,data);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					// After a read failure the refetched string is returned without being checked
					// or cached.
					data = HttpUtil.queryStringForPost(url, "");
				}
			}
		} else {
			data = HttpUtil.queryStringForPost(url, "");
			if (dataIsNormal(data)) {
				writeDataToSd(context,filename,data);
			}
		}
		
		
		return data;
	}
	
	/**
	 * Chapter-content cache with no age check: a cached file that reads back normal is returned
	 * however old it is. Cookies are sent with every fetch here. If reading the cached file
	 * throws, the file is deleted and the initial empty string is returned without a network call.
	 */
	public static String getContentData(Context context,String filename,String url,String cookies)
	{
		String contentdata = "";
		FileUtil fileUtil = new FileUtil(context);
		if (fileUtil.isSDFileExists(filename)) {// 判断sd卡缓存文件是否存在
			try {
				Input input = fileUtil.readSDFile(filename);
				contentdata = input.readUTF8();
				if (!dataIsNormal(contentdata)) {
					contentdata = HttpUtil.queryStringForPost(url, cookies);
					saveContentsToSd(context,filename,contentdata,fileUtil);
				}
				
			} catch (IOException e) {
				fileUtil.delSDFile(filename);//删除该文件
				e.printStackTrace();
			}
		} else {
			contentdata = HttpUtil.queryStringForPost(url, cookies);
			saveContentsToSd(context,filename,contentdata,fileUtil);
		}
		
		return contentdata;
	}
	
	/**
	 * Writes the whole raw response, not just ChapterContent, and only when it parses as JSON with
	 * sign equal to "free" or "is paid" and ChapterContent longer than one character; for example
	 * sign "free" with content "x" is not stored. A missing key or non-JSON text throws
	 * JSONException, which deletes any file already at filename.
	 */
	public static void saveContentsToSd(Context context,String filename,String contentdata,FileUtil fileUtil)
	{
		if (dataIsNormal(contentdata)) {
			try {
				JSONObject jsonObject = new JSONObject(contentdata);
				String contentsdata = jsonObject.getString("ChapterContent");
				String sign = jsonObject.getString("sign");
				if ((sign.equals("free") || sign.equals("is paid")) && contentsdata.length()>1) {
					writeDataToSd(context,filename,contentdata);
				}
			} catch (JSONException e) {
				fileUtil.delSDFile(filename);//删除该文件
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Always posts live to a fixed path, with no caching.
	 */
	public static String get404Data()
	{
		 String url = "http://i.reader.example/123";
		 return HttpUtil.queryStringForPost(url, "");
	}


	/**
	 * Cached in indexdata.txt with a timeout of 3, shorter than the 30 used by the other list
	 * feeds.
	 */
	public static String getIndexData(Context context) {
		 String url = "http://i.reader.example/Home/_Index";
		 return getData(context,"indexdata.txt",url,3);
	}
	
	/**
	 * Uncached overload of the same endpoint, for callers that have no Context.
	 */
	public static String getIndexData() {
		 String url = "http://i.reader.example/Home/_Index";
		 return HttpUtil.queryStringForPost(url, "");
	}
	
	/**
	 * The caller chooses the cache filename; the other getIndex* methods taking a filename follow
	 * the same pattern with a timeout of 30.
	 */
	public static String getIndexZhongbang(Context context,String filename) {
		 String url = "http://i.reader.example/Home/_IndexZhongbang";
		 return getData(context,filename,url,30);
	}
	
	/**
	 * Always fetched live; page is sent as the cpage parameter.
	 */
	public static String getUpdateData(int page,Context context) {
		 String url = "http://i.reader.example//Home/ArticleInToday?cpage="+String.valueOf(page);
		 return HttpUtil.queryStringForPost(url, "");
	}
	
	public static String getIndexHot(Context context,String filename) {
		 String url = "http://i.reader.example//Home/_IndexHot";
		 return getData(context,filename,url,30);
	}
	
	public static String getIndexHot() {
		 String url = "http://i.reader.example//Home/_IndexHot";
		 return HttpUtil.queryStringForPost(url, "");
	}
	
	public static String getIndexDushi(Context context,String filename) {
		 String url = "http://i.reader.example//Home/_IndexDushi";
		 return getData(context,filename,url,30);
	}
	
	public static String getIndexShehui(Context context,String filename) {
		 String url = "http://i.reader.example/Home/_IndexShehui";
		 return getData(context,filename,url,30);
	}
	
	public static String getIndexWanben(Context context,String filename) {
		 String url = "http://i.reader.example/Home/_IndexWanben";
		 return getData(context,filename,url,30);
	}
	
	public static String getIndexFree(Context context,String filename) {
		 String url = "http://i.reader.example/Home/_IndexFree";
		 return getData(context,filename,url,30);
	}
	
	public static String getIndexHits(Context context,String filename) {
		 String url = "http://i.reader.example/Home/_IndexHits";
		 return getData(context,filename,url,30);
	}
	
	public static String getIndexJdwx(Context context,String filename) {
		 String url = "http://i.reader.example/Home/_IndexJdwx";
		 return getData(context,filename,url,30);
	}
	
	public static String getIndexBjzm(Context context,String filename) {
		 String url = "http://i.reader.example/Home/_IndexBjzm";
		 return getData(context,filename,url,30);
	}
	
	/**
	 * Only the first page of sort 1 is cached, under a fixed filename; for example sort=2, page=1
	 * is always fetched live. getShehuiData, getPaihang, getWanben, getJingpin and getShortArticle
	 * use the same rule with their own filenames.
	 */
	public static String getDushiData(Context context,int sort,int page) {
		 String url = "http://i.reader.example//Home/_DuShi?sort="+String.valueOf(sort)+"&page="+String.valueOf(page);
		 if (sort==1 && page==1)
		 {
			 return getData(context,"channeldushi.txt",url,30);
		 }
		 else
		 {
			 return HttpUtil.queryStringForPost(url, "");
		 }
		 
	}
	
	public static String getShehuiData(Context context,int sort,int page) {
		 String url = "http://i.reader.example//Home/_SheHui?sort="+String.valueOf(sort)+"&page="+String.valueOf(page);
		 if (sort==1 && page==1)
		 {
			 return getData(context,"channelshehui.txt",url,30);
		 }
		 else
		 {
			 return HttpUtil.queryStringForPost(url, "");
		 }
	}
	
	public static String getPaihang(Context context,int sort,int page) {
		 String url = "http://i.reader.example//Home/_PaiHang?sort="+String.valueOf(sort)+"&page="+String.valueOf(page);
		 if (sort==1 && page==1)
		 {
			 return getData(context,"channelpaihang.txt",url,30);
		 }
		 else
		 {
			 return HttpUtil.queryStringForPost(url, "");
		 }
	}
	
	public static String getWanben(Context context,int sort,int page) {
		 String url = "http://i.reader.example//Home/_WanBen?sort="+String.valueOf(sort)+"&page="+String.valueOf(page);
		 if (sort==1 && page==1)
		 {
			 return getData(context,"channelwanben.txt",url,30);
		 }
		 else
		 {
			 return HttpUtil.queryStringForPost(url, "");
		 }
	}
	
	public static String getJingpin(Context context,int sort,int page) {
		 String url = "http://i.reader.example//Home/_JingPin?sort="+String.valueOf(sort)+"&page="+String.valueOf(page);
		 if (sort==1 && page==1)
		 {
			 return getData(context,"channeljingpin.txt",url,30);
		 }
		 else
		 {
			 return HttpUtil.queryStringForPost(url, "");
		 }
	}
	
	public static String getHotSearch(Context context) {
		 String url = "http://i.reader.example//Home/HotSearch";
		 return getData(context,"hotsearch.txt",url,30);
	}
	
	/**
	 * The search term is URL-encoded so spaces and non-ASCII text survive in the query string; the
	 * numeric page needs no encoding.
	 */
	public static String getSearch(int page,String aname) {
		 String url = "http://i.reader.example//Home/_Search?page="+String.valueOf(page)+"&AName="+URLEncoder.encode(aname);
		 return HttpUtil.queryStringForPost(url, "");
	}
	
	public static String getNovelKoubei(Context context) {
		 String url = "http://i.reader.example//novel/getTuijian";
		 return getData(context,"novelkoubei.txt",url,30);
	}
	
	public static String getNovelOtherBooks(int aid)
	{
		String url = "http://i.reader.example//novel/OtherBooks?aid="+String.valueOf(aid);
		return HttpUtil.queryStringForPost(url, "");
	}
	
	public static String getNovelComments(int aid)
	{
		String url = "http://i.reader.example//Novel/_Pinglun?aid="+String.valueOf(aid);
		return HttpUtil.queryStringForPost(url, "");
	}
	
	public static String getShortArticle(Context context,int sort,int page)
	{
		String url = "http://i.reader.example//Short/_Index?sort="+String.valueOf(sort)+"&page="+String.valueOf(page);
		 if (sort==1 && page==1)
		 {
			 return getData(context,"shortarticle.txt",url,30);
		 }
		 else
		 {
			 return HttpUtil.queryStringForPost(url, "");
		 }
	}
	
	public static String getMyFavorite(String cookies)
	{
		String url = "http://i.reader.example/UCenter/_MyFavorites";
		return HttpUtil.queryStringForPost(url, cookies);
	}
	
	public static String delMyFavorite(int fid,String cookies)
	{
		String url = "http://i.reader.example/UCenter/DelMyFavorite?fid="+ String.valueOf(fid);
		return HttpUtil.queryStringForPost(url, cookies);
	}
	
	public static String addFavorite(long aid,String cookies)
	{
		String url = "http://i.reader.example/Novel/_Shoucang?aid="+ String.valueOf(aid);
		return HttpUtil.queryStringForPost(url, cookies);
	}
	
	public static String addTuijian(long aid,String cookies)
	{
		String url = "http://i.reader.example/Novel/_Tuijian?aid="+ String.valueOf(aid);
		return HttpUtil.queryStringForPost(url, cookies);
	}
	
	/**
	 * Cached on external storage as cc222/article/<aid>.yanyu with a timeout of 10. number is not
	 * part of the filename, so different number values for the same aid share one cache file.
	 */
	public static String getNovelData(Context context,int number,long aid)
	{
		String url = "http://i.reader.example//novel/info?number="+String.valueOf(number)+"&aid="+ String.valueOf(aid);
		String filename = "cc222"+File.separator+"article"+File.separator+String.valueOf(aid) +".yanyu";
		return getDataFromSd(context,filename,url,10);
	}
	
	/**
	 * The cache file is keyed by all three arguments; for example aid 42, vindex 1, page 3 gives
	 * cc222/chapter/42_1_3.yanyu.
	 */
	public static String getChapters(Context context,long aid,int vindex,int page)
	{
		String url = "http://i.reader.example/Chapter/_Index?aid="+String.valueOf(aid)+"&vindex="+String.valueOf(vindex)+"&page="+String.valueOf(page);
		String filename = "cc222"+File.separator+"chapter"+File.separator+String.valueOf(aid)+"_"+String.valueOf(vindex)+"_"+String.valueOf(page) +".yanyu";
		return getDataFromSd(context,filename,url,10);
	}
	
	/**
	 * The cache file is keyed by cid alone; for example cid 7 gives cc222/content/7.yanyu. A
	 * stored file is served from then on without contacting the server.
	 */
	public static String getContent(Context context,long aid,int cid,int mark,String cookies)
	{
		String url = "http://i.reader.example/Chapter/_Contents?aid="+String.valueOf(aid)+"&cid="+String.valueOf(cid)+"&mark=3";
		String filename = "cc222"+File.separator+"content"+File.separator+String.valueOf(cid) +".yanyu";
		return getContentData(context,filename,url,cookies);
	}
	
	public static String getHotAndNew(Context context)
	{
		String url  = "http://i.reader.example//Novel/_HotAndNew";
		return getData(context,"hotandnew.txt",url,30);
	}
	
	/**
	 * Shares the content file of getContent for the same cid, so a paid response that passes
	 * saveContentsToSd becomes what getContent later reads from disk.
	 */
	public static String payChapter(Context context,int cid,int autoaid,String cookies)
	{
		String url = "http://i.reader.example/Chapter/_ContinueRead?cid="+String.valueOf(cid)+"&autoaid="+String.valueOf(autoaid);
		String filename = "cc222"+File.separator+"content"+File.separator+String.valueOf(cid) +".yanyu";
		return getContentData(context,filename,url,cookies);
	}
	
	/**
	 * Both credentials are URL-encoded into the query string and sent with an empty cookie string;
	 * the raw server reply is returned for the caller to interpret.
	 */
	public static String loginAction(String username,String password)
	{
		String queryString = "name="+ URLEncoder.encode(username) +"&pwd="+URLEncoder.encode(password);
		return HttpUtil.queryStringForPost("http://i.reader.example/Account/member_login?"+queryString, "");
	}
	
	/**
	 * pwd0 and pwd1 are sent as pwd and rpwd; no local comparison is made, so any mismatch is
	 * reported only by the server's reply.
	 */
	public static String regAction(String username,String pwd0,String pwd1,String email)
	{
		String queryString = "name="+ URLEncoder.encode(username) +"&pwd="+URLEncoder.encode(pwd0)+"&rpwd="+URLEncoder.encode(pwd1)+"&email="+URLEncoder.encode(email);
		return HttpUtil.queryStringForPost("http://i.reader.example/Account/member_reg?"+queryString, "");
	}
	
	/**
	 * Sends only name and email, with no password field.
	 */
	public static String regAction2(String username,String email)
	{
		String queryString = "name="+ URLEncoder.encode(username) +"&email="+URLEncoder.encode(email);
		return HttpUtil.queryStringForPost("http://i.reader.example/Account/autoreg?"+queryString, "");
	}
	
	/**
	 * The session is identified through the cookies argument, and both passwords are URL-encoded.
	 */
	public static String changePassword(String oldpass,String newpass,String cookies)
	{
		String url = "http://i.reader.example/UCenter/_ResetPass?oldpass="+URLEncoder.encode(oldpass)+"&newpass="+URLEncoder.encode(newpass);
		return HttpUtil.queryStringForPost(url, cookies);
	}
	
	public static String getUserInfo(String cookies)
	{
		String url = "http://i.reader.example/UCenter/_mindex";
		return HttpUtil.queryStringForPost(url, cookies);
	}
	
	/**
	 * ptype and amount are passed through unvalidated; the reply is returned raw.
	 */
	public static String getTradeNo(int ptype,long amount,String cookies)
	{
		String url = "http://i.reader.example/PayClient/_MerUpmp?ptype="+String.valueOf(ptype)+"&amount="+String.valueOf(amount);
		return HttpUtil.queryStringForPost(url, cookies);
	}

	/**
	 * The four free-text fields are URL-encoded, while imsi, deviceid, scount, apptype, bookid and
	 * platform are concatenated as they are, so their string forms appear unchanged in the query.
	 */
	public static String sendMobileInfo(Context context,MobileInfo mobileInfo)
	{
		String params = "imsi="+mobileInfo.getImsi()
				+"&number="+URLEncoder.encode(mobileInfo.getMobileNumber())
				+"&sysversion="+URLEncoder.encode(mobileInfo.getMobileSystem())
				+"&mobiletype="+URLEncoder.encode(mobileInfo.getMobileType())
				+"&deviceid="+mobileInfo.getDeviceId()
				+"&scount="+mobileInfo.getStartCount()
				+"&apptype="+mobileInfo.getAppType()
				+"&bookid="+mobileInfo.getBookId()
				+"&vname="+URLEncoder.encode(mobileInfo.getVersionName())
				+"&platform="+mobileInfo.getPlatform();
		return HttpUtil.queryStringForPost("http://i.reader.example/Account/AndroidBook?"+params,"");
	}
	
	/**
	 * Fetched live on each call, with no caching.
	 */
	public static String getVersionInfo()
	{
		return HttpUtil.queryStringForPost("http://i.reader.example/Update/Android","");
	}
}
