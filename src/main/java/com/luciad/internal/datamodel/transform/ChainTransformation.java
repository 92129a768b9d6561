package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

/**
 * Chain of multiple transformations.
 */
class ChainTransformation implements ILcdObjectTransformation {

  final ILcdObjectTransformation[] transformations;
  private final ILcdObjectTransformation inverse;

  /**
   * Creates a chain of the given transforms.
   */
  public ChainTransformation(ILcdObjectTransformation... aTransformations) {
    // The array is kept without copying, so later changes to the caller's array also change this
    // chain.
    transformations = aTransformations;
    // invertable if all transformations are invertable...
    inverse = createInverse();
  }

  /**
   * Computed once, at construction. A single step without an inverse makes the whole chain
   * non-invertible; an empty chain is invertible.
   */
  private ILcdObjectTransformation createInverse() {
    for (ILcdObjectTransformation transformation : transformations) {
      if (transformation.getInverse() == null) {
        return null;
      }
    }
    return new ChainInverseTransformation(this);
  }

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    // apply the transformations one by one in the order they are specified
    Object currentValue = aSourceValue;
    for (ILcdObjectTransformation transformation : transformations) {
      currentValue = transformation.transform(currentValue, aTransformerContext);
    }
    return currentValue;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return inverse;
  }

}
