/*
 * Contract for combining a subject shape and a clip shape by an Operation, with a check on which
 * shapes are accepted.
 */
package com.luciad.internal.outline.merge;

import com.luciad.shape.ILcdShape;

public interface ShapeOperator {
  public ILcdShape apply(ILcdShape subjectShape, ILcdShape clipShape, Operation type);
  public boolean isSimple(ILcdShape... shapes);
}
