package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.internal.view.labeling.TLinClippedPath;
import com.luciad.view.gxy.ILcdAWTPath;

import java.awt.Rectangle;
import java.util.List;

/**
 * This interface defines a method that should cut a geometry on the border width.
 */
interface AWTPathClipper {
  /**
   * Clips the given path to the given rectangle. The result is a list of paths contained within the given
   * rectangle.
   *
   * @param aAWTPath The path to clip
   * @param aBorder  The rectangle to clip to.
   * @return A list of clipped paths. May be empty.
   */
  List<TLinClippedPath<ILcdAWTPath>> clip(ILcdAWTPath aAWTPath, Rectangle aBorder);
}
