/*
 * Adapts DataImageResolver to a CropOperation: computeImage forwards the resolved source image and
 * the data object to applyCrop, which clamps the region and builds the cropped image.
 */
package com.luciad.imaging.ops;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.derived.DataImageResolver;

/**
 * Resolver that delegates the computation of the image to a {@link CropOperation}.
 */
class CropRenderer extends DataImageResolver {

  /**
   * Set once at construction; CropOperation passes itself, so each renderer serves one operation.
   */
  final CropOperation operation;

  CropRenderer(CropOperation operation, TLcdDataType dataType, TLcdDataProperty property) {
    super(dataType, property);
    this.operation = operation;
  }

  @Override
  protected ImageBase computeImage(BasicImage source, ILcdDataObject selection) {
    return operation.applyCrop(source, selection);
  }
}
