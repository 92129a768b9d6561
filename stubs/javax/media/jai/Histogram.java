/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

/**
 * Counts of the samples of each band that fall into equal bins between a low (inclusive) and a
 * high (exclusive) value.
 */
public class Histogram {

  private final int[] numBins;
  private final double[] lowValue;
  private final double[] highValue;
  private final int[][] bins;

  /**
   * No arguments are checked here, while JAI throws IllegalArgumentException for null arrays, a
   * bin count below one or a low value not below the high one.
   */
  public Histogram(int[] aNumBins, double[] aLowValue, double[] aHighValue) {
    numBins = aNumBins.clone();
    lowValue = aLowValue.clone();
    highValue = aHighValue.clone();
    bins = new int[numBins.length][];
    for (int band = 0; band < numBins.length; band++) {
      bins[band] = new int[numBins[band]];
    }
  }

  public int getNumBands() {
    return bins.length;
  }

  public int[][] getBins() {
    return bins;
  }

  public int[] getBins(int aBand) {
    return bins[aBand];
  }

  public int[] getNumBins() {
    return numBins.clone();
  }

  public double[] getLowValue() {
    return lowValue.clone();
  }

  public double[] getHighValue() {
    return highValue.clone();
  }

  /**
   * Counts one sample of a band.
   */
  public void countSample(int aBand, double aValue) {
    if (aValue >= lowValue[aBand] && aValue < highValue[aBand]) {
      int bin = (int) ((aValue - lowValue[aBand]) * numBins[aBand] / (highValue[aBand] - lowValue[aBand]));
      bins[aBand][Math.min(bin, numBins[aBand] - 1)]++;
    }
  }
}
