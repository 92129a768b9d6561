package com.luciad.model.transform;

import com.luciad.model.EventCopier;
import com.luciad.model.cluster.ClusteringTransformer;

import java.util.Collection;

/**
 * Represents a dynamic transformation of data in a model. The specified {@link ClusteringTransformer}
 * determines how the original objects in the model are transformed into new representations.
 * <p>
 * Use {@link ModelTransforms#create(EventCopier, ClusteringTransformer) ModelTransforms#create} to construct a new
 * {@link TransformingModel}.
 * </p>
 */
public abstract class TransformingModel implements EventCopier {

  /**
   * Package-private, so subclasses can only be declared in this package. Instances are obtained
   * through ModelTransforms.create.
   */
  TransformingModel() {
  }

  /**
   * Returns the source model whose objects this model represents in transformed form.
   */
  public abstract EventCopier getOriginalModel();

  /**
   * Reapply a transformer to the {@code TransformingModel}.
   *
   * @param aTransformer The transformer.
   */
  public abstract void applyTransform(ClusteringTransformer aTransformer);

  /**
   * Transforms a list of objects from the original model using the transformer configured in this {@code TransformingModel}. Use to find out what representations
   * of the objects are created by the transformer.
   *
   * @param aObjects The objects to transform.
   * @return The list of transformed objects, that are objects that represent the objects from the original model.
   */
  public abstract Collection<Object> transformAll(Collection<Object> aObjects);

  /**
   * The inverse of {@link #transformAll(Collection)}.
   *
   * @param aObjects The objects to inverse transform.
   * @return The list of objects from the original model that are aggregated in the objects from the collection passed as the argument.
   */
  public abstract Collection<Object> inverseTransformAll(Collection<Object> aObjects);

}
