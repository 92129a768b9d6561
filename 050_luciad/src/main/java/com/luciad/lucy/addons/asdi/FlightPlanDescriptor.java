/*
 * Model descriptor for flight-plan data that fixes its data type to the flight plan type, forwards
 * every feature query to one delegate and every filter request to another.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.ALcdASDIModelDescriptor;
import com.luciad.format.asdi.TLcdASDIFlightPlanDataTypes;
import com.luciad.internal.lucy.addons.c.a_2;
import com.luciad.util.F;

class FlightPlanDescriptor extends a_2 implements com.luciad.util.E, F {

  private final com.luciad.util.E delegateFeatures;
  private final F delegateFactory;

  /**
   * Both delegates are stored unchecked; a null one only fails, with a NullPointerException, when
   * a forwarded call first reaches it.
   */
  public FlightPlanDescriptor( String sourceName, String aTypeName, String aShortTypeName, com.luciad.util.E delegateFeatures, F delegateParent, ALcdASDIModelDescriptor origin, com.luciad.i.e model ) {
    super( sourceName, aTypeName, aShortTypeName, origin, model, TLcdASDIFlightPlanDataTypes.FlightPlanType );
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
   * Filtering goes to the factory delegate rather than the feature delegate, so the two may be
   * distinct objects.
   */
  @Override
  public com.luciad.util.E c( com.luciad.util.D filter ) {
    return delegateFactory.c( filter );
  }
}
