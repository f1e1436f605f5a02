/*
 * Runs one frame of stroke fadeout and keeps rescheduling itself until every point has faded. Each
 * run measures the time since the previous frame and makes the last segment end match the point
 * buffer. It then lowers the alpha of each point in the segments allowed to fade and draws the
 * buffer with those alphas. It shares its timers with HandwritingSession, whose cancelFadeout
 * zeroes lastFrameTime. Once the last point's alpha reaches zero, it runs the finished callback
 * and resets the frame counters.
 */
package unnamed;

/**
* Mechanism for timing out stroke fadeout
*/
final class FadeoutTask implements Runnable
{
	private HandwritingSession session;

	FadeoutTask(HandwritingSession session)
	{
		this.session = session;
	}

	@Override
	public final void run()
	{
		long fadeoutStartTime = System.currentTimeMillis();
		// This is the time since the last frame. Frames 30 ms apart give 30 and an alphaFactor of
		// 1. The first frame, or the first after cancelFadeout sets lastFrameTime to 0, counts as
		// one step.
		long currentLoopTime = session.lastFrameTime == 0 ? session.kfadeoutStepInterval : fadeoutStartTime - session.lastFrameTime;
		session.fadeoutAccumulatedTime += currentLoopTime;
		session.lastFrameTime = fadeoutStartTime;
		FadeoutState fadeoutState = session.fadeoutState;
		float alphaFactor = (float)currentLoopTime / session.kfadeoutStepInterval;
		// The last segment is stretched to cover points added since the previous frame. If the
		// buffer has shrunk below the recorded end, all segments collapse into one that covers the
		// whole buffer.
		if(fadeoutState.segmentEnds.size() == 0)
			fadeoutState.segmentEnds.add(Integer.valueOf(fadeoutState.session.pointBuffer.size()));
		else if(fadeoutState.segmentEnds.get(fadeoutState.segmentEnds.size() - 1).intValue() < fadeoutState.session.pointBuffer.size())
			fadeoutState.segmentEnds.set(fadeoutState.segmentEnds.size() - 1, fadeoutState.session.pointBuffer.size());
		else if(fadeoutState.segmentEnds.get(fadeoutState.segmentEnds.size() - 1).intValue() > fadeoutState.session.pointBuffer.size())
		{
			fadeoutState.segmentEnds.clear();
			fadeoutState.segmentEnds.add(fadeoutState.session.pointBuffer.size());
		}
		int segmentStart = 0;
		int segmentCount = fadeoutState.segmentEnds.size();
		// With one segment and a pen that is not yet idle, this becomes -1, so nothing fades in
		// that frame.
		int lastFadingSegment;
		// the most recent segment only fades once the pen has been idle long enough
		if(System.currentTimeMillis() - fadeoutState.session.lastPenTime > fadeoutState.session.idleThreshold)
			lastFadingSegment = segmentCount - 1;
		else
			lastFadingSegment = segmentCount - 2;
		// Segments whose end lies beyond the known alphas have no alpha yet, so the loop stops at
		// the first such segment.
		for(int segment = 0; (segment < segmentCount) && (fadeoutState.segmentEnds.get(segment) <= fadeoutState.pointAlphas.size()); segment++){
			int segmentEnd = fadeoutState.segmentEnds.get(segment);
			int endAlpha = fadeoutState.pointAlphas.get(segmentEnd - 1).intValue();
			// A segment whose end point is already at zero is treated as finished and left alone.
			if((endAlpha != 0) && (segment <= lastFadingSegment)){
				// older segments fade faster
				float maxAlpha = 7650.0f / Math.max(fadeoutState.session.overlayView.strokeWidth, 30.0f);
				// Each point loses oldAlpha / delta * alphaFactor. So the end point loses maxAlpha
				// times k times alphaFactor, where k is the segment's rank counting back from the
				// newest fading segment. For example, a stroke width of 60 gives a maxAlpha of
				// 127.5, so an end alpha of 255 with k = 1 takes two 30 ms frames.
				float delta = endAlpha / (maxAlpha * (lastFadingSegment - segment + 1));
				for(int point = segmentStart;point < segmentEnd;point++){
					int oldAlpha = fadeoutState.pointAlphas.get(point).intValue();
					int newAlpha = (int)(oldAlpha / delta * alphaFactor);
					newAlpha = Math.max(oldAlpha - newAlpha, 0);
					fadeoutState.pointAlphas.set(point, newAlpha);
				}
			}
			// This is advanced even for skipped segments, so the next segment still starts at the
			// right point.
			segmentStart = fadeoutState.segmentEnds.get(segment).intValue();
		}
		session.fadeoutState.dumpState();
		boolean fadeoutPending = false;
		// With no alphas at all, fadeout counts as finished at once.
		if(session.fadeoutState.pointAlphas.size() > 0)
		{
			int alphaOfLastPoint = session.fadeoutState.pointAlphas.get(session.fadeoutState.pointAlphas.size() - 1).intValue();
			fadeoutPending = alphaOfLastPoint > 0;
		}
		session.frameCount++;
		session.overlayView.drawFadeout(session.pointBuffer, session.fadeoutState.pointAlphas);
		if(fadeoutPending)
			session.scheduleFadeout(session.kfadeoutStepInterval);
		else
		{
			if(session.finishedCallback != null)
				session.finishedCallback.run();
			session.drawStartTime = 0;
			session.frameCount = 0;
			session.fadeoutAccumulatedTime = 0;
		}
	}
}
