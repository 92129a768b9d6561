package com.luciad.lucy.addons.asdi;

import com.luciad.internal.lucy.addons.c.a_2;
import com.luciad.util.E;
import com.luciad.util.F;

/**
 * Flight plan model whose feature and view calls are passed straight to the given sources.
 */
class FlightPlanModel extends a_2 implements E, F {


  private final E featureSource;
  private final F viewSource;

  public FlightPlanModel(
      String aTypeName,
      String aDisplayName,
      String aCategory,
      E aFeatureSource,
      F aViewSource,
      com.luciad.format.asdi.b aSource,
      com.luciad.k.e m) {
    // The last argument fixes the data type of this model's objects.
    super(aTypeName, aDisplayName, aCategory, aSource, m, com.luciad.format.asdi.t.dZp);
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
