/*
 * Value model that reads and writes one property of a TLcyUTMGridReference, either the zone number
 * or the northern-hemisphere flag. The property is chosen by an index fixed at construction. Each
 * write fires a property change on the owning UtmOptionsPanel.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.jgoodies.binding.value.ValueModel;
import com.luciad.internal.lucy.binding.AbstractModelValue;
import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;

/**
 * Property editing value model for the UTM grid properties.
 */
class UtmPropertyValueModel extends AbstractModelValue {
  /**
   * The allowed indices for aProperty. Any other index makes getValue and setObjectValue throw
   * IllegalStateException.
   */
  public static final int ZONE = 0;
  public static final int NORTHERN_HEMISPHERE = 1;

  private final int property;

  final UtmOptionsPanel owner;

  /**
   * aInput is passed to the superclass as the source model, which supplies the object that is read
   * and written.
   */
  public UtmPropertyValueModel(UtmOptionsPanel aOwner, ValueModel aInput, int aProperty) {
    super(aInput);

    owner = aOwner;
    property = aProperty;
  }

  @Override
  protected Object getValue(Object object) {
    // The object is cast without a check. A value of another type throws ClassCastException.
    TLcyUTMGridReference utmGridReference = (TLcyUTMGridReference) object;

    switch (property) {
      case ZONE:
        return utmGridReference.getZoneNumber();
      case NORTHERN_HEMISPHERE:
        return utmGridReference.isNorthernHemisphere();
      default:
        throw new IllegalStateException("Illegal property configured");
    }
  }

  @Override
  protected void setObjectValue(Object object, Object aValue) {
    TLcyUTMGridReference utmGridReference = (TLcyUTMGridReference) object;

    switch (property) {
      case ZONE:
        // ZONE expects an Integer and NORTHERN_HEMISPHERE a Boolean. A null value fails on
        // unboxing, and another type fails on the cast.
        utmGridReference.setZoneNumber(((Integer) aValue).intValue());
        break;
      case NORTHERN_HEMISPHERE:
        utmGridReference.setNorthernHemisphere(((Boolean) aValue).booleanValue());
        break;
      default:
        throw new IllegalStateException("Illegal property configured");
    }

    // force a refire so the panels are updated
    owner.firePropertyChange(null, null, null);
  }
}
