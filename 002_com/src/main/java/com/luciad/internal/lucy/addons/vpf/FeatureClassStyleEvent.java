/*
 * A property change event that also carries the feature class whose style changed, so listeners
 * learn which class the old and new values belong to.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.beans.PropertyChangeEvent;

public class FeatureClassStyleEvent extends PropertyChangeEvent {

  private com.luciad.format.vpf.D featureClass;

  public FeatureClassStyleEvent(Object aSrc, String aProperty, Object aOldValue, Object aNewValue, com.luciad.format.vpf.D aFeatureClass) {
    super(aSrc, aProperty, aOldValue, aNewValue);
    featureClass = aFeatureClass;
  }

  public com.luciad.format.vpf.D getFeatureClass() {
    return featureClass;
  }

}
