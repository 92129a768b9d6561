package selveria.cfmu.map.vertical.model;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.util.MathUtil;
import selveria.cfmu.map.vertical.model.point.ProfilePoint;

import java.util.List;

/**
 * This model can be used to represent flight parameters, given the main profile of the vertical plugin.
 */
public abstract class AbstractBasicTrajectoryProfilesModel extends AbstractPointListMatchingProfilesModel
                                                            implements HierarchicProfilesModel {

    /**
     * Usage.
     */
    public static final int USAGE = 0;

    /**
     * Altitude for position reports.
     */
    public static final int ALTITUDE_POSITION_REPORT = 1;

    /**
     * Flight profile.
     */
    public static final int FLIGHT_PROFILE = 2;

    /**
     * Visibility.
     */
    public static final int VISIBILITY = 3;

    /**
     * Requested Flight Level.
     */
    public static final int RFL = 4;

    /**
     * Track.
     */
    public static final int TRACK = 5;

    /**
     * The flight being handled in this model.
     */
    private BasicTrajectory fTrajectory;

    /**
     * Track state is set only through setTrackInformation; trackSegmentIndex -1 means no track is
     * shown on any segment.
     */
    private ILcdPoint track = null;
    private int trackSegmentIndex = -1;
    private float trackStepLengthRatio = 0f;

    private int hierarchyIndex = 0;
    private int hierarchyCount = 0;


    /**
     * Converts the profile index of this model to one of the model indices, defined as constants.
     * @param aIndex the profile index.
     * @return the model index.
     */
    public abstract int convertIndexToProfile(int aIndex);


    /**
     * Sets the flight this model is based upon.
     * @param aTrajectory the flight.
     */
    public void setFlight(BasicTrajectory aTrajectory) {
        fTrajectory = aTrajectory;
        setProfileObject(aTrajectory);
    }

    /**
     * Returns the flight this model is based upon.
     * @return the flight.
     */
    public BasicTrajectory getFlight() {
        return fTrajectory;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Object getObject(int aProfileIndex) {
        return fTrajectory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double maxZ(int aProfileIndex, int aSegmentIndex, int aSubProfileIndex) {
        // The sub-profile index selects which kind of curve is drawn; each kind has its own z,
        // count and ratio rules below.
        int profile = convertIndexToProfile(aSubProfileIndex);
        switch (profile) {
            case ALTITUDE_POSITION_REPORT:
                // no position report for basic profile
                return 0;
            case FLIGHT_PROFILE:
                return getProfilePoint(aSegmentIndex, aProfileIndex).getZ();
            case VISIBILITY:
                return 0;
            case RFL:
                // RFL is one constant level, so min and max z are equal on every segment.
                return fTrajectory.getRfl();
            case TRACK:
                return track != null ? track.getZ() : 0;
            case USAGE:
                // the max z is determined by the selected z-axis in the view
                // this method is called to determine which section of a segment is visible
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Returns the minimum altitude for the given profile point.
     * @param aProfileIndex the profile index.
     * @param segmentIndex the segment.
     * @param aSubProfileIndex the profile point index.
     * @return the minimum z.
     */
    @Override
    public double minZ(int aProfileIndex, int segmentIndex, int aSubProfileIndex) {
        // Every curve here is a line, so min and max z are the same value.
        return maxZ(aProfileIndex, segmentIndex, aSubProfileIndex);
    }

    /**
     * Returns the number of points for the requested segment index.
     * @param aSegmentIndex the segment index.
     * @param aSubProfileIndex the sub profile index.
     * @return the number of points of this model for the given segment index.
     */
    @Override
    public int profilePointCount(int aSegmentIndex, int aSubProfileIndex) {
        int profile = convertIndexToProfile(aSubProfileIndex);
        switch (profile) {
            case ALTITUDE_POSITION_REPORT:
                // no position report for basic profile
                return 0;
            case FLIGHT_PROFILE:
            case VISIBILITY:
            case RFL:
                // Flight profile, visibility and RFL share the matched points of the segment, or
                // none when the segment has no match.
                return isDefined(aSegmentIndex)?getProfilePointCount(aSegmentIndex) : 0;
            case TRACK:
                if ( isDefined(aSegmentIndex)) {
                    if (trackSegmentIndex != -1) {
                        // The track is drawn only on its own segment, as three points: two ends
                        // and the track position.
                        if (trackSegmentIndex == aSegmentIndex) {
                            // 2 points at the ends and one in the middle
                            return 3;
                        }
                    }
                }
                return 0;
            case USAGE:
                // only 2 points are drawn at each end
                if (!isDefined(aSegmentIndex)) {
                    // Usage is drawn only where no sub-profile points exist, as two end points.
                    return 2;
                }
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Returns the ratio the indicated point is from the next point in s, where s is the total
     * length of the profile.
     * @param aProfileIndex the profile index.
     * @param aSegmentIndex the segment.
     * @param aSubProfileIndex the index of the point to get the ratio of.
     * @return the ratio.
     */
    @Override
    public float stepLengthRatio(int aProfileIndex, int aSegmentIndex, int aSubProfileIndex) {
        int profile = convertIndexToProfile(aSubProfileIndex);
        switch (profile) {
            case ALTITUDE_POSITION_REPORT:
                // no position report for basic profile
                return 1f;
            case FLIGHT_PROFILE:
            case VISIBILITY:
            case RFL: {
                // ratio of the step distance to the distance covered by the whole segment
                ProfilePoint stepBeginPoint = getProfilePoint(aSegmentIndex, aProfileIndex - 1);
                ProfilePoint stepEndPoint = getProfilePoint(aSegmentIndex, aProfileIndex);
                double stepDistance  = MathUtil.getDistanceDegrees(stepBeginPoint, stepEndPoint);
                // distances are measured in degrees
                ProfilePoint segmentBeginPoint = getProfilePoint(aSegmentIndex, 0);
                // Distances are chord lengths in degrees, not along the path; with points A, B, C,
                // the ratios for B and C can sum to more than 1 when B lies off the line A-C.
                ProfilePoint segmentEndPoint = getProfilePoint(aSegmentIndex, getProfilePointCount(aSegmentIndex) - 1);
                double totalDistance = MathUtil.getDistanceDegrees(segmentBeginPoint, segmentEndPoint);

                // A segment whose ends coincide gives each step the full ratio rather than
                // dividing by zero.
                if (totalDistance == 0) {
                    return 1f;
                }
                return (float)(stepDistance / totalDistance);
            }
            case TRACK:
                if (trackSegmentIndex == aSegmentIndex) {
                    switch (aProfileIndex) {
                        case 0:
                            return 0;
                        case 1:
                            // The track point splits the segment: e.g. ratio 0.3 puts it 30%
                            // along, and the last step covers the remaining 70%.
                            return trackStepLengthRatio;
                        case 2:
                            return 1f - trackStepLengthRatio;
                        default:
                            return 0;
                    }

                }
                return 0;
            case USAGE:
                return 1.0f;
            default:
                return 1.0f;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHierarchyCount(){
        return hierarchyCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHierarchyCount(int aCount){
        this.hierarchyCount=aCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHierarchyIndex(){
        return hierarchyIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHierarchyIndex(int aIndex){
        this.hierarchyIndex=aIndex;
    }

    @Override
    public void dispose() {
        super.dispose();
        //avoid leaks
        fTrajectory = null;
    }


    public boolean isProfilePoint(int aProfileIndex, int aSegmentIndex, int aSubProfileIndex) {
        if (isDefined(aSegmentIndex)) {
            // A profile point is one that came from the sub-profile, as opposed to a merged-in
            // main profile point.
            return !getProfilePoint(aSegmentIndex, aProfileIndex).isMainProfilePoint();
        }
        return false;
    }

    public boolean isProjectedPoint(int aProfileIndex, int aSegmentIndex, int aSubProfileIndex) {
        return false;
    }

    public boolean isSystemGeneratedPoint(int aProfileIndex, int aSegmentIndex, int aSubProfileIndex) {
        return false;
    }

    /**
     * Implementation specific to SubProfile, interpolates the altitude of all the points that lie between main profile
     * points.
     * @param mergedPoints the points.
     */
    @Override
    protected void postProcessPoints(List<ProfilePoint> mergedPoints) {

        // sanity check, we expect a list of points that starts and ends with a sub profile point
        if (mergedPoints.get(0).isMainProfilePoint()) {
            // Interpolation needs a sub-profile point on each side; a list that starts or ends
            // with a main profile point would leave nothing to interpolate from.
            throw new IllegalArgumentException("First point in list is not a subprofile point.");
        }
        if (mergedPoints.get(mergedPoints.size() - 1).isMainProfilePoint()) {
            throw new IllegalArgumentException("Last point in list is not a subprofile point.");
        }

        for (int i = 1; i < mergedPoints.size() - 1; i++) {
            ProfilePoint point = mergedPoints.get(i);

            if (point.isMainProfilePoint()) {

                // find the sub profile points before and after this point
                int pointBeforeIndex;
                // Walks back over consecutive main profile points; the first-point check above
                // keeps this from running past index 0.
                for (pointBeforeIndex = i - 1;
                    mergedPoints.get(pointBeforeIndex).isMainProfilePoint();
                    pointBeforeIndex--) {
                }
                int pointAfterIndex;
                // Walks forward likewise; the last-point check keeps this within the list.
                for (pointAfterIndex = i + 1;
                    mergedPoints.get(pointAfterIndex).isMainProfilePoint();
                    pointAfterIndex++) {
                }

                ProfilePoint pointBefore = mergedPoints.get(pointBeforeIndex);
                ProfilePoint pointAfter = mergedPoints.get(pointAfterIndex);

                // take only distance in the xy plane into account
                double total_distance = MathUtil.getDistanceDegrees(pointBefore, pointAfter);
                // determine 't': ratio that indicates how far the point 'point' is from between
                // pointBefore (t=0) and pointAfter (t=1)
                double t = total_distance != 0 ? MathUtil.getDistanceDegrees(pointBefore, point) / total_distance : 0;
                // now do the actual interpolation for the altitude, taking t into account to place
                // point between pointAfter and pointBefore
                double dz = pointAfter.getZ() - pointBefore.getZ();
                // Example: before at 100, after at 300 and t = 0.25 gives 100 + 200 * 0.25 = 150.
                double alt = pointBefore.getZ() + dz * t;

                // Only the altitude changes; the x and y position of the main profile point stays
                // the same.
                point.move3D(point.getX(), point.getY(), alt);
            }
        }
    }

    /**
     * Attach information about the track segment to the model.
     * @param aTrack track.
     * @param aTrackSegmentIndex index of the segment on which track is attached.
     * @param aTrackStepLengthRatio ratio to put between the point at one and two (and the inverse between two and one)
     */
    void setTrackInformation(ILcdPoint aTrack, int aTrackSegmentIndex, float aTrackStepLengthRatio) {
        // Does not fire a change event, so the view shows the new track only on its next refresh.
        track = aTrack;
        trackSegmentIndex = aTrackSegmentIndex;
        trackStepLengthRatio = aTrackStepLengthRatio;
    }
}
