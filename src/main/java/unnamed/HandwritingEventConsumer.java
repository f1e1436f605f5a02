/*
 * Handles key events for the handwriting session. A delete key clears strokes when there are any,
 * and key code -10002 also clears them but leaves the event unhandled. Key code -10039 carries an
 * int array of merge point counts, which becomes the fadeout segment ends. To build them, the
 * dirty rectangles are bounded for each merged character. Consecutive characters that do not
 * overlap are grouped, and a character that overlaps the group before it ends that group.
 */
package unnamed;

import android.view.KeyEvent;

import com.google.android.apps.inputmethod.libs.framework.core.Action;
import com.google.android.apps.inputmethod.libs.framework.core.Event;
import com.google.android.apps.inputmethod.libs.framework.core.IEventConsumer;
import com.google.android.apps.inputmethod.libs.framework.core.KeyData;
import com.google.android.apps.inputmethod.libs.handwriting.keyboard.HandwritingMotionEventHandler;

import java.util.ArrayList;

/**
* Consumes key events that act on the current handwriting session.
*/
public final class HandwritingEventConsumer implements IEventConsumer
{
	private HandwritingMotionEventHandler handler;

	public HandwritingEventConsumer(HandwritingMotionEventHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final boolean consumeEvent(Event event)
	{
		boolean handled = false;
		// Events this consumer sent itself and UP actions are never handled.
		if(event.sender != this && event.action != Action.UP)
		{
			KeyData keyData = event.getKeyData();
			if(keyData != null)
				if((keyData.keyCode == KeyEvent.KEYCODE_DEL) && (handler.session.hasStrokes()))
				{
					handler.clearStrokesTask.run();
					handled = true;
				}
				else if(keyData.keyCode == -10039)
				{
					HandwritingSession session = handler.session;
					// The key data must be an int array or null for this cast to succeed.
					int[] mergePoints = (int[])keyData.data;
					FadeoutState fadeoutState = session.fadeoutState;
					if(mergePoints != null)
					{
						fadeoutState.mergeIndices.clear();
						for(int mergePoint : mergePoints)
						{
							// The first non-positive entry ends the list, and everything after it
							// is ignored.
							if(mergePoint <= 0)
								break;
							fadeoutState.mergeIndices.add(Integer.valueOf(mergePoint));
						}
						if(fadeoutState.mergeIndices.size() == 0)
							fadeoutState.mergeIndices.add(Integer.valueOf(fadeoutState.session.pointBuffer.size()));
						// If the last merge index lies past the buffer, the indices are replaced
						// by a single one at the buffer size.
						if((fadeoutState.mergeIndices.size() != 0) && (fadeoutState.mergeIndices.get(fadeoutState.mergeIndices.size() - 1).intValue() > fadeoutState.session.pointBuffer.size()))
						{
							fadeoutState.mergeIndices.clear();
							fadeoutState.mergeIndices.add(Integer.valueOf(fadeoutState.session.pointBuffer.size()));
						}
						if(fadeoutState.mergeIndices.size() == 1)
						{
							fadeoutState.segmentEnds.clear();
							fadeoutState.segmentEnds.add(Integer.valueOf(fadeoutState.session.pointBuffer.size()));
						}
						else
						{
							fadeoutState.segmentEnds.clear();
							ArrayList<BoundsRect> segmentBounds = new ArrayList<BoundsRect>();
							// For merges [10,25,40], this bounds dirty rectangles 0–10, 10–25 and
							// 25–40.
							for(int merge = 0; merge < fadeoutState.mergeIndices.size(); merge++)
								segmentBounds.add(fadeoutState.boundsOf(merge == 0 ? 0 : fadeoutState.mergeIndices.get(merge - 1).intValue(), fadeoutState.mergeIndices.get(merge).intValue()));
							// This starts empty, so the first character is never compared.
							BoundsRect previousBounds = new BoundsRect();
							int index = 0;
							for(int size = segmentBounds.size(); index < size; index++)
							{
								BoundsRect currentBounds = segmentBounds.get(index);
								// only compare against a non-empty previous segment
								if(!(previousBounds.coords[0] >= previousBounds.coords[2] || previousBounds.coords[1] >= previousBounds.coords[3]))
								{
									BoundsRect overlap;
									// The test includes shared edges, but such an overlap has zero
									// width, so it is still treated as no overlap below.
									if((!(currentBounds.coords[0] > previousBounds.coords[2])) && (!(currentBounds.coords[2] < previousBounds.coords[0])) && (!(currentBounds.coords[1] > previousBounds.coords[3])) && (!(currentBounds.coords[3] < previousBounds.coords[1])))
									{
										overlap = new BoundsRect(currentBounds.coords);
										if(previousBounds.coords[0] > overlap.coords[0])
											overlap.coords[0] = previousBounds.coords[0];
										if(previousBounds.coords[2] < overlap.coords[2])
											overlap.coords[2] = previousBounds.coords[2];
										if(previousBounds.coords[1] > overlap.coords[1])
											overlap.coords[1] = previousBounds.coords[1];
										if(previousBounds.coords[3] < overlap.coords[3])
											overlap.coords[3] = previousBounds.coords[3];
									}
									else
									{
										overlap = new BoundsRect(new float[] { 0.0F, 0.0F, 0.0F, 0.0F });
									}
									// segments that don't overlap are merged, overlapping ones end a segment
									if((overlap.coords[0] >= overlap.coords[2]) || (overlap.coords[1] >= overlap.coords[3]))
										currentBounds = previousBounds.union(currentBounds);
									else
										fadeoutState.segmentEnds.add(fadeoutState.mergeIndices.get(index - 1));
								}
								// After an overlap, only the current character's bounds carry
								// forward; otherwise the union grown so far does.
								previousBounds = currentBounds;
							}
							// The last merge index always closes the final segment. For example,
							// with merges [10,25,40] where only the second character overlaps, the
							// ends are [10,40].
							fadeoutState.segmentEnds.add(fadeoutState.mergeIndices.get(fadeoutState.mergeIndices.size() - 1));
						}
					}
					// This is marked handled even when the key carries no array.
					handled = true;
				}
				else if(keyData.keyCode == -10002)
				{
					handler.clearStrokesTask.run();
				}
		}
		return handled;
	}
}
