/*
 * Marks a model as holding geographical borders through its class alone; it adds no state or
 * behaviour to the featured model descriptor it extends.
 */
package com.luciad.ais.model.geoborder;

import com.luciad.model.TLcdFeaturedModelDescriptor;

/**
 * Describes a model of geographical borders: its source, its type name (the format it was decoded from) and
 * the names and classes of the features that its objects carry.
 */
public class TLcdGeoborderModelDescriptor extends TLcdFeaturedModelDescriptor {

  /**
   * Hands every argument to the base as given.
   */
  public TLcdGeoborderModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
