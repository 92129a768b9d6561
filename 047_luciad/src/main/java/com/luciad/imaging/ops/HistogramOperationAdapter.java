/*
 * Bridges HistogramOperation and DataImageResolver. HistogramOperation.operate calls resolve on
 * this adapter, and computeImage forwards to computeHistogram.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.internal.imaging.derived.DataImageResolver;

class HistogramOperationAdapter extends DataImageResolver {

  final HistogramOperation histogramOperation;

  /**
   * HistogramOperation passes INPUT_IMAGE as imageProperty, naming the data object property that
   * holds the source image.
   */
  HistogramOperationAdapter(HistogramOperation histogramOperator, TLcdDataType dataType, TLcdDataProperty imageProperty) {
    super(dataType, imageProperty);
    this.histogramOperation = histogramOperator;
  }

  @Override
  protected ImageBase computeImage(BasicImage inputImage, ILcdDataObject dataObject) {
    // The result is a binCount-by-1 image with one signed-integer band per input band.
    return histogramOperation.computeHistogram(inputImage, dataObject);
  }
}
