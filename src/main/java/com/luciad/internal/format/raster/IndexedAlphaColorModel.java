/*
 * Presents two-byte pixels, a palette index and an alpha byte, as sRGB colors with a separate
 * alpha channel. Color components come from the wrapped IndexColorModel, looked up with the first
 * byte only. Alpha is the second byte read as unsigned. Rasters and sample models it creates or
 * accepts are pixel-interleaved bytes with two bands. Only the byte[] accessors are supported; all
 * int-pixel accessors throw.
 */
package com.luciad.internal.format.raster;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Objects;

/**
 * A {@link ColorModel} with support for an alpha channel in addition to IndexedColorModels.
 */
public class IndexedAlphaColorModel extends ColorModel {
  private final IndexColorModel colorModel;

  /**
   * Constructor.
   *
   * @param aColorModel the actual color model to delegate to.
   */
  public IndexedAlphaColorModel(IndexColorModel aColorModel) {
    // Declares four 8-bit components in sRGB with non-premultiplied alpha, translucent
    // transparency and byte transfer type.
    super(8, new int[] {8, 8, 8, 8}, ColorSpace.getInstance(ColorSpace.CS_sRGB), true, false, TRANSLUCENT, DataBuffer.TYPE_BYTE);
    colorModel = aColorModel;
  }

  /**
   * Returns the IndexColorModel that this color model delegates to.
   */
  public IndexColorModel getIndexColorModel() {
    return colorModel;
  }

  @Override
  public boolean equals(Object aOther) {
    if (aOther instanceof IndexedAlphaColorModel) {
      IndexedAlphaColorModel other = (IndexedAlphaColorModel) aOther;
      // Equality depends only on the wrapped palette, matching hashCode.
      return colorModel.equals(other.colorModel);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Hashes the class together with the palette, so it agrees with equals.
    return Objects.hash(IndexedAlphaColorModel.class, colorModel);
  }

  @Override
  public boolean isCompatibleSampleModel(SampleModel aSampleModel) {
    if (aSampleModel instanceof PixelInterleavedSampleModel) {
      // Accepts only byte-typed, pixel-interleaved models with exactly two bands.
      return aSampleModel.getNumBands() == 2 && aSampleModel.getTransferType() == DataBuffer.TYPE_BYTE;
    }
    return false;
  }

  @Override
  public WritableRaster createCompatibleWritableRaster(int aW, int aH) {
    return Raster.createWritableRaster(createCompatibleSampleModel(aW, aH), null);
  }

  @Override
  public SampleModel createCompatibleSampleModel(int aW, int aH) {
    int[] bands = {0, 1};
    int pixelStride = 2;
    // Band 0 is the index and band 1 is alpha, two bytes per pixel; e.g. width 100 gives 200 bytes
    // per scanline.
    return new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, aW, aH, pixelStride, pixelStride * aW, bands);
  }

  @Override
  public boolean isCompatibleRaster(Raster aRaster) {
    // Only the first band's sample size is checked against 8 bits.
    int size = aRaster.getSampleModel().getSampleSize(0);
    return aRaster.getTransferType() == transferType &&
           aRaster.getNumBands() == 2 &&
           size == 8;
  }

  @Override
  public int getRed(Object aInData) {
    byte[] pixel = (byte[]) aInData;
    // Copies just the index byte, since the palette expects a one-byte pixel.
    byte[] data = {pixel[0]};//only get the actual index, skip alpha
    return colorModel.getRed(data);
  }

  @Override
  public int getGreen(Object aInData) {
    byte[] pixel = (byte[]) aInData;
    byte[] data = {pixel[0]};//only get the actual index, skip alpha
    return colorModel.getGreen(data);
  }

  @Override
  public int getBlue(Object aInData) {
    byte[] pixel = (byte[]) aInData;
    byte[] data = {pixel[0]};//only get the actual index, skip alpha
    return colorModel.getBlue(data);
  }

  @Override
  public int getAlpha(Object aInData) {
    byte[] pixel = (byte[]) aInData;
    // Masked to 0–255, so byte -1 gives 255.
    return pixel[1] & 0xff;
  }

  @Override
  public int getRGB(Object aInData) {
    // The inherited method builds ARGB from the byte[] component getters above.
    return super.getRGB(aInData);
  }

  @Override
  public int getRed(int aPixel) {
    // Int pixels are not supported here; callers must pass byte[] pixels.
    throw new IllegalArgumentException("IndexColorModelWithAlpha");
  }

  @Override
  public int getGreen(int aPixel) {
    throw new IllegalArgumentException("IndexColorModelWithAlpha");
  }

  @Override
  public int getBlue(int aPixel) {
    throw new IllegalArgumentException("IndexColorModelWithAlpha");
  }

  @Override
  public int getAlpha(int aPixel) {
    throw new IllegalArgumentException("IndexColorModelWithAlpha");
  }

  @Override
  public int getRGB(int aPixel) {
    throw new IllegalArgumentException("IndexColorModelWithAlpha");
  }
}
