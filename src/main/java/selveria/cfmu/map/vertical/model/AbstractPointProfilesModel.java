package selveria.cfmu.map.vertical.model;

import selveria.cfmu.map.model.IPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * This model represent flight parameters, given the main profile of the vertical plugin.
 */
@SuppressWarnings({"cast"})
public abstract class AbstractPointProfilesModel extends ModelWithListeners implements ProfilesModel {

    /**
     * The main profile model.
     */
    private MainProfile mainProfile;

    /**
     * a list containing instances of MatchedPoint. This list is only used to keep a list of points of main
     * profile and the points to project. The latter list does not contain duplicate information as all the getters
     * for that information are delegated to the list of points to project.
     */
    private List matchedPoints = new ArrayList();

    protected abstract int getPointCount();

    protected abstract IPoint getPoint(int aPointIndex);

    protected abstract Object getObject(IPoint aPoint);

    protected abstract double getPointMinAltitude(IPoint aPoint);

    protected abstract double getPointMaxAltitude(IPoint aPoint);

    protected boolean pointsMatch(IPoint point, IPoint mainProfilePoint) {
        // The cast to Object makes equals run even when getSystemId returns a primitive; a null
        // system id on the model point throws.
        return ((Object) point.getSystemId()).equals(mainProfilePoint.getSystemId());
    }

    /**
     * Sets the main profile used to build this model.
     * @param aMainProfile the main profile.
     */
    @Override
    public void setMainProfile(MainProfile aMainProfile) {
        mainProfile = aMainProfile;
        matchedPoints.clear();
        if (mainProfile != null) {
            int pointCount = getPointCount();
            for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
                IPoint modelPoint = getPoint(pointIndex);
                int mainProfilePointIndex = -1;
                int mainProfilePointCount = mainProfile.getPointCount();
                // The loop does not stop at the first hit, so the last matching main profile point
                // wins when ids repeat.
                for (int j = 0; j < mainProfilePointCount; j++) {
                    IPoint mainProfilePoint = mainProfile.getPoint(j);
                    if (pointsMatch(modelPoint, mainProfilePoint)) {
                        mainProfilePointIndex = j;
                    }
                }
                if (mainProfilePointIndex != -1) {
                    // A point on the last main profile point is flagged so it is drawn at the end
                    // of the last segment.
                    matchedPoints.add(new MatchedPoint(pointIndex, mainProfilePointIndex,
                            mainProfilePointIndex == mainProfilePointCount-1));
                }
            }
        }
    }

    /**
     * Returns the object of this model.
     * @param profileIndex the profile index in the parent.
     * @return the object of this model.
     */
    @Override
    public Object getObject(int profileIndex) {
        MatchedPoint matchedPoint = getMatchedPoint(profileIndex);
        return getObject(getPoint(matchedPoint.profilePointIndex));
    }

    /**
     * Returns the number of profiles in this model, one per matched point.
     * @return the number of matched points, 0 when there is no main profile.
     */
    @Override
    public int getProfileCount() {
        if (mainProfile == null) {
            return 0;
        }
        else {
            return matchedPoints.size();
        }
    }

    /**
     * Mimics the algorithm used by usage points: minimum z is altitude, only dependent on point index.
     * @param profilePointIndex is the index within the profile
     * @param segmentIndex the segment
     * @param profileIndex the profile index in the parent.
     * @return the minimum z value.
     */ 
    @Override
    public double minZ(int profilePointIndex, int segmentIndex, int profileIndex) {
        MatchedPoint matchedPoint = getMatchedPoint(profileIndex);
        IPoint point = getPoint(matchedPoint.profilePointIndex);
        return getPointMinAltitude(point);
    }

    /**
     * Mimics the algorithm used by usage points: maximum z is altitude, only dependent on point index.
	 * @param profilePointIndex the index within the profile
     * @param segmentIndex the segment
     * @param profileIndex the profile index
     * @return the maximum z value.
     */ 
    @Override
    public double maxZ(int profilePointIndex, int segmentIndex, int profileIndex) {
        MatchedPoint matchedPoint = getMatchedPoint(profileIndex);
        IPoint point = getPoint(matchedPoint.profilePointIndex);
        return getPointMaxAltitude(point);
    }

    /**
     * Whether the step at the given indices is defined.
     * @param profilePointIndex a point index in the profile.
     * @param segmentIndex the segment index.
     * @param profileIndex the profile index.
     * @return true if it is, false otherwise.
     */
    @Override
    public boolean isStepDefined(int profilePointIndex, int segmentIndex, int profileIndex) {
        // A step counts as defined only when its ratio is 0; every ratio-1.0 step reports as
        // undefined.
        return stepLengthRatio(profilePointIndex, segmentIndex, profileIndex) == 0.0f;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float stepLengthRatio(int profilePointIndex, int segmentIndex, int profileIndex) {
        MatchedPoint matchedPoint = getMatchedPoint(profileIndex);
        return matchedPoint.stepLengthRatio(profilePointIndex, segmentIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int profilePointCount(int segmentIndex, int profileIndex) {
        MatchedPoint matchedPoint = getMatchedPoint(profileIndex);
        return matchedPoint.subProfilePointCount(segmentIndex);
    }

    /**
     * Internal method to retrieve the correct matched point structure in the list.
     * @param profileIndex the profile index in the parent.
     * @return the matched point.
     */
    private MatchedPoint getMatchedPoint(int profileIndex) {
        // The raw list is cast back; it only ever holds MatchedPoint entries.
        return (MatchedPoint)matchedPoints.get(profileIndex);
    }

    /**
     * Releases the references held by this model, avoiding possible leaks.
     */
    @Override
    public void dispose() {
        mainProfile = null;
        if (matchedPoints != null) {
            matchedPoints.clear();
            // After dispose this list is null, so setMainProfile then throws NullPointerException.
            matchedPoints = null;
        }
    }

    /**
     * Collections of MatchedPoint instances are only maintained by AbstractPointProfilesModel.
     */
    private static class MatchedPoint {

        /**
         * Index of the flight point that is matched against ProfileModel.
         */
        private int profilePointIndex;

        /**
         * Index of the main profile point.
         */
        private int mainProfilePointIndex;

        /**
         * Whether the matched main profile point is the last point of the main profile, this is needed to determine
         * the correct segment index to show the profile point model on: such a point is rendered on the last segment,
         * whose end it is.
         */
        private boolean isLastPoint;

        /**
         * Constructor of the MatchedPoint class, which takes the index of the profile point, the index of the main
         * profile point it matches and whether that main profile point is the last one.
         * @param profilePointIndex the index of the profile point to project.
         * @param mainProfilePointIndex the index of the main profile point to project onto
         * @param isLastPoint whether this is the last point in the list.
         */
        public MatchedPoint(int profilePointIndex, int mainProfilePointIndex, boolean isLastPoint) {
            this.profilePointIndex = profilePointIndex;
            this.mainProfilePointIndex = mainProfilePointIndex;
            this.isLastPoint = isLastPoint;
        }

        /**
         * Matched points always have three subprofile points.
         * @param segmentIndex the segment index of these points.
         * @return 3 if the segment matches, 0 if not.
         */
        public int subProfilePointCount(int segmentIndex) {
            if (segmentMatches(segmentIndex)) {
                return 3;
            }
            return 0;
        }

        /**
         * The matched point consists of three points, the first has 0.0 stepLengthRatio, the second 1.0 or 0.0 depending on
         * the value of isLastPoint (in that case the 1.0 point is the third point).
         * @param profilePointIndex the index of the point in the profile.
         * @param segmentIndex the segment the profile point is in.
         * @return the ratio of the distance between this point and the next and the total distance of the profile.
         */
        public float stepLengthRatio(int profilePointIndex, int segmentIndex) {
            if (segmentMatches(segmentIndex)) {
                if (profilePointIndex == 0) {
                    // The first point is at the segment start, and the 1.0 step places the marker
                    // at the end; for the last point the jump comes at point 1, otherwise at point
                    // 2.
                    return 0.0f;
                }
                else if (profilePointIndex == 1) {
                    if (isLastPoint) {
                        return 1.0f;
                    }
                    return 0.0f;
                }
                else {
                    if (isLastPoint) {
                        return 0.0f;
                    }
                    return 1.0f;
                }
            }
            return 0.0f;
        }

        /**
         * Whether there are matched points in the requested segment.
         * @param segmentIndex the segment we are interested in.
         * @return true if there are matched points in the given segment, false otherwise.
         */
        private boolean segmentMatches(int segmentIndex) {
            // A point normally owns the segment it starts; the last main profile point starts
            // none, so it takes the segment before it.
            return segmentIndex == mainProfilePointIndex || ( isLastPoint && segmentIndex+1 == mainProfilePointIndex );
        }
    }


}
