package selveria.cfmu.map.model.route;

import selveria.cfmu.cua.domain.env.OtsDirection;

import java.util.Iterator;

/**
 * Interface to be implemented by routes that are part of an OTS network.
 *
 */
public interface IOtsRoute extends IRoute {


    /**
     * Retrieves the direction of this OTS.
     *
     * @return the direction of this OTS.
     */
    public OtsDirection getDirection();

    /**
     * Retrieves the number of RouteTrack that will be part of this Route.
     */
    public int getRouteTrackCount();

    /**
     * Retrieves an iterator over all the RouteTrack that will be part of this Route.
     */
    public Iterator getRouteTracks();

    /**
     * @return the currently selected route track.
     */
    public OtsRouteTrack getCurrentRouteTrack();
}
