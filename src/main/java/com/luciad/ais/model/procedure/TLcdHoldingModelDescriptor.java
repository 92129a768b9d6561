/*
 * Marks a model as holding holding procedures through its class alone; it adds no state or
 * behaviour to the featured model descriptor it extends.
 */
package com.luciad.ais.model.procedure;

import com.luciad.model.TLcdFeaturedModelDescriptor;

/**
 * Describes a model of holding procedures: its source, its type name (the format it was decoded from) and
 * the names and classes of the features that its objects carry.
 */
public class TLcdHoldingModelDescriptor extends TLcdFeaturedModelDescriptor {

  /**
   * Passes all arguments unchanged to the base constructor.
   */
  public TLcdHoldingModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
