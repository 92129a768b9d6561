package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.operator.ALinBasicImageOperatorSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * <p>
 * Adjusts the intensity of color components of images by transforming them according to
 * the control points provided. The image operator can be configured to use linear transformations or
 * Catmull-Rom splines for smooth transitions.
 * </p>
 * <h3>Operator parameter type</h3>
 * <p>
 * See {@link #getParameterDataType}.
 * </p>
 * <h3>Restrictions</h3>
 * <p>
 * The input of this operator is an arbitrary {@link com.luciad.imaging.ALcdImage}. The control points
 * are given as one array of points per color component in "control_points".
 * </p>
 * @see ALcdImageOperator
 */
public class TLcdCurvesOp extends ALcdImageOperator {

  /**
   * Specifies the type of mapping for the color information in the image.
   */
  public enum CurveType {
    /**
     * Linear interpolation to compute color transformation.
     */
    PIECEWISE_LINEAR,
    /**
     * Catmull-Rom splines to compute color transformation.
     */
    CATMULL_ROM
  }

  /**
   * An identity curve from (0,0) to (1,1), which leaves component values unchanged. Because it is
   * a shared static array, it must not be modified.
   */
  private static final ILcdPoint[] defaultControlPoints = new ILcdPoint[]{new TLcdXYPoint(0.0, 0.0), new TLcdXYPoint(1.0, 1.0)};

  /**
   * Control points are given as one ILcdPoint array per color component, and the curve type
   * chooses linear or Catmull-Rom interpolation between them.
   */
  public static final TLcdDataType CURVES_FILTER_TYPE = createTypeBuilder("com.luciad", "curves", TLcdDataObject.class)
                                                                                        .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
                                                                                        .addInputProperty("control_points", "Curve_array",
                                                                                                          ILcdPoint[][].class)
                                                                                        .addInputProperty("curve_type", "CurveType", CurveType.class)
                                                                                        .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = CURVES_FILTER_TYPE.getDeclaredProperty("inputImage");

  public static final TLcdDataProperty CONTROL_POINTS = CURVES_FILTER_TYPE.getDeclaredProperty("control_points");

  public static final TLcdDataProperty CURVE_TYPE = CURVES_FILTER_TYPE.getDeclaredProperty("curve_type");

  /**
   * Shared curves kernel, created once when the class loads.
   */
  private static final ALinImageOperatorKernel curvesKernel;

  private ALinBasicImageOperatorSupport operatorSupport;

  static {
    curvesKernel = ALinImageOperatorKernel.createFromOpName("curves");
  }

  /**
   * @see #getParameterDataType
   */
  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    // All parameter handling goes through the operator support instance.
    return operatorSupport.apply(this, aParameters);
  }

}
