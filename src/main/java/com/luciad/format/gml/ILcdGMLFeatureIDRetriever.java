package com.luciad.format.gml;

/**
 * Retrieves the feature ID of a feature.
 */
public interface ILcdGMLFeatureIDRetriever {
  /**
   * @param aFeature the feature for which to return the feature id.
   * @return The feature ID of the feature
   */
  public String retrieveFeatureID(Object aFeature);
}
