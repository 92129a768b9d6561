/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.image.AffineTransformOp;

/**
 * How samples between pixel centres are found when an image is resampled.
 */
public abstract class Interpolation {

  public static final int INTERP_NEAREST = 0;
  public static final int INTERP_BILINEAR = 1;
  public static final int INTERP_BICUBIC = 2;
  public static final int INTERP_BICUBIC_2 = 3;

  private final int affineTransformType;

  protected Interpolation(int aAffineTransformType) {
    affineTransformType = aAffineTransformType;
  }

  public static Interpolation getInstance(int aType) {
    return switch (aType) {
      case INTERP_NEAREST -> new InterpolationNearest();
      case INTERP_BILINEAR -> new InterpolationBilinear();
      // Both bicubic types give the same AffineTransformOp bicubic here, while JAI gives them
      // different cubic kernels.
      case INTERP_BICUBIC, INTERP_BICUBIC_2 -> new Interpolation(AffineTransformOp.TYPE_BICUBIC) {
      };
      default -> throw new IllegalArgumentException("Unknown interpolation type " + aType);
    };
  }

  /**
   * The java.awt.image.AffineTransformOp interpolation type that does this interpolation.
   */
  public int getAffineTransformType() {
    return affineTransformType;
  }
}
