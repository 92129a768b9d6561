/*
 * Builds a digest factory from the pyramid model's label, or returns null when the model has no
 * label, which callers must handle.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.internal.fusion.support.AlgorithmDigestFactory;
import com.luciad.internal.fusion.util.ILinTileMessageDigestFactory;

public class ResourceFactory {

  public static ILinTileMessageDigestFactory createResource(PyramidModel pyramidModel) {
    String label = pyramidModel.getLabel();
    return label != null ? new AlgorithmDigestFactory(label) : null;
  }
}
