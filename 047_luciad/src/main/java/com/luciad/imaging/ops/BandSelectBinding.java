/*
 * Adapts BandSelect to DataImageResolver: built with the operator's data type and image property,
 * its computeImage override forwards the image and whole data object to selectBands.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.internal.imaging.derived.DataImageResolver;

class BandSelectBinding extends DataImageResolver {

  final BandSelect op;

  BandSelectBinding(BandSelect aOp, TLcdDataType aDataType, TLcdDataProperty aProperty) {
    super(aDataType, aProperty);
    op = aOp;
  }

  @Override
  protected ImageBase computeImage(BasicImage aInput, ILcdDataObject aSource) {
    return op.selectBands(aInput, aSource);
  }
}
