/*
 * Draws one goods image inside a parent layout that the user can drag, scale and rotate, with a
 * frame and five action icons around it. ACTION_DOWN sets a status code from where the finger
 * lands. Move events then go to dragImage, scaleImage or rotateImage, which change centerPoint,
 * imageScale or imageDegree. updateMatrix then recomputes the rotated corners in updateCorners,
 * rebuilds imageMatrix and calls updateLayout to resize and move the view around centerPoint.
 * Touch points are kept in parent coordinates by adding layoutLeft and layoutTop, so they stay
 * comparable while the view itself moves.
 */
package com.elrovo.fashionmii.customeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.Styleable;
import com.elrovo.fashionmii.util.DensityUtil;
import com.elrovo.fashionmii.util.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FashionMiiGoodsView extends ImageView {
	/**
	 * Held in parent coordinates; updateLayout positions the view so its bounds are centred here.
	 */
	private PointF centerPoint = new PointF(); // 中心点
	/**
	 * Once true, onMeasure stops resetting centerPoint to the parent's center.
	 */
	private boolean centerPlaced; // 中心点已由拖动或调用方确定
	/**
	 * Copied from imageScale on ACTION_POINTER_DOWN; rotateImage multiplies it by the
	 * finger-spread ratio, so pinch scaling is relative to that moment.
	 */
	private float startImageScale = 1.0f; // 第二根手指点下时的大小
	private float imageScale = 1.0f; // 大小
	/**
	 * In degrees; scaleImage adds small turns to it, while rotateImage replaces it with the angle
	 * measured since the second finger went down.
	 */
	private float imageDegree = 0.0f; // 角度
	Bitmap imageBitmap; // 图片

	// flip/zoom/bottom/top/delete
	private Drawable zoomIcon; // 放大/旋转图标

	private Drawable bottomIcon;
	private Drawable topIcon;
	private Drawable deleteIcon;
	private Drawable flipIcon;

	private Paint framePaint; // paint
	/**
	 * Read as 8 dp in readAttributes and may be overridden by attribute index 4, but init then
	 * sets it to 0, so the frame sits on the image edge.
	 */
	private int padding = 8; // 图标和图片的空隙
	private int frameColor = Color.WHITE;
	/**
	 * Converted from dp to pixels in readAttributes before attribute index 3 can override it with
	 * a pixel size.
	 */
	private int frameWidth = 1; // dp 画笔宽度
	private boolean editable = true;

	/**
	 * Codes: 0 idle, 1 drag, 2 zoom, 3 bottom, 4 top, 5 delete, 6 flip, 7 two-finger gesture;
	 * reset to 0 on up, cancel and pointer up.
	 */
	private int touchStatus; // 触摸状态
	private int iconSize; // 图标大小
	private DisplayMetrics displayMetrics;
	private long touchDownTime; // 触摸按下时间
	private long touchUpTime; // 触摸结束时间
	/**
	 * Cleared by any move, a second finger or cancel; ACTION_UP treats the touch as a click only
	 * while it stays true.
	 */
	private boolean clickPending = true; // 是否单击事件

	private boolean showActionView = true;
	private OnActionClickListener actionClickListener;

	/**
	 * Axis-aligned width and height of the rotated frame, set in updateCorners; updateLayout adds
	 * iconSize to each so half an icon fits on every side.
	 */
	private int boundsWidth; // 图片包围宽度/高度
	private int boundsHeight;
	/**
	 * Shift that moves the rotated frame's bounding-box center to the middle of those bounds;
	 * applied both to the corners and to imageMatrix.
	 */
	private int offsetX; // 中心偏移量
	private int offsetY;

	/**
	 * The left and top last passed to layout(); added to event coordinates to convert them into
	 * parent coordinates.
	 */
	private int layoutLeft; // 左/上
	private int layoutTop;

	private PointF lastTouchPoint = new PointF(); // 最后一次操作点
	private PointF downPoint = new PointF(); // 点下点
	private PointF secondDownPoint = new PointF(); // 第二根手指点下点
	private PointF currentPoint = new PointF(); // 当前点

	/**
	 * Set by updateCorners in view coordinates; onDraw joins the four corners into the frame.
	 */
	private Point topLeftPoint; // 四个角
	private Point topRightPoint;
	private Point bottomRightPoint;
	private Point bottomLeftPoint;
	private Point topMidPoint;

	/**
	 * updateCorners replaces these with the corner Point objects themselves, not copies, so each
	 * icon sits on a rotated corner.
	 */
	private Point zoomPoint = new Point(); // 放大/旋转控制点
	private Point flipPoint = new Point(); // 上下翻转控制点
	private Point topPoint = new Point(); // 放到最上层控制点
	private Point bottomPoint = new Point(); // 放到最下方控制点
	private Point deletePoint = new Point(); // 删除控制点

	/**
	 * Random per view, set in init, and passed to parentEditView.disableOtherGoods on each
	 * ACTION_DOWN.
	 */
	public String uuid;

	/**
	 * Scale, then rotate about the scaled image's center, then shift by the offsets plus half an
	 * icon; built in updateMatrix and used by onDraw.
	 */
	private Matrix imageMatrix = new Matrix(); // 图片变换矩阵

	private Path framePath = new Path(); // 画笔路径

	public FashionMiiGoodsView(Context context) {
        this(context, null);
    }

    public FashionMiiGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before init, so a zoom icon given by attribute survives init and sets
     * the size of every icon.
     */
    public FashionMiiGoodsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		readAttributes(attrs);
		init();
    }

	/**
	 * Example: π/2 gives 90.
	 */
	public static double toDegrees(double rads) {
		return rads * 180 / Math.PI;
	}

	/**
	 * 触摸在那个区域
	 * 1 拖动, 2 缩放, 3 置底, 4 置顶, 5 删除, 6 翻转
	 * @param x
	 * @param y
	 * @return
	 */
	private int getTouchArea(float x, float y) {
		PointF currentPoint = new PointF(x, y);
		PointF p0 = new PointF(zoomPoint);
		PointF p1 = new PointF(bottomPoint);
		PointF p2 = new PointF(topPoint);
		PointF p3 = new PointF(deletePoint);
		PointF p4 = new PointF(flipPoint);

		float distanceZoom = distance(currentPoint, p0); // 到图标的距离
		float distanceBottom = distance(currentPoint, p1);
		float distanceTop = distance(currentPoint, p2);
		float distanceDelete = distance(currentPoint, p3);
		float distanceFlip = distance(currentPoint, p4);

		// The hit radius is half the icon size, and the icons are tested in a fixed order, so
		// where circles overlap zoom wins, then bottom, top, delete, flip. Example: iconSize 48
		// gives radius 24, so a tap 30 px from every icon center counts as a drag (1).
		int borderWidth = Math.min(iconSize / 2, iconSize / 2); // 比较区域是否相交
		if (distanceZoom < borderWidth) {
			return 2;
		}
		if (distanceBottom < borderWidth) {
			return 3;
		}
		if (distanceTop < borderWidth) {
			return 4;
		}
		if (distanceDelete < borderWidth) {
			return 5;
		}
		if (distanceFlip < borderWidth) {
			return 6;
		}

		return 1;
	}

	/**
	 * get drawable BitmapFactory
	 * @param drawable
	 * @return
	 */
	private Bitmap toBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		try {
			if (drawable != null) {
				if (drawable instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					bitmap = bitmapDrawable.getBitmap();
				} else {
					int intrinsicWidth = drawable.getIntrinsicWidth();
					int intrinsicHeight = drawable.getIntrinsicHeight();
					// Drawables without an intrinsic size, which report -1 or 0, are rendered into
					// a 50 x 50 bitmap instead.
					bitmap = Bitmap.createBitmap(intrinsicWidth > 0 ? intrinsicWidth : 50, intrinsicHeight > 0 ? intrinsicHeight : 50, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					drawable.draw(canvas);
				}
			}
		} catch (OutOfMemoryError e) {
			// A failed allocation yields null; updateMatrix and onDraw then skip all work until
			// setImageBitmap supplies a bitmap.
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 点旋转
	 * @param center
	 * @param srcPoint
	 * @param angle
	 * @return
	 */
	public static Point rotatePoint(Point center, Point srcPoint, float angle) {
		Point p0 = new Point(); // 源点到中心点的向量
		p0.x = srcPoint.x - center.x;
		p0.y = srcPoint.y - center.y;
		double alpha = 0f; // 原始角度
		Point pt = new Point(); // 新点
		double distance = Math.sqrt(p0.x * p0.x + p0.y * p0.y); // X轴 Y轴距离
		// Finds the vector's angle alpha in [0, 2π) quadrant by quadrant, adds angle degrees and
		// rebuilds the point at the same distance. Example: center (0,0), source (10,0), angle 90
		// gives alpha 0 and beta π/2, so the result is (0,10), a clockwise turn in y-down screen
		// coordinates.
		if (p0.x != 0 || p0.y != 0) {
			if (p0.x >= 0 && p0.y >= 0) { // 第一象限
				double sn = p0.y / distance;
				alpha = Math.asin(sn);
			} else if (p0.x < 0 && p0.y >= 0) { // 第二象限
				double sn = Math.abs(p0.x) / distance;
				alpha = Math.asin(sn) + Math.PI / 2;
			} else if (p0.x < 0 && p0.y < 0) { // 第三象限
				double sn = Math.abs(p0.y) / distance;
				alpha = Math.asin(sn) + Math.PI;
			} else if (p0.x >= 0 && p0.y < 0) { // 第四象限
				double sn = Math.abs(p0.x) / distance;
				alpha = Math.asin(sn) + Math.PI * 1.5f;
			}
		} else {
			// A point on the center cannot rotate; the center object itself is returned.
			return center;
		}
		double beta = toRadians(toDegrees(alpha) + angle);
		// Rounding to int can move a point by up to half a pixel.
		pt.x = (int) Math.round(distance * Math.cos(beta));
		pt.y = (int) Math.round(distance * Math.sin(beta));
		pt.x += center.x;
		pt.y += center.y;
		return pt;
	}

	/**
	 * 两点距离
	 */
	private float distance(PointF start, PointF end) {
		float x = end.x - start.x;
		float y = end.y - start.y;
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 调整布局
	 * @param lt
	 * @param rt
	 * @param rb
	 * @param lb
	 * @param degree
	 */
	private void updateCorners(int lt, int rt, int rb, int lb, float degree) {
		// As the Point constructors show, lt and rb act as the x bounds and rt and lb as the y
		// bounds.
		Point point0 = new Point(lt, rt); // 取出四个角和上边线中点
		Point point1 = new Point(rb, rt);
		Point point2 = new Point(rb, lb);
		Point point3 = new Point(lt, lb);
		Point point4 = new Point(rb / 2, rt);

		// Rotation is about the rectangle's center, the same point imageMatrix rotates the scaled
		// image around, so frame and image turn together.
		Point center = new Point((lt + rb) / 2, (rt + lb) / 2);
		topLeftPoint = rotatePoint(center, point0, degree);
		topRightPoint = rotatePoint(center, point1, degree);
		bottomRightPoint = rotatePoint(center, point2, degree);
		bottomLeftPoint = rotatePoint(center, point3, degree);
		topMidPoint = rotatePoint(center, point4, degree);

		int maxX = max(topLeftPoint.x, topRightPoint.x, bottomRightPoint.x, bottomLeftPoint.x);
		int minX = min(topLeftPoint.x, topRightPoint.x, bottomRightPoint.x, bottomLeftPoint.x);
		boundsWidth = maxX - minX;
		int maxY = max(topLeftPoint.y, topRightPoint.y, bottomRightPoint.y, bottomLeftPoint.y);
		int minY = min(topLeftPoint.y, topRightPoint.y, bottomRightPoint.y, bottomLeftPoint.y);
		boundsHeight = maxY - minY;

		// Example: a 100 x 100 frame rotated 45° spans x from about -21 to 121, so boundsWidth is
		// 142 and the new center is 50; offsetX is then 71 - 50 = 21, which moves the box's left
		// edge to 0.
		Point newCenter = new Point((maxX + minX) / 2, (maxY + minY) / 2); // 确定偏移量
		offsetX = boundsWidth / 2 - newCenter.x;
		offsetY = boundsHeight / 2 - newCenter.y;

		// Half an icon more on each axis leaves room for icons centred on the corners;
		// updateLayout adds the matching full iconSize to the view size.
		int horizontalOffset = offsetX + iconSize / 2; // 水平偏移
		int verticalOffset = offsetY + iconSize / 2; // 垂直偏移

		topLeftPoint.x += horizontalOffset;
		topRightPoint.x += horizontalOffset;
		bottomRightPoint.x += horizontalOffset;
		bottomLeftPoint.x += horizontalOffset;
		topMidPoint.x += horizontalOffset;

		topLeftPoint.y += verticalOffset;
		topRightPoint.y += verticalOffset;
		bottomRightPoint.y += verticalOffset;
		bottomLeftPoint.y += verticalOffset;
		topMidPoint.y += verticalOffset;

		// Zoom goes on the bottom-right corner, flip on top-right, top on top-left, bottom on
		// bottom-left and delete on the top-edge point.
		zoomPoint = getCorner(2);
		flipPoint = getCorner(1);
		topPoint = getCorner(0);
		bottomPoint = getCorner(3);
		deletePoint = getCorner(4);
	}

	private void drawIcon(Canvas canvas, Drawable icon, Point point) {
		// Bounds are set again on every draw because the icon points move with each transform.
		setDrawableBounds(icon, point);
		icon.draw(canvas);
	}

	/**
	 * 设置大小位置
	 * @param drawable
	 * @param center
	 * @return
	 */
	private Drawable setDrawableBounds(Drawable drawable, Point center) {
		// A null center leaves the drawable's previous bounds in place.
		if (center != null) {
			drawable.setBounds(center.x - iconSize / 2, // centerx and centery
					center.y - iconSize / 2, center.x + iconSize / 2, center.y + iconSize / 2);
		}
		return drawable;
	}

	/**
	 * Used only for log text; code 2 has no case and is logged as STATUS_INIT.
	 */
	private String getStatusName(int statu) {
		String name;
		switch (statu) {
		case 0:
			name = "STATUS_INIT";
			break;
		case 1:
			name = "STATUS_DRAG";
			break;
		case 3:
			name = "STATUS_BOTTOM";
			break;
		case 4:
			name = "STATUS_TOP";
			break;
		case 5:
			name = "STATUS_DELETE";
			break;
		case 6:
			name = "STATUS_FLIP";
			break;
		case 7:
			name = "STATUS_MULTI_TOUCH";
			break;
		default:
			name = "STATUS_INIT";
		}
		return name;
	}

	private void init() {
		if (!isInEditMode()) {
            uuid = UUID.randomUUID().toString();
            // The view starts as a fixed 150 dp square; once a bitmap exists, updateMatrix resizes
            // it through layout().
            viewSize = DensityUtil.dpToPx(getResources(), 150);
            frameColor = getResources().getColor(R.color.font_color_purple);
			framePaint = new Paint();
			framePaint.setAntiAlias(true);
			framePaint.setColor(frameColor);
			framePaint.setStrokeWidth(frameWidth);
			framePaint.setStyle(Paint.Style.STROKE);

            // Only the zoom icon can come from attributes; the other four fields are still null
            // when init runs.
            if (zoomIcon == null) {
                zoomIcon = getContext().getResources().getDrawable(R.mipmap.zoom_icon);
            }

            if (bottomIcon == null) {
                bottomIcon = getResources().getDrawable(R.mipmap.bottom_icon);
            }

            if (topIcon == null) {
                topIcon = getResources().getDrawable(R.mipmap.top_icon);
            }

            if (deleteIcon == null) {
                deleteIcon = getResources().getDrawable(R.mipmap.delete_icon);
            }

            if (flipIcon == null) {
                flipIcon = getResources().getDrawable(R.mipmap.flip_icon);
            }

            // Every icon is drawn at this one size, taken from the zoom icon's larger intrinsic
            // dimension; it also sets the hit radius and the margin around the frame.
            iconSize = Math.max(zoomIcon.getIntrinsicWidth(), zoomIcon.getIntrinsicHeight());
            padding = 0;

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(viewSize, viewSize);
            setLayoutParams(params);
			// With a bitmap from attributes this computes the corners and the first layout; with
			// none it does nothing.
			updateMatrix();
		}
	}

	private void readAttributes(AttributeSet attrs) {
		displayMetrics = getContext().getResources().getDisplayMetrics();
		// padding and frameWidth still hold their dp defaults, 8 and 1, and become the pixel
		// defaults for the lookups below.
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, displayMetrics);
		frameWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frameWidth, displayMetrics);

		// Read by index: 0 image, 1 editable, 2 frame color, 3 frame width, 4 padding, 5 degree, 6
		// scale, 7 zoom icon.
		TypedArray mImageArray = getContext().obtainStyledAttributes(attrs, Styleable.FashionMiiGoodsView);
		imageBitmap = toBitmap(mImageArray.getDrawable(0));
		padding = mImageArray.getDimensionPixelSize(4, padding);
		frameWidth = mImageArray.getDimensionPixelSize(3, frameWidth);
		frameColor = mImageArray.getColor(2, frameColor);

		imageScale = mImageArray.getFloat(6, 1.0f);
		imageDegree = mImageArray.getFloat(5, 0.0f);
		zoomIcon = mImageArray.getDrawable(7);
		editable = mImageArray.getBoolean(1, true);
		mImageArray.recycle();
	}

	/**
	 * 拖动图片
	 * @param event
	 */
	private void dragImage(MotionEvent event) {
		// Moves the center by the finger's shift since the last event, both in parent coordinates;
		// onTouchEvent then stores currentPoint as lastTouchPoint. Example: last (100, 100) and
		// now (110, 95) move the center by (10, -5).
		currentPoint.set(event.getX() + layoutLeft, event.getY() + layoutTop);
		float offsetX = currentPoint.x - lastTouchPoint.x; // 移动量
		float offsetY = currentPoint.y - lastTouchPoint.y;
		centerPoint.x += offsetX;
		centerPoint.y += offsetY;
		centerPlaced = true;
		updateLayout();
	}

	/**
	 * 判断两点是否相同
	 * @param p1
	 * @param p2
	 * @return
	 */
	private boolean isSamePoint(PointF p1, PointF p2) {
		if (p1 == null || p2 == null) {
			return false;
		}
		return p1.x == p2.x && p1.y == p2.y;
	}

	/**
	 * 点击操作
	 * @param statu
	 */
	private void performAction(int statu) {
        Logger.log("FashionMiiGoodsView", "onClickAction: " + getStatusName(statu));
		if (actionClickListener != null) {
			actionClickListener.onActionClick(statu, this);
		}
	}

	/**
	 * 角度转弧度
	 * @param degrees
	 * @return
	 */
	public static double toRadians(double degrees) {
		return degrees * Math.PI / 180;
	}

	/**
	 * 更新整个布局
	 */
	private void updateLayout() {
		// Example: bounds 200 x 100, iconSize 40 and center (300, 300) give layout (180, 230, 420,
		// 370).
		int boundsWidth = this.boundsWidth + iconSize;
		int boundsHeight = this.boundsHeight + iconSize;
		// setCenterPoint can store null; a fresh origin point is used in that case.
		if (centerPoint == null) {
			centerPoint = new PointF();
		}
		int left = (int) (centerPoint.x - boundsWidth / 2);
		int top = (int) (centerPoint.y - boundsHeight / 2);
		if (layoutLeft != left || layoutTop != top) {
			layoutLeft = left;
			layoutTop = top;
		}
		layout(left, top, left + boundsWidth, top + boundsHeight);
		invalidate();
	}

	/**
	 * 两根手指缩放并旋转图片
	 * @param event
	 */
	private void rotateImage(MotionEvent event) {
		currentPoint.set(event.getX(1) + layoutLeft, event.getY(1) + layoutTop);
		// Pinch with the first finger's down point as pivot: the scale is the second finger's
		// current distance from the pivot over its starting distance; the first finger's current
		// position is not read.
		float a = distance(downPoint, secondDownPoint);
		float newImageScale = distance(downPoint, currentPoint) / a;

		double c = distance(secondDownPoint, currentPoint);
		double b = distance(downPoint, currentPoint);
		double startDistance = distance(downPoint, secondDownPoint);
		// Law of cosines gives the angle at the pivot between the second finger's start and
		// current points; values at or above 1 are clamped so acos does not return NaN.
		double cosBeta = (b * b + startDistance * startDistance - c * c) / (2 * b * startDistance);
		if (cosBeta >= 1) { // AC=BC
			cosBeta = 1;
		}
		double beta = toDegrees(Math.acos(cosBeta));

		float newImageDegree = (float) beta; // 旋转角度
		PointF v1 = new PointF(secondDownPoint.x - downPoint.x, secondDownPoint.y - downPoint.y);
		PointF v2 = new PointF(currentPoint.x - downPoint.x, currentPoint.y - downPoint.y);
		// The sign of the 2D cross product gives the turn direction. Example: start vector (100,
		// 0) and current vector (0, 100) give cos 0, z = 10000, so +90°.
		float z = v1.x * v2.y - v1.y * v2.x;
		if (z < 0) {
			newImageDegree = -newImageDegree;
		}
		imageDegree = newImageDegree;

		// While the second finger stays on its start point, the degree is stored but the scale and
		// matrix are left unchanged.
		if (!isSamePoint(currentPoint, secondDownPoint)) {
			imageScale = startImageScale * newImageScale;
			updateMatrix(); // 更新区域
		}
	}

	/**
	 * 0 左上, 1 右上, 2 右下, 3 左下, 4 上边中点
	 */
	private Point getCorner(int which) {
		switch (which) {
		case 0:
			return topLeftPoint;
		case 1:
			return topRightPoint;
		case 3:
			return bottomLeftPoint;
		case 2:
			return bottomRightPoint;
		case 4:
			return topMidPoint;
		}
		// Unknown indexes fall back to the top-left corner.
		return topLeftPoint;
	}

	/**
	 * 调整变换矩阵
	 */
	private void updateMatrix() {
		// Without a bitmap nothing changes, so a scale or degree set earlier takes effect once
		// setImageBitmap runs.
		if (imageBitmap != null) {
			int width = (int) (imageBitmap.getWidth() * imageScale);
			int height = (int) (imageBitmap.getHeight() * imageScale);
			// Corners are computed for the scaled, truncated size, and the matrix applies the same
			// scale, rotation and shift, so image and frame line up.
			updateCorners(-padding, -padding, width + padding, height + padding, imageDegree); // 重新计算
			if (imageMatrix == null) {
				imageMatrix = new Matrix();
			}
			imageMatrix.setScale(imageScale, imageScale);
			// % 360 keeps the angle within (-360, 360).
			imageMatrix.postRotate(imageDegree % 360, width / 2, height / 2);
			imageMatrix.postTranslate(offsetX + iconSize / 2, offsetY + iconSize / 2);
			updateLayout();
		}
	}

	/**
	 * 缩放图片大小与旋转角度
	 * @param event
	 */
	private void scaleImage(MotionEvent event) {
		currentPoint.set(event.getX() + layoutLeft, event.getY() + layoutTop);
		// Zooming only acts while the icons are shown.
		if (showActionView) {
			int halfWidth = imageBitmap.getWidth() / 2;
			int halfHeight = imageBitmap.getHeight() / 2;
			// a is half the image diagonal, so the scale is absolute: the finger's distance from
			// the center divided by a. Example: a 300 x 400 bitmap gives a = 250, and a finger 500
			// px from the center gives scale 2.
			float a = FloatMath.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);
			float b = distance(centerPoint, currentPoint);

			float newImageScale = b / a;// 图片缩放因子

			double lastAngle = distance(centerPoint, lastTouchPoint);
			double newAngle = distance(lastTouchPoint, currentPoint);
			double currentAngle = distance(centerPoint, currentPoint);

			// Law of cosines at the center between the last and current touch gives the small turn
			// since the previous move, which is added to imageDegree; it is clamped at 1 against
			// rounding.
			double cosBeta = (lastAngle * lastAngle + currentAngle * currentAngle - newAngle * newAngle) / (2 * lastAngle * currentAngle);

			if (cosBeta >= 1) { // AC=BC
				cosBeta = 1;
			}
			double beta = toDegrees(Math.acos(cosBeta));

			float tmpImageDegree = (float) beta; // 旋转角度
			PointF v1 = new PointF(lastTouchPoint.x - centerPoint.x, lastTouchPoint.y - centerPoint.y);
			PointF v2 = new PointF(currentPoint.x - centerPoint.x, currentPoint.y - centerPoint.y);
			// A negative cross product means the finger moved the other way, so the turn is
			// negated.
			float z = v1.x * v2.y - v1.y * v2.x;
			if (z < 0) {
				tmpImageDegree = -tmpImageDegree;
			}

			imageDegree += tmpImageDegree;
			imageScale = newImageScale;
			updateMatrix();
		}
	}

	public int max(Integer... integers) {
		// Sorting goes through the list view of the varargs array, so that array is reordered;
		// with no arguments get(-1) throws.
		List<Integer> list = Arrays.asList(integers);
		Collections.sort(list);
		return list.get(list.size() - 1);
	}

	public void loadImage(String url) {
        // parentEditView is dereferenced here, so it must be set before calling. A bundled
        // placeholder shows at once, and ImageLoader then fills this view asynchronously.
        parentEditView.ready = false;
		setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.loading_match_goods_image));
		ImageLoader.getInstance().displayImage(url, this, new GoodsImageLoadListener(this));
	}

	public int min(Integer... integers) {
		// Returns the smallest value after the same in-place sort.
		List<Integer> list = Arrays.asList(integers);
		Collections.sort(list);
		return list.get(0);
	}

	public PointF getCenterPoint() {
		// Returns the live object; changing it moves the view on the next updateLayout.
		return centerPoint;
	}

	public int getFrameColor() {
		return frameColor;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (imageBitmap != null) {
			// imageMatrix already contains the offsets and half-icon margin, so the bitmap lands
			// inside the frame.
			canvas.drawBitmap(imageBitmap, imageMatrix, null);
			if (showActionView) {
				framePath.reset();
				framePath.moveTo(topLeftPoint.x, topLeftPoint.y);
				framePath.lineTo(topRightPoint.x, topRightPoint.y);
				framePath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
				framePath.lineTo(bottomLeftPoint.x, bottomLeftPoint.y);
				framePath.lineTo(topLeftPoint.x, topLeftPoint.y);
				framePath.lineTo(topRightPoint.x, topRightPoint.y);
				canvas.drawPath(framePath, framePaint);
				// Icons are drawn after the frame so they sit on top of it.
				drawIcon(canvas, zoomIcon, zoomPoint);
				drawIcon(canvas, bottomIcon, bottomPoint);
				drawIcon(canvas, topIcon, topPoint);
				drawIcon(canvas, deleteIcon, deletePoint);
				drawIcon(canvas, flipIcon, flipPoint);
			}
			// Lays the view out again after each draw, keeping its bounds matched to the current
			// frame.
			updateLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Parent width and height come from the last layout pass, so they are 0 before the parent
		// has been laid out.
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null && !centerPlaced) {
			int parentWidth = parent.getWidth();
			int parentHeight = parent.getHeight();
			// Until the view is dragged or given a center, each measure pass resets centerPoint
			// to the parent's center.
			centerPoint.set(parentWidth / 2, parentHeight / 2);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking the action makes second-finger down and up events visible.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchDownTime = System.currentTimeMillis();
			clickPending = true;
			downPoint.set(event.getX() + layoutLeft, event.getY() + layoutTop);
			lastTouchPoint.set(event.getX() + layoutLeft, event.getY() + layoutTop);
            if (parentEditView != null)
            {
                parentEditView.disableOtherGoods(uuid);
            }
            // Any touch turns editing back on, overriding an earlier setEditable(false).
            editable = true;
			// Hit-testing uses view-local coordinates, the same space as the icon points.
			touchStatus = getTouchArea(event.getX(), event.getY());
			Logger.log("FashionMiiGoodsView", "Touch Statu = " + getStatusName(touchStatus));
			break;
		case MotionEvent.ACTION_UP:
			touchUpTime = System.currentTimeMillis();
			// A click is a touch with no move or second finger that lifts within 1000 ms.
			boolean isQuickClickAction = touchUpTime - touchDownTime <= 1000;
			if (clickPending && isQuickClickAction) {
				if (touchStatus == 1) {
					showActionView = !showActionView; // 点击显示图标
					invalidate();
				}
				// A body tap reports code 1 only when it turned the icons on; icon taps only act
				// while the icons are shown.
				if (showActionView) {
					performAction(touchStatus); // 点击图标相应操作
				}
			} else {
				// A drag or a long press brings hidden icons back.
				if (!showActionView) {
					showActionView = true;
					invalidate();
				}
			}
			touchStatus = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			clickPending = false;
			if (editable) {
				switch (touchStatus) {
				case 1: // 拖动
					dragImage(event);
					break;
				case 2: // 缩放
					scaleImage(event);
					break;
				case 7: // 多点触摸
					rotateImage(event);
					break;
				}
				// The point the handler computed becomes the reference for the next move; for a
				// pinch it is the second finger's position.
				lastTouchPoint.set(currentPoint);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touchStatus = 0;
			clickPending = false;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the gesture; later moves do nothing until the next down.
			touchStatus = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			clickPending = false;
			// A second finger always switches to the pinch, even if the first began on an icon.
			touchStatus = 7;
			startImageScale = imageScale;
			// Pointer index 1 is read as the second finger, here and in rotateImage.
			secondDownPoint.set(event.getX(1) + layoutLeft, event.getY(1) + layoutTop);
			break;
		}
		return true;
	}

	public void setCenterPoint(PointF center) {
		// Stores the given object itself and marks it placed, so onMeasure no longer recenters the
		// view.
		centerPoint = center;
		centerPlaced = true;
		updateLayout();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		invalidate();
	}

	public void setFrameWidth(int width) {
		if (frameWidth != width) {
			// width is in dp and converted with the display metrics captured in readAttributes.
			frameWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, displayMetrics);
			framePaint.setStrokeWidth(frameWidth);
			invalidate();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// super is not called, so ImageView holds no drawable and the image appears only through
		// onDraw and imageMatrix.
		this.imageBitmap = bitmap;
		updateMatrix();
	}

	public void setImageDegree(float degree) {
		// Equal values are ignored; otherwise the matrix, frame and layout are rebuilt.
		if (imageDegree != degree) {
			imageDegree = degree;
			updateMatrix();
		}
	}

	public void setImageScale(float scale) {
		if (imageScale != scale) {
			imageScale = scale;
			updateMatrix();
		}
	}

	public void setOnActionClickListener(OnActionClickListener listener) {
		this.actionClickListener = listener;
	}

    /**
     * Set through setParentEditView; used by ACTION_DOWN and loadImage.
     */
    public EditIdearView parentEditView;
    /**
     * 150 dp in pixels, set in init and used for the initial square layout params.
     */
    public int viewSize;

    public void setParentEditView(EditIdearView parent)
    {
        // null is ignored, keeping any earlier parent.
        if (parent != null)
            parentEditView = parent;
    }

	public void setShowActionView(boolean showActionView) {
		// Besides hiding the frame and icons, a false value also makes scaleImage do nothing.
		this.showActionView = showActionView;
		invalidate();
	}

}
