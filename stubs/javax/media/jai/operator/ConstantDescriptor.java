/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai.operator;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

/**
 * The "constant" operation: an image of the given size with one value per band.
 */
public class ConstantDescriptor {

  /**
   * Takes float sizes where JAI takes Float; a null Float throws NullPointerException.
   */
  public static RenderedOp create(float aWidth, float aHeight, Number[] aBandValues, RenderingHints aHints) {
    return JAI.create("constant", new ParameterBlock().add(aWidth).add(aHeight).add(aBandValues), aHints);
  }
}
