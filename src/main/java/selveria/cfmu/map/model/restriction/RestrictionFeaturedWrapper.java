/*
 * Presents a restriction as a generic set of seven indexed features. Callers ask for the feature
 * count, then read the name, value class and value for each index from 0 to 6. The two static
 * arrays and the switch in getFeature must all follow the same index constants. Equality and
 * hashing go to the wrapped restriction, so wrappers of equal restrictions act as one key in
 * hashed collections.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IObjectType;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.Featured;
import selveria.cfmu.map.model.IWrapper;

/**
 * Wraps an <code>IRestriction</code> instance to make it Featured
 */
public class RestrictionFeaturedWrapper implements ITyped,IUnique,Featured,IWrapper  {

    // Index of feature names and classes
    public static final int STARTDATE = 0;
    public static final int ENDDATE   = 1;
    public static final int BUSINESSID= 2;
    public static final int TYPE      = 3;
    public static final int SUBTYPE   = 4;
    public static final int ENABLED   = 5;
    public static final int DESCRIPTION = 6;

    /**
     * Order must match the index constants and FEATURE_CLASSES; for example, index 4 (SUBTYPE) is
     * shown as "Flight plan processing" with class IObjectType.
     */
    private static final String[] FEATURE_NAMES = {
        "Start date", "End date", "Business Id", "Type", "Flight plan processing", "Enabled", "Description"
    };

    private static final Class[] FEATURE_CLASSES = {
        DateTime.class, DateTime.class, String.class, IObjectType.class, IObjectType.class , String.class, String.class
    };

    /**
     * The wrapped IRestriction object.
     */
    private IRestriction restriction;

    /**
     * Wraps the given IRestriction
     * @param aRestriction The IRestriction to wrap
     */
    public RestrictionFeaturedWrapper(IRestriction aRestriction) {
           // Rejecting null here lets every later delegation use restriction without a null check.
           if (aRestriction == null) {
               throw new NullPointerException("Cannot wrap null restriction");
           }
           restriction = aRestriction;
    }

    public String toString() {
        return restriction.toString();
    }

    //
    // Implements Featured interface
    //

    public Class getFeatureClass(int index) throws IndexOutOfBoundsException {
        // An index outside 0..6 throws ArrayIndexOutOfBoundsException, a subclass of the declared
        // exception.
        return FEATURE_CLASSES[index];
    }

    public String getFeatureName(int index) throws IndexOutOfBoundsException {
        return FEATURE_NAMES[index];
    }

    public int getFeatureCount() {
        // Hard-coded, so it must be kept equal to the array lengths and the switch cases when a
        // feature is added.
        return 7;
    }

    public Object getFeature(int index) throws IndexOutOfBoundsException {
        switch (index) {
            case STARTDATE:
                return restriction.getBoundsMinDate();
            case ENDDATE:
                return restriction.getBoundsMaxDate();
            case BUSINESSID:
                return restriction.getBusinessId();
            case TYPE:
                // TYPE comes from the system identifier, while SUBTYPE comes from the
                // restriction's own getType.
                return restriction.getSystemId().getObjectType();
            case SUBTYPE:
                return restriction.getType();
            case ENABLED:
                // Returned as "Y" or "N" because FEATURE_CLASSES declares String for ENABLED.
                return restriction.isEnabled() ?"Y":"N";
            case DESCRIPTION:
                return restriction.getDescription();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    //
    // Overriding equals() and hashcode()
    //

    public boolean equals(Object  obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof RestrictionFeaturedWrapper)) {
            return false;
        } else {
            RestrictionFeaturedWrapper rra = (RestrictionFeaturedWrapper) obj;
            // Compares only the wrapped restrictions, matching hashCode below.
            return restriction.equals(rra.restriction);
        }
    }


    public int hashCode() {
        // Equal restrictions give equal hashes after the multiplication, which keeps the equals
        // and hashCode contract.
        return 17* restriction.hashCode();
    }

    //
    // Implements ITyped iterface
    //

    public Enum getType() {
        // Always RESTRICTION, whatever the wrapped restriction's own type.
        return EnvObjectType.RESTRICTION;
    }

    //
    // Implements IUnique interface
    //

    public IUniqueIdentifier getSystemId() {
        return restriction.getSystemId();
    }

    //
    // Implements IWrapper interface
    //

    public Object getWrappedObject(){
        return getObject();
    }

    private Object getObject() {
        return restriction;
    }

}
