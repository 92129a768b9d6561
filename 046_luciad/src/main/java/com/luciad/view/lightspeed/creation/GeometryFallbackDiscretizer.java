package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.DiscretizationSettings;
import com.luciad.view.lightspeed.geometry.GeometryBuffer;
import com.luciad.view.lightspeed.geometry.GeometryException;
import com.luciad.view.lightspeed.geometry.RenderingOptions;
import com.luciad.view.lightspeed.geometry.ShapeDiscretizer;

/**
 * Any exception from the edited layer's options, including a runtime one, switches to the
 * fallback. An exception thrown by the fallback itself reaches the caller.
 */
class GeometryFallbackDiscretizer implements RenderingOptions {

  final RenderingOptions primaryDiscretizer;
  final ShapeDiscretizer fallbackDiscretizer;

  final HandleCreator controller;

  GeometryFallbackDiscretizer(HandleCreator aCross, RenderingOptions aPrimaryDiscretizer, ShapeDiscretizer aFallbackDiscretizer) {
    controller = aCross;
    primaryDiscretizer = aPrimaryDiscretizer;
    fallbackDiscretizer = aFallbackDiscretizer;
  }

  @Override
  public void discretizeSFCT(Object aGeometry, DiscretizationSettings settings, TLspContext layerView, GeometryBuffer outBuffer) throws GeometryException {
    try {
      primaryDiscretizer.discretizeSFCT(aGeometry, settings, layerView,outBuffer);
    }
    catch (Exception ex) {
      fallbackDiscretizer.discretizeSFCT(aGeometry, settings, layerView, outBuffer);
    }
  }
}
