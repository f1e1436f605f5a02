package unnamed;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Region;
import android.os.Handler;

import com.google.android.apps.inputmethod.libs.handwriting.keyboard.HandwritingOverlayView;
import com.google.android.libraries.handwriting.base.Stroke;

import java.util.ArrayList;

/**
* Holds the state of a handwriting session: the current stroke, the drawn
* points and their fadeout.
*/
public final class HandwritingSession
{
	/** Contains the points the overlay view will draw */
	public final PointBuffer pointBuffer = new PointBuffer();
	/** The time when strokes are drawn */
	public long drawStartTime;
	/** Idle time in milliseconds after the last pen event before the most
	* recent segment starts to fade out.
	*/
	public int idleThreshold;
	/** Time of previous fadeout frame drawn on screen */
	public long lastFrameTime;
	/** Number of fadeout frames */
	public int frameCount;
	/** Time when the last pen event was received */
	public long lastPenTime;
	/** Accumulated fadeout time */
	public long fadeoutAccumulatedTime;
	/** Callback for when fadeout is completed */
	public Runnable finishedCallback;
	/** View the strokes are drawn on */
	public HandwritingOverlayView overlayView;
	/** Mechanism for timing out fadeout */
	private Handler handler;
	/** Object representing dirty rectangles */
	public final ArrayList<BoundsRect> dirtyRects;
	/** Keeps track of alpha level for every point */
	public FadeoutState fadeoutState;
	/** Current stroke */
	public Stroke currentStroke;
	/** Does this session have accepted strokes? */
	public boolean hasStrokes()
	{
		// currentStroke must not be null. The constructor and reset() always assign one.
		return !pointBuffer.isEmpty() || !currentStroke.points.isEmpty();
	}
	/** Resets this session */
	public void reset()
	{
		if(overlayView != null)
		{
			HandwritingOverlayView strokeOverlay = overlayView;
			strokeOverlay.stopDrawing();
			// The clip is widened to the whole canvas first, because the renderer leaves it at its
			// last dirty rect. Otherwise CLEAR would erase only that area.
			strokeOverlay.strokeCanvas.clipRect(0.0f, 0.0f, strokeOverlay.strokeCanvas.getWidth(), strokeOverlay.strokeCanvas.getHeight(), Region.Op.REPLACE);
			strokeOverlay.strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			strokeOverlay.invalidate();
			strokeOverlay.strokeRenderer.reset();
		}
		pointBuffer.clear();
		dirtyRects.clear();
		fadeoutState.pointAlphas.clear();
		fadeoutState.mergeIndices.clear();
		fadeoutState.segmentEnds.clear();
		fadeoutState.session.cancelFadeout();
		// After reset both the buffer and the stroke are empty, so hasStrokes() is false.
		currentStroke = new Stroke((byte) 0);
		cancelFadeout();
	}
	/** Release this session's components */
	public void release()
	{
		reset();
		overlayView = null;
	}
	public HandwritingSession()
	{
		dirtyRects = new ArrayList<BoundsRect>();
		currentStroke = new Stroke((byte) 0);
		fadeoutState = new FadeoutState(this);
		// A Handler built with no argument binds to the constructing thread's Looper and throws on
		// a thread without one.
		handler = new Handler();
		lastFrameTime = 0;
		drawStartTime = 0;
		frameCount = 0;
		finishedCallback = null;
		fadeoutAccumulatedTime = 0;
		idleThreshold=kDefaultIdleThreshold;
	}
	/**
	* Adds a point to the current stroke and draws it.
	* @param x - The stroke's X coordinate.
	* @param y - The stroke's Y coordinate.
	* @param time - The time the stroke point was created.
	* @param pressure - The pressure with which this point was drawn.
	*/
	public void addPoint(float x, float y, long time, float pressure)
	{
		// Coordinates are rounded to whole pixels, so 10.4 becomes 10.0 and 10.5 becomes 11.0.
		float roundedX = Math.round(x);
		float roundedY = Math.round(y);
		currentStroke.addPoint(roundedX, roundedY, time, pressure);
		if(overlayView != null)
			overlayView.drawPoint(currentStroke.getLastPoint());
	}
	/** Mechanism for timing out stroke fadeout */
	private Runnable fadeoutTask;
	/** Approximate delay to use for each fadeout frame (milliseconds) */
	final int kfadeoutStepInterval = 30;
	/** Default idle time before the most recent strokes fade out */
	private final int kDefaultIdleThreshold = 500;
	// Schedules the fadeout task to be run after the specified delay.
	public void scheduleFadeout(long delay)
	{
		// Posting while a run is still pending queues a second run.
		handler.postDelayed(fadeoutTask, delay);
	}
	// Removes the fadeout task and resets the fadeout timers.
	public void cancelFadeout()
	{
		handler.removeCallbacks(fadeoutTask);
		lastFrameTime = 0;
		fadeoutAccumulatedTime = 0;
	}
	{
		// Instance initializers run before the constructor body, so the task exists before any
		// reset or scheduleFadeout call.
		fadeoutTask = new FadeoutTask(this);
	}
}
