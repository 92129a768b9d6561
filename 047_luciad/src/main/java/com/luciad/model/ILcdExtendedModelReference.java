package com.luciad.model;

/**
 * Extended interface for {@link ILcdModelReference} that adds {@link ReferenceMetadata} to a model
 * reference.
 */
public interface ILcdExtendedModelReference extends ILcdModelReference {

  /**
   * Returns the reference properties for this model reference
   *
   * @return returns the reference properties for this model reference
   */
  public ReferenceMetadata getReferenceData();
}
