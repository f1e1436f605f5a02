package unnamed;

import android.content.Context;

import com.google.android.libraries.handwriting.base.Stroke;

/**
* Estimates stroke width based on writing pressure.
*/
final class PressureWidthEstimator
{
	/** Minimum width to apply when our pressure is minimal */
	public float minWidth;
	/** Maximum width to apply when our pressure is maximal */
	public float maxWidth;
	/** The current width of our pen */
	public float currentWidth;
	/** Holds personalized settings */
	public final PressureSettings settings;
	/** Used to estimate pen width based on pressure */
	PressureWidthEstimator (Context context)
	{
		settings = new PressureSettings(context);
	}
	/**
	* Estimates pen width from the point's pressure relative to the recently
	* seen pressure range, smoothed with the previous width.
	*/
	final float estimateWidth (Stroke.Point currentPoint)
	{
		// Tracks the lowest and highest pressure seen. Every 500 samples these move the range 20%
		// toward the new values, for example min 0.1 and seen 0.3 give 0.14. A range of 0 to 0 is
		// replaced outright.
		float rawPressure = currentPoint.pressure;
		PressureSettings settings = this.settings;
		// adjust recent estimate of pressure range
		if(rawPressure < settings.minSeen)
			settings.minSeen = rawPressure;
		if(rawPressure > settings.maxSeen)
			settings.maxSeen = rawPressure;
		if(--settings.sampleCountdown == 0)
		{
			// after enough samples, update current pressure range
			float factor = (settings.minPressure == 0.0f && settings.maxPressure == 0.0f ? 1.0f : 0.2f);
			settings.minPressure = (1.0f - factor) * settings.minPressure + factor * settings.minSeen;
			settings.maxPressure = (1.0f - factor) * settings.maxPressure + factor * settings.maxSeen;
			// restart pressure range estimate
			settings.minSeen = 1.0f;
			settings.maxSeen = 0.0f;
			settings.sampleCountdown = kUpdateInterval;
		}
		float range = settings.maxPressure - settings.minPressure;
		// A zero-width range gives a fixed relative pressure of 0.7.
		float relativePressure = (range == 0.0f) ? 0.7f : (rawPressure - settings.minPressure) / range;
		float pressureNorm = (relativePressure < 0.0f) ? 0.0f : ((relativePressure > 1.0f) ? 1.0f : relativePressure);
		float penWidth = minWidth + (maxWidth - minWidth) * pressureNorm;
		// The first point after pen down takes the new width as it is. Later points keep 80% of the
		// previous width and add 20% of the new one.
		currentWidth = (currentWidth < 0.0f) ? penWidth : (kOldSmoothingFactor * currentWidth + 0.2f * penWidth);
		return currentWidth;
	}
	/** Number of samples between settings updates */
	private final static int kUpdateInterval = 500;
	/** Percentage of old pen width to retain as we draw */
	private final static float kOldSmoothingFactor = 0.8f;
}
