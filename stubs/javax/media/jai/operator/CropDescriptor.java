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
 * The "crop" operation: the part of the source within a rectangle.
 */
public class CropDescriptor {

  /**
   * Takes float where JAI takes Float; a null Float throws NullPointerException.
   */
  public static RenderedOp create(RenderedImage aSource, float aX, float aY, float aWidth, float aHeight, RenderingHints aHints) {
    return JAI.create("crop", new ParameterBlock().addSource(aSource).add(aX).add(aY).add(aWidth).add(aHeight), aHints);
  }
}
