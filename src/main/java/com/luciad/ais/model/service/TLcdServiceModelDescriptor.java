/*
 * Passes its five arguments unchanged to the featured model descriptor and adds nothing.
 * TLcdAISLayerConfiguration.getKind does not test this type, so such models get the "other" layer
 * properties.
 */
package com.luciad.ais.model.service;

import com.luciad.model.TLcdFeaturedModelDescriptor;

/**
 * Describes a model of air traffic services and their communication frequencies: its source, its type name (the format it was decoded from) and
 * the names and classes of the features that its objects carry.
 */
public class TLcdServiceModelDescriptor extends TLcdFeaturedModelDescriptor {

  public TLcdServiceModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
