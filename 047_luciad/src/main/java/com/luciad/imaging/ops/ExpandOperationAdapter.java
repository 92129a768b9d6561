/*
 * Bridges ExpandOperation and DataImageResolver. ExpandOperation.operate calls resolve on this
 * adapter, and computeImage passes the input image and data object back to expandImage.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.internal.imaging.derived.DataImageResolver;

class ExpandOperationAdapter extends DataImageResolver {

  final ExpandOperation expandOperation;

  ExpandOperationAdapter(ExpandOperation shearOperation, TLcdDataType dataType, TLcdDataProperty imageProperty) {
    super(dataType, imageProperty);
    this.expandOperation = shearOperation;
  }

  @Override
  protected ImageBase computeImage(BasicImage inputImage, ILcdDataObject dataObject) {
    // expandImage throws IllegalArgumentException when the region does not cover the image, and
    // that exception is not caught here.
    return expandOperation.expandImage(inputImage, dataObject);
  }
}
