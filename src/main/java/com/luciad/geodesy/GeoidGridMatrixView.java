/*
 * Serializable, bounded matrix of geoid values that also exposes grid origin, cell size and
 * whether coverage is global.
 */
package com.luciad.geodesy;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdMatrixView;

import java.io.Serializable;

interface GeoidGridMatrixView extends ILcdBounded, ILcdMatrixView, Serializable {

  double getOriginX();

  double getOriginY();

  double getCellWidth();

  double getCellHeight();

  boolean isGlobal();
}
