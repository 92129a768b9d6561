/*
 * Exposes a wrapped IAerodrome as a fixed, read-only list of indexed features, using the index
 * constants, names and classes declared in IAerodromeFeatured. getFeature maps each index to a
 * getter of the wrapped aerodrome, while getFeatureName and getFeatureClass read the matching slot
 * of the constant arrays.
 */
package selveria.cfmu.map.model.aerodrome;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IWrapper;

/**
 * Aerodrome wrapper (read only)
 */
public class AerodromeFeaturedWrapper implements ITyped, IUnique, IWrapper, IAerodromeFeatured {

    private IAerodrome readAerodrome;

    /**
     * Creates a new instance of AerodromeFeaturedWrapper.
     * @param aAerodrome
     */
    public AerodromeFeaturedWrapper(IAerodrome aAerodrome) {
        if (aAerodrome == null) {
            throw new NullPointerException("Cannot wrap null aerodrome");
        }

        this.readAerodrome = aAerodrome;
    }

    @Override
    public String toString() {
        return readAerodrome.toString();
    }

    /** {@inheritDoc}
     */
    public Class getFeatureClass(int index) throws IndexOutOfBoundsException {
        // An index outside 0 to 7 raises ArrayIndexOutOfBoundsException, a kind of
        // IndexOutOfBoundsException.
        return FEATURE_CLASSES[index];
    }

    /** {@inheritDoc}
     */
    public String getFeatureName(int index) throws IndexOutOfBoundsException {
        return FEATURE_NAMES[index];
    }

    /** {@inheritDoc}
     */
    public int getFeatureCount() {
        return FEATURE_COUNT;
    }

    /** {@inheritDoc}
     */
    public Object getFeature(int index) throws IndexOutOfBoundsException {
        switch(index){
        case STARTDATE: { return readAerodrome.getBoundsMinDate(); }
        case ENDDATE: { return readAerodrome.getBoundsMaxDate(); }
        case BUSINESSID: { return readAerodrome.getBusinessId(); }
        case NAME: { return readAerodrome.getName(); }
        case TYPE: { return readAerodrome.getType();}
        // Latitude is index 6 and comes from getY; longitude is index 5 and comes from getX, each
        // boxed as a Double.
        case LATITUDE: { return new Double(readAerodrome.getY());}
        case LONGITUDE: { return new Double(readAerodrome.getX());}
        case UID: { return readAerodrome.getSystemId();}
        // Any index outside 0 to 7 reaches this branch.
        default : throw new IndexOutOfBoundsException();
        }
    }

    public Enum getType() {
        // Always the aerodrome object type, whatever type the wrapped aerodrome reports.
        return EnvObjectType.AERODROME;
    }

    public IUniqueIdentifier getSystemId() {
        return readAerodrome.getSystemId();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.model.IWrapper#getWrappedObject()
     */
    public Object getWrappedObject() {
        return getObject();
    }

    private Object getObject() {
        return this.readAerodrome;
    }

    /**
     * Returns the wrapped aerodrome as a point.
     */
    public ILcdPoint getPoint() {
        return readAerodrome;
    }
}
