/*
 * Adapts DataImageResolver to a CompositeOperation: computeImage forwards the resolved source
 * image and the data object to applyComposite, which builds the composite.
 */
package com.luciad.imaging.ops;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.derived.DataImageResolver;

/**
 * Resolver that delegates the computation of the image to a {@link CompositeOperation}.
 */
class CompositeRenderer extends DataImageResolver {

  /**
   * Set once at construction; CompositeOperation passes itself, so each renderer serves one
   * operation.
   */
  final CompositeOperation operation;

  CompositeRenderer(CompositeOperation operation, TLcdDataType dataType, TLcdDataProperty property) {
    super(dataType, property);
    this.operation = operation;
  }

  @Override
  protected ImageBase computeImage(BasicImage source, ILcdDataObject selection) {
    return operation.applyComposite(source, selection);
  }
}
