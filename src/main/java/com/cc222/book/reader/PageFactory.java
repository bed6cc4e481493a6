package com.cc222.book.reader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cc222.provider.DBHelper;
import com.cc222.provider.SharedHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Splits one chapter's text into pages by the current ReadSettings and draws the page shown.
 * Every page shown is recorded as the last read (SharedHelper) and as the book's row in
 * readrecords. A position is the character offset in the chapter text where the page starts, so
 * it stays valid when the font size changes. A chapter opened again where its book's record
 * points opens at the page holding the recorded position.
 */
public class PageFactory {
	private Context context;
	private String content;
	private int aid;
	private String articleName;
	private int cid;
	private int cindex;
	private String chapterName;
	private String authorName;
	private String intro;

	private Paint mPaint;
	private Bitmap bgBitmap = null;
	/**
	 * Start and end offsets in content of each line, in order.
	 */
	private ArrayList<Integer> lineStarts = new ArrayList<Integer>();
	private ArrayList<Integer> lineEnds = new ArrayList<Integer>();
	private int linesPerPage;
	private int pageCount;
	private int curPage = 0;
	private boolean firstPage = false;
	private boolean lastPage = false;

	public PageFactory(Context context, String content, int aid, String articleName, int cid, int cindex,
			String chapterName, String authorName, String intro) {
		this.context = context;
		this.content = content == null ? "" : content;
		this.aid = aid;
		this.articleName = articleName == null ? "" : articleName;
		this.cid = cid;
		this.cindex = cindex;
		this.chapterName = chapterName == null ? "" : chapterName;
		this.authorName = authorName == null ? "" : authorName;
		this.intro = intro == null ? "" : intro;

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(ReadSettings.fontSize);
		mPaint.setColor(ReadSettings.textColor);

		splitLines();
		int lineHeight = ReadSettings.fontSize + ReadSettings.lineMargin;
		linesPerPage = lineHeight > 0 ? ReadSettings.visibleHeight / lineHeight : 1;
		if (linesPerPage < 1) {
			linesPerPage = 1;
		}
		pageCount = (lineStarts.size() + linesPerPage - 1) / linesPerPage;
		if (pageCount < 1) {
			pageCount = 1;
		}

		curPage = pageOf(recordedPosition());
		recordPage();
	}

	/**
	 * Breaks the text into lines that fit the visible width; each newline starts a new line.
	 */
	private void splitLines() {
		int end = content.length();
		while (end > 0 && Character.isWhitespace(content.charAt(end - 1))) {
			end--;
		}
		float width = ReadSettings.visibleWidth;
		int start = 0;
		while (start < end) {
			int paraEnd = content.indexOf('\n', start);
			if (paraEnd < 0 || paraEnd > end) {
				paraEnd = end;
			}
			int textEnd = paraEnd;
			if (textEnd > start && content.charAt(textEnd - 1) == '\r') {
				textEnd--;
			}
			if (textEnd == start) {
				lineStarts.add(start);
				lineEnds.add(start);
			}
			int lineStart = start;
			while (lineStart < textEnd) {
				int n = mPaint.breakText(content.substring(lineStart, textEnd), true, width, null);
				if (n <= 0) {
					n = 1;
				}
				lineStarts.add(lineStart);
				lineEnds.add(lineStart + n);
				lineStart += n;
			}
			start = paraEnd + 1;
		}
	}

	/**
	 * The offset where the page starts.
	 */
	private int pageStart(int page) {
		int line = page * linesPerPage;
		if (line >= lineStarts.size()) {
			return 0;
		}
		return lineStarts.get(line);
	}

	/**
	 * The page holding the given offset.
	 */
	private int pageOf(int position) {
		int page = 0;
		while (page + 1 < pageCount && pageStart(page + 1) <= position) {
			page++;
		}
		return page;
	}

	/**
	 * The position in the book's readrecords row when that row is for this chapter, else 0.
	 */
	private int recordedPosition() {
		int position = 0;
		DBHelper dbHelper = DBHelper.getInstance(context);
		Cursor c = dbHelper.query(DBHelper.TABLE_READRECORDS,
				new String[] { DBHelper.READRECORDS_CID_COL, DBHelper.READRECORDS_POSITION_COL },
				DBHelper.READRECORDS_AID_COL + "=?", new String[] { String.valueOf(aid) }, null);
		if (c.moveToFirst() && c.getInt(0) == cid) {
			position = c.getInt(1);
		}
		c.close();
		return position;
	}

	/**
	 * Stores the page shown as the last read and as the book's one row in readrecords.
	 */
	private void recordPage() {
		int position = pageStart(curPage);
		String createtime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		SharedHelper.setLastRead(context, cid, aid, chapterName, articleName, cindex, position, createtime,
				ReadSettings.fontSize, intro);

		DBHelper dbHelper = DBHelper.getInstance(context);
		String[] args = new String[] { String.valueOf(aid) };
		ContentValues values = new ContentValues();
		values.put(DBHelper.READRECORDS_CID_COL, cid);
		values.put(DBHelper.READRECORDS_CINDEX_COL, cindex);
		values.put(DBHelper.READRECORDS_POSITION_COL, position);
		values.put(DBHelper.READRECORDS_CTIME_COL, createtime);
		values.put(DBHelper.READRECORDS_FONTSIZE_COL, ReadSettings.fontSize);
		Cursor c = dbHelper.query(DBHelper.TABLE_READRECORDS, new String[] { DBHelper.READRECORDS_ID_COL },
				DBHelper.READRECORDS_AID_COL + "=?", args, null);
		boolean exists = c.getCount() > 0;
		c.close();
		if (exists) {
			// A screen that did not get the book's details passes them empty: the stored ones stay.
			if (articleName.length() > 0) {
				values.put(DBHelper.READRECORDS_ANAME_COL, articleName);
			}
			if (authorName.length() > 0) {
				values.put(DBHelper.READRECORDS_AUTHOR_COL, authorName);
			}
			if (intro.length() > 0) {
				values.put(DBHelper.READRECORDS_INTRO_COL, intro);
			}
			dbHelper.update(DBHelper.TABLE_READRECORDS, values, DBHelper.READRECORDS_AID_COL + "=?", args);
		} else {
			values.put(DBHelper.READRECORDS_AID_COL, aid);
			values.put(DBHelper.READRECORDS_ANAME_COL, articleName);
			values.put(DBHelper.READRECORDS_AUTHOR_COL, authorName);
			values.put(DBHelper.READRECORDS_INTRO_COL, intro);
			dbHelper.insert(DBHelper.TABLE_READRECORDS, values);
		}
	}

	/**
	 * null draws the background colour of ReadSettings.
	 */
	public void setBgBitmap(Bitmap bg) {
		bgBitmap = bg;
	}

	public void draw(Canvas c) {
		if (bgBitmap == null) {
			c.drawColor(ReadSettings.bgColor);
		} else {
			c.drawBitmap(bgBitmap, 0, 0, null);
		}
		int y = ReadSettings.marginHeight;
		int first = curPage * linesPerPage;
		for (int i = first; i < first + linesPerPage && i < lineStarts.size(); i++) {
			y += ReadSettings.fontSize;
			c.drawText(content, lineStarts.get(i), lineEnds.get(i), ReadSettings.marginWidth, y, mPaint);
			y += ReadSettings.lineMargin;
		}
	}

	/**
	 * Turns back one page; at the first page it only sets isfirstPage.
	 */
	public void prePage() throws IOException {
		lastPage = false;
		if (curPage <= 0) {
			firstPage = true;
			return;
		}
		firstPage = false;
		curPage--;
		recordPage();
	}

	/**
	 * Turns forward one page; at the last page it only sets islastPage.
	 */
	public void nextPage() throws IOException {
		firstPage = false;
		if (curPage >= pageCount - 1) {
			lastPage = true;
			return;
		}
		lastPage = false;
		curPage++;
		recordPage();
	}

	public boolean isfirstPage() {
		return firstPage;
	}

	public boolean islastPage() {
		return lastPage;
	}
}
