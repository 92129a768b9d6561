package com.luciad.internal.references;

import com.luciad.model.ILcdModelReference;

/**
 * Describes the model references of a set of input datasets, keyed by the path strings that were
 * used to decode them.
 */
public interface DatasetDescriptor {

  /**
   * Gets the model reference for a specific input.
   *
   * @param datasetURI a URI for a dataset.
   */
  ILcdModelReference getReference(String datasetURI);

  /**
   * Returns the dataset reference if it contains a single reference.
   *
   * @throws RuntimeException if the dataset contains multiple references.
   */
  ILcdModelReference getSingleReference();

  /**
   * Returns 'true' if the dataset has at least one input with a known reference.
   */
  boolean hasReference();

  /**
   * Returns true if at least one input dataset has no known reference.
   */
  boolean hasMissingReference();

  /**
   * Returns true if the model reference is unknown before all inputs have been parsed.
   */
  boolean isDeferred();
}
