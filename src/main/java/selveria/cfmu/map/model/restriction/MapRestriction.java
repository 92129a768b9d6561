/*
 * Extends Restriction so that changes to the restriction type and business id are reported to
 * property listeners. Listener support is created lazily on the first registration. Each
 * publishing setter first stores the value through the superclass and then fires an event carrying
 * this object and the new value. Until a listener has been added, no event is fired.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IMapRestriction;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.frame.model.IEditable;
import selveria.cfmu.frame.model.IPropertyListener;
import selveria.cfmu.frame.model.PropertyEventSupport;

/**
 * Specific implementation of {@link IMapRestriction}.<br/>
 * This implementation is an extension of {@link Restriction} implementation.<br/>
 * Changes of the restriction type and of the business id are signaled to the
 * registered property listeners.
 *
 */
public class MapRestriction extends Restriction implements IMapRestriction, IEditable {
    private static final long serialVersionUID = -5387647645079993005L;
    /**
     * Null until addPropertyListener is first called; firePropertyChange and
     * removePropertyListener check for null, so a listener-free object carries no support object.
     */
    private PropertyEventSupport propertyEventSupport;

    /**
     * @param uid
     * @param type
     * @param minDate
     * @param maxDate
     */
    public MapRestriction(IUniqueIdentifier uid, Enum type, DateTime minDate, DateTime maxDate) {
        super(uid, minDate, maxDate);
        // setType is not overridden here, so the type passed at construction fires no event; no
        // listener could be registered yet anyway.
        setType(type);
    }

    /**
     * @see selveria.cfmu.chmi.model.map.IMapRestriction#setDescription(java.lang.String)
     */
    @Override
    public void setDescription(String aDescription) {
        // Only raises the inherited protected setter to public for the interface; a description
        // change fires no event.
        super.setDescription(aDescription);
    }

    /**
     * @see selveria.cfmu.chmi.model.map.IMapRestriction#addPropertyListener(java.lang.String, IPropertyListener)
     */
    @Override
    public void addPropertyListener(String propertyName, IPropertyListener listener) {
        // Lazy creation keeps listener-free restrictions light; a later removal before any
        // addition is simply ignored.
        if (propertyEventSupport == null) {
            propertyEventSupport = new PropertyEventSupport();
        }
        propertyEventSupport.addPropertyListener(propertyName, listener);
    }

    /**
     * @see selveria.cfmu.chmi.model.map.IMapRestriction#removePropertyListener(java.lang.String, IPropertyListener)
     */
    @Override
    public void removePropertyListener(String propertyName, IPropertyListener listener) {
        if (propertyEventSupport != null) {
            propertyEventSupport.removePropertyListener(propertyName, listener);
        }
    }

    /**
     * @see selveria.cfmu.chmi.model.map.IMapRestriction#setRestrictionType(selveria.cfmu.cua.domain.env.RestrictionType)
     */
    @Override
    public void setRestrictionType(RestrictionType aType) throws IllegalArgumentException {
        // Null is rejected before the superclass is touched, so this path never clears a stored
        // type; the message then reads "[null]".
        if (aType != null) {
            super.setRestrictionType(aType);
            firePropertyChange(aType, "restrictionType");
        } else {
            throw new IllegalArgumentException("The given type [" + aType + "] is not valid.");
        }
    }

    /**
     * @see selveria.cfmu.chmi.model.map.IMapRestriction#setBusinessId(java.lang.String)
     */
    @Override
    public void setBusinessId(String aBid) {
        super.setBusinessId(aBid);
        // The property name here is "businessIdPN", unlike "restrictionType" above, and listeners
        // must register under these exact strings.
        firePropertyChange(aBid, "businessIdPN");
    }

    /**
     * Passes this object as the source and the new value as the topic; nothing happens while no
     * listener was ever added.
     */
    private void firePropertyChange(Object aTopic, String aPN) {
        if (propertyEventSupport != null) {
            propertyEventSupport.firePropertyChange(this, aTopic, aPN);
        }
    }
}
