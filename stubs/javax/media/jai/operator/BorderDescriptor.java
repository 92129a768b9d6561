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

import javax.media.jai.BorderExtender;

/**
 * The "border" operation: the source grown by the given paddings, filled by the border extender.
 */
public class BorderDescriptor {

  /**
   * Takes int pads where JAI takes Integer, so a null Integer pad throws NullPointerException
   * here.
   */
  public static RenderedOp create(RenderedImage aSource, int aLeftPad, int aRightPad, int aTopPad,
                                  int aBottomPad, BorderExtender aExtender, RenderingHints aHints) {
    return JAI.create("border", new ParameterBlock().addSource(aSource).add(aLeftPad).add(aRightPad).add(aTopPad)
                                                    .add(aBottomPad).add(aExtender), aHints);
  }
}
