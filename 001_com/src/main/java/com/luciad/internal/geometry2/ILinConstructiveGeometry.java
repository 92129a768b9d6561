/*
 * Declares the one set operation callers get: union of shapes.
 */
package com.luciad.internal.geometry2;

import com.luciad.shape.ILcdShape;

public interface ILinConstructiveGeometry {
  ILcdShape union( ILcdShape... aShapes) ;
}
