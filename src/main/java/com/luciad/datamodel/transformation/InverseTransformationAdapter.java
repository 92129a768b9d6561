/*
 * Presents the backward direction of an ALcdObjectTransformation as a forward one: transform
 * delegates to invert, and getInverse returns the wrapped transformation.
 */
package com.luciad.datamodel.transformation;

import java.util.Map;

class InverseTransformationAdapter implements ILcdObjectTransformation {
  final ALcdObjectTransformation transformation;

  InverseTransformationAdapter(ALcdObjectTransformation transformation) {
    this.transformation = transformation;
  }

  @Override
  public Object transform(Object value, Map<Object, Object> context) {
    return transformation.invert(value, context);
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return transformation;
  }
}
