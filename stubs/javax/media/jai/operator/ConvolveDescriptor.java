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

import javax.media.jai.KernelJAI;

/**
 * The "convolve" operation: each pixel the kernel weighted sum of its neighbourhood.
 */
public class ConvolveDescriptor {

  public static RenderedOp create(RenderedImage aSource, KernelJAI aKernel, RenderingHints aHints) {
    return JAI.create("convolve", new ParameterBlock().addSource(aSource).add(aKernel), aHints);
  }
}
