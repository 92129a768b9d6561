/*
 * Binds one property of a TLcyUTMGridReference, chosen by index, as a value model. Reads and
 * writes go to the bean held by the subject. ZONE maps to the zone number and NORTHERN to the
 * hemisphere flag.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.jgoodies.binding.value.ValueModel;
import com.luciad.internal.lucy.binding.BeanPropertyValueModel;
import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;

class UtmPropertyValueModel extends BeanPropertyValueModel {

  public static final int ZONE = 0;
  public static final int NORTHERN = 1;

  /**
   * Set once at construction. Any value other than ZONE or NORTHERN makes both reads and writes
   * throw IllegalStateException.
   */
  private final int propertyIndex;

  final UtmReferenceEditor panel;

  public UtmPropertyValueModel(UtmReferenceEditor aPanel, ValueModel aSubject, int aPropertyIndex) {
    super(aSubject);
    panel = aPanel;
    propertyIndex = aPropertyIndex;
  }

  @Override
  protected Object readFromBean(Object bean) {
    TLcyUTMGridReference reference = (TLcyUTMGridReference) bean;
    switch (propertyIndex) {
      case ZONE:
        return reference.getZone();
      case NORTHERN:
        return reference.isNorthernHemisphere();
      default:
        throw new IllegalStateException("Illegal property configured");
    }
  }

  @Override
  protected void writeToBean(Object bean, Object value) {
    TLcyUTMGridReference reference = (TLcyUTMGridReference) bean;
    switch (propertyIndex) {
      case ZONE:
        // The value must be an Integer for ZONE and a Boolean for NORTHERN. A null value fails on
        // unboxing.
        reference.setZone(((Integer) value));
        break;
      case NORTHERN:
        reference.setNorthernHemisphere(((Boolean) value));
        break;
      default:
        throw new IllegalStateException("Illegal property configured");
    }
    // After every successful write, the editor fires a change with a null name and null values.
    // This tells its listeners that something changed without saying what.
    panel.firePropertyChange(null, null, null);
  }
}
