/*
 * Turns an image file that a native library opens into a model holding one raster. A subclass
 * supplies how to open the file and which descriptor to create. Decode first asks the model
 * reference decoder for the reference and only then opens the image. It derives the bounds from
 * the image's upper-left corner and cell sizes, and wraps the whole rendered image in a single
 * tile.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.nativesdk.NativeRasterImage;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdStringUtil;

import java.awt.image.RenderedImage;
import java.io.IOException;

/**
 * The decoders of the formats that a native library reads (ECW, MrSID): the library reads the pixels
 * and their position from the file, the model reference decoder gives their reference (from the files
 * beside it), and the model holds one raster of the image.
 */
abstract class NativeSDKRasterModelDecoder implements ILcdModelDecoder {

  /**
   * Decodes the reference from the source name alone; decode fails with an IOException when it
   * yields null.
   */
  private final ILcdModelReferenceDecoder fModelReferenceDecoder;
  private final String fDisplayName;
  private final String fExtension;

  NativeSDKRasterModelDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder, String aDisplayName, String aExtension) {
    fModelReferenceDecoder = aModelReferenceDecoder;
    fDisplayName = aDisplayName;
    fExtension = aExtension;
  }

  /**
   * Must return an image that exposes its pixels, upper-left corner and cell sizes; decode calls
   * it only after a reference was found.
   */
  abstract NativeRasterImage open(String aSourceName) throws IOException;

  abstract ILcdModelDescriptor createModelDescriptor(String aSourceName, String aDisplayName);

  @Override
  public String getDisplayName() {
    return fDisplayName;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, fExtension);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    ILcdModelReference reference = fModelReferenceDecoder.decodeModelReference(aSourceName);
    if (reference == null) {
      throw new IOException("No model reference found for " + aSourceName);
    }
    NativeRasterImage nativeImage = open(aSourceName);
    RenderedImage image = nativeImage.getImage();
    // Extent in model units: a 1000 by 1600 pixel image with cells of 0.5 gives a width of 500 and
    // a height of 800.
    double width = image.getWidth() * nativeImage.getCellSizeX();
    double height = image.getHeight() * nativeImage.getCellSizeY();
    // The bounds run down from the upper-left corner, so the minimum Y is the top minus the
    // height: a top of 2000 with a height of 800 gives 1200.
    TLcdXYBounds bounds = new TLcdXYBounds(nativeImage.getUpperLeftX(), nativeImage.getUpperLeftY() - height, width, height);
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelReference(reference);
    model.setModelDescriptor(createModelDescriptor(aSourceName, TLcdIOUtil.getFileName(aSourceName)));
    // Zero is the raster's default value; no event is fired because the model is still local to
    // this call.
    model.addElement(new TLcdSingleTileRaster(bounds, new TLcdRenderedImageTile(image), 0, image.getColorModel()), ILcdModel.NO_EVENT);
    return model;
  }
}
