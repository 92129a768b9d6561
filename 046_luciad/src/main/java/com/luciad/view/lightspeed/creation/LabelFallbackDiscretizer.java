package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.DiscretizationSettings;
import com.luciad.view.lightspeed.geometry.GeometryBuffer;
import com.luciad.view.lightspeed.geometry.GeometryException;
import com.luciad.view.lightspeed.geometry.RenderingOptions;
import com.luciad.view.lightspeed.geometry.ShapeDiscretizer;

/**
 * When the discretizer of the edited layer throws an exception for a geometry, we fall back to a default
 * discretizer.
 */
class LabelFallbackDiscretizer implements RenderingOptions  {
  /**
   * No argument is checked for null; the primary and fallback discretizers must both be set before
   * the first discretization.
   */
  final HandleRegistry owner;
  final RenderingOptions primaryDiscretizer;
  final ShapeDiscretizer fallbackDiscretizer;


  LabelFallbackDiscretizer( HandleRegistry otherOwner, RenderingOptions aPrimaryDiscretizer, ShapeDiscretizer aFallbackDiscretizer ) {
    owner = otherOwner;
    primaryDiscretizer = aPrimaryDiscretizer;
    fallbackDiscretizer = aFallbackDiscretizer;
  }

  @Override
  public void discretizeSFCT( Object aGeometry, DiscretizationSettings aDiscretizationSettings, TLspContext aContext, GeometryBuffer aDiscretizationBuffer ) throws GeometryException {
    try {
      primaryDiscretizer.discretizeSFCT( aGeometry, aDiscretizationSettings, aContext, aDiscretizationBuffer );
    }
    //in case of trouble, fall back on the default discretizer
    catch ( Exception e ) {
      fallbackDiscretizer.discretizeSFCT( aGeometry, aDiscretizationSettings, aContext,  aDiscretizationBuffer );
    }
  }

}
