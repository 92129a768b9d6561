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
 * The "scale" operation: the source scaled, then translated.
 */
public class ScaleDescriptor {

  /**
   * Takes float where JAI takes Float, so a null Float argument throws NullPointerException here.
   */
  public static RenderedOp create(RenderedImage aSource, float aScaleX, float aScaleY, float aTranslateX, float aTranslateY,
                                  Interpolation aInterpolation, RenderingHints aHints) {
    return JAI.create("scale", new ParameterBlock().addSource(aSource).add(aScaleX).add(aScaleY)
                                                   .add(aTranslateX).add(aTranslateY).add(aInterpolation), aHints);
  }
}
