/*
 * Extends DummyRoute with an OtsDirection, so the object exposes a type and a direction. The
 * current track is reported as null, and asking for the track count or iterating the tracks throws
 * UnsupportedOperationException.
 */
package selveria.cfmu.map.view.legend.table.dummyobject;

import selveria.cfmu.cua.domain.env.OtsDirection;
import selveria.cfmu.map.model.route.IOtsRoute;
import selveria.cfmu.map.model.route.OtsRouteTrack;

import java.util.Iterator;

/**
 * ONLY FOR LEGEND OBJECT -- DO NOT USE ELSEWHERE!!!!
 */
public class DummyOtsRoute extends DummyRoute implements IOtsRoute {
	private static final long serialVersionUID = 3350952908139315209L;

	private OtsDirection direction;

	public DummyOtsRoute(Enum type, OtsDirection direction) {
		super(type);
		this.direction = direction;
	}

	public OtsDirection getDirection() {
		return direction;
	}

	/**
	 * Returns null instead of throwing, so callers get no track object and must handle null.
	 */
	public OtsRouteTrack getCurrentRouteTrack() {
		return null;
	}

	public int getRouteTrackCount() {
		throw new UnsupportedOperationException();
	}

	public Iterator getRouteTracks() {
		throw new UnsupportedOperationException();
	}
}
