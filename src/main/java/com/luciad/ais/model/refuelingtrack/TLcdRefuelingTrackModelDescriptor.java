/*
 * Forwards all five arguments to the featured model descriptor and adds nothing.
 * TLcdAISLayerConfiguration.getKind does not test this type, so such models get the "other" layer
 * properties.
 */
package com.luciad.ais.model.refuelingtrack;

import com.luciad.model.TLcdFeaturedModelDescriptor;

/**
 * Describes a model of refueling tracks: its source, its type name (the format it was decoded from) and
 * the names and classes of the features that its objects carry.
 */
public class TLcdRefuelingTrackModelDescriptor extends TLcdFeaturedModelDescriptor {

  public TLcdRefuelingTrackModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
