/*
 * Discretizes a handle geometry with the rendering options of the layer under edit. If those
 * options throw any exception, it repeats the same call with a plain TLspShapeDiscretizer into the
 * same output mesh. An exception from the fallback discretizer propagates to the caller.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.geometry.discretization.TLspDiscretizationException;
import com.luciad.view.lightspeed.geometry.RenderingOptions;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;

class GeometryFallbackDiscretizer implements RenderingOptions {

  final RenderingOptions primaryDiscretizer;
  final TLspShapeDiscretizer fallbackDiscretizer;

  final HandleCreator controller;

  GeometryFallbackDiscretizer(HandleCreator aCross, RenderingOptions aPrimaryDiscretizer, TLspShapeDiscretizer aFallbackDiscretizer) {
    controller = aCross;
    primaryDiscretizer = aPrimaryDiscretizer;
    fallbackDiscretizer = aFallbackDiscretizer;
  }

  @Override
  public void discretizeSFCT(Object aGeometry, TLspShapeDiscretizationParameters settings, TLspContext layerView, ALspEditable3DMesh outBuffer) throws TLspDiscretizationException {
    try {
      primaryDiscretizer.discretizeSFCT(aGeometry, settings, layerView,outBuffer);
    }
    catch (Exception ex) {
      fallbackDiscretizer.discretizeSFCT(aGeometry, settings, layerView, outBuffer);
    }
  }
}
