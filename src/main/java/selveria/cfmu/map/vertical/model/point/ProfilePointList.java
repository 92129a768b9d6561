package selveria.cfmu.map.vertical.model.point;

import com.luciad.shape.ILcdPoint;

/**
 * Interface which provides access to points used to create Profiles.
 */
public interface ProfilePointList {

    /**
     * Returns the 2D point at index aIndex.
     * @param aIndex Index of the point in the profile point list
     * @return The 2D point at index aIndex
     */
    public ILcdPoint getPoint(int aIndex);

    /**
     * Indicates whether the point at position aIndex belongs to a route or not.
     * @param aIndex Index of the point in the profile point list
     * @return <code>true</code> if the point belongs to a route, <code>false</code> otherwise
     */
    public boolean isPointOnRoute(int aIndex);

    /**
     * Returns the number of 2D points contained in the profile point list
     * @return the number of 2D points contained in the profile point list
     */
    public int getPointCount();

    /**
     * Returns the {@link ProfilePoint} at the given index.
     * @param aIndex Index of the profile point
     * @return a {@link ProfilePoint}
     */
    public ProfilePoint getProfilePoint(int aIndex);

}
