package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry;

import com.luciad.internal.symbology.common.geometry.ILinConstrained;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.ILcdInvalidateable;

/**
 * Interface to be implemented by classes that support constraining for LIN symbols.
 */
public interface LinConstrainedGeometry extends ILinConstrained, ILcd2DEditablePointList, ILcdInvalidateable {

  /**
   * Returns the list of points wrapped by the element.
   * Changing this list directly doesn't invoke any constraint logic.
   * @return the list of border points.
   */
  ILcd2DEditablePointList getPointList();

  /**
   * Returns the geometry utility to use for LIN symbol editing.
   * @return the geometry utility to use for LIN symbol editing.
   */
  ILinSymbologyGeometryUtil getGeometryUtil();

  /**
   * Returns whether the border is a skeleton border, so it follows a curve.
   * @return whether the border is a skeleton border.
   */
  boolean isSkeleton();
}
