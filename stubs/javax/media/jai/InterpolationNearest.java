/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.image.AffineTransformOp;

/**
 * Takes the sample of the nearest pixel.
 */
public final class InterpolationNearest extends Interpolation {

  public InterpolationNearest() {
    super(AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
  }
}
