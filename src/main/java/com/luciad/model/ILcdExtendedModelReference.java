package com.luciad.model;

/**
 * A model reference that also provides metadata.
 */
public interface ILcdExtendedModelReference extends ILcdModelReference {

  /**
   * Returns metadata that describes this model reference.
   */
  TLcdModelReferenceMetadata getModelReferenceMetadata();
}
