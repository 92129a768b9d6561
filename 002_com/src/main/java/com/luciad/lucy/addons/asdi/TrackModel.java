/*
 * Describes a track model. It forwards its names, category, source, simulator element and track
 * data type to its superclass, and answers feature queries by delegation. Feature count, name,
 * class and index lookups go to featureSource, while per-object descriptors come from viewSource.
 * Unlike FlightPlanModel, the data type is supplied by the caller instead of being fixed.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

class TrackModel extends com.luciad.internal.lucy.addons.c.m implements ILcdFeaturedDescriptor, ILcdFeaturedDescriptorProvider {

  private final ILcdFeaturedDescriptor featureSource;
  private final ILcdFeaturedDescriptorProvider viewSource;

  public TrackModel(
      String aTypeName,
      String aDisplayName,
      String aCategory,
      ILcdFeaturedDescriptor aFeatureSource,
      ILcdFeaturedDescriptorProvider aViewSource,
      com.luciad.format.asdi.b aSource,
      com.luciad.k.e aSimulatorModel, TLcdDataType aTracktype) {
    super(aTypeName, aDisplayName, aCategory, aSource, aSimulatorModel, aTracktype);
    featureSource = aFeatureSource;
    viewSource = aViewSource;
  }


  public int getFeatureCount() {
    return featureSource.getFeatureCount();
  }

  public String getFeatureName(int aFeature) {
    return featureSource.getFeatureName(aFeature);
  }


  public Class getFeatureClass(int aFeature) {
    return featureSource.getFeatureClass(aFeature);
  }


  public int getFeatureIndex(String aName) {
    return featureSource.getFeatureIndex(aName);
  }


  public ILcdFeaturedDescriptor getFeaturedDescriptor(com.luciad.util.ILcdFeatured aName) {
    return viewSource.getFeaturedDescriptor(aName);
  }
}
