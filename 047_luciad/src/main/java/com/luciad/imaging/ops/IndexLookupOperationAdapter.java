/*
 * Bridges IndexLookupOperation and DataImageResolver. IndexLookupOperation.operate calls resolve
 * on this adapter, and computeImage passes the input image and data object on to computeLookup.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.internal.imaging.derived.DataImageResolver;

class IndexLookupOperationAdapter extends DataImageResolver {

  final IndexLookupOperation indexLookupOperation;

  IndexLookupOperationAdapter(IndexLookupOperation indexLookupOperator, TLcdDataType dataType, TLcdDataProperty imageProperty) {
    super(dataType, imageProperty);
    this.indexLookupOperation = indexLookupOperator;
  }

  @Override
  protected ImageBase computeImage(BasicImage inputImage, ILcdDataObject dataObject) {
    // computeLookup throws IllegalArgumentException unless the input has exactly one band. It
    // falls back to a transparent default NaN color when none is set.
    return indexLookupOperation.computeLookup(inputImage, dataObject);
  }
}
