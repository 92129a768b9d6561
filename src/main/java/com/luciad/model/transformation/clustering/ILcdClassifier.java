package com.luciad.model.transformation.clustering;

/**
 * Represents a classifier used to distinguish several clusters within a cluster transformation.
 *
 * @see TLcdClusteringTransformer
 */
public interface ILcdClassifier {
  /**
   * Returns the {@code classification} of the given object.
   *
   * @param aObject The object to be classified.
   *
   * @return The classification of the object.
   */
  public String getClassification(Object aObject);
}
