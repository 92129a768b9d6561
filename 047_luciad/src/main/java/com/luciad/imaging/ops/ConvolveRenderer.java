/*
 * Adapts DataImageResolver to a ConvolveOperation: computeImage forwards the resolved source image
 * and the data object to applyConvolution, which validates the kernel and builds the result.
 */
package com.luciad.imaging.ops;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.derived.DataImageResolver;

/**
 * Resolver that delegates the computation of the image to a {@link ConvolveOperation}.
 */
class ConvolveRenderer extends DataImageResolver {

  /**
   * Set once at construction; ConvolveOperation passes itself, so each renderer serves one
   * operation.
   */
  final ConvolveOperation operation;

  ConvolveRenderer(ConvolveOperation operation, TLcdDataType dataType, TLcdDataProperty property) {
    super(dataType, property);
    this.operation = operation;
  }

  @Override
  protected ImageBase computeImage(BasicImage source, ILcdDataObject selection) {
    return operation.applyConvolution(source, selection);
  }
}
