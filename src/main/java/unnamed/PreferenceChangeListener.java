/*
 * When a shared preference changes, rebuilds the stroke renderer or updates the overlay if the key
 * matches one of two preference ids. Each check is independent of the other.
 */
package unnamed;

import android.content.SharedPreferences;

import com.google.android.apps.inputmethod.libs.handwriting.keyboard.HandwritingMotionEventHandler;

/**
* Listens for changes to handwriting preferences and applies them to the
* handler.
*/
public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private HandwritingMotionEventHandler handler;

	public PreferenceChangeListener(HandwritingMotionEventHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences preferences, String key)
	{
		// Before the handler has preferences, changes are ignored.
		if(handler.preferences != null)
		{
			if(handler.preferences.isKey(key, 2131821179))
				handler.updateStrokeRenderer();
			if(handler.preferences.isKey(key, 2131821180))
				handler.updateOverlay();
		}
	}
}
