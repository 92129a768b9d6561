/*
 * Painters read the point list or buffer when the symbol brings no geometry of its own, and the
 * untyped getGeometry otherwise; getDomainObject is untyped too, so the caller does any casting.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas;

import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * The symbol as a symbology painter sees it: its points or buffer, whether they may be edited,
 * and the domain object it stands for.
 */
public interface ILinSymbologyShape {

  /**
   * Whether the points of the symbol may be edited on the map.
   */
  boolean isEditable();

  /**
   * Whether the symbol brings a geometry of its own instead of its point list.
   */
  boolean isCustomGeometry();

  Object getGeometry();

  ILcd2DEditablePointList getPointList();

  ILin2DEditableBuffer getBuffer();

  /**
   * The azimuth, in degrees, in which the symbol moves.
   */
  double getMovementDirection();

  Object getDomainObject();
}
