package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * Image operator that maps pixel values through up to four curves, each given as control points
 * ordered by strictly increasing x.
 */
public class TLcdCurvesOp
    extends ALcdBasicImageOperator {

  public static final String NAME = "curves";

  /**
   * Property keys come from the data type built in the static block below, so they stay null until
   * it has run.
   */
  public static final TLcdDataProperty INPUT_IMAGE;
  /**
   * Up to four curves, each defined as an array of points.
   * If there are fewer than 4 entries in the array of curves,
   * the missing curves have the default (identity) values.
   */
  public static final TLcdDataProperty CONTROL_POINTS;
  public static final TLcdDataProperty CURVE_TYPE;
  public enum CurveType {
    PIECEWISE_LINEAR,
    CATMULL_ROM
  }

  public static final TLcdDataType CURVES_FILTER_TYPE;

  static {
    // The property names given here must match the names looked up just below, or
    // getDeclaredProperty finds nothing.
    CURVES_FILTER_TYPE = createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
        .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
        .addInputProperty("control_points", "Curve_array", ILcdPoint[][].class)
        .addInputProperty("curve_type", "CurveType", CurveType.class)
        .createDataType();

    INPUT_IMAGE = CURVES_FILTER_TYPE.getDeclaredProperty("inputImage");
    CONTROL_POINTS = CURVES_FILTER_TYPE.getDeclaredProperty("control_points");
    CURVE_TYPE = CURVES_FILTER_TYPE.getDeclaredProperty("curve_type");
  }

  private static final ALinImageOperatorKernel curvesKernel;

  static {
    // Built once per class and shared by every instance of this operator.
    curvesKernel = ALinImageOperatorKernel.createFromOpName(NAME);
  }

  public TLcdCurvesOp() {
    super(CURVES_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aPreviousStepImage,
                                   ILcdDataObject aParameters) {
    ALcdBasicImage inputImage = aPreviousStepImage;
    CurveType curveType = (CurveType) aParameters.getValue(CURVE_TYPE);
    // Get control points from data object.
    ILcdPoint[][] inputPoints = (ILcdPoint[][]) aParameters.getValue(CONTROL_POINTS);
    // Each curve must have strictly increasing x; two points with equal x are rejected as well.
    if (!hasOrderedControlPoints(inputPoints)) {
      throw new IllegalArgumentException("Control points for curve operator contain overlapping or incorrect ordered points");
    }
    // There should be exactly four sets of control points (one set per curve). Pad if necessary.
    ILcdPoint[][] definedPoints;
    // A four-curve input is used as is; shorter input gets identity curves from defaultPoints for
    // the remaining slots. More than four curves overflows the padded array.
    if (inputPoints.length == 4) {
      definedPoints = inputPoints;
    } else {
      definedPoints = new ILcdPoint[4][];
      int i = 0;
      for (; i < inputPoints.length; i++) {
        definedPoints[i] = inputPoints[i];
      }
      for (; i < definedPoints.length; i++) {
        definedPoints[i] = defaultPoints;
      }
    }
    // Count the points per curve and the total number of points.
    int[] pointsPerCurve = new int[definedPoints.length];
    int totalSize = 0;
    for (int i = 0; i < definedPoints.length; i++) {
      // Catmull-Rom extension below reads the second and second-to-last point, so such curves need
      // at least two points.
      pointsPerCurve[i] = definedPoints[i].length;
      totalSize += pointsPerCurve[i];
    }
    // Fill array with x,y pairs for all curves.
    float[] controlPoints = new float[totalSize * 2];
    int index = 0;
    for (int i = 0; i < definedPoints.length; i++) {
      for (int j = 0; j < pointsPerCurve[i]; j++) {
        controlPoints[index++] = (float) definedPoints[i][j].getX();
        controlPoints[index++] = (float) definedPoints[i][j].getY();
      }
    }
    float[] extendedControlPoints;
    int[] extendedPointsPerCurve;
    // Catmull-Rom adds one extra point at each end, so every count grows by two; piecewise linear
    // passes the points through unchanged.
    if (curveType == CurveType.CATMULL_ROM) {
      extendedControlPoints = extendControlPoints(controlPoints, pointsPerCurve);
      extendedPointsPerCurve = new int[pointsPerCurve.length];
      for (int i = 0; i < pointsPerCurve.length; i++) {
        extendedPointsPerCurve[i] = pointsPerCurve[i] + 2;
      }
    } else {
      extendedControlPoints = controlPoints;
      extendedPointsPerCurve = pointsPerCurve;
    }
    ALcdBasicImage.Configuration config = inputImage.getConfiguration();
    // The value range of the first band only is passed to the kernel for all bands.
    return createFilteredImage(this, curvesKernel, config, inputImage,
                               extendedControlPoints,
                               extendedPointsPerCurve,
                               pointsPerCurve.length,
                               curveType,
                               config.getSemantics().get(0).getNormalizedRangeMinValue(),
                               config.getSemantics().get(0).getNormalizedRangeMaxValue());
  }

  /**
   * Identity curve from (0,0) to (1,1), used to pad missing curves; the points are shared, not
   * copied.
   */
  private static final ILcdPoint[] defaultPoints = new ILcdPoint[]{new TLcdXYPoint(0.0, 0.0), new TLcdXYPoint(1.0, 1.0)};

  /**
   * Returns false as soon as some x is not strictly greater than the x before it. An empty curve
   * fails on the first index.
   */
  private static boolean hasOrderedControlPoints(ILcdPoint[][] aControlPoints) {
    for (int i = 0; i < aControlPoints.length; i++) {
      double previousX = aControlPoints[i][0].getX();
      for (int j = 1; j < aControlPoints[i].length; j++) {
        double currentX = aControlPoints[i][j].getX();
        if (currentX <= previousX) {
          return false;
        } else {
          previousX = currentX;
        }
      }
    }
    return true;
  }

  /**
   * Applies this curves operator to the given image using the given control points and curve type.
   *
   * @param aInputImage the image to apply the curves to.
   * @param aCurves     the curves to apply.
   * @param aCurveType  the curves type to be used to interpolate points.
   *
   * @return the input image with the curves applied to it.
   */
  public static ALcdImage curves(ALcdImage aInputImage, ILcdPoint[][] aCurves, CurveType aCurveType) {
    // Same check as applyToBasicImage, so bad curves fail here before the operator is built.
    if (!hasOrderedControlPoints(aCurves)) {
      throw new IllegalArgumentException("Control points for curve operator contain overlapping or incorrect ordered points");
    }
    TLcdCurvesOp op = new TLcdCurvesOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aInputImage);
    params.setValue(CONTROL_POINTS, aCurves);
    params.setValue(CURVE_TYPE, aCurveType);
    return op.apply(params);
  }

  // Creates control points for Catmull-Rom interpolation,
  // by adding an extrapolated point before the first and after the last point of each curve.
  private float[] extendControlPoints(float[] aControlPoints, int[] aPointsPerCurve) {
    float[][] curves = new float[aPointsPerCurve.length][];
    // Split the given control points into individual curves.
    int index = 0;
    for (int i = 0; i < aPointsPerCurve.length; i++) {
      curves[i] = new float[aPointsPerCurve[i] * 2];
      for (int j = 0; j < aPointsPerCurve[i] * 2; j++) {
        curves[i][j] = aControlPoints[index++];
      }
    }
    // Create a larger result array, large enough to add two 2-tuples per curve.
    int totalLength = 0;
    for (int i = 0; i < aPointsPerCurve.length; i++) {
      totalLength += aPointsPerCurve[i] * 2;
    }
    index = 0;
    // Each curve gains two x,y pairs, so four floats per curve.
    float[] result = new float[totalLength + aPointsPerCurve.length * 4];
    for (int i = 0; i < curves.length; i++) {
      float[] curve = curves[i];
      // Add control point that extends the first point.
      result[index++] = curve[0] - (curve[2] - curve[0]);
      result[index++] = curve[1] - (curve[3] - curve[1]);
      // Copy the original points.
      for (int j = 0; j < curve.length; j++) {
        result[index++] = curve[j];
      }
      // Add control point that extends the last point.
      result[index++] = curve[curve.length - 2] + (curve[curve.length - 2] - curve[curve.length - 4]);
      result[index++] = curve[curve.length - 1] + (curve[curve.length - 1] - curve[curve.length - 3]);
    }
    return result;
  }
}
