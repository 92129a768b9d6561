/*
 * Connects the magnitude operation to the data-image resolver: computeImage passes each banded
 * input image and its input object back to the owning operation, which builds the single-band
 * magnitude image.
 */
package com.luciad.internal.imaging.derived;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

class MagnitudeImageResolver extends DataImageResolver {

  /**
   * Set once by the constructor; computeImage delegates to it.
   */
  final MagnitudeOperation owner;

  MagnitudeImageResolver(MagnitudeOperation owner, TLcdDataType aDataType, TLcdDataProperty aInputImageProperty) {
    super(aDataType, aInputImageProperty);
    this.owner = owner;
  }

  @Override
  protected ImageBase computeImage(BasicImage bandedInputImage, ILcdDataObject imageInputObject) {
    return owner.magnitudeImage(bandedInputImage, imageInputObject);
  }

}
