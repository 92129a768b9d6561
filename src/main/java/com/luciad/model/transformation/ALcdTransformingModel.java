package com.luciad.model.transformation;

import com.luciad.model.ILcdModel;
import com.luciad.model.transformation.clustering.TLcdClusteringTransformer;

import java.util.Collection;

/**
 * A model that transforms its elements to obtain other elements from another model when required.<BR>
 */
public abstract class ALcdTransformingModel implements ILcdModel {

  /**
   * Package-private constructor: subclasses can only be declared in this package.
   */
  ALcdTransformingModel() {
  }

  /**
   * Returns the model from which the elements were obtained.
   *
   * @return the model from which the elements were obtained
   */
  public abstract ILcdModel getOriginalModel();

  /**
   * Sets the transformer used for transforming the elements in the underlying original model.
   *
   * @param aTransformer the transformer that takes elements from the original model and returns a
   *                     number of transformed elements for each original one.
   */
  public abstract void setTransformer(TLcdClusteringTransformer aTransformer);

  /**
   * Returns the transformed objects corresponding to the given original ones.
   *
   * @param aObjects a collection of original objects.
   *
   * @return the transformed objects corresponding to the given original ones.
   */
  public abstract Collection<Object> originalToTransformed(Collection<Object> aObjects);

  /**
   * Returns the original objects corresponding to the given transformed ones.
   * @param aObjects a collection of transformed objects.
   *
   * @return the original objects corresponding to the given transformed ones.
   */
  public abstract Collection<Object> transformedToOriginal(Collection<Object> aObjects);
}
