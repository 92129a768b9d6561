/*
 * Builds a single data model once, when the class is first initialized, with one non-primitive
 * data type per SVG shape kind under a shared namespace. Each type is declared by name on a
 * builder, the model is created, and then each declared type is looked up by that same name and
 * kept in a public constant. getDataModel hands out that same model, so the constants and the
 * model always agree.
 */
package com.luciad.format.svg;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;

/**
 * Defines the data model for SVG shapes. It defines a separate data type for each shape type.
 */
public class TLcdSVGDataTypes {

  /**
   * The private constructor keeps the class from being instantiated, since all of its state is
   * static.
   */
  private TLcdSVGDataTypes() {
  }

  /**
   * Set once in the static block and shared by every caller of getDataModel.
   */
  private static final TLcdDataModel dataModel;

  /**
   * Each constant is filled in by the static block with the declared type whose name matches
   * below.
   */
  public static final TLcdDataType CircleType;
  public static final TLcdDataType PolylineType;
  public static final TLcdDataType LineType;
  public static final TLcdDataType PolygonType;
  public static final TLcdDataType PathType;
  public static final TLcdDataType BoundsType;
  public static final TLcdDataType TextType;
  public static final TLcdDataType ShapelistType;
  public static final TLcdDataType PointType;
  public static final TLcdDataType EllipseType;
  public static final TLcdDataType ArcBandType;
  public static final TLcdDataType UnknownShapeType;

  /**
   * Each name is used both to declare a type and to look it up again, so the two steps always use
   * the same string.
   */
  private static final String circleTypeName = "CircleType";
  private static final String polylineTypeName = "PolylineType";
  private static final String lineTypeName = "LineType";
  private static final String polygonTypeName = "PolygonType";
  private static final String pathTypeName = "PathType";
  private static final String boundsTypeName = "BoundsType";
  private static final String textTypeName = "TextType";
  private static final String shapeListTypeName = "ShapeListType";
  private static final String pointTypeName = "PointType";
  private static final String ellipseTypeName = "EllipseType";
  private static final String arcBandTypeName = "ArcBandType";
  private static final String unknownShapeTypeName = "UnknownShapeType";

  /**
   * Namespace given to the builder, under which all twelve types are declared.
   */
  private static final String dataModelNamespace = "http://www.luciad.com/datamodel/SVG";

  static {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(dataModelNamespace);
    modelBuilder.typeBuilder(circleTypeName).instanceClass(ILcdCircle.class).primitive(false);
    modelBuilder.typeBuilder(polylineTypeName).instanceClass(ILcdPolyline.class).primitive(false);
    // LineType and PolylineType both take ILcdPolyline as their instance class, so a shape's class
    // alone cannot tell which of the two types it belongs to.
    modelBuilder.typeBuilder(lineTypeName).instanceClass(ILcdPolyline.class).primitive(false);
    modelBuilder.typeBuilder(polygonTypeName).instanceClass(ILcdPolygon.class).primitive(false);
    // PathType and UnknownShapeType likewise share ILcdShape as their instance class.
    modelBuilder.typeBuilder(pathTypeName).instanceClass(ILcdShape.class).primitive(false);
    modelBuilder.typeBuilder(boundsTypeName).instanceClass(ILcdBounds.class).primitive(false);
    modelBuilder.typeBuilder(textTypeName).instanceClass(ILcdText.class).primitive(false);
    modelBuilder.typeBuilder(shapeListTypeName).instanceClass(ILcdShapeList.class).primitive(false);
    modelBuilder.typeBuilder(pointTypeName).instanceClass(ILcdPoint.class).primitive(false);
    modelBuilder.typeBuilder(ellipseTypeName).instanceClass(ILcdEllipse.class).primitive(false);
    modelBuilder.typeBuilder(arcBandTypeName).instanceClass(ILcdArcBand.class).primitive(false);
    modelBuilder.typeBuilder(unknownShapeTypeName).instanceClass(ILcdShape.class).primitive(false);

    // The model is created only after every typeBuilder call, and the lookups below run only after
    // this, so any new type must be declared above this line.
    dataModel = modelBuilder.createDataModel();

    CircleType = dataModel.getDeclaredType(circleTypeName);
    PolylineType = dataModel.getDeclaredType(polylineTypeName);
    LineType = dataModel.getDeclaredType(lineTypeName);
    PolygonType = dataModel.getDeclaredType(polygonTypeName);
    PathType = dataModel.getDeclaredType(pathTypeName);
    BoundsType = dataModel.getDeclaredType(boundsTypeName);
    TextType = dataModel.getDeclaredType(textTypeName);
    ShapelistType = dataModel.getDeclaredType(shapeListTypeName);
    PointType = dataModel.getDeclaredType(pointTypeName);
    EllipseType = dataModel.getDeclaredType(ellipseTypeName);
    ArcBandType = dataModel.getDeclaredType(arcBandTypeName);
    UnknownShapeType = dataModel.getDeclaredType(unknownShapeTypeName);
  }

  public static TLcdDataModel getDataModel() {
    return dataModel;
  }
}
