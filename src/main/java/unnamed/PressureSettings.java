package unnamed;

import android.content.Context;

/**
* Holds personalized settings for the pressure-based stroke width.
*/
final class PressureSettings
{
	/** Recent estimate of minimum pressure									*/
	public float minPressure = 0.0f;
	/** Recent estimate of maximum pressure									*/
	public float maxPressure = 1.0f;
	/** Stores our personalized settings									*/
	public final PreferenceStore prefs;
	/** Smallest pressure value encountered since last settings update		*/
	public float minSeen = 1.0f;
	/** Largest pressure value encountered since last settings update		*/
	public float maxSeen = 0.0f;
	/** Number of samples remaining since last settings update				*/
	public int sampleCountdown = kUpdateInterval;
	/** Number of samples between settings updates							*/
	private final static int kUpdateInterval = 500;
	/**
	 * Both stored values default to 0, not to the field defaults of 0 and 1. A 0 to 0 range makes
	 * the estimator take the first observed range in full.
	 */
	public PressureSettings (Context context)
	{
		prefs = PreferenceStore.getInstance(context);
		minPressure = prefs.getFloat("pressure_min", 0.0f);
		maxPressure = prefs.getFloat("pressure_max", 0.0f);
	}
}
