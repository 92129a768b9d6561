/*
 * Declares the three area operations, each taking two shapes and returning a new shape for the
 * combined area.
 */
package com.luciad.internal.ais.geometry;

import com.luciad.shape.ILcdShape;

/**
 * Combines the areas of shapes: their union, intersection and difference.
 */
public interface ILinGeometryConstructor {

  ILcdShape union(ILcdShape aShape1, ILcdShape aShape2);

  ILcdShape intersection(ILcdShape aShape1, ILcdShape aShape2);

  /**
   * @return the area of aShape1 that is not in aShape2
   */
  ILcdShape difference(ILcdShape aShape1, ILcdShape aShape2);
}
