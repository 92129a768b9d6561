package com.luciad.format.raster;

import com.luciad.internal.format.raster.RasterBits;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferSegment2;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.net.URL;

/**
 * <code>TLcdShadedTileDecoder</code> creates a software shading for elevation data.
 * It wraps around a source decoder capable of decoding elevation data,
 * and transforms this data into shading information.
 */
public class TLcdShadedTileDecoder implements ImageDecoder {

  private static final int defaultSize = 100;

  private final ImageDecoder sourceDecoder;
  private final ColorModel colorModel;

  // The light is thrown in the left upper corner towards the bottom right.
  private double lightX = -1.0;
  private double lightY = -1.0;
  private double lightZ = 2.0;

  /**
   * Constructs a new <code>TLcdShadedTileDecoder</code> using the given tile decoder.
   *
   * @param aSourceDecoder the tile decoder
   */
  public TLcdShadedTileDecoder(ImageDecoder aSourceDecoder) {
    // Normalize the light direction.
    double light_norm = 1.0 / Math.sqrt(lightX * lightX + lightY * lightY + lightZ * lightZ);
    // The vector (-1, -1, 2) has length sqrt(6), so the light becomes about (-0.408, -0.408,
    // 0.816).
    lightX *= light_norm;
    lightY *= light_norm;
    lightZ *= light_norm;

    this.sourceDecoder = aSourceDecoder;
    this.colorModel = createShadingColorModel();
  }

  /**
   * Creates a new alpha channel color model for use in elevation shading.
   *
   * @return a shading alpha channel color model.
   */
  static ColorModel createShadingColorModel() {
    // Index 0 is opaque black and index 255 is fully transparent, so more brightly lit pixels let
    // more of what lies underneath show through.
    TLcdGradientIndexColorModelFactory cmf = new TLcdGradientIndexColorModelFactory();
    cmf.setFirstColor(new Color(0, 0, 0, 255));
    cmf.setLastColor(new Color(0, 0, 0, 0));
    return cmf.createColorModel();
  }

  /*
   * Call the decoder of the source image, and translate the bytes to a pixel shading.
   */
  @Override
  public DecodedRaster openRaster(String aURL,
                                  int aImageIndex,
                                  int aWidth,
                                  int aHeight,
                                  int aRasterPixelWidth,
                                  int aRasterPixelHeight,
                                  Buffer2 aBuffer) throws ApplicationException {
    DecodedRaster src = sourceDecoder.openRaster(aURL, aImageIndex, aWidth, aHeight, aRasterPixelWidth, aRasterPixelHeight, aBuffer);
    return shade(src, aWidth, aHeight, aBuffer);
  }

  /*
   * Call the decoder of the source image, and translate the bytes to a pixel shading.
   */
  @Override
  public DecodedRaster openRaster(URL aURL,
                                  int aImageIndex,
                                  int aWidth,
                                  int aHeight,
                                  int aRasterPixelWidth,
                                  int aRasterPixelHeight,
                                  Buffer2 aBuffer) throws ApplicationException {
    DecodedRaster src = sourceDecoder.openRaster(aURL, aImageIndex, aWidth, aHeight, aRasterPixelWidth, aRasterPixelHeight, aBuffer);
    return shade(src, aWidth, aHeight, aBuffer);
  }

  /*
   * Compute the shading. To work, this assumes there's 1 scan line of overlap
   * with the next tile (to get the partial derivatives).
   */
  private DecodedRaster shade(DecodedRaster aSrc,
                              int aWidth,
                              int aHeight,
                              Buffer2 aBuffer) {
    int srcOffset = aSrc.getMetadata().getOffset();
    // The source is read as 16-bit samples with a row stride of aWidth, so it must hold at least
    // aWidth * aHeight of them.
    byte[] arr = aSrc.getMetadata().asByteBlock().getBytes();
    int desWidth = aWidth;
    int desHeight = aHeight;
    // The output holds one byte per pixel.
    BufferSegment2 bufSeg = aBuffer.createBuffer(desWidth * desHeight);
    int desOffset = bufSeg.getOffset();
    byte[] desArr = bufSeg.asByteBlock().getBytes();

    int h;
    int i = 0;
    int j;
    for (int y = 0; y < desHeight; y++) {
      for (int x = 0; x < desWidth; x++) {
        //
        // Derivative x-direction
        j = i;
        // On the last column and row the 2x2 window moves back one pixel, so that j + 1 and j +
        // desWidth stay inside the tile.
        if (x == desWidth - 1) j--;
        if (y == desHeight - 1) j -= desWidth;
        h = RasterBits.readInt16(arr, srcOffset, j);
        // Each derivative combines the four corners of a 2x2 cell; dx and dy differ only in which
        // pairs are subtracted.
        int dx = h - RasterBits.readInt16(arr, srcOffset, j + 1)
                 + RasterBits.readInt16(arr, srcOffset, j + desWidth)
                 - RasterBits.readInt16(arr, srcOffset, j + desWidth + 1);

        // Derivative y-direction, this is very similar to the above.
        int dy = h + RasterBits.readInt16(arr, srcOffset, j + 1)
                 - RasterBits.readInt16(arr, srcOffset, j + desWidth)
                 - RasterBits.readInt16(arr, srcOffset, j + desWidth + 1);

        // Compute the normal direction.
        int dz = 200;

        // Length of the normal.
        double norm = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // Compute the normalized dot product with the light direction.
        int shade = (int) (256. * (lightX * dx + lightY * dy + lightZ * dz) / norm);

        // The shade is 256 times the cosine between the light and the normal, clamped to 0..255.
        // Flat ground (dx = dy = 0) gives 256 * 0.816 = 209.
        desArr[desOffset + i++] = (shade < 0) ? (byte) 0 : (shade > 255) ? (byte) 255 : (byte) shade;
      }
    }
    return new RasterInfo(aSrc.getWidth(), aSrc.getHeight(), 0, 8, 0, false, colorModel, bufSeg);
  }

}
