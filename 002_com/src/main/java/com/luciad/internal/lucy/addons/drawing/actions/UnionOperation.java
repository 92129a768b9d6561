/*
 * Union of the given shapes computed in a single engine call; the superclass reports 2 as the
 * required shape count, but combineShapes passes every shape in the list to union.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.geometry.Identity;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.ILcdShape;

import java.util.List;

/**
 * Union operation.
 *
 */
final class UnionOperation extends ConstructiveOperation {
  UnionOperation(DrawingFormat aFormat) {
    super(Language.getString("Union"), 2, aFormat);
  }

  @Override
  protected ILcdShape combineShapes(Identity aEngine, List<ILcdShape> aShapes) {
    return aEngine.union(aShapes.toArray(new ILcdShape[aShapes.size()]));
  }
}
