/*
 * Describes a flight plan model. It passes its names, category, source and simulator element, plus
 * the fixed data type constant t.dZp, to its superclass. Feature queries are answered by
 * delegation: count, name, class and index lookups go to featureSource, and per-object descriptors
 * come from viewSource. FlightPlanSimulatorModel passes the same object for both.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.internal.lucy.addons.c.a_2;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFeaturedDescriptorProvider;

class FlightPlanModel extends a_2 implements ILcdFeaturedDescriptor, ILcdFeaturedDescriptorProvider {


  private final ILcdFeaturedDescriptor featureSource;
  private final ILcdFeaturedDescriptorProvider viewSource;

  public FlightPlanModel(
      String aTypeName,
      String aDisplayName,
      String aCategory,
      ILcdFeaturedDescriptor aFeatureSource,
      ILcdFeaturedDescriptorProvider aViewSource,
      com.luciad.format.asdi.b aSource,
      com.luciad.k.e m) {
    // Unlike TrackModel, the data type is not a constructor argument but always the same constant.
    super(aTypeName, aDisplayName, aCategory, aSource, m, com.luciad.format.asdi.t.dZp);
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
