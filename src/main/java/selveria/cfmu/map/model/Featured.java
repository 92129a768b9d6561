package selveria.cfmu.map.model;

/**
 * An object exposing indexed features.
 */
public interface Featured {

    /**
     * Returns the number of features.
     *
     * @return The number of object features.
     */
    int getFeatureCount();

    /**
     * Returns the class of the feature at the given index.
     *
     * @param aIndex The feature index.
     * @return The feature class.
     * @throws IndexOutOfBoundsException if aIndex is not in the range <BR>{@code 0 <= aIndex <
     *                                   getFeatureCount()}.
     */
    Class getFeatureClass( int aIndex ) throws IndexOutOfBoundsException;

    /**
     * Returns the name of the feature at the given index.
     *
     * @param aIndex The feature index.
     * @return The name.
     * @throws IndexOutOfBoundsException if aIndex is not in the range <BR>{@code 0 <= aIndex <
     *                                   getFeatureCount()}.
     */
    String getFeatureName( int aIndex ) throws IndexOutOfBoundsException;

    /**
     * Returns the feature at the given index.
     *
     * @param aIndex The feature index.
     * @return The value.
     * @throws IndexOutOfBoundsException if aIndex is not in the range <BR>{@code 0 <= aIndex <
     *                                   getFeatureCount()}.
     */
    Object getFeature( int aIndex ) throws IndexOutOfBoundsException;
}
