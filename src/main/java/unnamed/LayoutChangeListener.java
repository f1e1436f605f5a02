/*
 * When the overlay's layout changes, empties the handler's dirty rectangle and resizes the
 * recognition point data to the overlay's current width and height.
 */
package unnamed;

import com.google.android.apps.inputmethod.libs.handwriting.keyboard.HandwritingMotionEventHandler;
import com.google.android.apps.inputmethod.libs.handwriting.keyboard.HandwritingOverlayView;

/**
* Handles changes to the layout / size of the handwriting view.
*/
public final class LayoutChangeListener implements HandwritingOverlayView.OnLayoutChangedListener
{
	private HandwritingMotionEventHandler handler;

	public LayoutChangeListener(HandwritingMotionEventHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void onLayoutChanged()
	{
		handler.dirtyRect.setEmpty();
		// The recognition context's point data must be a PointBuffer here.
		PointBuffer pointBuffer = (PointBuffer)handler.recognitionContext.pointData;
		int width = handler.overlayView.getWidth();
		int height = handler.overlayView.getHeight();
		pointBuffer.setSize(width, height);
	}
}
