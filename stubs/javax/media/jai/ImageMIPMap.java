/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.List;

/**
 * A pyramid of images: level 0 is the given image, each next level is the previous one scaled by
 * the down sampler transform.
 */
public class ImageMIPMap {

  private final AffineTransform transform;
  private final Interpolation interpolation;
  private final List<RenderedImage> levels = new ArrayList<>();

  public ImageMIPMap(RenderedImage aImage, AffineTransform aTransform, Interpolation aInterpolation) {
    levels.add(aImage);
    transform = new AffineTransform(aTransform);
    interpolation = aInterpolation != null ? aInterpolation : new InterpolationNearest();
  }

  public AffineTransform getTransform() {
    return new AffineTransform(transform);
  }

  public synchronized RenderedImage getImage(int aLevel) {
    while (levels.size() <= aLevel) {
      RenderedImage previous = levels.get(levels.size() - 1);
      // Only the scale and translation of the transform reach the scale operation, so shear and
      // rotation are dropped, while JAI down-samples with the affine operation and the whole
      // transform.
      ParameterBlock parameters = new ParameterBlock()
          .addSource(previous)
          .add((float) transform.getScaleX()).add((float) transform.getScaleY())
          .add((float) transform.getTranslateX()).add((float) transform.getTranslateY())
          .add(interpolation);
      levels.add(JAI.create("scale", parameters, (RenderingHints) null));
    }
    return levels.get(aLevel);
  }

  public RenderedImage getCurrentImage() {
    return levels.get(levels.size() - 1);
  }
}
