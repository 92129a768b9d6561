/*
 * A significant point that notifies listeners when its properties change. Each setter checks
 * whether the new value differs from the current one before storing it through SigPoint. It then
 * logs at debug level and fires an event keyed by a property name such as "namePN". Listeners are
 * registered per property name in a PropertyEventSupport that is created only on the first
 * registration. Until then, no events are fired.
 */
package selveria.cfmu.map.model.sigpoint;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IMapSignificantPoint;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.frame.model.IEditable;
import selveria.cfmu.frame.model.IPropertyListener;
import selveria.cfmu.frame.model.PropertyEventSupport;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.MathUtil;

public class MapSigPoint extends SigPoint implements IMapSignificantPoint, IEditable {

  private static final long serialVersionUID = -2313173342105462012L;
  private static final Logger LOG = new Logger(MapSigPoint.class);

  private PropertyEventSupport propertyEventSupport;

  public MapSigPoint(IUniqueIdentifier aUniqueId, DateTime aMinDate, DateTime aMaxDate) {
    super(aUniqueId, aMinDate, aMaxDate);
    // Replaces the null name left by the protected SigPoint constructor with "". No event is fired
    // because no listener can be registered yet.
    setName("");
  }

  //region IEditable implementation

  public void addPropertyListener(String aPropertyName, IPropertyListener aListener) {
    // Lazy creation means that points which never get a listener carry no event support at all.
    if (propertyEventSupport == null) {
      propertyEventSupport = new PropertyEventSupport();
    }

    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("Adding propertyChangeListener String [" + aPropertyName + "] Listener [" + aListener + "] ");
    }

    propertyEventSupport.addPropertyListener(aPropertyName, aListener);
  }

  public void removePropertyListener(String aPropertyName, IPropertyListener aListener) {
    // Removing before any listener was added is a silent no-op.
    if (propertyEventSupport != null) {

      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Removing propertyChangeListener String [" + aPropertyName + "] Listener [" + aListener + "] ");
      }

      propertyEventSupport.removePropertyListener(aPropertyName, aListener);
    }
  }
  //endregion

  @Override
  public void setBusinessId(String aBusinessId) {
    // Null is ignored, and an unchanged id fires no event.
    if (aBusinessId != null && !aBusinessId.equals(getBusinessId())) {
      super.setBusinessId(aBusinessId);
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Set BusinessId [" + aBusinessId + "]");
      }

      firePropertyChange(aBusinessId, "businessIdPN");
    }
  }

  public void setType(PointType aType) throws IllegalArgumentException {
    // Unlike the name and business-id setters, a null type is an error rather than being ignored.
    if (aType == null) {
      throw new IllegalArgumentException("The given type [" + aType + "] is not valid.");
    }

    // Identity comparison; an unchanged type stores nothing and fires nothing.
    if (aType != getType()) {
      super.setType(aType);
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Set type [" + aType + "]");
      }

      firePropertyChange(aType, "typePN");
    }
  }

  @Override
  public void setSubtype(Enum aSubType) throws IllegalArgumentException {
    // The current type must already be NVA and the subtype must be a PointNvaType, so callers have
    // to set the type first. Null fails the instanceof check and is therefore always rejected.
    if (getType() != PointType.NVA || !(aSubType instanceof PointNvaType)) {
      throw new IllegalArgumentException("The given sub-type [" + aSubType + "] is not valid for a point of type [" +
          getType() + "].");
    }

    if (aSubType != getSubtype()) {
      super.setSubtype(aSubType);

      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Set subType [" + aSubType + "]");
      }

      firePropertyChange(aSubType, "subTypePN");
    }
  }

  @Override
  public void setOceanicEntryExit(boolean aOceanicEntryExit) {
    if (aOceanicEntryExit != isOceanicEntryExit()) {
      super.setOceanicEntryExit(aOceanicEntryExit);

      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Set OceanicEntryExit [" + aOceanicEntryExit + "]");
      }

      // Wraps the primitive in a Boolean so it can be passed as the event topic object.
      firePropertyChange(aOceanicEntryExit ? Boolean.TRUE : Boolean.FALSE, "oceanicEntryExitPN");
    }
  }

  public void setLocation(double aLon, double aLat) {
    // The point moves if either axis differs according to MathUtil.equals. The event topic is the
    // point itself, not the coordinates.
    if (!MathUtil.equals(getX(), aLon) || !MathUtil.equals(getY(), aLat)) {
      move2D(aLon, aLat);

      firePropertyChange(this, "locationPN");
    }
  }

  @Override
  public void updateFrom(Object aObject) {
    super.updateFrom(aObject);

    // Fires "locationPN" after every update, even if nothing changed, and fires no events for the
    // other properties that the update copied.
    firePropertyChange(this, "locationPN");
  }

  @Override
  public void setName(String aName) {
    if (aName != null && !aName.equals(getName())) {
      super.setName(aName);

      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Set aName [" + aName + "]");
      }

      firePropertyChange(aName, "namePN");
    }
  }

  /**
   * Does nothing when no listener was ever added.
   */
  private void firePropertyChange(Object aTopic, String aPN) {
    if (propertyEventSupport != null) {
      propertyEventSupport.firePropertyChange(this, aTopic, aPN);
    }
  }
}
