package selveria.cfmu.map.vertical.model;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.vertical.model.point.MainProfilePointList;
import selveria.cfmu.map.vertical.model.point.ProfilePoint;
import selveria.cfmu.map.vertical.model.point.SubProfilePointList;

import java.util.List;

/**
 * Abstract base for models that have a list of points which must be matched with the main profile.
 */
public abstract class AbstractPointListMatchingProfilesModel extends ModelWithListeners implements ProfilesModel {

    /**
     * Our logger instance.
     */
    private static final Logger LOG = new Logger(AbstractPointListMatchingProfilesModel.class);

    /**
     * The points that define the profile, put in arrays per segment to ease access during the run.
     */
    private ProfilePoint[][] profilePointsPerSegment;

    /**
     * The index of the segment of the main profile model a sub profile point belongs to.
     */
    private int[][] profileSegmentIndex;

    /**
     * The object this model is built on.
     */
    private Object profileObject;

    /**
     * The main profile model.
     */
    private MainProfile mainProfile;

    /**
     * Sets the main profile used to build this model.
     * @param aMainProfile the main profile.
     */
    @Override
    public final void setMainProfile(MainProfile aMainProfile) {
        // Rematching runs only when the reference changes; passing the same profile again does not
        // rebuild the points.
        if (mainProfile != aMainProfile) {
            mainProfile = aMainProfile;
            matchProfileWithMainProfile();
        }
    }

   /**
    * Whether the step at the given indices is defined.
    * @param aProfilePointIndex index within the sub profile.
    * @param aSegmentIndex the segment index
    * @param aProfileIndex the profile index
    * @return true if it is, false otherwise.
    */
    @Override
    public boolean isStepDefined(int aProfilePointIndex, int aSegmentIndex, int aProfileIndex) {
        return isDefined(aSegmentIndex);
    }

    /**
     * Whether profile points are defined for the given segment.
     * @param aSegmentIndex the segment index.
     * @return true when defined, false otherwise.
     */
    protected final boolean isDefined(int aSegmentIndex) {
        // A negative index is not checked and throws ArrayIndexOutOfBoundsException; before the
        // first match the arrays are null and this throws NullPointerException.
        return aSegmentIndex < profilePointsPerSegment.length && profilePointsPerSegment[aSegmentIndex] != null;
    }

    /**
     * Convenience method for access to the profile point count of a segment.
     * @param aSegmentIndex the segment index.
     * @return the point count for the given segment.
     */
    protected final int getProfilePointCount(int aSegmentIndex) {
        return profilePointsPerSegment[aSegmentIndex] != null ? profilePointsPerSegment[aSegmentIndex].length : 0;
    }

    /**
     * Convenience method for access to the profile point model.
     * @param aSegmentIndex the segment index.
     * @param aProfilePointIndex the profile point index.
     * @return the profile point requested.
     */
    protected final ProfilePoint getProfilePoint(int aSegmentIndex, int aProfilePointIndex) {
        // A null entry means the segment has no points; check with isDefined first.
        return profilePointsPerSegment[aSegmentIndex][aProfilePointIndex];
    }

    /**
     * Convenience method for access to the profile segment count of a segment.
     * @param aSegmentIndex the segment index.
     * @return the profile segment count for the given segment.
     */
    protected final int getProfileSegmentCount(int aSegmentIndex) {
        return profileSegmentIndex[aSegmentIndex] != null ? profileSegmentIndex[aSegmentIndex].length : 0;
    }

    /**
     * Convenience method for access to the main profile segment index of the model for the given model index, in the given main profile segment.
     * @param aSegmentIndex the segment index.
     * @param aProfilePointIndex the profile point index.
     * @return the model index for this segment.
     */
    protected final int getProfileSegmentIndex(int aSegmentIndex, int aProfilePointIndex) {
        return profileSegmentIndex[aSegmentIndex][aProfilePointIndex];
    }

    /**
     * Convenience method for access to the main profile model.
     * @return the main profile model.
     */
    protected final MainProfile getMainProfileModel() {
        return mainProfile;
    }

    /**
     * Sets the object this model is based upon.
     * @param aProfileObject the object this model is based on.
     */
    protected final void setProfileObject(Object aProfileObject) {
        // As with the main profile, setting the same object again does not rematch.
        if (profileObject != aProfileObject) {
            profileObject = aProfileObject;
            matchProfileWithMainProfile();
        }
    }

    /**
     * Hook allowing a model to disallow a profile to be rematched without changing the values of the profileObject and mainProfilePointList.
     * @return by default true.
     */
    protected boolean matchParametersAreSet() {
        return true;
    }

    /**
     * Returns the profile point list of this model.
     * @param profileObject the object this model is based on.
     * @return the profile point list of this model.
     */
    protected abstract SubProfilePointList createProfilePointList(Object profileObject);

    /**
     * Hook for subclasses to create their data structures.
     * @param mainProfilePointList the model for the main profile.
     * @param subProfilePointList the model for the sub profile.
     */
    protected void createProfileDataStructure(MainProfilePointList mainProfilePointList,
                                                 SubProfilePointList subProfilePointList) {
    }

    /**
     * Hook for subclasses to fill their data structures, calculating any values related to the (matched) profile points.
     * @param mainProfilePointList the model for the main profile.
     * @param subProfilePointList the model for the sub profile.
     */
    protected void fillProfileDataStructures(MainProfilePointList mainProfilePointList,
                                        SubProfilePointList subProfilePointList) {

    }

    /**
     * Hook for subclasses to do any postprocessing needed on a set of points.
     * @param mergedPoints A set of points including main profile points between which we can interpolate to more
     * appropriately place a subprofile point.
     */
    protected void postProcessPoints(List<ProfilePoint> mergedPoints) {
    }

    /**
     * Matches the profile to the main profile.
     */
    protected final void matchProfileWithMainProfile() {
        // Both the object and the main profile must be set; until then the per-segment arrays stay
        // null.
        if (profileObject == null || mainProfile == null) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Not all the fields have been set, profile object ["+profileObject+"] mainProfile [" + mainProfile + "]");
            }
            return;
        }
        if (!matchParametersAreSet()) {
            return;
        }
        // load main profile points in a list
        MainProfilePointList mainProfilePointList = new MainProfilePointList(mainProfile);
        // load list of points to be projected onto main profile
        SubProfilePointList subProfilePointList = createProfilePointList(profileObject);
        // A null list leaves any previous match in place and fires no event.
        if (subProfilePointList == null) {
            return;
        }

        // determine the number of pairs to match
        int mainProfileSegmentCount = Math.max(0, mainProfilePointList.getPointCount() - 1);

        // an array for every segment needed that contains profile points for that segment
        profilePointsPerSegment = new ProfilePoint[mainProfileSegmentCount][];
        // an array for every segment needed that contains the segment indices for that segment
        profileSegmentIndex = new int[mainProfileSegmentCount][];

        // Subclasses set up their structures after the per-segment arrays are reset and before
        // matching fills them.
        createProfileDataStructure(mainProfilePointList, subProfilePointList);

        // create main profile
        ProfileWindow mainProfileWindow = ProfileWindow.createFirstWindow(this, mainProfilePointList);
        // create sub profile window
        ProfileWindow subProfileWindow = ProfileWindow.createFirstWindow(this, subProfilePointList);

        // iterate through both ProfileWindow structures
        for (; mainProfileWindow != null; mainProfileWindow = mainProfileWindow.getNextWindow()) {

            // Sub-profile windows are only consumed forward, so points are matched in route order;
            // windows skipped on the way are never matched again.
            ProfileWindow correspondingWindow;
            // if the current window from the main profile is previous to the current window from the
            // profile, we have a main profile segment with no corresponding profile points
            for (correspondingWindow = subProfileWindow; correspondingWindow != null;
                     correspondingWindow = correspondingWindow.getNextWindow()) {
                if (mainProfileWindow.matches(correspondingWindow)) {
                    break;
                }
            }
            if (correspondingWindow != null) {
                mainProfileWindow.mergeAndDividePerSegment(
                    correspondingWindow, profilePointsPerSegment, profileSegmentIndex);
                // Matching resumes after the matched window, so one sub-profile window is not
                // merged into two main profile windows.
                subProfileWindow = correspondingWindow.getNextWindow();
            }
        }

        fillProfileDataStructures(mainProfilePointList, subProfilePointList);

        // Listeners are told only after the subclass has filled its data.
        fireModelChangedEvent();
    }

    public int getStartSegmentIndex(int aSegmentIndex) {
        for (int i = 0; i < profileSegmentIndex.length; i++) {
            // Returns the first segment whose first point maps to the given main profile segment,
            // or -1 when none does.
            if ((profileSegmentIndex[i] != null) && (profileSegmentIndex[i][0] == aSegmentIndex)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void dispose() {
        // release references
        profilePointsPerSegment = null;
        profileSegmentIndex = null;

        mainProfile = null;
        profileObject = null;
    }

}
