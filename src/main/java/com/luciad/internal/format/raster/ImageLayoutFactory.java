/*
 * Builds the JAI image layout for a tile: a grid anchored at 0,0 with the given tile size, plus a
 * color model and a sample model created from it. createColorModel keeps a supplied color model
 * except in three cases: it is missing, it is a 16-bit index model that should not be kept, or it
 * has 24 or more bits per pixel. In those cases it substitutes a gray or sRGB component model.
 * Signed 16-bit index models go through a separate conversion.
 */
package com.luciad.internal.format.raster;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;

import javax.media.jai.ImageLayout;

class ImageLayoutFactory {

  static ImageLayout createImageLayout(int aImageWidth,
                                       int aImageHeight,
                                       int aTileWidth,
                                       int aTileHeight,
                                       int aType,
                                       boolean aSigned,
                                       boolean aKeepLargeIndexColorModel,
                                       ColorModel aColorModel) {
    ColorModel color_model = ImageLayoutFactory.createColorModel(aType, aSigned, aKeepLargeIndexColorModel, aColorModel);
    return new ImageLayout(
        0, 0, aImageWidth, aImageHeight,
        0, 0, aTileWidth, aTileHeight,
        color_model.createCompatibleSampleModel(aImageWidth, aImageHeight),
        color_model
    );
  }

  static ColorModel createColorModel(int aType, boolean aSigned, boolean aKeepLargeIndexColorModel, ColorModel aColorModel) {
    ColorModel model = aColorModel;
    if (model == null || (!aKeepLargeIndexColorModel && model instanceof IndexColorModel && model.getPixelSize() == 16)) {
      int data_type;
      // Type code 0 maps to bytes and 2 maps to ints. Any other code gives 16-bit samples, signed
      // only when aSigned is set.
      if (aType == 0) {
        data_type = DataBuffer.TYPE_BYTE;
      } else if (aType == 2) {
        data_type = DataBuffer.TYPE_INT;
      } else if (aSigned) {
        data_type = DataBuffer.TYPE_SHORT;
      } else {
        data_type = DataBuffer.TYPE_USHORT;
      }
      model = new ComponentColorModel(
          ColorSpace.getInstance(ColorSpace.CS_GRAY),
          false,
          false,
          Transparency.OPAQUE,
          data_type
      );
    } else if (model.getPixelSize() >= 24) {
      // Pixels wider than 24 bits, such as 32, get an alpha band, so the model has four
      // components. 24-bit pixels stay three-component RGB.
      model = new ComponentColorModel(
          ColorSpace.getInstance(ColorSpace.CS_sRGB),
          model.getPixelSize() > 24,
          false,
          Transparency.TRANSLUCENT,
          DataBuffer.TYPE_BYTE
      );
    }
    if (aSigned && model instanceof IndexColorModel && model.getTransferType() == DataBuffer.TYPE_USHORT) {
      model = TLinColorModelUtil.createSignedIndexColorModel((IndexColorModel) model);
    }
    return model;
  }

}
