package com.luciad.internal.references;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Maps each dataset URI to its optional pre-transform matrix.
 */
public interface MassagingSettings {

  /**
   * Requests a pre-transform for a given input dataset.
   *
   * @param datasetUri a URI (or ID) for a dataset.
   *
   * @return a matrix to pre-transform the input or null if none defined.
   */
  Matrix4d getPreTransform(String datasetUri);
}
