/*
 * Marks a model as an ORTCA model through its class alone; it adds no state or behaviour to the
 * featured model descriptor it extends.
 */
package com.luciad.ais.model.ortca;

import com.luciad.model.TLcdFeaturedModelDescriptor;

/**
 * Describes a model of off-route terrain clearance altitude cells: its source, its type name (the format it was decoded from) and
 * the names and classes of the features that its objects carry.
 */
public class TLcdOrtcaModelDescriptor extends TLcdFeaturedModelDescriptor {

  /**
   * Hands every argument to the base as given.
   */
  public TLcdOrtcaModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
