package com.luciad.internal.view.labeling;

import com.luciad.shape.ILcdPointList2;

import java.awt.Rectangle;
import java.util.List;

/**
 * Implementations cut a path into the pieces that fall inside a bounding box; each piece remembers
 * which path it was cut from.
 */
public interface ILinPathClipper {

  /**
   * Clips a path to the given bounding box, and returns the subpaths.
   *
   * @param aPathObject  the path object to be clipped
   * @param aClipBounds  the bounds to be clipped to
   *
   * @return             a list of clipped subpaths
   */
  List<TLinClippedPath<List<ILcdPointList2>>> clipPathObject(List<ILcdPointList2> aPathObject, Rectangle aClipBounds);
}
