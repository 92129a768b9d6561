package com.luciad.reference;

/**
 * Model reference for a model using geographic coordinates.
 */
public interface GeographicModelReference extends GeodeticModelReference {

  /**
   * Creates a copy of this model reference.
   */
  @Override
  public Object clone();
}
