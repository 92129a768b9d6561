package com.luciad.internal.view.gxy.painter;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGeneralPath;

/**
 * A strategy which can compute the spline of a path.
 */
public interface ILinSplineStrategy extends ILcdCloneable {
  /**
   * Calculates the spline of an input path and adds it to an output path.
   * @param aInputPath   the input polyline or polygon
   * @param aOutputPath   the output polyline or polygon
   * @param aGXYContext   the context used for painting {@code aInputPath}
   * @param aIsSubPath   indicates whether or not the path is a subpath of another path
   */
  public void calculateSpline(ILcdGeneralPath aInputPath,
                              ILcdGeneralPath aOutputPath,
                              ILcdGXYContext aGXYContext,
                              boolean aIsSubPath);

}
