/*
 * Presents an ILcdFeatured through the Featured interface. Feature count and values come from the
 * featured object. Class and name come from the descriptor when one is given, and getWrappedObject
 * returns the featured object.
 */
package selveria.cfmu.map.model;

import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

/** Wraps an ILcdFeatured. */
public class FeaturedWrapper implements Featured, IWrapper {
    
    private ILcdFeatured lcdFeatured;
    /**
     * May be null. Then every index reports String.class and "?" with no range check, while
     * getFeatureCount and getFeature still consult the featured object.
     */
    private ILcdFeaturedDescriptor featuredDescriptor;
    
    public FeaturedWrapper( ILcdFeatured lcdFeatured, ILcdFeaturedDescriptor featuredDescriptor ) {
        this.lcdFeatured = lcdFeatured;
        this.featuredDescriptor = featuredDescriptor;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.Featured#getFeatureClass(int)
     */
    public Class getFeatureClass( int aIndex ) throws IndexOutOfBoundsException {
        return ( featuredDescriptor != null ) ?  featuredDescriptor.getFeatureClass(aIndex) : String.class;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.Featured#getFeatureName(int)
     */
    public String getFeatureName( int aIndex ) throws IndexOutOfBoundsException {
        return ( featuredDescriptor != null ) ? featuredDescriptor.getFeatureName(aIndex) : "?";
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
