package selveria.cfmu.frame.model;

/**
 * Component giving access to named features.
 */
public interface IFeatured {

    /**
     * Features accessors.
     * 
     * @return this component feature with the given name.
     * @throws NoSuchFieldException
     *             if it doesn't
     */
    Object getFeature(String name) throws NoSuchFieldException;

    /**
     * Get this component feature count.
     * 
     * @return feature count
     */
    int getFeatureCount();

}
