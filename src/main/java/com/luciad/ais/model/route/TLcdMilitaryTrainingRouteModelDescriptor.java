/*
 * Passes its five arguments unchanged to the featured model descriptor and adds nothing.
 * TLcdAISLayerConfiguration.getKind tests for none of these types, so such models use the "other"
 * layer properties.
 */
package com.luciad.ais.model.route;

import com.luciad.model.TLcdFeaturedModelDescriptor;

/**
 * Describes a model of military training routes: its source, its type name (the format it was decoded from) and
 * the names and classes of the features that its objects carry.
 */
public class TLcdMilitaryTrainingRouteModelDescriptor extends TLcdFeaturedModelDescriptor {

  public TLcdMilitaryTrainingRouteModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, String[] aFeatureNames, Class[] aFeatureClasses) {
    super(aSourceName, aTypeName, aDisplayName, aFeatureNames, aFeatureClasses);
  }
}
