/*
 * Wraps a rendered image whose color model is a ComponentColorModel and replaces that model with
 * one over a generic color space of the same band count, with or without alpha. The constructor
 * builds the color model first and then derives a matching sample model from it, sized like the
 * delegate's sample model, so both getters return the replacement pair instead of the delegate's.
 */
package com.luciad.format.raster;

import com.luciad.internal.imaging.raster.RenderedImageWrapper;
import com.sun.media.imageioimpl.common.BogusColorSpace;

import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.util.Arrays;

/**
 * This rendered image wrapper sets the appropriate color model to retain any alpha values
 * in the image when extra samples are available.
 */
class ExtraSamplesImage extends RenderedImageWrapper {

  private final ColorModel colorModel;
  private final SampleModel sampleModel;
  /**
   * Only read back through getAlphaIndex; the color model uses the index solely to test it against
   * -1.
   */
  int alphaIndex;

  ExtraSamplesImage(RenderedImage aDelegate, int aAlphaIndex) {
    super(aDelegate);
    alphaIndex = aAlphaIndex;
    colorModel = createColorModel(aDelegate, aAlphaIndex);
    SampleModel sampleModel = aDelegate.getSampleModel();
    this.sampleModel = colorModel.createCompatibleSampleModel(sampleModel.getWidth(), sampleModel.getHeight());
  }

  int getAlphaIndex() {
    return alphaIndex;
  }

  @Override
  public ColorModel getColorModel() {
    return colorModel;
  }

  @Override
  public SampleModel getSampleModel() {
    return sampleModel;
  }

  private ColorModel createColorModel(RenderedImage aImage, int aAlphaIndex) {
    ColorModel cm = aImage.getColorModel();
    ComponentColorModel cm2 = null;
    if (cm instanceof ComponentColorModel) {
      int numComponents = aImage.getSampleModel().getNumBands();
      int dataType = aImage.getSampleModel().getDataType();
      // Only byte and unsigned-short data get a real bit depth (8 or 16); any other data type
      // gives -1 for every band.
      int bitDepth = (dataType == DataBuffer.TYPE_BYTE) ? 8 : (dataType == DataBuffer.TYPE_USHORT) ? 16 : -1;
      int[] bitDepths = new int[numComponents];
      Arrays.fill(bitDepths, bitDepth);
      // An alpha index of -1 means every band is a color component and the model is opaque; any
      // other index leaves one band out of the color space and makes it translucent,
      // non-premultiplied alpha. Example: 4 bands with index 3 give 3 color components plus alpha.
      cm2 = new ComponentColorModel(new BogusColorSpace(aAlphaIndex != -1 ? numComponents - 1 : numComponents), bitDepths, aAlphaIndex != -1, false,
                                   aAlphaIndex != -1 ? ColorModel.TRANSLUCENT : ColorModel.OPAQUE, dataType);
    } else {
      // Any other color model fails construction before a sample model is derived.
      throw new IllegalStateException("Expecting a ComponentColorModel for RGB image with extra samples.");
    }

    return cm2;
  }

}
