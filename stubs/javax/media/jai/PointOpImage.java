/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.RenderedImage;
import java.util.Map;
import java.util.Vector;

/**
 * An image whose every pixel is computed from the pixels at the same place in its sources.
 */
public abstract class PointOpImage extends OpImage {

  public PointOpImage(Vector aSources, ImageLayout aLayout, Map aConfiguration, boolean aCobbleSources) {
    super(aSources, aLayout, aConfiguration, aCobbleSources);
  }

  public PointOpImage(RenderedImage aSource, ImageLayout aLayout, Map aConfiguration, boolean aCobbleSources) {
    this(vectorize(aSource), aLayout, aConfiguration, aCobbleSources);
  }

  public PointOpImage(RenderedImage aSource1, RenderedImage aSource2, ImageLayout aLayout, Map aConfiguration,
                      boolean aCobbleSources) {
    this(vectorize(aSource1, aSource2), aLayout, aConfiguration, aCobbleSources);
  }

  @Override
  public Rectangle mapSourceRect(Rectangle aSourceRect, int aSourceIndex) {
    return new Rectangle(aSourceRect);
  }

  @Override
  public Rectangle mapDestRect(Rectangle aDestRect, int aSourceIndex) {
    return new Rectangle(aDestRect);
  }
}
