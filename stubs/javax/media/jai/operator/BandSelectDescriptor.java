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
 * The "bandselect" operation: the given bands of the source, in the given order.
 */
public class BandSelectDescriptor {

  public static RenderedOp create(RenderedImage aSource, int[] aBandIndices, RenderingHints aHints) {
    return JAI.create("bandselect", new ParameterBlock().addSource(aSource).add(aBandIndices), aHints);
  }
}
