/*
 * Bridges MedianOperation and DataImageResolver. MedianOperation.operate calls resolve on this
 * adapter, and computeImage forwards to computeMedian.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.internal.imaging.derived.DataImageResolver;

class MedianOperationAdapter extends DataImageResolver {

  final MedianOperation medianOperation;

  MedianOperationAdapter(MedianOperation medianOperation, TLcdDataType dataType, TLcdDataProperty imageProperty) {
    super(dataType, imageProperty);
    this.medianOperation = medianOperation;
  }

  @Override
  protected ImageBase computeImage(BasicImage inputImage, ILcdDataObject dataObject) {
    // computeMedian throws IllegalArgumentException for even mask sizes or when kernel compilation
    // fails. Masks of area at most 25 with at most four bands reuse a cached generated kernel.
    return medianOperation.computeMedian(inputImage, dataObject);
  }
}
