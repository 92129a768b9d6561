package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.geometry.Identity;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.Shape;

import java.util.List;

/**
 * Union operation.
 *
 */
final class UnionOperation extends ConstructiveOperation {
  UnionOperation(DrawingFormat aFormat) {
    // Union requires two shapes. All given shapes are passed to the engine in a single call.
    super(Language.getString("Union"), 2, aFormat);
  }

  @Override
  protected Shape combineShapes(Identity aEngine, List<Shape> aShapes) {
    return aEngine.union(aShapes.toArray(new Shape[aShapes.size()]));
  }
}
