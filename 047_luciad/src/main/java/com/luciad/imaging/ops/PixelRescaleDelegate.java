/*
 * Adapts DataImageResolver to PixelRescaleOp: it is built with the op's data type and input image
 * property, and its image computation is handed back to the owning op.
 */
package com.luciad.imaging.ops;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.derived.DataImageResolver;

class PixelRescaleDelegate extends DataImageResolver {
  private final PixelRescaleOp owner;

  PixelRescaleDelegate(PixelRescaleOp aOwner, TLcdDataType aType, TLcdDataProperty aInputImageProperty) {
    super(aType, aInputImageProperty);
    owner = aOwner;
  }

  @Override
  protected ImageBase computeImage(BasicImage aRasterImage, ILcdDataObject aDataObject) {
    // renderRescale sizes scales and offsets to four entries, filling gaps with 1.0 and 0.0 so
    // unset channels pass unchanged.
    return owner.renderRescale(aRasterImage, aDataObject);
  }
}
