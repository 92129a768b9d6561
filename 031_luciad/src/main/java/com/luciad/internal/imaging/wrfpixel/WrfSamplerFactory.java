/*
 * Connects the a_2 factory to WrfPixelSampler, which builds this with its data type and input
 * property. Each call to b forwards the source image and parameters to the owner's sample method.
 */
package com.luciad.internal.imaging.wrfpixel;

import com.luciad.d.f;
import com.luciad.d.j;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.f.a_2;

class WrfSamplerFactory extends a_2 {
  final WrfPixelSampler owner;

  WrfSamplerFactory(WrfPixelSampler aWrfPixelSampler, TLcdDataType aLcdDataType, TLcdDataProperty aLcdDataProperty) {
    super(aLcdDataType, aLcdDataProperty);
    owner = aWrfPixelSampler;
  }

  @Override
  protected j b(f aSampleOf, ILcdDataObject aParameters) {
    return owner.sample(aSampleOf, aParameters);
  }
}
