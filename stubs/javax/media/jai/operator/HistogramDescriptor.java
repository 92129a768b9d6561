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
 * The "histogram" operation: the source unchanged, with its histogram in the "histogram" property.
 */
public class HistogramDescriptor {

  /**
   * @param aRoi the region of interest; the whole image is counted
   */
  public static RenderedOp create(RenderedImage aSource, Object aRoi, int aXPeriod, int aYPeriod, int[] aNumBins,
                                  double[] aLowValue, double[] aHighValue, RenderingHints aHints) {
    // Takes Object and int where JAI takes ROI and Integer; a null Integer period throws
    // NullPointerException here.
    return JAI.create("histogram", new ParameterBlock().addSource(aSource).add(aRoi).add(aXPeriod).add(aYPeriod)
                                                       .add(aNumBins).add(aLowValue).add(aHighValue), aHints);
  }
}
