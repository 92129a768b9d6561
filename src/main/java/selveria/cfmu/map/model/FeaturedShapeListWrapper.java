/*
 * Presents a TLcdFeaturedShapeList through the Featured interface. Feature count and values come
 * straight from the list. The class is derived from each value and names come from a fixed table,
 * and getWrappedObject returns the list itself.
 */
package selveria.cfmu.map.model;

import com.luciad.shape.TLcdFeaturedShapeList;

public class FeaturedShapeListWrapper implements Featured, IWrapper {

    protected TLcdFeaturedShapeList lcdFeatured;

    /**
     * Covers indexes 0 to 2 only. Higher indexes are named by getFeatureName from the index
     * number.
     */
    private static final String[] FEATURE_NAMES = {
        "Country",
        "Capital",
        "Continent" };

    public FeaturedShapeListWrapper( TLcdFeaturedShapeList lcdFeatured ) {
        this.lcdFeatured = lcdFeatured;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.Featured#getFeatureClass(int)
     */
    public Class getFeatureClass( int aIndex ) throws IndexOutOfBoundsException {
        // A null feature is reported as String.class. Otherwise the runtime class of the value is
        // returned, and the feature is fetched twice.
        if (lcdFeatured.getFeature(aIndex) == null) {
            return String.class;
        }
        return lcdFeatured.getFeature(aIndex).getClass();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.Featured#getFeatureName(int)
     */
    public String getFeatureName( int aIndex ) throws IndexOutOfBoundsException {
        // Indices past the fixed names but within getFeatureCount() are named by their index.
        if (aIndex >= FEATURE_NAMES.length && aIndex < getFeatureCount()) {
            // Example with 5 features: index 1 gives "Capital" and index 3 gives "3". Index 5
            // reaches the array lookup and throws ArrayIndexOutOfBoundsException.
            return String.valueOf(aIndex);
        }
        return FEATURE_NAMES[aIndex];
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.Featured#getFeatureCount()
     */
    public int getFeatureCount() {
        return lcdFeatured.getFeatureCount();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.Featured#getFeature(int)
     */
    public Object getFeature( int aIndex ) throws IndexOutOfBoundsException {
        return lcdFeatured.getFeature(aIndex);
    }

    public Object getWrappedObject() {
        return lcdFeatured;
    }

}
