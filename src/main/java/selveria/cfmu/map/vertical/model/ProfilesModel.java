package selveria.cfmu.map.vertical.model;

import javax.swing.event.ChangeListener;

/**
 * The <code>ProfilesModel</code> is an interface for models that contain profile lines.<br>
 *
 * Profile line:
 * - consists of profile segments
 * - is represented by 2D Polyline 
 *
 * A model will be used to visualize the information on a vertical map view.
 * The profile line will be drawn in the map view. The source objects can be "hit" when selecting
 * a profile line.
 * <p>
 */
public interface ProfilesModel {

    /**
     * Sets the main profile that will be displayed in the AO profile vertical view map context.
     */
    public void setMainProfile(MainProfile aMainProfile);

    /*
     * Description of the methods below:
     *
     * - the 1st argument specifies the index of a point of the profile to which the method applies:
     *   First index = 0
     *
     * - the 2nd argument specifies the index of the profile segment
     *   First index = 0
     *
     * - the 3rd argument specifies the index of the profile
     *   First index = 0
     */

    /**
     * Returns the number of profiles available in this ProfilesModel.
     *
     * @return the nb of profiles to be drawn in vertical map
     */
    int getProfileCount();

    /**
     * Returns the number of points for the selected profile line.
     *
     * @param aSegmentIndex index of a profile segment (of a parent profile if applicable)
     * @param aSubProfileIndex index to identify a sub profile line.
     * @return The number of points for the selected profile line.
     */
    int profilePointCount(int aSegmentIndex, int aSubProfileIndex);

    /**
     * Gets the z for the point with the given point index for the profile line containing the given profile segment to which the point belongs.
     *
     * @param aPointIndex index of a point for the selected profile line
     * @param aSegmentIndex index of a profile segment (of a parent profile if applicable)
     * @param aSubProfileIndex index to identify a sub profile line.
     * @return the maximum z for the point with the given point index
     */
    double maxZ(int aPointIndex, int aSegmentIndex, int aSubProfileIndex);

    /**
     * Gets the z for the point with the given point index for the profile line containing the given profile segment to which the point belongs.
     *
     * This value represents the minimum altitude that is provided for the calculation of the underlying profile line being represented.
     *
     * @param aPointIndex index of a point for the selected profile line
     * @param aSegmentIndex index of a profile segment (of a parent profile if applicable)
     * @param aSubProfileIndex index to identify a sub profile line.
     * @return the minimum z for the point with the given point index
     */
    double minZ(int aPointIndex, int aSegmentIndex, int aSubProfileIndex);

    /**
     * Returns true if the step length is defined for the selected point index of the selected profile line..
     *
     * @param aPointIndex index of a point for the selected profile line
     * @param aSegmentIndex index of a profile segment (of a parent profile if applicable)
     * @param aSubProfileIndex index to identify a sub profile line.
     * @return true if the step length is available for selected point
     */
    boolean isStepDefined(int aPointIndex, int aSegmentIndex, int aSubProfileIndex);

    /**
     * Returns the (estimated) step length ratio the end point (included for the length) of the selected profile line.<p>
     *
     * @param aPointIndex index of a profile point for the selected profile line
     * @param aSegmentIndex index of a profile segment (of a parent profile if applicable)
     * @param aSubProfileIndex index to identify a sub profile line.
     * @return the ratio applies to determine the step length for the current point
     */
    float stepLengthRatio(int aPointIndex, int aSegmentIndex, int aSubProfileIndex);

    /**
     * Adds a ChangeListener to this model.
     */
    void addChangeListener(ChangeListener aListener);

    /**
     * Removes a ChangeListener from this model.
     */
    void removeChangeListener(ChangeListener aListener);


    /**
     * Returns the source object that represents the given profile in *this* model.
     * The source objects can be "hit" when selecting a profile line in a vertical map context.<p>
     *
     * @param aIndex index of a profile in *this* model
     */
    public Object getObject(int aIndex);

    /**
     * Disposes this model.<p>
     *
     * This method is called when model is no longer used. It is a possibility to
     * clean up the model data. However, often no action is needed.
     */
    void dispose();
}
