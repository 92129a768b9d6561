/*
 * Forwards its five arguments to the featured model descriptor and adds nothing. It is not among
 * the types TLcdAISLayerConfiguration.getKind tests, so such models get "other" properties.
 */
package com.luciad.ais.model.vfr;

import com.luciad.model.TLcdFeaturedModelDescriptor;

/**
 * Describes a model of VFR aerodromes: its source, its type name (the format it was decoded from) and
 * the names and classes of the features that its objects carry.
 */
public class TLcdVFRAerodromeModelDescriptor extends TLcdFeaturedModelDescriptor {

  public TLcdVFRAerodromeModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
