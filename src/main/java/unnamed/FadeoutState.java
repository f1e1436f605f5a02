package unnamed;

import java.util.ArrayList;

/**
* The state of fadeout. Contains the alpha of each point, the indices where
* characters are merged and the ends of the segments that fade out separately.
*/
public final class FadeoutState
{
	/**Alpha level for each point*/
	public final ArrayList<Integer> pointAlphas;
	/** Where the character merges take place; N-th number is number of points at which the Nth char is merged*/
	public final ArrayList<Integer> mergeIndices;
	/** Point counts at which each separately fading segment ends */
	public final ArrayList<Integer> segmentEnds;
	/** Limit on the number of points, 500 by default */
	public int pointLimit;
	/** Owner session */
	public final HandwritingSession session;
	FadeoutState (HandwritingSession session)
	{
		this.session = session;
		pointAlphas = new ArrayList<Integer>();
		mergeIndices = new ArrayList<Integer>();
		segmentEnds = new ArrayList<Integer>();
		pointLimit = 500;
	}
	/** Builds a debug dump of every point's alpha. */
	public final void dumpState()
	{
		StringBuilder logMessage = new StringBuilder();
		logMessage.append("<");
		for(int i = 0; i < pointAlphas.size(); i++)
		{
			logMessage.append(pointAlphas.get(i));
			logMessage.append(",");
		}
		logMessage.append(">");
	}
	/**
	* Returns the union of the dirty rectangles from {@code from} up to, but
	* not including, {@code to}.
	*/
	final BoundsRect boundsOf (int from, int to)
	{
		BoundsRect unionBounds = new BoundsRect();
		for(int i = from; i < to; i++)
			if((unionBounds.coords[0] >= unionBounds.coords[2]) || (unionBounds.coords[1] >= unionBounds.coords[3]))
				unionBounds = session.dirtyRects.get(i);
			else
				unionBounds = unionBounds.union(session.dirtyRects.get(i));
		return unionBounds;
	}
}
