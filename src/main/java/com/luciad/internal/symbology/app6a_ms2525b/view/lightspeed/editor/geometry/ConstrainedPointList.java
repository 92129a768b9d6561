/*
 * Describes an editable 2D point list that carries a point constraint, the minimum and maximum
 * point counts it allows, the wrapped list, a geometry helper and a rounded flag, and that can be
 * invalidated.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PointConstraint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.ILcdInvalidateable;

public interface ConstrainedPointList extends ILcd2DEditablePointList, ILcdInvalidateable {
  PointConstraint getConstraint();
  int getMinPointCount();
  int getMaxPointCount();
  ILcd2DEditablePointList getPointList();
  GeometrySupport getGeometryUtil();
  boolean isRounded();
}
