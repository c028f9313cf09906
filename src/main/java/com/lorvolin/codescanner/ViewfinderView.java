/*
 * Draws the camera scanning overlay: a mask around the camera manager's framing rectangle, corner
 * marks and a border, a sliding scan line, and tip text and icons chosen by the decode state, plus
 * ISLI feature points and ZXing candidate points. Decoder callbacks add candidate points through
 * addPossibleResultPoint. Each onDraw hands the current set to lastPossibleResultPoints and starts
 * a fresh set, so a point is drawn bright for one frame and dimmed for the next. drawResultBitmap
 * swaps the animated overlay for a still bitmap, and drawViewfinder clears that bitmap and
 * restarts the self-repeating redraw.
 */
package com.lorvolin.codescanner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.lorvolin.codescanner.camera.CameraManager;
import com.lorvolin.codescanner.isli.DecodeStateManager;
import com.lorvolin.codescanner.isli.ISLITagResult;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public final class ViewfinderView extends View
{
	private static final String TAG = "log";
	private static final long ANIMATION_DELAY = 10L;
	private static final int CORNER_WIDTH = 5;
	private static final int ICON_DISTANCE = 30;
	private static final int MIDDLE_LINE_PADDING = 0;
	private static final int MIDDLE_LINE_WIDTH = 2;
	private static final int OPAQUE = 255;
	private static final int SCREEN_RATE_PADDING = 3;
	/**
	 * Largest height in pixels of the gradient trail drawn above the scan line.
	 */
	private static final int SHADER_HEIGHT = 30;
	/**
	 * Pixels the scan line moves per frame in states 305414945 and 878077251; state 343419207
	 * moves it 3 instead.
	 */
	private static final int SPEEN_DISTANCE = 5;
	private static final int TEXT_PADDING_TOP = 12;
	private static final int TEXT_SIZE = 14;
	private static final int VERTICAL_ICON_DISTANCE = 15;
	/**
	 * Shared by all instances and overwritten by each constructor; turns dp sizes such as the text
	 * size and icon gaps into pixels.
	 */
	private static float density;
	private CameraManager cameraManager;
	private DecodeStateManager decodeStateManager;
	private final int maskColor;
	private final int resultColor;
	private final int resultPointColor;
	/**
	 * Points added since the last redraw; onDraw replaces this set with a new one rather than
	 * clearing it.
	 */
	private Collection<ResultPoint> possibleResultPoints;
	/**
	 * Points drawn bright in the previous frame, which are drawn once more dimmed; null when that
	 * frame had none.
	 */
	private Collection<ResultPoint> lastPossibleResultPoints;
	/**
	 * Length of each corner-mark arm beyond its 5-pixel thickness, 12 dp, e.g. 36 px at density 3.
	 */
	private int ScreenRate;
	private Paint paint;
	private Bitmap resultBitmap;
	private int slideBottom;
	/**
	 * Current y of the scan line in view coordinates; it starts at the frame top and wraps back
	 * there.
	 */
	private int slideTop;
	/**
	 * Becomes true after the first onDraw with a framing rectangle seeds slideTop; later frame
	 * changes do not reseed it.
	 */
	boolean isFirst;
	/**
	 * While true, each overlay onDraw requests another redraw, which keeps the animation running.
	 */
	boolean autoDraw = true;
	/**
	 * Created lazily by the first feature-point draw and reused after that.
	 */
	private Paint isliPointPaint;

	public ViewfinderView(Context context, AttributeSet attrs)
	{
		// Leaves cameraManager and decodeStateManager null until their setters run.
		super(context, attrs);

		density = context.getResources().getDisplayMetrics().density;
		ScreenRate = (int)(12.0F * density);
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		// The initial capacity is 5; the set is swapped out on each redraw so that the old set can
		// become lastPossibleResultPoints.
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	/**
	 * Marks tag feature points as green circles, only in states 878077251 and 343419207. Each
	 * point is mapped from picture to screen coordinates by the camera manager. For orientation 1
	 * it is offset by the frame origin; for other orientations its axes are swapped according to a
	 * camera orientation of 90 or 270.
	 */
	private void drawISLIFoucsPoints(Canvas canvas)
	{
		if (decodeStateManager == null)
			return;
		Rect frame = cameraManager.getFramingRect();

		int index = 0;
		if (frame != null)
		{
			int state = decodeStateManager.getmState();

			if (state != 878077251 && state != 343419207)
				return;

			if (isliPointPaint == null)
			{
				isliPointPaint = new Paint();
				isliPointPaint.setAntiAlias(true);
				isliPointPaint.setStyle(Paint.Style.STROKE);
				isliPointPaint.setColor(Color.GREEN);
				isliPointPaint.setStrokeWidth(5.0F);
			}

			ISLITagResult tagResult = decodeStateManager.getTagResult();

			// Both arrays need their first two coordinates positive before any point is drawn.
			if (tagResult != null && tagResult.getFeax() != null && tagResult.getFeay() != null
					&& tagResult.getFeax()[0] > 0 && tagResult.getFeay()[0] > 0
					&& tagResult.getFeax()[1] > 0 && tagResult.getFeay()[1] > 0)
			{
				// number of feature points to mark for the current state
				int count = state == 343419207 ? 2 : 4;

				for (; index < count; index++)
				{
					Point orientationAxisPoint = new Point();
					orientationAxisPoint.set(tagResult.getFeax()[index], tagResult.getFeay()[index]);
					// Coordinates of 10 or less are skipped, and so are never marked.
					if (orientationAxisPoint.x > 10 && orientationAxisPoint.y > 10)
					{
						Point screenAxisPoint = cameraManager.picturePoint2ScreenPoint(orientationAxisPoint);
						if (decodeStateManager.getOrientation() == 1)
						{
							// A circle is drawn only when its centre lies inside the frame.
							if (frame.contains(screenAxisPoint.x + frame.left, screenAxisPoint.y + frame.top))
								canvas.drawCircle(screenAxisPoint.x + frame.left, screenAxisPoint.y + frame.top, 8.0F, isliPointPaint);
						}
						else
						{
							// For example, with a vertical rate of 2 an x of 200 becomes 100.
							screenAxisPoint.x = (int)(screenAxisPoint.x / cameraManager.getVerticalRate());

							if (cameraManager.getCameraOrientation() == 90)
							{
								// At 90 degrees the screen y runs leftwards from the frame's right
								// edge and x runs down from its top; the circle is nudged 4 px
								// left.
								if (frame.contains(frame.right - screenAxisPoint.y, frame.top + screenAxisPoint.x))
									canvas.drawCircle(frame.right - screenAxisPoint.y - 4.0F, frame.top + screenAxisPoint.x, 8.0F, isliPointPaint);
							}
							else if (cameraManager.getCameraOrientation() == 270)
							{
								// At 270 degrees the mapping is mirrored, with y measured from the
								// left edge and x up from the bottom; the circle is nudged 4 px
								// right.
								if (frame.contains(frame.left + screenAxisPoint.y, frame.bottom - screenAxisPoint.x))
									canvas.drawCircle(frame.left + screenAxisPoint.y + 4.0F, frame.bottom - screenAxisPoint.x, 8.0F, isliPointPaint);
							}
						}
					}
				}
			}
		}
	}

	public final void addPossibleResultPoint(ResultPoint point)
	{
		possibleResultPoints.add(point);
	}

	/**
	 * The bitmap replaces the animated overlay and the mask takes the result color; autoDraw is
	 * left as it was.
	 */
	public final void drawResultBitmap(Bitmap bitmap)
	{
		resultBitmap = bitmap;
		invalidate();
	}

	/**
	 * Drops any result bitmap and turns the redraw loop back on.
	 */
	public final void drawViewfinder()
	{
		resultBitmap = null;
		autoDraw = true;
		invalidate();
	}

	public final void onDraw(Canvas canvas)
	{
		// Until a camera manager is set and it has a framing rectangle, only the default view is
		// drawn.
		if (cameraManager == null)
		{
			super.onDraw(canvas);
		}
		else
		{
			Rect frame = cameraManager.getFramingRect();

			if (frame != null)
			{
				if (!isFirst)
				{
					isFirst = true;
					slideTop = frame.top;
					slideBottom = frame.bottom;
				}

				int width = canvas.getWidth();
				int height = canvas.getHeight();
				paint.setColor(resultBitmap != null ? resultColor : maskColor);
				// The four mask rectangles cover the areas above, left of, right of and below the
				// frame; the +1 leaves the column at frame.right and the row at frame.bottom
				// unmasked.
				canvas.drawRect(0.0F, 0.0F, width, frame.top, paint);
				canvas.drawRect(0.0F, frame.top, frame.left, frame.bottom + 1, paint);
				canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
				canvas.drawRect(0.0F, frame.bottom + 1, width, height, paint);

				if (resultBitmap != null)
				{
					// setColor also set the alpha from the mask or result color, so it is forced
					// back to opaque for the bitmap.
					paint.setAlpha(255);
					canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
				}
				else
				{
					paint.setColor(Color.parseColor("#01a0ff"));
					// Eight bars form the four L-shaped corners inside the frame, each 5 px thick
					// and ScreenRate+5 px long.
					canvas.drawRect(new RectF(frame.left, frame.top, frame.left + 5 + ScreenRate, frame.top + 5), paint);
					canvas.drawRect(new RectF(frame.left, frame.top, frame.left + 5, frame.top + 5 + ScreenRate), paint);
					canvas.drawRect(new RectF(frame.right - ScreenRate - 5, frame.top, frame.right, frame.top + 5), paint);
					canvas.drawRect(new RectF(frame.right - 5, frame.top, frame.right, frame.top + 5 + ScreenRate), paint);
					canvas.drawRect(new RectF(frame.left, frame.bottom - 5, frame.left + 5 + ScreenRate, frame.bottom), paint);
					canvas.drawRect(new RectF(frame.left, frame.bottom - 5 - ScreenRate, frame.left + 5, frame.bottom), paint);
					canvas.drawRect(new RectF(frame.right - ScreenRate - 5, frame.bottom - 5, frame.right, frame.bottom),
							paint);
					canvas.drawRect(new RectF(frame.right - 5, frame.bottom - 5 - ScreenRate, frame.right, frame.bottom),
							paint);

					Paint borderPaint = new Paint();
					borderPaint.setColor(Color.parseColor("#01b0fe"));
					borderPaint.setStrokeWidth(1.0F);
					borderPaint.setStyle(Paint.Style.STROKE);

					canvas.drawRect(frame.left, frame.top, frame.right, frame.bottom, borderPaint);
					int state;
					if (decodeStateManager != null)
						state = decodeStateManager.getmState();
					else
						state = 0;

					// With no decode state manager the state is 0, so the scan line stays hidden.
					if (state == 305414945 || state == 878077251 || state == 343419207)
					{
						slideTop += state == 343419207 ? 3 : SPEEN_DISTANCE;
						paint.setColor(Color.parseColor("#01a0ff"));

						// Wraps the line to the top at the bottom edge; the second check also
						// pulls it back if the frame has moved down.
						if (slideTop >= frame.bottom)
							slideTop = frame.top;
						if (slideTop < frame.top)
							slideTop = frame.top;

						Shader shader = new LinearGradient(0.0F, frame.top, 0.0F, slideTop, 0, Color.parseColor("#4401a0ff"),
								Shader.TileMode.CLAMP);
						Paint shaderPaint = new Paint();
						shaderPaint.setShader(shader);
						// For example, slideTop 20 px below the frame top gives a trail starting
						// at the frame top, while 50 px below gives a trail starting 30 px above
						// the line.
						int shaderTop = slideTop - frame.top > SHADER_HEIGHT ? slideTop - SHADER_HEIGHT : frame.top;

						canvas.drawRect(new RectF(frame.left, shaderTop, frame.right, slideTop - 1), shaderPaint);
						// The line itself is 2 px tall and centred on slideTop.
						canvas.drawRect(frame.left, slideTop - 1, frame.right, slideTop + 1, paint);
					}

					paint.setColor(Color.parseColor("#cccccc"));
					paint.setTextSize(TEXT_SIZE * density);
					paint.setAlpha(OPAQUE);
					paint.setTypeface(Typeface.create("System", 0));
					Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
					// The full line height from the font metrics, used to place text below the
					// frame.
					int textHeight = fontMetricsInt.bottom - fontMetricsInt.top;
					String scanText = getResources().getString(R.string.scan_text);
					paint.measureText(scanText);
					String islitip;
					Bitmap iconBitmap;
					int iconHeight;
					float iconLeft;

					// State 878077251 shows an icon 30 dp above the frame; state 343419207 shows
					// text below and an icon above; other states add no tip.
					if (state == 878077251)
					{
						islitip = getResources().getString(R.string.scan_isli_text);
						paint.measureText(islitip);
						iconBitmap = BitmapFactory.decodeResource(getResources(), com.lorvolin.chaincode.R.drawable.scanner_tip_islitag);
						iconHeight = iconBitmap.getHeight();
						int iconWidth = iconBitmap.getWidth();
						iconLeft = (width - iconWidth) / 2;

						float paddingTop = frame.top - iconHeight - 30.0F * density;
						canvas.drawBitmap(iconBitmap, iconLeft, paddingTop, paint);
					}
					else
					{
						if (state == 343419207)
						{
							islitip = getContext().getString(com.lorvolin.chaincode.R.string.camera_center);
							// The baseline sits one line height plus 12 dp below the frame bottom.
							canvas.drawText(islitip, (width - (int)paint.measureText(islitip)) / 2, frame.bottom + textHeight
									+ TEXT_PADDING_TOP * density, paint);
							iconBitmap = BitmapFactory.decodeResource(getResources(), com.lorvolin.chaincode.R.drawable.scanner_tip_isliline);
							iconHeight = iconBitmap.getHeight();
							iconLeft = (width - iconBitmap.getWidth()) / 2;
							float iconTop;

							// Orientation 1 leaves a 60 dp gap above the frame, and other
							// orientations leave 30 dp.
							if (decodeStateManager.getOrientation() == 1)
								iconTop = frame.top - iconHeight - ICON_DISTANCE * density * 2.0F;
							else
								iconTop = frame.top - iconHeight - VERTICAL_ICON_DISTANCE * density * 2.0F;
							canvas.drawBitmap(iconBitmap, iconLeft, iconTop, paint);
						}
					}
					drawISLIFoucsPoints(canvas);

					// Both references are taken before the swap, so points added after this redraw
					// go into the new set.
					Collection<ResultPoint> currentPossible = possibleResultPoints;
					Collection<ResultPoint> currentLast = lastPossibleResultPoints;

					if (currentPossible.isEmpty())
					{
						lastPossibleResultPoints = null;
					}
					else
					{
						// Points drawn now at full alpha with radius 6 become the next frame's
						// dimmed set.
						possibleResultPoints = new HashSet<ResultPoint>(5);
						lastPossibleResultPoints = currentPossible;
						paint.setAlpha(OPAQUE);
						paint.setColor(resultPointColor);
						ResultPoint point;

						// The update clause draws each point after the body fetches it, offset by
						// the frame origin.
						for (Iterator<ResultPoint> iter = currentPossible.iterator(); iter.hasNext(); canvas.drawCircle(frame.left
								+ point.getX(), frame.top + point.getY(), 6.0F, paint))
							point = iter.next();
					}

					if (currentLast != null)
					{
						// Points from the previous frame are drawn half transparent with radius 3.
						paint.setAlpha(127);
						paint.setColor(resultPointColor);
						ResultPoint point;

						for (Iterator<ResultPoint> iter = currentLast.iterator(); iter.hasNext(); canvas.drawCircle(frame.left + point.getX(),
								frame.top + point.getY(), 3.0F, paint))
							point = iter.next();
					}

					// Requests another redraw of only the frame area, with no delay, on every
					// frame.
					if (autoDraw == true)
						postInvalidate(frame.left, frame.top, frame.right, frame.bottom);
				}
			}
		}
	}

	/**
	 * Setting false stops the loop after the current frame; drawViewfinder turns it back on.
	 */
	public final void setAutoDraw(boolean value)
	{
		autoDraw = value;
	}

	/**
	 * Needed before onDraw draws anything beyond the default view; the feature-point drawing also
	 * reads it.
	 */
	public final void setCameraManager(CameraManager manager)
	{
		cameraManager = manager;
	}

	/**
	 * Without a decode state manager the state counts as 0, so no scan line, tip or feature points
	 * are drawn.
	 */
	public final void setDecodeStateManager(DecodeStateManager manager)
	{
		decodeStateManager = manager;
	}
}
