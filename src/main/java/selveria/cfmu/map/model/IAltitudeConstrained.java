package selveria.cfmu.map.model;

/**
 * Has Altitude Constraints (in FL).
 */
public interface IAltitudeConstrained {

    /**
     * Gets the min altitude (expressed in FLs) for which the object is valid.
     *
     * @return the min altitude (expressed in FLs) for which the object is valid
     */
    int getMinAltitude();


    /**
     * Gets the max altitude (expressed in FLs) for which the object is valid.
     *
     * @return the max altitude (expressed in FLs) for which the object is valid.
     */
    int getMaxAltitude();

    /**
     * Indicates if the object is valid for the given FL.
     *
     * @param aFL the FL to check.
     * @return <code>true</code> if the object is valid for the given FL.
     */
    boolean isValidForFL( int aFL );
}
