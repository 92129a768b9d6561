package com.luciad.geodesy;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdMatrixView;

import java.io.Serializable;

/**
 * Merges {@link com.luciad.shape.ILcdMatrixView} and {@link
 * com.luciad.shape.ILcdBounded} into a single interface to be able to
 * treat grid matrix views in GridHeightProviders.
 */
interface GridMatrixView extends ILcdBounded, ILcdMatrixView, Serializable {

  /**
   * Implementations place cell (col, row) at origin plus index times step, normalized to a valid
   * longitude and latitude.
   */
  double getOriginX();

  double getOriginY();

  double getStepX();

  double getStepY();

  boolean isGlobal();

}
