package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;

import com.google.android.apps.inputmethod.libs.handwriting.keyboard.IStrokeRenderer;
import com.google.android.libraries.handwriting.base.Stroke;

import java.util.HashMap;
import java.util.Map;

/**
* Draws a stroke with a pressure-based line width.
*/
public final class PressureStrokeRenderer implements IStrokeRenderer
{
	/** Scale factor to apply to width during stroke rendering */
	private float widthScale;
	/** Unscaled previous point from our stroke */
	private Stroke.Point prevPoint;
	/** Unscaled most recent point from our stroke */
	private Stroke.Point lastPoint;
	/** Estimates the width of each point in the stroke */
	private PressureWidthEstimator widthEstimator;
	/** Holds on to dimensions of dirty rectangle - minimize allocations */
	private RectF dirtyRect = new RectF();
	/** Path used to draw our strokes onto the canvas */
	private Path path = new Path();
	/** Distance between all adjacent points of the stroke */
	private float distanceSum;
	/** Paint object reused to paint our strokes onto the canvas */
	private Paint paint = new Paint();
	/** Holds estimated width for each point, keyed by point */
	private Map<Stroke.Point, Float> pointWidths = new HashMap<Stroke.Point, Float>();
	/** Create a PressureStrokeRenderer using the specified context */
	public PressureStrokeRenderer (Context context)
	{
		// The UI paint object.
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(Color.WHITE);
		// SRC replaces pixels instead of blending, so the alpha set through setAlpha lands
		// unchanged over earlier drawing.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		widthEstimator = new PressureWidthEstimator(context);
		widthScale = 1.0f;
	}
	@Override
	public void setAlpha (int alpha)
	{
		paint.setAlpha(alpha);
	}
	@Override
	public void setMinWidth (float minWidth)
	{
		widthEstimator.minWidth = minWidth;
	}
	@Override
	public void setMaxWidth (float maxWidth)
	{
		widthEstimator.maxWidth = maxWidth;
	}
	/**
	* Computes the distance between two points
	*
	* @param a the first point
	* @param b the second point
	* @return the Euclidean distance between the two points.
	*/
	private static float distance (Stroke.Point a, Stroke.Point b)
	{
		return (float) Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
	}
	/**
	* Draws the portion of the stroke to be rendered when a stroke point is
	* first added, and returns the area that needs updating.
	*
	* @param point the point that was just added to the stroke
	* @param canvas the backing store for the stroke bitmap
	* @return the "dirty rect" that needs to be rendered back to the view.
	*/
	@Override
	public RectF drawPenDown (Stroke.Point point, Canvas canvas)
	{
		// A new stroke restarts the length count and point history. A width of -1 makes the
		// estimator's next result skip smoothing.
		distanceSum = 0.0f;
		prevPoint = point;
		lastPoint = point;
		widthEstimator.currentWidth = -1.0f;
		float width;
		// Widths are cached per point and kept until reset(), so a point drawn again reuses its
		// first width.
		if(pointWidths.containsKey(point))
			width = pointWidths.get(point);
		else
		{
			width = widthEstimator.estimateWidth(point);
			pointWidths.put(point, width);
		}
		width *= widthScale;
		RectF dirtyRect = this.dirtyRect;
		dirtyRect.set(point.x, point.y, point.x, point.y);
		dirtyRect.inset(-width / 2, -width / 2);
		// REPLACE discards any earlier clip and limits drawing to this rectangle.
		canvas.clipRect(dirtyRect, Region.Op.REPLACE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(point.x, point.y, width / 2, paint);
		return dirtyRect;
	}
	/**
	* Draws the portion of the stroke to be rendered as a consequence of the
	* pen on the digitizer moving, and returns the area that needs updating.
	* Note that this doesn't need to actually render the segment of the stroke
	* attached to the current point, just the segments that end at the previous
	* point.
	*
	* @param point the most recent point we have received in our stroke
	* @param canvas the backing store for the stroke bitmap
	* @return the "dirty rect" that needs to be rendered back to the view.
	*/
	@Override
	public RectF drawPenMove (Stroke.Point point, Canvas canvas)
	{
		// This call runs for every point, cached or not, and advances the pressure range and
		// smoothing. On a cache miss the estimator runs a second time.
		widthEstimator.estimateWidth(point);
		float width;
		if(pointWidths.containsKey(point))
			width = pointWidths.get(point);
		else
		{
			width = widthEstimator.estimateWidth(point);
			pointWidths.put(point, width);
		}
		float moveDistance = distance(lastPoint, point);
		distanceSum += moveDistance;
		// Points under 5 px away and under 20 ms after the last drawn point are not drawn. Their
		// distance is still added to distanceSum, and lastPoint stays put.
		if((moveDistance < 5) && ((point.time - lastPoint.time) < 20)){
			// we haven't moved enough and haven't been stalled long enough
			// to draw this point
			return null;
		}
		width *= widthScale;
		// Curves run from the midpoint of prev and last to the midpoint of last and new, with
		// lastPoint as control. For example prev (0,0), last (10,0) and new (10,10) give a curve
		// from (5,0) to (10,5).
		float startX = (lastPoint.x + prevPoint.x) / 2,
		startY = (lastPoint.y + prevPoint.y) / 2,
		endX = (point.x + lastPoint.x) / 2,
		endY = (point.y + lastPoint.y) / 2;
		RectF newDirtyRect = this.dirtyRect;
		// A quadratic curve lies inside the box of its ends and control point. That box is widened
		// by half the stroke width.
		newDirtyRect.set(Math.min(Math.min(startX, endX), lastPoint.x), Math.min(Math.min(startY, endY), lastPoint.y), Math.max(Math.max(startX, endX), lastPoint.x), Math.max(Math.max(startY, endY), lastPoint.y));
		newDirtyRect.inset(-width / 2, -width / 2);
		paint.setStrokeWidth(width);
		canvas.clipRect(newDirtyRect, Region.Op.REPLACE);
		path.reset();
		path.moveTo(startX, startY);
		path.quadTo(lastPoint.x, lastPoint.y, endX, endY);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
		prevPoint = lastPoint;
		lastPoint = point;
		return newDirtyRect;
	}
	/**
	* Draws the portion of the stroke to be rendered when a stroke point is
	* last added, and returns the area that needs updating.
	*
	* @param point the point that was just added to the stroke
	* @param canvas the backing store for the stroke bitmap
	* @return the "dirty rect" that needs to be rendered back to the view.
	*/
	@Override
	public RectF drawPenUp (Stroke.Point point, Canvas canvas)
	{
		// Ends the stroke with a straight line from the last drawn point. If the whole stroke is
		// no longer than the mean of min and max width, it draws a dot instead.
		widthEstimator.estimateWidth(point);
		RectF dirtyRect = this.dirtyRect;
		float lastX = lastPoint.x, lastY = lastPoint.y;
		float pointX = point.x, pointY = point.y;
		float width;
		if(pointWidths.containsKey(point))
			width = pointWidths.get(point);
		else
		{
			width = widthEstimator.estimateWidth(point);
			pointWidths.put(point, width);
		}
		width *= widthScale;
		distanceSum += distance(point, lastPoint);
		float averageWidth = (widthEstimator.minWidth + widthEstimator.maxWidth) / 2;
		if(distanceSum > averageWidth)
		{
			dirtyRect.set(Math.min(lastX, pointX), Math.min(lastY, pointY), Math.max(lastX, pointX), Math.max(lastY, pointY));
			dirtyRect.inset(-width / 2, -width / 2);
			canvas.clipRect(dirtyRect, Region.Op.REPLACE);
			paint.setStrokeWidth(width);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawLine(lastX, lastY, pointX, pointY, paint);
		}
		else
		{
			// The stroke is too short to draw as a line. Draw it as a dot.
			width = averageWidth;
			width *= widthScale;
			dirtyRect.set(point.x, point.y, point.x, point.y);
			dirtyRect.inset(-width / 2, -width / 2);
			canvas.clipRect(dirtyRect, Region.Op.REPLACE);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(point.x, point.y, width / 2, paint);
		}
		return dirtyRect;
	}
	@Override
	public void setWidthScale (float widthScale)
	{
		this.widthScale = widthScale;
	}
	@Override
	public void reset()
	{
		// Besides clearing the scale and cached widths, this stores the learned pressure range so
		// a new PressureSettings starts from it.
		widthScale = 1.0f;
		pointWidths.clear();
		// saves the personalized pressure range
		PressureSettings settings = widthEstimator.settings;
		settings.prefs.putFloat("pressure_min", settings.minPressure);
		settings.prefs.putFloat("pressure_max", settings.maxPressure);
	}
}
