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
 * The "divide" operation on two source images, pixel by pixel.
 */
public class DivideDescriptor {

  public static RenderedOp create(RenderedImage aSource0, RenderedImage aSource1, RenderingHints aHints) {
    return JAI.create("divide", new ParameterBlock().addSource(aSource0).addSource(aSource1), aHints);
  }
}
