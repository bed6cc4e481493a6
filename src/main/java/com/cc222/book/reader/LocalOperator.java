/*
 * Static helpers that read and write reading history and bookmarks in the local database through
 * the DBHelper singleton. Each method opens a cursor on readrecords or mybookmark and copies rows
 * into model objects. Each method closes the cursor when it is done. Selections are built by
 * concatenating integer ids into the where text.
 */
package com.cc222.book.reader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cc222.model.ArticleRecent;
import com.cc222.model.BookMark;
import com.cc222.provider.DBHelper;

import java.util.ArrayList;

public class LocalOperator {
	/**
	 * Builds one ArticleRecent per readrecords row, reading by column position: aid is index 2,
	 * aname 3, author 4, intro 5, createtime 7 and cindex 6. It passes an empty string and false
	 * for the two remaining arguments.
	 */
	public static ArrayList<ArticleRecent> getRecent(Context context) {
		ArrayList<ArticleRecent> listdata = new ArrayList<ArticleRecent>();
		
		DBHelper dbHelper = DBHelper.getInstance(context);
		
		Cursor c = dbHelper.query("readrecords", new String[] {"_id", "cid", "aid", "aname", 
				"author", "intro", "cindex", "createtime"}, "", null, null);
		
		while (c.moveToNext()) {
			ArticleRecent ar = new ArticleRecent(c.getInt(2), c.getString(3),c.getString(4), c.getString(5), 
			      "", c.getString(7), false, c.getInt(6));
			listdata.add(ar);
		}
		
		c.close();
		
		return listdata;
	}
	
	/**
	 * Returns the cid of the first readrecords row for the book, or 0 when the book has no row.
	 */
	public static int getLastReadCid(Context context, int aid) {
		int result = 0;
		DBHelper dbHelper = DBHelper.getInstance(context);
		Cursor c = dbHelper.query("readrecords", new String[] {"cid"}, "aid=" + String.valueOf(aid), null, null);
		int rows = c.getCount();
		
		if( rows <= 0 ) {
		   c.close();
		}
		else {
			if (c.moveToFirst()) {
				result = c.getInt(0);
				c.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Same lookup as getLastReadCid but for cindex; the fallback is 1, so a book never read starts
	 * at index 1.
	 */
	public static int getLastReadCindex(Context context, int aid) {
		int result = 1;
		DBHelper dbHelper = DBHelper.getInstance(context);
		Cursor c = dbHelper.query("readrecords", new String[] {"cindex"}, "aid=" + String.valueOf(aid), null, null);
		int rows = c.getCount();
		
		if( rows <= 0 ) {
		   c.close();
		}
		else {
			if (c.moveToFirst()) {
				result = c.getInt(0);
				c.close();
			}
		}
		
		return result;
	}
	/**
	 * 插入书签
	 * @param context
	 * @param BookMark bookmark
	 */
	public static void setBookMark(Context context, BookMark bookmark) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		Cursor c = dbHelper.query("mybookmark", new String[] {"cid"}, "cid=" + String.valueOf(bookmark.getCid()), null, null);
		
		if(c.getCount() > 0) {
	    	c.close();
	    	
	    	ContentValues updateVal = new ContentValues();
	    	updateVal.put("position", bookmark.getPosition());
	    	updateVal.put("createtime", bookmark.getCreatetime());
	    	updateVal.put("fontsize", bookmark.getFontsize());
	    	dbHelper.update("mybookmark", updateVal, "cid=" + String.valueOf(bookmark.getCid()), null);
	    }
	    else {
	    	c.close();
	    	
	    	ContentValues insertVal = new ContentValues();
	    	insertVal.put("cid", bookmark.getCid());
	    	insertVal.put("aid", bookmark.getAid());
	    	insertVal.put("aname", bookmark.getAname());
	    	insertVal.put("cname", bookmark.getCname());
	    	insertVal.put("cindex", bookmark.getCindex());
	    	insertVal.put("position", bookmark.getPosition());
	    	insertVal.put("intro", bookmark.getIntro());
	    	insertVal.put("createtime", bookmark.getCreatetime());
	    	insertVal.put("fontsize", bookmark.getFontsize());
	    	
	    	dbHelper.insert("mybookmark", insertVal);
	    }
	}
	
	/**
	 * 	读取指定小说所有书签
	 * @param Context context
	 * @param int aid 小说ID
	 * @return ArrayList<BookMark> 
	 */
	public static ArrayList<BookMark> getBookMarks(Context context, int aid) {
		// The projection order matches the BookMark constructor's argument order, so adding or
		// moving a column means changing both places.
		ArrayList<BookMark> listdata = new ArrayList<BookMark>();
		
		DBHelper dbHelper = DBHelper.getInstance(context);
		Cursor c = dbHelper.query("mybookmark", new String[] {"_id", "cid", "aid", "cname", "aname", 
				"cindex", "position", "intro", "createtime", "fontsize"}, "aid=" + String.valueOf(aid), null, null);
		
		while (c.moveToNext()) {
			BookMark bm =  new BookMark(c.getInt(0), c.getInt(1), c.getInt(2), 
					c.getString(3), c.getString(4), c.getInt(5), c.getInt(6), 
					c.getString(7), c.getString(8), c.getInt(9));
			listdata.add( bm );
		}
		c.close();
		
		return listdata;
	}
	
	/**
	 * 删除书签
	 * @param Context context
	 * @param int id
	 * @return int  
	 */
	public static int deleteBookMark(Context context, int id) {
		// Deletes by the row's _id rather than by cid, and returns the value reported by
		// DBHelper.delete.
		DBHelper dbHelper = DBHelper.getInstance(context);
		return dbHelper.delete("mybookmark", "_id=" + String.valueOf(id), null);
	}
}
