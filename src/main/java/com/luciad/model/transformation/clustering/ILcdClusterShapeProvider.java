package com.luciad.model.transformation.clustering;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;

import java.util.Set;

/**
 * Represents a provider used to compute the shape of a cluster.
 *
 * @see TLcdClusteringTransformer
 */
public interface ILcdClusterShapeProvider {
  /**
   * Returns the shape of the cluster based on the given objects.
   *
   * @param aObjectsAsSet The set of objects used to compute the shape of a cluster.
   *
   * @param aModel The source model.
   *
   * @return The shape of a cluster.
   */
  public ILcdShape getShape( Set<Object> aObjectsAsSet, ILcdModel aModel );
}
