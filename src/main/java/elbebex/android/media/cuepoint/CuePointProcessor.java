/*
 * Decides which cue points of the current media are due, remembering those already returned so
 * that each one fires once per pass through the timeline. On construction it registers itself for
 * seek and next-media events. A seek forgets fired cue points that lie after the new position so
 * they can fire again, and moving to the next media forgets all of them. Every method touching the
 * fired set is synchronized, so the set is only read or changed under one lock.
 */
package elbebex.android.media.cuepoint;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import elbebex.android.enums.EventType;
import elbebex.android.event.Event;
import elbebex.android.event.EventDispatcher;
import elbebex.android.event.IEventListener;
import elbebex.android.event.SeekEvent;
import elbebex.android.model.CuePoint;
import elbebex.android.model.Media;

/**
 * Dispatch Cue Points
 */
@Singleton
public class CuePointProcessor implements IEventListener {
	/**
	 * CuePoint overrides neither equals nor hashCode, so membership is by object identity.
	 */
	private HashSet<CuePoint> firedCuePoints = new HashSet<CuePoint>();
	
	@Inject
	public CuePointProcessor(EventDispatcher eventDispatcher) {
		eventDispatcher.addListener(EventType.SEEK_EVENT, this);
		eventDispatcher.addListener(EventType.PREPARE_TO_PLAY_NEXT_MEDIA, this);
	}
	
	/**
	 * Returns all applicable cue points which needs to be executed
	 * @param currentMedia
	 * @param currentPosition
	 * @return
	 */
	public synchronized List<CuePoint> getApplicableCuePoints(Media currentMedia, int currentPosition) {
		List<CuePoint> cuePoints = new ArrayList<CuePoint>();
		if(currentMedia != null && 
				currentMedia.isCuePointsExist() && 
				currentMedia.getCuePoints() != null) {

			for(CuePoint cuePoint : currentMedia.getCuePoints()) {
				// Example: a cue at 5000 ms is returned at position 5200 and marked fired, then
				// skipped at 5400. A cue whose millisecond value stayed -1 is returned at any
				// position, including 0.
				if(!this.firedCuePoints.contains(cuePoint) && 
						currentPosition >= cuePoint.getTriggerValueInMillis()) {
					cuePoints.add(cuePoint);
				}
			}			
		}
		this.firedCuePoints.addAll(cuePoints);
		return cuePoints;
	}

	private synchronized void clearState() {
		this.firedCuePoints.clear();
	}
	
	private synchronized void processFiredEventsOnSeek(int newPosition) {
		Iterator<CuePoint> it = this.firedCuePoints.iterator();
		while(it.hasNext()) {
			CuePoint cuePoint = it.next();
			// Example: seeking to 3000 ms forgets a fired cue at 5000 so it fires again when
			// reached, while a fired cue at 2000 stays fired.
			if(cuePoint.getTriggerValueInMillis() > newPosition) {
				it.remove();
			}
		}
	}

	public void onEventFired(Event event) {
		if(event.getEvent() == EventType.SEEK_EVENT) {
			// Assumes every SEEK_EVENT is dispatched as a SeekEvent instance.
			SeekEvent seekEvent = (SeekEvent)event;
			processFiredEventsOnSeek(seekEvent.getNewPosition());
		} else if(event.getEvent() == EventType.PREPARE_TO_PLAY_NEXT_MEDIA) {
			clearState();
		}
	}
}
