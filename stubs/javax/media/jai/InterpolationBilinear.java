/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.image.AffineTransformOp;

/**
 * Weighs the samples of the four nearest pixels by distance.
 */
public final class InterpolationBilinear extends Interpolation {

  public InterpolationBilinear() {
    super(AffineTransformOp.TYPE_BILINEAR);
  }
}
