/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.PixelInterleavedSampleModel;

/**
 * Makes sample models and color models.
 */
public class RasterFactory {

  public static PixelInterleavedSampleModel createPixelInterleavedSampleModel(int aDataType, int aWidth, int aHeight,
                                                                              int aNumBands) {
    int[] bandOffsets = new int[aNumBands];
    for (int band = 0; band < aNumBands; band++) {
      bandOffsets[band] = band;
    }
    return new PixelInterleavedSampleModel(aDataType, aWidth, aHeight, aNumBands, aWidth * aNumBands, bandOffsets);
  }

  public static ComponentColorModel createComponentColorModel(int aDataType, ColorSpace aColorSpace, boolean aHasAlpha,
                                                              boolean aAlphaPremultiplied, int aTransparency) {
    return new ComponentColorModel(aColorSpace, aHasAlpha, aAlphaPremultiplied, aTransparency, aDataType);
  }
}
