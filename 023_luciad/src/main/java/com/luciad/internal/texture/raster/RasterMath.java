package com.luciad.internal.texture.raster;

import com.luciad.internal.util.MathUtils;
import com.luciad.shape.shape2D.TexCoord;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A helper class to handle sampling of input texture buffers and encoding of metadata values in ARGB pixels.
 */
public class RasterMath {

  private static final Logger LOG = LoggerFactory.getLogger(RasterMath.class);

  // note that these helper values reflect Java indexing of ARGB values
  public static final int ALPHA_SHIFT = 24;
  public static final int RED_SHIFT = 16;
  public static final int GREEN_SHIFT = 8;
  public static final int BLUE_SHIFT = 0;

  // byte positions used when encoding and decoding values
  private static final int ALPHA_BYTE_SHIFT = 24;
  private static final int BYTE0_SHIFT = 0;
  private static final int BYTE1_SHIFT = 8;
  private static final int BYTE2_SHIFT = 16;


  public static final int ALPHA_MAX = 255;
  public static final int COLOR_MAX = 255;

  // maximum number of hole-filling passes
  public static final int MAX_ITERATIONS = 10;

  private RasterMath() {
    throw new UnsupportedOperationException("Utility class, not to be instantiated");
  }

  /**
   * Computes the 3x3 weight matrix for the convolution with a context of 1 for the given floating point input pixel coordinates.
   * The returned matrix can be indexed by [row][col] w.r.t. the integer pixels around the entry point
   * @param x the X-coordinate of the floating-point input
   * @param y the Y(pseudo)-coordinate of the floating point input (reversed axis)
   * @return the weights indexed by [row][col]
   */
  protected static double[][] kernelWeights(double x, double y)
  {
    // x and y are offsets within the centre pixel, in [0, 1]. A unit box centred there overlaps
    // the left or upper neighbour by 0.5 - x, the right or lower by x - 0.5, and the centre by the
    // rest; e.g. x = 0.25 gives [0.25, 0.75, 0]. Weights sum to 1 and the centre weight is at
    // least 0.5.
    final double[][] factors = new double[3][3];

    final double xStart = x - 0.5;
    final double xEnd = x + 0.5;
    final double yStart = y - 0.5;
    final double yEnd = y + 0.5;

    final double[] xw = new double[3];
    xw[0] = Math.max(0, 0 - xStart);
    xw[2] = Math.max(0, xEnd - 1);
    xw[1] = 1 - (xw[0] + xw[2]);

    final double[] yw = new double[3];
    yw[0] = Math.max(0, 0 - yStart);
    yw[2] = Math.max(0, yEnd - 1);
    yw[1] = 1 - (yw[0] + yw[2]);

    for (int r = 0; r < 3; r++)
    {
      for (int c = 0; c < 3; c++)
      {
        factors[r][c] = xw[c] * yw[r];
      }
    }

    return factors;
  }

  /**
   * Brings a coordinate into [0, 1] for tiling: 1.25 becomes 0.25 and -0.25 becomes 0.75. Exactly
   * 1.0 stays 1.0, whole numbers above 1 become 0, negative whole numbers become 1.0.
   */
  public static double wrapUnit(double value)
  {
    double result = value;
    if (result > 1.0) {
      result %= 1.0;
    }
    else if (result < 0.0) {
      result = 1.0 + result % 1.0;
    }

    return result;
  }

  /**
   * Fills every destination pixel in the path's bounds that touches the path, sampling orig at the
   * pixel centre mapped through transform. Pixels already filled are skipped, so where triangles
   * share an edge pixel the first one drawn wins.
   */
  public static void rasterizePath(SampledRaster orig, SparseRaster texture, Path2D path, AffineTransform transform) {

    Rectangle2D bounds = path.getBounds2D();
    int startRow = (int) bounds.getY();
    // The +1 covers the partial pixel at the far edge of the bounds.
    int stopRow = (int) (bounds.getY() + bounds.getHeight()) + 1;

    int startCol = (int) bounds.getX();
    int stopCol = (int) (bounds.getX() + bounds.getWidth()) + 1;


    for (int row = startRow; row < stopRow; row++) {
      for (int col = startCol; col < stopCol; col++) {
        Rectangle2D.Double pixelRect = new Rectangle2D.Double(col, row, 1, 1);
        Point2D.Double pixelCenter = new Point2D.Double(col + 0.5, row + 0.5);

        // if the pixel intersects with the area to be filled
        // and if we don't already have input values for this pixel
        if (path.intersects(pixelRect) && !texture.isFilled(row, col)) {
          Point2D.Double target = new Point2D.Double();
          transform.transform(pixelCenter, target);

          // Clamping keeps samples inside the source: x in [0, width - 1] and y in [1, height], so
          // after the flip v stays in [0, (height - 1) / height].
          double x = MathUtils.clamp(target.x, 0, orig.width - 1.0);
          double y = MathUtils.clamp(target.y, 1, orig.height);

          // get unit values, flip V
          double u = x / orig.width;
          // Transformed coordinates count rows downward; sample expects V upward and flips it
          // back.
          double v = (orig.height - y) / orig.height;

          // sample input over flipped V-axis
          int argb = orig.sample(new TexCoord(u, v));

          texture.put(row, col, argb);
        }
      }
    }
  }

  /**
   * Stores the float's bits with bytes 0 and 2 swapped; the sign and high exponent bits stay in
   * the alpha byte, so encoded pixels are generally not opaque.
   */
  public static int encodeFloat(float value) {
    return swapRedBlue(Float.floatToIntBits(value));
  }

  /**
   * swapRedBlueAlt performs the same swap as swapRedBlue, so decodeFloat(encodeFloat(f)) returns f
   * bit for bit.
   */
  public static float decodeFloat(int value) {
    return Float.intBitsToFloat(swapRedBlueAlt(value));
  }

  /**
   * Enum codes travel as floats, exact for magnitudes up to 2^24.
   */
  public static int encodeEnum(int value) {
    return encodeFloat(value);
  }

  /**
   * The cast truncates toward zero.
   */
  public static int decodeToInt(int value) {
    return (int) decodeFloat(value);
  }

  // Swaps the lowest and the third byte, keeping the alpha and green bytes in place.
  private static int swapRedBlue(int intBits) {
    return
        ((intBits >> ALPHA_SHIFT) & 0xff) << ALPHA_BYTE_SHIFT
            | ((intBits >> BLUE_SHIFT) & 0xff) << BYTE2_SHIFT
            | ((intBits >> GREEN_SHIFT) & 0xff) << BYTE1_SHIFT
            | ((intBits >> RED_SHIFT) & 0xff) << BYTE0_SHIFT;
  }

  private static int swapRedBlueAlt(int intBits) {
    return
        ((intBits >> ALPHA_SHIFT) & 0xff) << ALPHA_BYTE_SHIFT
            | ((intBits >> RED_SHIFT) & 0xff) << BYTE0_SHIFT
            | ((intBits >> GREEN_SHIFT) & 0xff) << BYTE1_SHIFT
            | ((intBits >> BLUE_SHIFT) & 0xff) << BYTE2_SHIFT;
  }
}
