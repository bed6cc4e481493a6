package com.cc222.book.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * The reader's page. A turn slides the page turned to over the page shown: from the right when
 * turning forward, from the left when turning back. The slide follows the finger and is finished
 * by a Scroller when the finger leaves.
 */
public class PageView extends View {
	private int mWidth;
	private int mHeight;
	/**
	 * A copy of the page shown when the turn began, so the caller may redraw its own bitmap.
	 */
	private Bitmap mCurPageBitmap;
	private Bitmap mNextPageBitmap;
	/**
	 * How far the turned-to page has slid in, from 0 to mWidth.
	 */
	private int mProgress = 0;
	private float mTouchX;
	private int mCornerX = 0;
	private Scroller mScroller;
	private Paint mShadowPaint;

	public PageView(Context context) {
		super(context);
		mWidth = ReadSettings.screenWidth;
		mHeight = ReadSettings.screenHeight;
		mScroller = new Scroller(context);
		mShadowPaint = new Paint();
		mShadowPaint.setColor(Color.GRAY);
	}

	/**
	 * current is copied as it is now; next is drawn as it is when the view draws.
	 */
	public void setBitmaps(Bitmap current, Bitmap next) {
		if (mCurPageBitmap == null || mCurPageBitmap.getWidth() != current.getWidth()
				|| mCurPageBitmap.getHeight() != current.getHeight()) {
			mCurPageBitmap = Bitmap.createBitmap(current.getWidth(), current.getHeight(), Bitmap.Config.ARGB_8888);
		}
		new Canvas(mCurPageBitmap).drawBitmap(current, 0, 0, null);
		mNextPageBitmap = next;
		mProgress = 0;
		invalidate();
	}

	/**
	 * Stops a running turn and shows its end.
	 */
	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			mProgress = mWidth;
			invalidate();
		}
	}

	/**
	 * Fixes the side the turn starts from: the left or the right half of the page. Only x
	 * decides it.
	 */
	public void calcCornerXY(float x, float y) {
		mCornerX = x <= mWidth / 2 ? 0 : mWidth;
	}

	/**
	 * True when the touch began on the left half, which turns back.
	 */
	public boolean DragToRight() {
		return mCornerX == 0;
	}

	/**
	 * Follows the finger and finishes the turn when it leaves. Always true, so that the rest of
	 * the gesture comes here too.
	 */
	public boolean doTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mTouchX = event.getX();
			mProgress = 0;
			invalidate();
		} else if (action == MotionEvent.ACTION_MOVE) {
			float dx = DragToRight() ? event.getX() - mTouchX : mTouchX - event.getX();
			mProgress = Math.max(0, Math.min(mWidth, (int) dx));
			invalidate();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int left = mWidth - mProgress;
			mScroller.startScroll(mProgress, 0, left, 0, mWidth > 0 ? 400 * left / mWidth + 100 : 100);
			invalidate();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mProgress = mScroller.getCurrX();
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurPageBitmap == null) {
			return;
		}
		if (mNextPageBitmap == null || mProgress <= 0) {
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
		} else if (mProgress >= mWidth) {
			canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
		} else if (DragToRight()) {
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
			int x = mProgress - mWidth;
			canvas.drawBitmap(mNextPageBitmap, x, 0, null);
			canvas.drawRect(mProgress, 0, mProgress + 2, mHeight, mShadowPaint);
		} else {
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
			int x = mWidth - mProgress;
			canvas.drawBitmap(mNextPageBitmap, x, 0, null);
			canvas.drawRect(x - 2, 0, x, mHeight, mShadowPaint);
		}
	}
}
