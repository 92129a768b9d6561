package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.map.model.Featured;
import selveria.cfmu.map.model.IWrapper;
import selveria.cfmu.map.util.MathUtil;

/**
 * <code>BasicTrajectoryFeaturedWrapper</code> is a wrapper of a <code>BasicTrajectory</code> so that it can be considered <code>ITyped</code>,
 * <code>Featured</code> and <code>IWrapper</code>.
 *
 */

public class BasicTrajectoryFeaturedWrapper implements ITyped, Featured, IWrapper {
    /**
     * These indexes must match the order of FEATURE_NAMES and FEATURE_CLASSES and the switch in
     * getFeature.
     */
    public final static int BUSINESSID = 0;
    public final static int DESCRIPTION = 1;
    public final static int FLIGHTLENGHT = 2;

    private static final String[] FEATURE_NAMES = {"Name", "Description", "Flight Length"};
    private static final Class[] FEATURE_CLASSES = {String.class, String.class, String.class};


    /* Un'occorenza interna di un profilo di volo */
    private BasicTrajectory trajectory;

    /**
     * Wraps the given flight.
     *
     * @param trajectory a flight.
     */
    public BasicTrajectoryFeaturedWrapper(BasicTrajectory trajectory) {
        this.trajectory = trajectory;
    }

    /**
     * Returns the string representation of this wrapper.
     *
     * @return the string representation of this wrapper.
     */
    public String toString() {
        return trajectory.toString();
    }


    public Class getFeatureClass(int index) throws IndexOutOfBoundsException {
        // Parameter checking
        if (index < 0 || index >= getFeatureCount())
            throw new IndexOutOfBoundsException("Index [" + index + "]");

        return FEATURE_CLASSES[index];
    }

    public String getFeatureName(int index) throws IndexOutOfBoundsException {
        // Parameter checking
        if (index < 0 || index >= getFeatureCount())
            throw new IndexOutOfBoundsException("Index [" + index + "]");

        return FEATURE_NAMES[index];
    }

    public int getFeatureCount() {
        // Must stay equal to the length of FEATURE_NAMES and FEATURE_CLASSES, since the index
        // checks rely on it alone.
        return 3;
    }

    public Object getFeature(int index) throws IndexOutOfBoundsException {
        // Parameter checking
        if (index < 0 || index >= getFeatureCount())
            throw new IndexOutOfBoundsException("Index [" + index + "]");

        switch (index) {
            case BUSINESSID:  return trajectory.getBusinessId();
            case DESCRIPTION: return trajectory.getDescription();
            case FLIGHTLENGHT: return getFlightLenght();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public Object getWrappedObject() {
        return trajectory;
    }

    /**
     * Returns the type of the wrapped flight.
     *
     * @return the type of the wrapped flight.
     */
    public Enum getType() {
        return trajectory.getType();
    }

    /**
     * Sums the distances between consecutive points and rounds the total, for example legs of 12.4
     * and 30.3 give "43NM"; zero or one point gives "0NM".
     */
    private String getFlightLenght() {
        double flightlength = 0;
        for (int i = 0; i < trajectory.getPointCount() - 1; i++) {
            flightlength += MathUtil.getDistanceNM(trajectory.getPoint(i), trajectory.getPoint(i + 1));
        }
        long rounded = Math.round(flightlength);
        return rounded + "NM";
    }
}
