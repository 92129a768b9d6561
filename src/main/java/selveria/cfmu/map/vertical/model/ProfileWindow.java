package selveria.cfmu.map.vertical.model;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdMercator;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.profile.ProfilePointUtil;
import selveria.cfmu.map.util.MathUtil;
import selveria.cfmu.map.vertical.model.point.ProfilePoint;
import selveria.cfmu.map.vertical.model.point.ProfilePointList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The <code>ProfileWindow</code> class takes care of
 * matching the profile trajectory of two profiles.
 */
public class ProfileWindow {

    // Private fields

    private static final DistanceCalculator RHUMBLINE_CALCULATOR = new RhumblineDistanceCalculator();
    /**
     * Both calculators are shared static instances with mutable scratch points, so distance
     * computations are only correct when run from one thread at a time.
     */
    private static final DistanceCalculator GREATCIRCLE_CALCULATOR = new GreatCircleDistanceCalculator();

    /**
     * The same point list is shared by every window created from it; windows hold only index
     * ranges into it.
     */
    private final ProfilePointList fPointList;
    /**
     * fBeginIndex is always less than fEndIndex, because both factory paths return null instead of
     * building an empty or reversed window.
     */
    private final int fBeginIndex;   // Index into fPointList
    private final int fEndIndex;

    private AbstractPointListMatchingProfilesModel fModel;

    /**
     * Constructs the first entire profile window for a main profile for the given <code>aModel</code> containing
     * all profiles to be matched given the main profile <code>aMainFlight</code>.
     *
     * The initial <code>ProfileWindow</code> starts at point index 0 in <code>aMainFlight</code>, and extends to the point where the distance
     * between multiple transition points and the main flight exceeds 'maximum CUA distance for profile window'.
     *
     * @param aModel model to which the profiles belong
     * @param aMapFlight main flight
     * @return a <code>ProfileWindow</code> containing point array to visualize or null
     */
    public static ProfileWindow createFirstWindow(AbstractPointListMatchingProfilesModel aModel,
                                                  ProfilePointList aMapFlight) {
        int beginIndex = 0;
        // The window end is the index of the first point at which the main flight leaves the
        // tolerance band, or the last point of the list.
        int endIndex = getWindowEndPointIndex(aMapFlight, beginIndex);

        // A list with fewer than two usable points gives no end beyond index 0, so there is no
        // window to show.
        if (endIndex <= beginIndex) {
            return null;
        } else {
            return new ProfileWindow(aModel, aMapFlight, beginIndex, endIndex);
        }
    }

    // Private (recursive) constructor

    private ProfileWindow(AbstractPointListMatchingProfilesModel aModel,
                          ProfilePointList aPointList,
                          int aBeginIndex,
                          int aEndIndex) {
        fModel = aModel;
        fPointList = aPointList;
        fBeginIndex = aBeginIndex;
        fEndIndex = aEndIndex;
    }

    /**
     * Returns the first profile point for this window.
      */
    public ProfilePoint getBeginPoint() {
        return fPointList.getProfilePoint(fBeginIndex);
    }

    /**
     * Returns the end profile point of this window.
     * This point is also the start point for the subsequent <code>ProfileWindow</code>.
     */
    public ProfilePoint getEndPoint() {
        return fPointList.getProfilePoint(fEndIndex);
    }

    /**
     * This method will match the points of <code>aCorrespondingWindow</code> that lie
     * within this window. A merged list of points is calculated and the resulting
     * point array is split per segment.
     * For example: this window (A) contains the points <A1, A2, ...., An>
     *              the corresponding window (B) contains the points <B1, B2, ...., Bm>
     *              merging A and B will form the following point list M: <A1, B1, A2, A3, B2, ....,  Bn>
     *              The points between A1 and A2 will belong to the segment [A1, A2]; The points between
     *              A2 and A3 will belong to segment [A2, A3] , ...
     *
     *
     * @param aPointsPerSegment   2D array containing an array of points for each segment
     * @param aPointListSegmentIndex indices of the points in the point list of the corresponding window
     */
    public void mergeAndDividePerSegment(ProfileWindow aCorrespondingWindow,
                                         ProfilePoint[][] aPointsPerSegment,
                                         int[][] aPointListSegmentIndex) {
        if (aCorrespondingWindow == null) {
            throw new NullPointerException("Cannot merge and divide null window");
        }

        // Do the actual work:

        List<ProfilePoint> mergedPoints = mergeWindows(aCorrespondingWindow);

        dividePoints(aCorrespondingWindow, mergedPoints, aPointsPerSegment, aPointListSegmentIndex);
    }


    /**
     * Merges the points of this window with the points of <code>aCorrespondingWindow</code>.
     * Keeping the original order of the points in both profiles.
     *
     */
    private List<ProfilePoint> mergeWindows(ProfileWindow aCorrespondingWindow) {
        List<ProfilePoint> mergedPoints = new ArrayList<ProfilePoint>();

        // Only the points strictly inside each window are merged; the shared begin and end points
        // are added separately afterwards.
        Iterator<ProfilePoint> myTransitionPoints = getTransitionPoints();
        Iterator<ProfilePoint> correspondingTransitionPoints = aCorrespondingWindow.getTransitionPoints();

        ProfilePoint referencePoint = aCorrespondingWindow.getBeginPoint();

        ProfilePoint myPoint = myTransitionPoints.hasNext() ? myTransitionPoints.next() : null;
        ProfilePoint correspondingPoint = correspondingTransitionPoints.hasNext() ? correspondingTransitionPoints.next() : null;

        // Keep extracting points until both point lists are exhausted.
        while (myPoint != null || correspondingPoint != null) {

            // An exhausted list gets the largest possible distance, so the remaining points of the
            // other list are always taken first.
            double myDistance = myPoint != null ? MathUtil.getDistanceDegrees(referencePoint, myPoint) : Double.MAX_VALUE;
            double correspondingDistance = correspondingPoint != null ? MathUtil.getDistanceDegrees(referencePoint, correspondingPoint) : Double.MAX_VALUE;

            // On equal distances the corresponding point wins. Each comparison measures from the
            // last merged point, so the merge walks forward along the track rather than sorting by
            // distance from the window start.
            if (myDistance < correspondingDistance) {
                mergedPoints.add(myPoint);
                referencePoint = myPoint;
                myPoint = myTransitionPoints.hasNext() ? myTransitionPoints.next() : null;
            } else {
                mergedPoints.add(correspondingPoint);
                referencePoint = correspondingPoint;
                correspondingPoint = correspondingTransitionPoints.hasNext() ? correspondingTransitionPoints.next() : null;
            }
        }

        // The merged point array should now be complete. It does however not contain
        // the begin and end point of the corresponding window
        mergedPoints.add(0, aCorrespondingWindow.getBeginPoint());
        // The corresponding end point closes the list, so dividePoints finds the final segment end
        // by matching coordinates with it.
        mergedPoints.add(aCorrespondingWindow.getEndPoint());

        // Let the model do some post processing
        fModel.postProcessPoints(Collections.unmodifiableList(mergedPoints));

        return mergedPoints;
    }





    /**
     * Returns an iterator <code>ProfilePoint</code>s that contains all
     * transition points that lie between the begin and end point of this profile
     * window.
     *
     * @return an iterator of <code>ProfilePoint</code>s
     */
    private Iterator<ProfilePoint> getTransitionPoints() {
        List<ProfilePoint> list = new ArrayList<ProfilePoint>();
        // Begin and end are excluded. Adjacent windows share their boundary point, so it must not
        // be merged twice.
        for (int pointIndex = fBeginIndex + 1; pointIndex < fEndIndex; pointIndex++) {
            list.add(fPointList.getProfilePoint(pointIndex));
        }
        return list.iterator();
    }


    /**
     * Splits the points in <code>aMergedPoints</code> into route segments.
     *
     * See the Javadoc of {@link #mergeAndDividePerSegment} for more details.
     *
     * @param aCorrespondingWindow corresponding window
     * @param aMergedPoints merges points array
     * @param aPointsPerSegment    2D index containing point array for each segment
     * @param aPointListSegmentIndex 2D index containing the point list indices for each segment
     */
    private void dividePoints( ProfileWindow aCorrespondingWindow, List<ProfilePoint> aMergedPoints, ProfilePoint[][] aPointsPerSegment, int[][] aPointListSegmentIndex) {
        int mergedPointIndex = 0;
        // Point-list indices start at the corresponding window's begin index and advance only for
        // sub-profile points.
        int pointListIndex = aCorrespondingWindow.fBeginIndex;

        // Segment indices are absolute indices in the main point list, so the caller's arrays must
        // be sized for the whole list, not only this window.
        for (int segment = fBeginIndex; segment < fEndIndex; segment++) {

            // The search starts one past the segment start, so a segment with the same start and
            // end coordinates still ends at a later merged point.
            int mergedEndPointIndex = mergedPointIndex + 1;

            //The points for this segment will stop with the point for fPointList.getPoint(segment + 1)
            ProfilePoint segmentEndPoint = fPointList.getProfilePoint((segment + 1));

            //Increment the merged point array index until a match with the endPoint of the segment was found.
            while (!isSamePoint(segmentEndPoint, aMergedPoints.get(mergedEndPointIndex))) {
                mergedEndPointIndex++;
            }

            // Both end points are included, so neighbouring segments share a point. For example, a
            // segment from merged index 2 to 5 holds 4 points.
            int nbPointsInSegment = mergedEndPointIndex - mergedPointIndex + 1;

            //Create a a point array and index array for the points between
            //mergedPointIndex and mergedEndPointIndex;
            ProfilePoint[] points = new ProfilePoint[nbPointsInSegment];
            int[] pointListIndices = new int[nbPointsInSegment];

            //The pointIndex is position of a point in the point list of the corresponding profile.
            //Normally it should be incremented after each point is merged.
            for (int i = 0; i < nbPointsInSegment; i++) {
                ProfilePoint mergedPoint = aMergedPoints.get(mergedPointIndex + i);

                points[i] = mergedPoint;
                pointListIndices[i] = pointListIndex;

                // Don't increment the pointListindex in case of a route point.
                if (!mergedPoint.isMainProfilePoint() && i != 0) {
                    pointListIndex++;
                }
            }

            aPointsPerSegment[segment] = points;
            aPointListSegmentIndex[segment] = pointListIndices;

            // The next segment starts at this segment's end point.
            mergedPointIndex = mergedEndPointIndex;
        }
    }

    /**
     * Computes the profile window that follows this window.
     *
     * @return the next ProfileWindow or null if no further windows can/need to be calculated
     */
    public ProfileWindow getNextWindow() {
        // The next window starts at the current end point, so consecutive windows share that
        // boundary point.
        int index = getWindowEndPointIndex(fPointList, fEndIndex);

        // At the last point no further index exists, so getWindowEndPointIndex returns the same
        // index and the sequence of windows stops here.
        if (index <= fEndIndex) {
            return null;
        } else {
            return new ProfileWindow(fModel,
                                     fPointList,
                                     fEndIndex,
                                     index);
        }
    }


    /**
     * Checks if this window has the same begin and end points as aWindow.
     * @return true if the begin points and end points match
     */
    public boolean matches(ProfileWindow aWindow) {
        return isSamePoint(aWindow.getBeginPoint(), this.getBeginPoint()) &&  isSamePoint(aWindow.getEndPoint(), this.getEndPoint());
    }

    /**
     * Computes the index in <code>aPointList</code> of the end point of the profile window that starts at
     * <code>aStartIndex</code>.
     *
     * The window is extended over the consecutive transition points following <code>aStartIndex</code>. The extension stops:
     * - at the first point that is not a transition point
     * - at a point that lies more than 2000 m off the profile line segment from the start point to the point after it
     * - at a previously passed intermediate point (more than 1000 m off its segment) that lies more than 2000 m off
     *   the current profile line segment
     *
     * If <code>aPointList.getPoint(aStartIndex)</code> is on a route then the distance to a segment is computed
     * along a rhumbline, expressed in meters.
     *
     * Otherwise the distance to a segment is computed along a great circle, expressed in meters.
     *
     * @param aPointList a point list
     * @param aStartIndex the index of the point to start from
     * @return the index in aPointList of the point that can be used as end point for the window
     */
    private static int getWindowEndPointIndex(ProfilePointList aPointList, int aStartIndex){
        //Take into account whether we visualize projected profile lines or not
        boolean showProjected = PreferenceService.getValue(MapPreferences.VerticalShowProjectedAoProfile);

        /** Trivial case: only one point follows the start point */
        if( aStartIndex + 1 == aPointList.getPointCount() - 1 ) {
            // When only the last point follows the start, either result is the final index; both
            // branches return the same value.
            ILcdPoint point = aPointList.getPoint(aStartIndex + 1);
            if(!ProfilePointUtil.isTransitionPoint(point)){
                return aStartIndex + 1;
            } else {
                return aPointList.getPointCount() - 1;
            }
        }

        ILcdPoint point1 = aPointList.getPoint(aStartIndex);
        ILcdPoint projected_point1 = ProfilePointUtil.getProfilePoint(point1, showProjected);

        // The distance method is chosen once, from the start point, and is used for the whole
        // window.
        DistanceCalculator distance_calculator = getDistanceCalculator(aPointList.isPointOnRoute(aStartIndex));

        List<Integer> intermediatePointIndices = new ArrayList<Integer>();

        // The last point is never point2; it is used only as point3, the far end of the test
        // segment.
        for( int index = aStartIndex + 1; index < aPointList.getPointCount() - 1; index++ ) {

            ILcdPoint point2 = aPointList.getPoint(index);
            ILcdPoint point3 = aPointList.getPoint(index + 1);

            if(!ProfilePointUtil.isTransitionPoint(point2)){
                return index;
            }

            ILcdPoint projected_point2 = ProfilePointUtil.getProfilePoint(point2, showProjected);
            ILcdPoint projected_point3 = ProfilePointUtil.getProfilePoint(point3, showProjected);

            for( int i = 0; i < intermediatePointIndices.size(); i++ ) {

                int intIndex = intermediatePointIndices.get(i);
                ILcdPoint intPoint = ProfilePointUtil.getProfilePoint(aPointList.getPoint(intIndex), showProjected);

                // Each earlier point between 1000 and 2000 m off its own segment is checked again
                // against the longer segment. Returning its index makes it the start of the next
                // window.
                double distance = distance_calculator.computeDistanceOnSegment(projected_point1, projected_point3, intPoint);

                /**
                 * An intermediate vertex is more than 2000 m off profile line segment [aStartIndex, index + 1]
                 */
                if( distance > 2000.0 ) {

                    /**
                     * Return point that introduced vertex above that will be
                     * the start point of the next profile
                     */
                    return intIndex;

                }

            }

            // The middle point is measured against the segment that skips it. For example, a point
            // 1500 m off that segment is kept for the later checks above, and one 2500 m off ends
            // the window here.
            double distance = distance_calculator.computeDistanceOnSegment(projected_point1, projected_point3, projected_point2);

            /**
             * The most remote vertex is more than 2000 m off profile line segment
             */
            if( distance > 2000.0 ) {

                /**
                 * As the current profile won't hold beyond the most remote vertex
                 * it will be this vertex that will be the start point of the
                 * next profile
                 */
                return index;

            }
            else if( distance > 1000.0) {

                intermediatePointIndices.add(index);

            }

            // A non-transition point closes the window but is still included as its end point.
            if(!ProfilePointUtil.isTransitionPoint(point3)){
                return index + 1;
            }

        }

        /**
         * No further profiles to add. Show profile to the end of the route
         */
        return aPointList.getPointCount() - 1;

    }


    /**
     * Checks if 2 ProfilePoints have the same X and Y coordinates..
     */
    private static boolean isSamePoint(ProfilePoint aPoint1, ProfilePoint aPoint2) {
        // Exact double comparison works only because merged points are the same instances or
        // copies of the list points, not values computed again.
        return aPoint1.getX() == aPoint2.getX() && aPoint1.getY() == aPoint2.getY();
    }


    /**
     * @return the distance calculator to calculate the distance for a profile segment
     */
    private static DistanceCalculator getDistanceCalculator(boolean onRoute) {
        return onRoute ? RHUMBLINE_CALCULATOR : GREATCIRCLE_CALCULATOR;
    }


    // Helper classes

    /**
     * Helper interface for calculating a distance for profile window segment. (Great circle/rhumb line).
     */
    private static interface DistanceCalculator {
        double computeDistanceOnSegment(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint3);
    }


    /**
     * Helper implementation for calculating a distance for along a great circle for a profile window segment.
     */
    private static class GreatCircleDistanceCalculator implements DistanceCalculator {
       private ILcd2DEditablePoint tmpPoint =  new TLcdLonLatPoint();

        @Override
        public double computeDistanceOnSegment(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint3) {
            // Converts degrees to meters on a sphere with a radius of 6371.1 km
            return TLcdSphereUtil.closestPointOnGeodesic(aPoint1, aPoint2, aPoint3, true, tmpPoint) * 111196.67197381073;
        }
    }


    /**
     * Helper implementation for calculating a distance for along a rhumb line for a profile window segment.
     */
    private static class RhumblineDistanceCalculator implements DistanceCalculator {
        private static final ILcdProjection PROJECTION = new TLcdMercator();

        private ILcd2DEditablePoint tmpPoint1 = new TLcdXYPoint();
        private ILcd2DEditablePoint tmpPoint2 = new TLcdXYPoint();
        private ILcd2DEditablePoint tmpPoint3 = new TLcdXYPoint();
        private ILcd2DEditablePoint tmpPoint4 = new TLcdXYPoint();

        @Override
        public double computeDistanceOnSegment(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint3) {
            try {
                // Mercator coordinates on a sphere with the same radius as the great-circle case
                // make the Cartesian distance roughly comparable in metres, though it stretches
                // away from the equator.
                PROJECTION.lonlatheight2worldOnSphereSFCT(aPoint1, 6.3711E06, tmpPoint1);
                PROJECTION.lonlatheight2worldOnSphereSFCT(aPoint2, 6.3711E06, tmpPoint2);
                PROJECTION.lonlatheight2worldOnSphereSFCT(aPoint3, 6.3711E06, tmpPoint3);
                return TLcdCartesian.closestPointOnLineSegment(tmpPoint1, tmpPoint2, tmpPoint3, tmpPoint4);
            } catch (TLcdOutOfBoundsException e) {
                // NaN fails every threshold comparison, so a point outside the projection bounds
                // never ends the window or becomes an intermediate point.
                return Double.NaN;
            }
        }
    }
}
