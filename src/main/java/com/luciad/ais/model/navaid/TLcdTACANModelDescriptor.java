/*
 * Marks a model as holding TACANs through its class alone; it adds no state or behaviour to the
 * featured model descriptor it extends.
 */
package com.luciad.ais.model.navaid;

import com.luciad.model.TLcdFeaturedModelDescriptor;

/**
 * Describes a model of TACAN navaids: its source, its type name (the format it was decoded from) and
 * the names and classes of the features that its objects carry.
 */
public class TLcdTACANModelDescriptor extends TLcdFeaturedModelDescriptor {

  /**
   * Passes all arguments unchanged to the base constructor.
   */
  public TLcdTACANModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
