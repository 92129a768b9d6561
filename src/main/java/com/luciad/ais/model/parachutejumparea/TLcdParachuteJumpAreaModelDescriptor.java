/*
 * Marks a model as holding parachute jump areas through its class alone; it adds no state or
 * behaviour to the featured model descriptor it extends.
 */
package com.luciad.ais.model.parachutejumparea;

import com.luciad.model.TLcdFeaturedModelDescriptor;

/**
 * Describes a model of parachute jump areas: its source, its type name (the format it was decoded from) and
 * the names and classes of the features that its objects carry.
 */
public class TLcdParachuteJumpAreaModelDescriptor extends TLcdFeaturedModelDescriptor {

  /**
   * Passes all arguments unchanged to the base constructor.
   */
  public TLcdParachuteJumpAreaModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
