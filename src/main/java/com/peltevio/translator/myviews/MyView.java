/*
 * Draws a movable, resizable selection frame with round handles at its four corners, and turns
 * touch drags into changes of its four edge coordinates. The edges live in lPoint, rPoint, tPoint
 * and bPoint. initRect rebuilds the frame Rect and the four corner hit boxes from them, and the
 * touch listener tests those boxes on ACTION_DOWN to learn which corner, if any, the finger holds.
 * Each handled ACTION_MOVE updates the edges, calls initRect, notifies the RectMoveListener and
 * redraws. Other events go to the MyOnTouchListener.
 */
package com.peltevio.translator.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

public class MyView extends View {
	/**
	 * Side of the square hit box centred on each corner. It reaches 30 pixels either way, so a
	 * handle can be grabbed from just outside the frame. It is also passed to
	 * RectMoveListener.move.
	 */
	public final int pointRect_w = 60;
	/**
	 * Exclusive upper bounds on frame height and width, set only by setSurfaceView.
	 */
	private int MaxHeight;
	private int MaxWidth;
	private RectMoveListener rml;
	private MyOnTouchListener mot;
	private SurfaceView mSurfaceView;
	private Context context;
	private int lPoint = 100, rPoint = 400, tPoint = 100, bPoint = 200;
	/**按在哪个点上*/
	private int downPoint = -1;
	private Rect bigRect, ltRect, rtRect, lbRect, rbRect;
	/**
	 * Values for downPoint. -1 means the finger went down outside the frame and its handles.
	 */
	private final int lt = 0, 
			lb = 1, 
			rt = 2, 
			rb = 3, 
			center = 4;
	/**
	 * Radii of the handle circles. bigRadius is also the margin kept from the screen edges while
	 * dragging.
	 */
	private final int bigRadius = 18,
					smallRadius = 15;
	/**
	 * Exclusive lower bounds, so a resize must leave the width above 200 and the height above 100.
	 */
	private final int minWidth = 200,
					minHeight = 100;
	private final int firstHeight = 100,
					firstWidth = 200;
	
	public MyView(Context context) {
		super(context);
		this.context = context;
		setBigRectInCenter();
		// mTouchListener is a field initializer, and initializers run before the constructor body,
		// so it is already set here.
		setOnTouchListener(mTouchListener);
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setBigRectInCenter();
		setOnTouchListener(mTouchListener);
	}

	public MyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setBigRectInCenter();
		setOnTouchListener(mTouchListener);
	}

	/**
	 * Until this is called, MaxWidth and MaxHeight are 0, so no corner drag can pass its upper
	 * bound and the frame cannot be resized. A centre drag also needs mSurfaceView set here.
	 */
	public void setSurfaceView(SurfaceView surfaceView) {
		// A 1080x1920 surface gives MaxWidth 1080 and MaxHeight 960, so the frame's height must
		// stay under half the surface. A surface not yet laid out reports 0 for both.
		MaxHeight = surfaceView.getHeight() / 2;
		MaxWidth = surfaceView.getWidth();
		mSurfaceView = surfaceView;
	}

	public void setMyOnTouchListener(MyOnTouchListener mot) {
		this.mot = mot;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawRect(canvas);
		super.onDraw(canvas);
	}

	private void setBigRectInCenter(){
		// 初始框宽200、高100，居中于屏幕
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Uses the whole display's size, not this view's, so the frame is centred on screen only
		// if the view fills it. On a 1080x1920 display the frame starts at left 440, right 640,
		// top 910 and bottom 1010.
		int cx = wm.getDefaultDisplay().getWidth() / 2,
				cy = wm.getDefaultDisplay().getHeight() / 2;
		lPoint = cx - 100;
		rPoint = cx + 100;
		tPoint = cy - 50;
		bPoint = cy + 50;
		initRect();
	}
	
	/**
	 * 画选择框及四角的圆点
	 */
	public void drawRect(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		// 画整个矩形的边框
		canvas.drawRect(bigRect, paint);
		Paint pointPaint = new Paint();
		pointPaint.setColor(Color.WHITE);
		pointPaint.setAntiAlias(true);
		//先画白色外框
		canvas.drawCircle(lPoint, tPoint, bigRadius, pointPaint);
		canvas.drawCircle(rPoint, tPoint, bigRadius, pointPaint);
		canvas.drawCircle(rPoint, bPoint, bigRadius, pointPaint);
		canvas.drawCircle(lPoint, bPoint, bigRadius, pointPaint);
		//再画蓝色内圈
		pointPaint.setColor(Color.rgb(30, 191, 240));
		canvas.drawCircle(lPoint, tPoint, smallRadius, pointPaint);    
		canvas.drawCircle(rPoint, tPoint, smallRadius, pointPaint);  
		canvas.drawCircle(rPoint, bPoint, smallRadius, pointPaint);  
		canvas.drawCircle(lPoint, bPoint, smallRadius, pointPaint); 
	}

	/**
	 * 重绘矩形
	 */
	public void initRect() {
		// Call this after every edge change, because drawing and hit testing read these Rects, not
		// the edge fields. Each Rect is a new object, so one taken earlier from getRect stops
		// following the frame. With lPoint 440 and tPoint 910, ltRect is (410, 880, 470, 940).
		bigRect = new Rect(lPoint, tPoint, rPoint, bPoint);
		ltRect = new Rect(lPoint - pointRect_w / 2, tPoint - pointRect_w / 2, lPoint
				+ pointRect_w / 2, tPoint + pointRect_w / 2);
		rtRect = new Rect(rPoint - pointRect_w / 2, tPoint - pointRect_w / 2, rPoint
				+ pointRect_w / 2, tPoint + pointRect_w / 2);
		lbRect = new Rect(lPoint - pointRect_w / 2, bPoint - pointRect_w / 2, lPoint
				+ pointRect_w / 2, bPoint + pointRect_w / 2);
		rbRect = new Rect(rPoint - pointRect_w / 2, bPoint - pointRect_w / 2, rPoint
				+ pointRect_w / 2, bPoint + pointRect_w / 2);
	}

	/**
	 * 判断点是否在矩形内
	 */
	private boolean inRect(Rect rect, Point p) {
		return rect.contains(p.x, p.y);
	}

	/**
	 *  判断点的位置
	 */
	private boolean isInltRect(Point p) {
		return inRect(ltRect, p);
	}

	private boolean isInrtRect(Point p) {
		return inRect(rtRect, p);
	}

	private boolean isInlbRect(Point p) {
		return inRect(lbRect, p);
	}

	private boolean isInrbRect(Point p) {
		return inRect(rbRect, p);
	}

	private boolean isInBigRect(Point p) {
		return inRect(bigRect, p);
	}

	public Rect getRect() {
		return bigRect;
	}

	/**
	 * 监听自定义OnTouch事件接口
	 */
	public interface MyOnTouchListener {
		/**
		 * 监听移动事件
		 */
		public void onTouch(View view, MotionEvent event);
	}

	/**
	 * 监听Rect范围更新接口
	 */
	public interface RectMoveListener {
		/**
		 * 监听Rect范围更新
		 */
		public boolean move(Rect rect, int w);
	}

	/**
	 * Replaces any earlier listener. Null turns the updates off.
	 */
	public void setMoveListener(RectMoveListener rml) {
		this.rml = rml;
	}

	/**
	 * 触屏事件监听器
	 */
	private OnTouchListener mTouchListener = new OnTouchListener() {
		// Last finger position, set on ACTION_DOWN and after each handled move. The centre drag
		// measures its step from it.
		private Point p;	//按点的位置

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float xMoveLength = 0, yMoveLength = 0;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//大矩形未按中任何点
				downPoint = -1;
				// Corner boxes are tested before the frame body, so a touch inside the frame near
				// a corner resizes it rather than moving it.
				p = new Point((int) event.getX(), (int) event.getY());
				/********判断按在哪个点上面*********/
				if (isInlbRect(p)) {		//按在了左下
					downPoint = lb;
				} else if (isInltRect(p)) {	//按在了左上
					downPoint = lt;
				} else if (isInrbRect(p)) {	//按在了右下
					downPoint = rb;
				} else if (isInrtRect(p)) {	//按在了右上
					downPoint = rt;
				} else if (isInBigRect(p)) {//按在了框内部
					downPoint = center;
				}
				break;
			case MotionEvent.ACTION_MOVE:	//移动啦~~~~~~~~~~~~~~~~~~~~~~~~~~~~
				/***********判断如何移动***********/
				switch (downPoint) {
				// Each axis is checked on its own, so one edge can follow the finger while the
				// other stays put. With rPoint 640, x 400 gives width 240 and the left edge moves.
				// x 450 gives 190, which is not above 200, so it stays.
				case lt:
					// -----=========左上
					if (((int) event.getX() - bigRadius) < 0
							|| ((int) event.getY() - bigRadius) < 0) {	//不能移出屏幕
						// This ends only the inner switch. Control reaches the outer break and the
						// event goes on to mot.
						break;
					}
					//最小要满足：宽>200,高>100
					if ((rPoint - (int) event.getX()) > minWidth
							&& (rPoint - (int) event.getX()) < MaxWidth) {
						lPoint = (int) event.getX();
					}
					if ((bPoint - event.getY()) > minHeight
							&& (bPoint - event.getY()) < MaxHeight) {
						tPoint = (int) event.getY();
					}
					// 填充新的Rect
					initRect();
					// 监听Rect范围更新接口
					if (rml != null) {
						// The listener's boolean result is ignored. Returning here means a handled
						// move never reaches mot.
						rml.move(bigRect, pointRect_w);
					}
					invalidate();
					p = new Point((int) event.getX(), (int) event.getY());
					return true;
				// The right edge is limited by getRight() plus the handle radius. Width is x -
				// lPoint and height is bPoint - y, in the same exclusive ranges.
				case rt:
					// -----=========右上
					if (((int) event.getX() + bigRadius) > getRight()
							|| ((int) event.getY() - bigRadius) < 0) {
						break;
					}
					if ((bPoint - (int) event.getY()) > minHeight
							&& (bPoint - (int) event.getY()) < MaxHeight) {
						tPoint = (int) event.getY();
					}
					if ((event.getX() - lPoint) > minWidth
							&& (event.getX() - lPoint) < MaxWidth) {
						rPoint = (int) event.getX();
					}

					// 填充新的Rect
					initRect();
					// 监听Rect范围更新接口
					if (rml != null) {
						rml.move(bigRect, pointRect_w);
					}
					invalidate();
					p = new Point((int) event.getX(), (int) event.getY());
					return true;
				// xMoveLength and yMoveLength are still 0 in this case, so the test compares
				// lPoint and tPoint with 0 and x with getRight(). The bottom edge is bounded only
				// by MaxHeight.
				case rb:
					// -----=========右下
					if (lPoint + xMoveLength < 0 || event.getX() > getRight()
							|| tPoint + yMoveLength < 0) {
						break;
					}
					if ((event.getX() - lPoint) > minWidth
							&& (event.getX() - lPoint) < MaxWidth) {
						rPoint = (int) event.getX();
					}
					if ((event.getY() - tPoint) > minHeight
							&& (event.getY() - tPoint) < MaxHeight) {
						bPoint = (int) event.getY();
					}

					// 填充新的Rect
					initRect();
					// 监听Rect范围更新接口
					if (rml != null) {
						rml.move(bigRect, pointRect_w);
					}
					invalidate();
					p = new Point((int) event.getX(), (int) event.getY());
					return true;
				// Only the left screen edge is tested before resizing. Height here is y - tPoint.
				case lb:
					// -----=========左下
					if (((int) event.getX() - bigRadius) < 0) {
						break;
					}
					if ((rPoint - event.getX()) > minWidth
							&& (rPoint - event.getX()) < MaxWidth) {
						lPoint = (int) event.getX();
					}
					if ((event.getY() - tPoint) > minHeight
							&& (event.getY() - tPoint) < MaxHeight) {
						bPoint = (int) event.getY();
					}

					// 填充新的Rect
					initRect();
					// 监听Rect范围更新接口
					if (rml != null) {
						rml.move(bigRect, pointRect_w);
					}
					invalidate();
					p = new Point((int) event.getX(), (int) event.getY());
					return true;
				case center:
					// 整体移动
					xMoveLength = event.getX() - p.x;
					yMoveLength = event.getY() - p.y;
					// A step that would push a handle past the left, right or top edge, or push
					// the bottom past the surface view's bottom, is dropped whole. p still
					// advances, so the frame does not jump when the finger comes back.
					if (lPoint + xMoveLength - bigRadius < 0) {
						p = new Point((int) event.getX(), (int) event.getY());
						return true;
					} else if (rPoint + xMoveLength + bigRadius > getRight()) {
						p = new Point((int) event.getX(), (int) event.getY());
						return true;
					} else if ((int) (tPoint + yMoveLength) - bigRadius < 0) {
						p = new Point((int) event.getX(), (int) event.getY());
						return true;
					} else if (mSurfaceView.getBottom() < bPoint
							+ yMoveLength) {
						p = new Point((int) event.getX(), (int) event.getY());
						return true;
					}

					// The compound assignment truncates to int. With p.x 500 and x 512.6 the step
					// is 12.6, and lPoint 440 becomes 452.
					lPoint += xMoveLength;
					rPoint += xMoveLength;
					tPoint += yMoveLength;
					bPoint += yMoveLength;

					// 填充新的Rect
					initRect();
					// 监听Rect范围更新接口
					if (rml != null) {
						rml.move(bigRect, pointRect_w);
					}
					invalidate();
					p = new Point((int) event.getX(), (int) event.getY());
					return true;
				}
				break;
			}
			// Reached for ACTION_DOWN, ACTION_UP and other actions, for corner moves stopped at a
			// screen edge, and for moves with no handle held.
			if (mot != null)
				mot.onTouch(v, event);
			// Always consuming the event keeps the later move and up events of the gesture coming
			// to this view.
			return true;
		}
	};
}
