package selveria.cfmu.map.model.aerodrome;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IMapAerodrome;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.frame.model.IEditable;
import selveria.cfmu.frame.model.IPropertyListener;
import selveria.cfmu.frame.model.PropertyEventSupport;
import selveria.cfmu.map.util.MathUtil;

/**
 * Class that represents the main Map Aerodrome business abstraction for control purpose 
 */
public class MapAerodrome extends Aerodrome implements IMapAerodrome, IEditable {

	private static final long serialVersionUID = 2046443576707048357L;

	/**
	 * The property event support for this object
	 */
	private PropertyEventSupport propertyEventSupport;

	/**
	 * Main constructor. All parameters are redirected to the parent class. The name is set to an empty string.
     * @param aUniqueId
     * @param aMinDate
     * @param aMaxDate
     */
    public MapAerodrome(IUniqueIdentifier aUniqueId, DateTime aMinDate, DateTime aMaxDate) {
        super(aUniqueId, aMinDate, aMaxDate);
        // Changes the name from null to "", so a listener-free event is attempted, but none are
        // registered yet.
        setName("");
    }

	/* (non-Javadoc)
	 * @see selveria.cfmu.frame.model.IEditable#addPropertyListener(java.lang.String, selveria.cfmu.frame.model.IPropertyListener)
	 */
	public void addPropertyListener(String aPropertyName, IPropertyListener aListener) {
		// Support is created lazily, so firing before any listener is added does nothing.
		if (propertyEventSupport == null) {
			propertyEventSupport = new PropertyEventSupport();
		}
		propertyEventSupport.addPropertyListener(aPropertyName, aListener);
	}

	/* (non-Javadoc)
	 * @see selveria.cfmu.frame.model.IEditable#removePropertyListener(java.lang.String, selveria.cfmu.frame.model.IPropertyListener)
	 */
	public void removePropertyListener(String aPropertyName, IPropertyListener aListener) {
		if (propertyEventSupport != null) {
			propertyEventSupport.removePropertyListener(aPropertyName, aListener);
		}
	}

	/**
	 * Sets the business identifier. This method will not take effect if there is no change in old and new business identifier
	 * values.
	 * 
	 * @param aBusinessId
	 *            the business identifier
	 */
	public void setBusinessId(String aBusinessId) {
        // Null is ignored rather than stored, so a business id can never be cleared through this
        // setter.
        if ((aBusinessId != null) && !aBusinessId.equals(this.getBusinessId()) ) {
			super.setBusinessId(aBusinessId);
			firePropertyChange(aBusinessId, "businessIdPN");
		}
	}

	/**
	 * Sets the type. This method will not take effect if there is no change in old and new type.
	 * 
	 * @param aType
	 *            the aerodrome type
	 */
    public void setType(AerodromeType aType) throws IllegalArgumentException {
		// Compared by identity, which holds for enum constants.
		if (aType != this.getType()) {
			super.setType(aType);
			firePropertyChange(aType, "typePN");
		}
	}

	/**
	 * Sets the center position defined (in WGS84). This method will not take effect if there is no change in old and new location.
	 * 
	 * @param aLon
	 *            the longitude
	 * @param aLat
	 *            the latitude
	 */
	public void setLocation(double aLon, double aLat) {
        // The tolerance used by MathUtil.equals decides whether a tiny move counts as a change and
        // fires an event.
        if(!MathUtil.equals(this.getX(), aLon) || !MathUtil.equals(this.getY(), aLat)) {
			this.move2D(aLon, aLat);
			this.firePropertyChange(this, IAerodromePN.sLocationPN);
		}
	}

    /**
	 * {@inheritDoc}
	 */
    public void updateFrom(Object aObject) {
		super.updateFrom(aObject);
		// Fires unconditionally, even if the update changed nothing or changed only non-location
		// fields.
		this.firePropertyChange(this, IAerodromePN.sLocationPN);
	}

	/**
	 * Sets the name. This method will not take effect if there is no change in old and new name values.
	 * 
	 * @param aName
	 *            the name
	 */
	public void setName(String aName) {
        if(aName != null && !aName.equals(this.getName())) {
			super.setName(aName);
			firePropertyChange(aName, IAerodromePN.sNamePN);
		}
	}

	/**
	 * Fires a property change event.
	 * 
	 * @param aTopic
	 *            the topic
	 * @param aPN
	 *            the Property Name
	 */
	private void firePropertyChange(Object aTopic, String aPN) {
		if (propertyEventSupport != null) {
			propertyEventSupport.firePropertyChange(this, aTopic, aPN);
		}
    }

}
