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

import javax.media.jai.Interpolation;

/**
 * The "translate" operation: the source moved by a distance.
 */
public class TranslateDescriptor {

  /**
   * Takes float deltas where JAI takes Float; a null Float throws NullPointerException here.
   */
  public static RenderedOp create(RenderedImage aSource, float aDeltaX, float aDeltaY, Interpolation aInterpolation,
                                  RenderingHints aHints) {
    return JAI.create("translate", new ParameterBlock().addSource(aSource).add(aDeltaX).add(aDeltaY).add(aInterpolation), aHints);
  }
}
