/*
 * Remaps sample values through up to four piecewise curves defined by control points, with a
 * selectable interpolation mode. operate hands the data object to an ImageOperationAdapter.
 * applyCurves checks that each curve's x values strictly increase and pads a shorter curve array
 * with an identity line from (0,0) to (1,1). It then flattens all curves into one interleaved x/y
 * float array plus a per-curve point count; for Catmull-Rom, it adds a mirrored extra point at
 * each end of every curve. The result is an operation image keyed by the built-in curves kernel
 * that keeps the input configuration and also receives band 0's normalized range.
 */
package com.luciad.imaging.ops;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.kernel.BuiltInKernel;
import com.luciad.internal.imaging.kernel.Kernel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;

public class CurvesOperation extends ImageOperator {

  public static final String CURVES_NAME = "curves";

  /**
   * control_points holds one ILcdPoint array per curve; curve_type holds an InterpolationMode.
   */
  public static final TLcdDataType CURVES_TYPE = createBuilder("com.luciad", CURVES_NAME, TLcdDataObject.class)
      .addProperty("inputImage", ImageBase.DATA_TYPE)
      .addClassProperty("control_points", "Curve_array", ILcdPoint[][].class)
      .addClassProperty("curve_type", "CurveType", InterpolationMode.class)
      .createDataType();
  public static final TLcdDataProperty INPUT_IMAGE = CURVES_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty CONTROL_POINTS = CURVES_TYPE.getDeclaredProperty("control_points");
  public static final TLcdDataProperty CURVE_TYPE = CURVES_TYPE.getDeclaredProperty("curve_type");
  private static final Kernel CURVES_KEY = BuiltInKernel.ofBuiltIn(CURVES_NAME);

  private final DataImageResolver renderer = new ImageOperationAdapter(
      this, CURVES_TYPE, INPUT_IMAGE);

  /**
   * The same array instance fills every padded slot; it is shared, not copied.
   */
  private static final ILcdPoint[] DEFAULT_POINTS = { new MutablePoint2D(0, 0), new MutablePoint2D(1, 1)};

  public CurvesOperation() {
    super(CURVES_TYPE);
  }

  @Override
  public ImageBase operate(ILcdDataObject input) {
    return renderer.resolve(this, input);
  }

  BasicImage applyCurves(BasicImage inputImg, ILcdDataObject selection) {

    final InterpolationMode interpolMode = (InterpolationMode) selection.getValue(CURVE_TYPE);
    ILcdPoint[][] curvePoints = (ILcdPoint[][]) selection.getValue(CONTROL_POINTS);
    // Runs before padding, so only the caller's curves are checked, never DEFAULT_POINTS.
    if (!areOrdered(curvePoints)) {
      throw new IllegalArgumentException("Control points for curve operator contain overlapping or incorrect ordered points");
    }

    // Example: two curves give tmp = {c0, c1, DEFAULT_POINTS, DEFAULT_POINTS}, so the kernel
    // receives four curves.
    if (curvePoints.length != 4) {
      ILcdPoint[][] tmp = new ILcdPoint[4][];
      int i = 0;
      for (; i < curvePoints.length; i++) {
        tmp[i] = curvePoints[i];
      }
      for (; i < tmp.length; i++) {
        tmp[i] = DEFAULT_POINTS;
      }
      curvePoints = tmp;
    }

    //convert curves to interleaved polynomial support points
    final int[] nbcps = new int[curvePoints.length];
    // Curves of 3, 2, 2 and 2 points give nbcps {3,2,2,2} and nbcpsum 9.
    int nbcpsum = 0;
    for (int i = 0; i < curvePoints.length; i++) {
      nbcps[i] = curvePoints[i].length;
      nbcpsum += nbcps[i];
    }
    // Two floats per point, with curves stored back to back, so the 9 points above fill 18 floats
    // as x0,y0,x1,y1 and so on.
    float[] cps = new float[nbcpsum * 2];
    int pointCount = 0;
    for (int i = 0; i < curvePoints.length; i++) {
      for (int j = 0; j < nbcps[i]; j++) {
        cps[pointCount++] = (float) curvePoints[i][j].getX();
        cps[pointCount++] = (float) curvePoints[i][j].getY();
      }
    }

    //convert to catmullrom surrogate polynomial representation if needed
    if (interpolMode == InterpolationMode.CATMULL_ROM) {
      // toCatmullRom reads the original counts, so the counts are raised by two only after the
      // conversion returns.
      cps = toCatmullRom(cps, nbcps);
      for (int i = 0; i < nbcps.length; i++) nbcps[i] += 2; //2 extra points added for catmullrom surrogate curve representation.
    }
    ImageConfiguration2 imageConfiguration = inputImg.configuration();

    // After the input image come the flattened points, the per-curve counts, the curve count and
    // the mode, followed by normalizedMin and normalizedMax of band 0 only.
    return DataImageResolver.createOperationImage(
        this, CURVES_KEY, imageConfiguration, inputImg, cps, nbcps, curvePoints.length,
        interpolMode,
        imageConfiguration.getSemantics().get(0).normalizedMin().floatValue(),
        imageConfiguration.getSemantics().get(0).normalizedMax().floatValue()
    );
  }

  /**
   * Each curve needs strictly increasing x, and equal x values count as overlapping; for example,
   * 0, 0.5, 1 passes while 0, 0.5, 0.5 fails.
   */
  private static boolean areOrdered(ILcdPoint[][] curvepoints) {
    for (int i = 0; i < curvepoints.length; i++) {
      double prev = curvepoints[i][0].getX();
      for (int j = 1; j < curvepoints[i].length; j++) {
        double x = curvepoints[i][j].getX();
        if (x <= prev) {
          return false;
        }
        prev = x;
      }
    }
    return true;
  }

  /**
   * Checking here makes create fail before any object is built; applyCurves repeats the check for
   * data objects filled directly.
   */
  public static ImageBase create(ImageBase input, ILcdPoint[][] controlPoints, InterpolationMode interpolationMode) {
    if (!areOrdered(controlPoints)) {
      throw new IllegalArgumentException("Control points for curve operator contain overlapping or incorrect ordered points");
    }
    CurvesOperation curvesOperation = new CurvesOperation();
    ILcdDataObject curvesInstance = curvesOperation.getDataType().newInstance();
    curvesInstance.setValue(INPUT_IMAGE, input);
    curvesInstance.setValue(CONTROL_POINTS, controlPoints);
    curvesInstance.setValue(CURVE_TYPE, interpolationMode);

    return curvesOperation.operate(curvesInstance);
  }

  /**
   * Converts a given segment of points to a surrogate polynomial representation for rendering using the Catmull-Rom interpolation support.
   *
   * @param segment the interleaved x-y coordinates of the control points defining the curve.
   * @param nbCps   the number of control points in each of the sub-segments defining the curve.
   * @return The Catmull-Rom surrogate polynomial representation of the interpolating curve, composed of the interleaved x-y coordinates
   * of its polynomials support points.
   */
  private float[] toCatmullRom(final float[] segment, final int[] nbCps) {
    // Splits the flat array back into one float array per curve, using the point counts to find
    // the boundaries.
    float[][] testsegs = new float[nbCps.length][];

    int in = 0;
    for (int i = 0; i < nbCps.length; i++) {
      testsegs[i] = new float[nbCps[i] * 2];
      for (int j = 0; j < nbCps[i] * 2; j++) {
        testsegs[i][j] = segment[in++];
      }
    }
    // Output length is the original floats plus four per curve (two extra points of two floats
    // each); for example, counts {3,2,2,2} give 18 + 16 = 34.
    int segmentsLen = 0;
    for (int s = 0; s < nbCps.length; s++) {
      segmentsLen += (nbCps[s] * 2);
    }
    segmentsLen += nbCps.length * 4;

    int out = 0;
    float[] out_segs = new float[segmentsLen];
    //for each segment create surrogate catmullrom segment : p'0 = p0 - (p1 - p0)
    for (float[] testseg : testsegs) {
      //add first extra point
      out_segs[out++] = testseg[0] - (testseg[2] - testseg[0]);
      // The extra start point mirrors p1 across p0; for example, p0=(0,0) and p1=(0.5,0.3) give
      // (-0.5,-0.3). Reading indices 2 and 3 requires at least two points per curve.
      out_segs[out++] = testseg[1] - (testseg[3] - testseg[1]);
      //add original cps
      for (int j = 0; j < testseg.length; j++) {
        // The original points are copied unchanged between the two extra points.
        out_segs[out++] = testseg[j];
      }
      //add last extra point
      out_segs[out++] = testseg[testseg.length - 2] + (testseg[testseg.length - 2] - testseg[testseg.length - 4]);
      // The extra end point mirrors the second-to-last point across the last; for example,
      // (0.5,0.3) and (1,1) give (1.5,1.7).
      out_segs[out++] = testseg[testseg.length - 1] + (testseg[testseg.length - 1] - testseg[testseg.length - 3]);
    }
    return out_segs;
  }
}
