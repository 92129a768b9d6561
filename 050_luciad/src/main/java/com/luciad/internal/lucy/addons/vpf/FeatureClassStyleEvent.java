/*
 * Property change event that also carries the VPF feature class whose style changed, so listeners
 * know which class a change belongs to; FeatureClassStyleModel fires it for featureClassStyle.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFFeatureClass;

import java.beans.PropertyChangeEvent;

/**
 * Event for receiving notification of changes to the VPF
 * decoder's stylings.
 */
public class FeatureClassStyleEvent extends PropertyChangeEvent {

  private TLcdVPFFeatureClass featureClass;

  public FeatureClassStyleEvent(Object aSource, String aPropertyName, Object aOldValue, Object aNewValue, TLcdVPFFeatureClass aFeatureClass) {
    super(aSource, aPropertyName, aOldValue, aNewValue);
    featureClass = aFeatureClass;
  }

  public TLcdVPFFeatureClass getFeatureClass() {
    return featureClass;
  }
}
