package com.luciad.earth.imagetile;

/**
 * Image filter that generates a grayscale image by summing the
 * color components using a set of weights.
 *
 */
class WeightedGrayFilter extends PixelFilter {

  // red weight
  private double wr;
  // green weight
  private double wg;
  // blue weight
  private double wb;

  /**
   * Creates a weighted gray filter with wr and wg set to 0.0 and wb set to 1.0.
   */
  public WeightedGrayFilter() {
    // Only the blue component contributes to the gray value.
    this(0.0, 0.0, 1.0);
  }

  /**
   * Creates a weighted gray filter with weights wr for the red component,
   * wg for the green component, and wb for the blue component.
   *
   * @param wr the red component weight
   * @param wg the green component weight
   * @param wb the blue component weight
   */
  public WeightedGrayFilter(double wr, double wg, double wb) {
    this.wr = wr;
    this.wg = wg;
    this.wb = wb;
  }

  protected void filterPixels(int width, int height,
                              int[] src, int[] dest) {
    for (int i = 0; i < width * height; i++) {
      int argb = src[i];

      int r = getRed(argb);
      int g = getGreen(argb);
      int b = getBlue(argb);

      // map each component to [-1, 1]
      double rv = 2 * r / 255. - 1;
      double gv = 2 * g / 255. - 1;
      double bv = 2 * b / 255. - 1;

      double d = (rv * wr + gv * wg + bv * wb) * 255. + 0.5;

      // The cast truncates toward zero before the value is clamped to 0..255.
      int newR = Math.min(Math.max((int) (d), 0), 255);
      int newG = newR;
      int newB = newR;

      // The input alpha is not carried over.
      dest[i] = packRgb(newR, newG, newB);
    }
  }

}
