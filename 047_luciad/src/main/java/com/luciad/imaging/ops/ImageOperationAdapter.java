/*
 * Forwards the computeImage hook of DataImageResolver to applyCurves on the given CurvesOperation,
 * passing the input image and data object unchanged.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.internal.imaging.derived.DataImageResolver;

class ImageOperationAdapter extends DataImageResolver {

  /**
   * Set once in the constructor, so every computeImage call goes to this same instance.
   */
  final CurvesOperation delegate;

  ImageOperationAdapter(CurvesOperation delegate, TLcdDataType dataType, TLcdDataProperty imageProperty) {
    super(dataType, imageProperty);
    this.delegate = delegate;
  }

  @Override
  protected ImageBase computeImage(BasicImage inputImage, ILcdDataObject dataObject) {
    return delegate.applyCurves(inputImage, dataObject);
  }
}
