package com.luciad.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdMatrixView;

/**
 * The terrain-analysis module's matrix view whose associated points are expressed in a geographic
 * reference, written from what the Lucy terrain analysis add-ons call.
 */
public interface ILcdReferencedMatrixView extends ILcdMatrixView {

  /**
   * Returns the reference in which the associated points of the matrix are expressed.
   */
  ILcdGeoReference getReference();
}
