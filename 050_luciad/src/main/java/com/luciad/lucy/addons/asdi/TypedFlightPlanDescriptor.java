/*
 * Built on m with a caller-chosen data type, it sends feature counts, names, classes and name
 * lookups to one delegate and filter requests to another.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.asdi.ALcdASDIModelDescriptor;
import com.luciad.util.F;

/**
 * Descriptor of a given data type that delegates its features to another descriptor.
 */
class TypedFlightPlanDescriptor extends com.luciad.internal.lucy.addons.c.m implements com.luciad.util.E, F {

  private final com.luciad.util.E delegateFeatures;
  private final F delegateFactory;

  /**
   * Unlike FlightPlanDescriptor, the type passed to super is aType rather than a fixed flight-plan
   * type, so each instance can describe a different type.
   */
  public TypedFlightPlanDescriptor( String sourceName, String aTypeName, String aShortTypeName, com.luciad.util.E delegateFeatures, F delegateParent, ALcdASDIModelDescriptor origin, com.luciad.i.e model, TLcdDataType aType ) {
    super( sourceName, aTypeName, aShortTypeName, origin, model, aType );
    this.delegateFeatures = delegateFeatures;
    this.delegateFactory = delegateParent;
  }

  @Override
  public int getFeatureCount() {
    return delegateFeatures.getFeatureCount();
  }

  @Override
  public String L( int index ) {
    return delegateFeatures.L( index );
  }

  @Override
  public Class M( int feature ) {
    return delegateFeatures.M( feature );
  }

  @Override
  public int b( String featureName ) {
    return delegateFeatures.b( featureName );
  }

  /**
   * Filtered results come from the factory delegate, which need not be the feature delegate.
   */
  @Override
  public com.luciad.util.E c( com.luciad.util.D filter ) {
    return delegateFactory.c( filter );
  }
}
