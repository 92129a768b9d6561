package com.luciad.lucy.addons.asdi;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.E;
import com.luciad.util.F;

/**
 * Track model whose feature and view calls are passed straight to the given sources.
 */
class TrackModel extends com.luciad.internal.lucy.addons.c.m implements E, F {

  private final E featureSource;
  private final F viewSource;

  public TrackModel(
      String aTypeName,
      String aDisplayName,
      String aCategory,
      E aFeatureSource,
      F aViewSource,
      com.luciad.format.asdi.b aSource,
      com.luciad.k.e aSimulatorModel, TLcdDataType aTracktype) {
    // The element type is given by the caller, unlike the flight plan model.
    super(aTypeName, aDisplayName, aCategory, aSource, aSimulatorModel, aTracktype);
    featureSource = aFeatureSource;
    viewSource = aViewSource;
  }


  public int getFeatureCount() {
    return featureSource.getFeatureCount();
  }

  public String L(int aFeature) {
    return featureSource.L(aFeature);
  }


  public Class M(int aFeature) {
    return featureSource.M(aFeature);
  }


  public int b(String aName) {
    return featureSource.b(aName);
  }


  public E d(com.luciad.util.ILcdFeatured aName) {
    return viewSource.d(aName);
  }
}
