/*
 * Builds the SVG data model with twelve shape types once, at class load, and exposes each type as
 * a public constant. Each type is bound to the shape interface its objects implement, is
 * non-primitive and declares no properties. The static block must declare all types on the builder
 * before it creates the model. Only afterwards can it fetch the constants from that model, using
 * the same name strings. SvgModel reports this model and these types, and shape objects such as
 * ArcBandShape return one of them as their data type.
 */
package com.luciad.format.svg;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TextShape;

/**
 * SVG model element types.
 */
@SuppressWarnings("HardcodedFileSeparator")
public class SvgDataTypes {

  /**
   * Created once in the static block and returned by every getDataModel call.
   */
  private final static TLcdDataModel MODEL;

  public final static TLcdDataType CIRCLE_TYPE;

  public final static TLcdDataType POLYLINE_TYPE;

  /**
   * Shares Ellipse2D2 as its instance class with POLYLINE_TYPE, so the class alone does not tell a
   * line from a polyline.
   */
  public final static TLcdDataType LINE_TYPE;

  public final static TLcdDataType POLYGON_TYPE;

  public final static TLcdDataType PATH_TYPE;

  public final static TLcdDataType BOUNDS_TYPE;

  public final static TLcdDataType TEXT_TYPE;

  public final static TLcdDataType SHAPE_LIST_TYPE;

  public final static TLcdDataType POINT_TYPE;

  public final static TLcdDataType ELLIPSE_TYPE;

  public final static TLcdDataType ARC_BAND_TYPE;

  /**
   * Like PATH_TYPE, it is bound to plain ILcdShape, so any shape fits its instance class.
   */
  public final static TLcdDataType UNKNOWN_SHAPE_TYPE;

  private static final String CIRCLE_TYPE_NAME = "CircleType";

  private static final String POLYLINE_TYPE_NAME = "PolylineType";

  private static final String LINE_TYPE_NAME = "LineType";

  private static final String POLYGON_TYPE_NAME = "PolygonType";

  private static final String PATH_TYPE_NAME = "PathType";

  private static final String BOUNDS_TYPE_NAME = "BoundsType";

  private static final String TEXT_TYPE_NAME = "TextType";

  private static final String SHAPE_LIST_TYPE_NAME = "ShapeListType";

  private static final String POINT_TYPE_NAME = "PointType";

  private static final String ELLIPSE_TYPE_NAME = "EllipseType";

  private static final String ARC_BAND_TYPE_NAME = "ArcBandType";

  private static final String UNKNOWN_SHAPE_TYPE_NAME = "UnknownShapeType";

  /**
   * Namespace of the data model; the type names are declared within it.
   */
  private static final String NAMESPACE = "http://www.luciad.com/datamodel/SVG";

  /**
   * Private constructor to prevent instantiation.
   */
  private SvgDataTypes() {
  }

  static {
    // Create the data model.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(NAMESPACE);

    // Create the types.
    TLcdDataTypeBuilder tb;
    // Each type gets its instance class and the non-primitive flag but no properties, which is why
    // ArcBandShape has no values to hold.
    tb = builder.typeBuilder(CIRCLE_TYPE_NAME);
    tb.instanceClass(ILcdCircle.class);
    tb.primitive(false);
    tb = builder.typeBuilder(POLYLINE_TYPE_NAME);
    tb.instanceClass(Ellipse2D2.class);
    tb.primitive(false);
    tb = builder.typeBuilder(LINE_TYPE_NAME);
    tb.instanceClass(Ellipse2D2.class);
    tb.primitive(false);
    tb = builder.typeBuilder(POLYGON_TYPE_NAME);
    tb.instanceClass(ILcdPolygon.class);
    tb.primitive(false);
    tb = builder.typeBuilder(PATH_TYPE_NAME);
    tb.instanceClass(ILcdShape.class);
    tb.primitive(false);
    tb = builder.typeBuilder(BOUNDS_TYPE_NAME);
    tb.instanceClass(ILcdBounds.class);
    tb.primitive(false);
    tb = builder.typeBuilder(TEXT_TYPE_NAME);
    tb.instanceClass(TextShape.class);
    tb.primitive(false);
    tb = builder.typeBuilder(SHAPE_LIST_TYPE_NAME);
    tb.instanceClass(ILcdShapeList.class);
    tb.primitive(false);
    tb = builder.typeBuilder(POINT_TYPE_NAME);
    tb.instanceClass(ILcdPoint.class);
    tb.primitive(false);
    tb = builder.typeBuilder(ELLIPSE_TYPE_NAME);
    // Ellipses use the general Geometry2D class, which GeodeticReference.createEllipse also
    // returns.
    tb.instanceClass(Geometry2D.class);
    tb.primitive(false);
    tb = builder.typeBuilder(ARC_BAND_TYPE_NAME);
    tb.instanceClass(ILcdArcBand.class);
    tb.primitive(false);
    // Every type is declared before createDataModel below, because the constant lookups read the
    // model built there.
    tb = builder.typeBuilder(UNKNOWN_SHAPE_TYPE_NAME);
    tb.instanceClass(ILcdShape.class);
    tb.primitive(false);

    // Build the model.
    MODEL = builder.createDataModel();

    // Set the internal static fields.
    CIRCLE_TYPE = MODEL.getDeclaredType(CIRCLE_TYPE_NAME);
    POLYLINE_TYPE = MODEL.getDeclaredType(POLYLINE_TYPE_NAME);
    LINE_TYPE = MODEL.getDeclaredType(LINE_TYPE_NAME);
    POLYGON_TYPE = MODEL.getDeclaredType(POLYGON_TYPE_NAME);
    PATH_TYPE = MODEL.getDeclaredType(PATH_TYPE_NAME);
    BOUNDS_TYPE = MODEL.getDeclaredType(BOUNDS_TYPE_NAME);
    TEXT_TYPE = MODEL.getDeclaredType(TEXT_TYPE_NAME);
    SHAPE_LIST_TYPE = MODEL.getDeclaredType(SHAPE_LIST_TYPE_NAME);
    POINT_TYPE = MODEL.getDeclaredType(POINT_TYPE_NAME);
    ELLIPSE_TYPE = MODEL.getDeclaredType(ELLIPSE_TYPE_NAME);
    // This is the type that ArcBandShape.getDataType returns.
    ARC_BAND_TYPE = MODEL.getDeclaredType(ARC_BAND_TYPE_NAME);
    UNKNOWN_SHAPE_TYPE = MODEL.getDeclaredType(UNKNOWN_SHAPE_TYPE_NAME);
  }

  /**
   * Returns the SVG data model.
   *
   * @return the SVG data model.
   */
  public static TLcdDataModel getDataModel() {
    return MODEL;
  }

}
