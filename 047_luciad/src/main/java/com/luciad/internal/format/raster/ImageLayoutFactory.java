/*
 * Chooses a color model for raster images and packs it, with a matching sample model and the image
 * and tile sizes, into a JAI ImageLayout. createLayout calls createColorModel first and derives
 * the sample model from that color model, so the two always agree.
 */
package com.luciad.internal.format.raster;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.SampleModel;

import javax.media.jai.ImageLayout;

class ImageLayoutFactory {

  static ImageLayout createLayout(final int aWidth, final int aHeight, final int aTileWidth, final int aTileHeight,
                                  final int aDataType,
                                  final boolean aApplyColorModelToSingleBandImages, boolean aMakeColorModelKeepIndexed, final ColorModel aColorModel) {
    final ColorModel colorModel = createColorModel(aDataType, aApplyColorModelToSingleBandImages, aMakeColorModelKeepIndexed, aColorModel);
    // The sample model is sized for the whole image; both the image and the tile grid start at
    // 0,0.
    final SampleModel sampleModel = colorModel.createCompatibleSampleModel(aWidth, aHeight);
    return new ImageLayout(0, 0, aWidth, aHeight,
                           0, 0, aTileWidth, aTileHeight,
                           sampleModel, colorModel);
  }

  static ColorModel createColorModel(final int aDataType, final boolean aApplyColorModelToSingleBandImages, boolean aMakeColorModelKeepIndexed, ColorModel aColorModel) {
    // Since && binds tighter than ||, the gray model is built when no color model is given, or
    // when a 16-bit IndexColorModel is given and keeping indexed models was not asked for.
    if (aColorModel == null || !aMakeColorModelKeepIndexed && aColorModel instanceof IndexColorModel && aColorModel.getPixelSize() == 16) {
      // by default, make a single-band gray color model
      int bufferType;
      // Data type code 0 gives byte samples, code 2 gives int samples and any other code gives
      // 16-bit samples, signed when single-band color models are to be applied.
      if (aDataType == 0) {
        bufferType = DataBuffer.TYPE_BYTE;
      } else if (aDataType == 2) {
        bufferType = DataBuffer.TYPE_INT;
      } else {
        bufferType = aApplyColorModelToSingleBandImages ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
      }
      aColorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
                                      false, false,
                                      ColorModel.OPAQUE,
                                      bufferType);
    } else if (aColorModel.getPixelSize() >= 24) {
      // Models of 24 bits or more become byte-per-band sRGB, with alpha only above 24 bits, e.g.
      // 32 gives RGBA and 24 gives RGB.
      aColorModel = new ComponentColorModel(
          ColorSpace.getInstance(ColorSpace.CS_sRGB),
          aColorModel.getPixelSize() > 24,
          false,
          ColorModel.TRANSLUCENT,
          DataBuffer.TYPE_BYTE);
    }
    // Runs after both branches, so with the flag set a passed IndexColorModel with unsigned short
    // transfer type is replaced by the converted model.
    if (aApplyColorModelToSingleBandImages && aColorModel instanceof IndexColorModel && aColorModel.getTransferType() == DataBuffer.TYPE_USHORT) {
      aColorModel = ColorModelUtil.toShortIndexColorModel((IndexColorModel) aColorModel);
    }
    return aColorModel;
  }

}
