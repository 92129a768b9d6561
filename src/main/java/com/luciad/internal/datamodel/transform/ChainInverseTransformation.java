package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

/**
 * The chain of inverse transforms.
 */
class ChainInverseTransformation implements ILcdObjectTransformation {

  final ChainTransformation chain;

  /**
   * Created only when every step had an inverse at construction, which transform relies on.
   */
  ChainInverseTransformation(ChainTransformation aChain) {
    chain = aChain;
  }

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    // apply the inverse transformations one by one in the reverse order the original transformations were specified.
    Object currentValue = aSourceValue;
    for (int i = chain.transformations.length - 1; i >= 0; i--) {
      ILcdObjectTransformation transformation = chain.transformations[i];
      // Each step's inverse is looked up on every call rather than cached.
      currentValue = transformation.getInverse().transform(currentValue, aTransformerContext);
    }
    return currentValue;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    // Inverting twice gives back the original chain instance.
    return chain;
  }

}
