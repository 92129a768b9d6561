package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util;

import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdShape;

/**
 * Provides a single shape and its reference as target, without passing a second object to the super class.
 */
public class TextShapeTargetProvider extends TLinSingleObjectStyleAndEditTargetProvider {

  /**
   * Passes null as the second object, so the shape and its reference form the only target.
   */
  public TextShapeTargetProvider(ILcdShape aGeometry, ILcdModelReference aGeometryReference) {
    super(aGeometry, null, aGeometryReference);
  }
}
