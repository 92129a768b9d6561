package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.geometry.discretization.TLspDiscretizationException;
import com.luciad.view.lightspeed.geometry.RenderingOptions;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;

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
  final TLspShapeDiscretizer fallbackDiscretizer;


  LabelFallbackDiscretizer( HandleRegistry otherOwner, RenderingOptions aPrimaryDiscretizer, TLspShapeDiscretizer aFallbackDiscretizer ) {
    owner = otherOwner;
    primaryDiscretizer = aPrimaryDiscretizer;
    fallbackDiscretizer = aFallbackDiscretizer;
  }

  @Override
  public void discretizeSFCT( Object aGeometry, TLspShapeDiscretizationParameters aDiscretizationSettings, TLspContext aContext, ALspEditable3DMesh aDiscretizationBuffer ) throws TLspDiscretizationException {
    try {
      primaryDiscretizer.discretizeSFCT( aGeometry, aDiscretizationSettings, aContext, aDiscretizationBuffer );
    }
    //in case of trouble, fall back on the default discretizer
    catch ( Exception e ) {
      fallbackDiscretizer.discretizeSFCT( aGeometry, aDiscretizationSettings, aContext,  aDiscretizationBuffer );
    }
  }

}
