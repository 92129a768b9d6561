/*
 * Passes its five arguments unchanged to the featured model descriptor and adds nothing else.
 * Since TLcdAISLayerConfiguration.getKind tests for none of these types, such models fall to the
 * "other" kind and its properties.
 */
package com.luciad.ais.model.refuelingtrack;

import com.luciad.model.TLcdFeaturedModelDescriptor;

/**
 * Describes a model of refueling airspaces: its source, its type name (the format it was decoded from) and
 * the names and classes of the features that its objects carry.
 */
public class TLcdRefuelingAirspaceModelDescriptor extends TLcdFeaturedModelDescriptor {

  public TLcdRefuelingAirspaceModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
