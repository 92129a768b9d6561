/*
 * Wraps one non-null IAirSpace and exposes six of its values as indexed features, for code that
 * reads any object through names, classes and values by position. The index constants, the
 * FEATURE_NAMES array, the FEATURE_CLASSES array and the getFeature switch share one ordering, so
 * index 2 means "Business Id", String and getBusinessId() together. Equality, hashing, text and
 * system id all come from the wrapped airspace. The reported type is fixed to AIRSPACE.
 */
package selveria.cfmu.map.model.airspace;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.Featured;
import selveria.cfmu.map.model.IWrapper;

/**
 * Airspace wrapper implementation.
 */
public class AirSpaceFeaturedWrapper 
    implements ITyped, IUnique, Featured, IWrapper
{
        /** Start date field */
    public static final int STARTDATE = 0;

        /** End date field */
    public static final int ENDDATE = 1;

        /** Business id field */
    public static final int BUSINESSID = 2;

        /** Type field */
    public static final int TYPE = 3;
    
        /** Sub type field */
    public static final int SUBTYPE = 4;
    
        /** Test airspace field (i.e. tagged as a test airspace or not) */
    public static final int TESTAIRSPACE = 5;
        

    /**
     * The set of feature names used by this class.
     */
    private static final String[] FEATURE_NAMES = new String[]{"Start date",
                                                               "End date",
                                                               "Business Id",
                                                               "Type",
                                                               "Sub Type",
                                                               "Test Airspace"
                                                               };
    /**
     * The set of feature classes used by this class.
     */
    private static final Class[] FEATURE_CLASSES = new Class[]{DateTime.class,
                                                               DateTime.class,
                                                               String.class,
                                                               Enum.class,
                                                               Enum.class,
                                                               Boolean.class
                                                               };
    
    /**
     * An airspace.
     */
    private IAirSpace airSpace;        
    
    /** 
     * Constructor.
     * @param aAirSpace The wrapped airspace.
     */        
    public AirSpaceFeaturedWrapper(IAirSpace aAirSpace)
    {
        // Rejecting null here means every later method can dereference airSpace without checking
        // it.
        if (aAirSpace == null) {
            throw new NullPointerException("Cannot wrap null airspace");
        }
        else airSpace = aAirSpace;
    }
    
    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj)
    {
        if (obj == this) return true;
        if (obj instanceof AirSpaceFeaturedWrapper == false) return false;
        
        AirSpaceFeaturedWrapper airSpaceFeaturedWrapper = (AirSpaceFeaturedWrapper) obj;
        
        // Two wrappers are equal when their airspaces are equal, so wrappers of the same airspace
        // act as one key in hash sets and maps. A bare IAirSpace is never equal to a wrapper.
        return airSpace.equals(airSpaceFeaturedWrapper.getAirspace());
    }
    
    /**
     * @see Object#hashCode()
     */
    public int hashCode()
    {
        // Scaling the wrapped hash by 17 keeps hashCode consistent with equals. For example, an
        // airspace hash of 3 gives 51; overflow simply wraps around.
        return 17 * airSpace.hashCode();
    }
    
    /**
     * @see Object#toString()
     */
    public String toString()
    {
        return airSpace.toString();
    }
    
    // Implementation of the Featured interface.
    
    /**
     * {@inheritDoc}
     */
    public Class getFeatureClass(int i)
    throws IndexOutOfBoundsException
    {
        // The index goes straight into the array, so any value outside 0..5 throws
        // ArrayIndexOutOfBoundsException, a subtype of the declared exception.
        return FEATURE_CLASSES[i];
    }
    
    /**
     * {@inheritDoc}
     */
    public java.lang.String getFeatureName(int i)
    throws IndexOutOfBoundsException
    {
        return FEATURE_NAMES[i];
    }
    
    /**
     * {@inheritDoc}
     */
    public int getFeatureCount()
    {
        // The count comes from the names array, so FEATURE_CLASSES and the switch in getFeature
        // must gain or lose entries in step with it.
        return FEATURE_NAMES.length;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see Featured#getFeature(int)
     */
    public Object getFeature(int aIndex)
        throws IndexOutOfBoundsException 
    {
        // TYPE and SUBTYPE read different sources: TYPE is the object type held by the system id,
        // while SUBTYPE is the airspace's own getType().
        switch (aIndex) {
            case STARTDATE : {
                return airSpace.getBoundsMinDate();
            }
            case ENDDATE : {
                return airSpace.getBoundsMaxDate();
            }
            case BUSINESSID : {
                return airSpace.getBusinessId();
            }
            case TYPE : {
                return airSpace.getSystemId().getObjectType();
            }
            case SUBTYPE : {
                return airSpace.getType();
            }
            case TESTAIRSPACE : {
                // The boolean is autoboxed to Boolean, which matches the Boolean.class declared
                // for this index.
                return airSpace.isTestAirspace();
            }
            // An unknown index fails here, the same way getFeatureName and getFeatureClass fail
            // for it.
            default : throw new IndexOutOfBoundsException();
        }
    }

    /**
     * {@inheritDoc}
     */
    public Enum getType()
    {
        // The type does not come from the airspace; the airspace's own type appears only as the
        // SUBTYPE feature.
        return EnvObjectType.AIRSPACE;
    }

    /**
     * {@inheritDoc}
     */
    public IUniqueIdentifier getSystemId()
    {
        return airSpace.getSystemId();
    }

    public Object getWrappedObject()
    {
        // This returns the same instance as getAirspace(), typed only as Object.
        return getObject();
    }

    /**
     * Gets the airSpace.
     * @return Returns the wrapped IAirSpace
     */
    public IAirSpace getAirspace()
    {
        return airSpace;
    }
    
    private Object getObject()
    {
        return airSpace;
    }
}
