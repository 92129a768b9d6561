package selveria.cfmu.map.model.route;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;

import selveria.cfmu.cua.domain.DateTime;

import java.util.List;

/**
 * This class implements the behavior of creating and updating the TAirRouteDisplayCache.
 * It offers the following functionality:
 * <ul>
 * <li>create a new air route cache</li>
 * <li>update an existing air route cache according to the time</li>
 * </ul>
 */

public class TAirRouteDisplayCacheSupport {
    /**
     * Create a new cached air route.
     *
     * @param aRoute route for which this cache is computed.
     * @param aTime the time on which this cache is computed for.
     * @param aAzimuthFiltered true if the azimuth filter should be applied, otherwise false.
     * @param aStartAzimuth the start azimuth from which the azimuth filter is applied.
     * @param aAzimuthRange the azimuth range, defining together with the start azimuth the filter range.
     * @param aAltitudeFiltered true if the altitude filter should be applied, otherwise false.
     * @param aMinAlt the minimal altitude of the filtered route segments.
     * @param aMaxAlt the maximal altitude of the filtered route segments.
     * @return the computed TAirRouteDisplayCache for the specified parameter.
     */
    public TAirRouteDisplayCache createCache(IRoute aRoute,
                                             DateTime aTime,
                                             boolean aAzimuthFiltered,
                                             double aStartAzimuth,
                                             double aAzimuthRange,
                                             boolean aAltitudeFiltered,
                                             int aMinAlt,
                                             int aMaxAlt) {
        // A route with fewer than two points gives zero segments and an empty cache.
        int segmentCount = getSegmentCount(aRoute);
        TAirRouteSegmentDisplayCache[] segments = new TAirRouteSegmentDisplayCache[segmentCount];

        for (int segmentIndex = 0; segmentIndex < segmentCount; segmentIndex++) {
            ILcdPoint segmentStartPoint = aRoute.getPoint(segmentIndex);
            // Segment i joins point i to point i+1; for 3 points this gives segments 0-1 and 1-2.
            ILcdPoint segmentEndPoint = aRoute.getPoint(segmentIndex + 1);

            segments[segmentIndex] = new TAirRouteSegmentDisplayCache(segmentStartPoint, segmentEndPoint);
        }

        TAirRouteDisplayCache cache = new TAirRouteDisplayCache(segments, aRoute);

        return updateCacheInternal(aRoute, cache, aTime, aAzimuthFiltered, aStartAzimuth,
                                   aAzimuthRange, aAltitudeFiltered, aMinAlt, aMaxAlt);
    }

    /**
     * Update an existing air route cache.
     *
     * @param aRoute route for which this cache is computed.
     * @param aStampedAirRoute the existing cache.
     * @param aTime the time at which this entity is being computed
     * @param aAzimuthFiltered true if the azimuth filter should be applied, otherwise false.
     * @param aStartAzimuth the start azimuth from which the azimuth filter is applied.
     * @param aAzimuthRange the azimuth range, defining together with the start azimuth the filter range.
     * @param aAltitudeFiltered true if the altitude filter should be applied, otherwise false.
     * @param aMinAlt the minimal altitude of the filtered route segments.
     * @param aMaxAlt the maximal altitude of the filtered route segments.
     * @return the computed TAirRouteDisplayCache for the specified parameter.
     */
    public synchronized TAirRouteDisplayCache updateCache(IRoute aRoute,
                                                          TAirRouteDisplayCache aStampedAirRoute,
                                                          DateTime aTime,
                                                          boolean aAzimuthFiltered,
                                                          double aStartAzimuth,
                                                          double aAzimuthRange,
                                                          boolean aAltitudeFiltered,
                                                          int aMinAlt,
                                                          int aMaxAlt) {
        // Rebuilding is needed when geometry differs, since cached segments keep their own start
        // and end points.
        if (routeChanged(aRoute, aStampedAirRoute)) {
            return createCache(aRoute, aTime, aAzimuthFiltered, aStartAzimuth,
                               aAzimuthRange, aAltitudeFiltered, aMinAlt, aMaxAlt);
        } else {
            return updateCacheInternal(aRoute, aStampedAirRoute, aTime, aAzimuthFiltered, aStartAzimuth,
                                       aAzimuthRange, aAltitudeFiltered, aMinAlt, aMaxAlt);
        }
    }

    private static boolean routeChanged(IRoute aRoute, TAirRouteDisplayCache aStampedAirRoute) {
        // With no cache yet, a new one is always built.
        if (aStampedAirRoute == null) {
            return true;
        }

        int segmentCount = getSegmentCount(aRoute);

        if (segmentCount != aStampedAirRoute.getStampedAirRouteSegmentCount()) {
            return true;
        }

        // no segments cached, so there is no point to compare
        if (segmentCount == 0) {
            return false;
        }

        // Compares each segment start to the route point at the same index; only the last segment
        // end is checked separately below, because the other ends equal the next start.
        for (int index = 0; index < segmentCount; index++) {
            ILcdPoint routePoint = aRoute.getPoint(index);
            ILcdPoint cachePoint = aStampedAirRoute.getStampedAirRouteSegment(index).getPoint(0);
            if (!routePoint.equals(cachePoint)) {
                return true;
            }
        }

        ILcdPoint routePoint = aRoute.getPoint(segmentCount);
        // With 3 points and 2 segments this compares route point 2 to the end of segment 1.
        ILcdPoint cachePoint = aStampedAirRoute.getStampedAirRouteSegment(segmentCount - 1).getPoint(1);
        if (!routePoint.equals(cachePoint)) {
            return true;
        }

        return false;
    }

    private static int getSegmentCount(IRoute aRoute) {
        // Clamped at zero so an empty route gives 0 and not -1 segments.
        return Math.max(0, aRoute.getPointCount() - 1);
    }

    /**
     * Update an existing air route cache.
     *
     * @param aRoute route for which this cache is computed.
     * @param aStampedAirRoute the existing cache.
     * @param aTime the time on which this cache is computed for.
     * @param aAzimuthFiltered true if the azimuth filter should be applied, otherwise false.
     * @param aStartAzimuth the start azimuth from which the azimuth filter is applied.
     * @param aAzimuthRange the azimuth range, defining together with the start azimuth the filter range.
     * @param aAltitudeFiltered true if the altitude filter should be applied, otherwise false.
     * @param aMinAlt the minimal altitude of the filtered route segments.
     * @param aMaxAlt the maximal altitude of the filtered route segments.
     * @return the computed TAirRouteDisplayCache for the specified parameter.
     */
    private static TAirRouteDisplayCache updateCacheInternal(IRoute aRoute,
                                                             TAirRouteDisplayCache aStampedAirRoute,
                                                             DateTime aTime,
                                                             boolean aAzimuthFiltered,
                                                             double aStartAzimuth,
                                                             double aAzimuthRange,
                                                             boolean aAltitudeFiltered,
                                                             int aMinAlt,
                                                             int aMaxAlt) {
        // The route validity decides the whole cache; when invalid, no segment availability is
        // computed at all.
        if (aRoute.isValidForDate(aTime)) {
            // route is valid - proceed with the calculations
            updateValidCache(aRoute, aStampedAirRoute, aAzimuthFiltered, aStartAzimuth,
                             aAzimuthRange, aTime, aAltitudeFiltered, aMinAlt, aMaxAlt);
        } else {
            // the route is invalid, so mark the cache as invalid
            updateInvalidCache(aStampedAirRoute);
        }
        // The same cache instance is returned, updated in place.
        return aStampedAirRoute;
    }

    /**
     * Sets the cache invalid - for the air route itself and all of the segments
     *
     * @param aStampedAirRoute the cache to be marked invalid
     */
    private static void updateInvalidCache(TAirRouteDisplayCache aStampedAirRoute) {
        aStampedAirRoute.setValidInModel(false);
        // Every segment is marked invalid as well, so no segment shows as valid on an invalid
        // route.
        for (int index = 0; index < aStampedAirRoute.getStampedAirRouteSegmentCount(); index++) {
            aStampedAirRoute.getStampedAirRouteSegment(index).setValidInModel(false);
        }
    }

    /**
     * Updates a cache of a valid air route
     *
     * @param aRoute route for which this cache is computed - not null
     * @param aStampedAirRoute the existing cache.
     * @param aAzimuthFiltered true if the azimuth filter should be applied, otherwise false.
     * @param aStartAzimuth the start azimuth from which the azimuth filter is applied.
     * @param aAzimuthRange the azimuth range, defining together with the start azimuth the filter range.
     * @param aDate the time on which this cache is computed for.
     * @param aAltitudeFiltered true if the altitude filter should be applied, otherwise false.
     * @param aMinAlt the minimal altitude of the filtered route segments.
     * @param aMaxAlt the maximal altitude of the filtered route segments.
     */
    private static void updateValidCache(IRoute aRoute,
                                         TAirRouteDisplayCache aStampedAirRoute,
                                         boolean aAzimuthFiltered,
                                         double aStartAzimuth,
                                         double aAzimuthRange,
                                         DateTime aDate,
                                         boolean aAltitudeFiltered,
                                         int aMinAlt,
                                         int aMaxAlt) {
        // Route-level validity is restored here, as a cache may have been marked invalid at an
        // earlier time.
        aStampedAirRoute.setValidInModel(true);
        if (!aAltitudeFiltered){
            // Without altitude filtering, the full int range is passed so no segment is excluded
            // by altitude.
            aMinAlt = Integer.MIN_VALUE;
            aMaxAlt = Integer.MAX_VALUE;
        }

        // The segment count comes from the cache; routeChanged has already made it match the route
        // when called via updateCache.
        int segmentCount = aStampedAirRoute.getStampedAirRouteSegmentCount();
        for (int segmentIndex = 0; segmentIndex < segmentCount; segmentIndex++) {
            boolean isPositiveAzimuthOK = true;
            boolean isNegativeAzimuthOK = true;
            if (aAzimuthFiltered) {
                // The forward azimuth is in radians and is converted to degrees to match the start
                // azimuth and range.
                double azimuth = Math.toDegrees(TLcdEllipsoid.DEFAULT.forwardAzimuth2D(aRoute.getPoint(segmentIndex), aRoute.getPoint(segmentIndex + 1)));
                if (TLcdCartesian.containsAngle(aStartAzimuth, aAzimuthRange, azimuth))
                    isPositiveAzimuthOK = true;
                else
                    isPositiveAzimuthOK = false;

                // now check the opposite direction
                if (TLcdCartesian.containsAngle(aStartAzimuth, aAzimuthRange, azimuth - 180.0))
                    isNegativeAzimuthOK = true;
                else
                    isNegativeAzimuthOK = false;
            }

            // A segment is hidden only when neither direction passes the azimuth filter; with no
            // filter both flags stay true.
            if (!isPositiveAzimuthOK && !isNegativeAzimuthOK) {
                aStampedAirRoute.getStampedAirRouteSegment(segmentIndex).setValidInModel(false);
            } else {
                // check the availability of the airway segment at the given time
                List<RouteSegmentAvailability> positiveAvailability = aRoute.getRouteSegmentAvailability(segmentIndex, true, aDate, aMinAlt, aMaxAlt);
                List<RouteSegmentAvailability> negativeAvailability = aRoute.getRouteSegmentAvailability(segmentIndex, false, aDate, aMinAlt, aMaxAlt);

                aStampedAirRoute.getStampedAirRouteSegment(segmentIndex).setValidInModel(true);
                aStampedAirRoute.getStampedAirRouteSegment(segmentIndex).init(
                        positiveAvailability, negativeAvailability,
                        isPositiveAzimuthOK, isNegativeAzimuthOK);
            }
        }
    }
}
