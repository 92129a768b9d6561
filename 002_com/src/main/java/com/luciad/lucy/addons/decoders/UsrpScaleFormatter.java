/*
 * Gives USRP raster models a scale derived from their first tile and falls back to the superclass
 * for any other model; h returns a numeric value and iI a formatted string.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.model.ILcdModelReference;

import java.text.Format;

class UsrpScaleFormatter extends com.luciad.internal.lucy.format.W {

  private final Format scaleFormat;
  final USRPFormat usrpFormat;

   UsrpScaleFormatter(USRPFormat aFormat) {
    usrpFormat = aFormat;
    scaleFormat = usrpFormat.getLucyEnv().getDefaultScaleFormat();
  }

  @Override
  public double h(Object aModel, ILcdModelReference aReference) {
    // Only tile (0, 0) is inspected, so its value stands for the whole model.
    if (aModel instanceof com.luciad.format.raster.m) {
      com.luciad.format.raster.r tile = ((com.luciad.format.raster.m) aModel).retrieveTile(0, 0);
      if (tile instanceof com.luciad.format.usrp.f) {
        return com.luciad.internal.samples.common.ar.a(
            com.luciad.view.aH.qa(((com.luciad.format.usrp.f) tile).aZa().aZg()),
            usrpFormat.getLucyEnv().blU(),
            null);
      }
    }
    return super.h(aModel, aReference);
  }

  @Override
  public String iI(Object obj) {
    if (obj instanceof com.luciad.format.raster.m) {
      com.luciad.format.raster.r tile = ((com.luciad.format.raster.m) obj).retrieveTile(0, 0);
      if (tile instanceof com.luciad.format.usrp.f) {
        // For example, an aZg() of 50000 gives 1 / 50000 = 0.00002, which the default scale format
        // then renders; a zero gives Infinity, because double division does not throw.
        double scaleFactor = 1.0 / ((com.luciad.format.usrp.f) tile).aZa().aZg();
        return scaleFormat.format(Double.valueOf(scaleFactor));
      }
    }
    return super.iI(obj);
  }
}
