/*
 * Builds a data model once, at class load, with one abstract base type for any shape and seven
 * concrete subtypes, each bound to one CGM shape class. It then publishes the resulting types as
 * public constants. The shape classes return these constants from getDataType, and model
 * descriptors reach the whole model through getDataModel.
 */
package com.luciad.format.cgm;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.shape.ILcdShape;

public class TLcdCGMDataTypes {
  /**
   * Holds the model built in the static block; every type constant below is looked up from it.
   */
  private static final TLcdDataModel dataModel;

  /**
   * The data type for the CGM base type.
   */
  public static final TLcdDataType AbstractCGMType;

  /**
   * A multiline with unspecified shape.
   */
  public static final TLcdDataType PolylineType;

  /**
   * A text object
   */
  public static final TLcdDataType TextType;

  /**
   * A polygon with unspecified shape.
   */
  public static final TLcdDataType PolygonType;

  /**
   * A rectangle.
   */
  public static final TLcdDataType RectangleType;

  /**
   * A circle.
   */
  public static final TLcdDataType CircleType;

  /**
   * A ellipse.
   */
  public static final TLcdDataType EllipseType;

  /**
   * An arc.
   */
  public static final TLcdDataType ArcType;

  /**
   * Namespace passed to the model builder; all type names below are declared within it.
   */
  private static final String cgmNamespace = "http://www.luciad.com/datamodel/CGM";

  /**
   * Each name string is used twice, once to declare its type and once to fetch it back after the
   * model is built, so both uses must refer to the same constant.
   */
  private static final String abstractTypeName = "AbstractCGMType";

  private static final String polylineTypeName = "PolylineType";

  private static final String textTypeName = "TextType";

  private static final String polygonTypeName = "PolygonType";

  private static final String rectangleTypeName = "RectangleType";

  private static final String circleTypeName = "CircleType";

  private static final String ellipseTypeName = "EllipseType";

  private static final String arcTypeName = "ArcType";

  static {
    final TLcdDataModelBuilder builder = new TLcdDataModelBuilder( cgmNamespace );
    // The base type is abstract and accepts any ILcdShape instance; every subtype below names this
    // builder as its super type, which is why it is created first.
    final TLcdDataTypeBuilder elementBuilder = builder.typeBuilder( abstractTypeName )
            .instanceClass( ILcdShape.class )
            .primitive( false )
            .abstractType( true );
    // Each subtype inherits from the base and is bound to exactly one shape class; adding a shape
    // class needs a builder entry here plus a matching lookup after createDataModel.
    builder.typeBuilder( polylineTypeName )
            .superType( elementBuilder )
            .instanceClass( TLcdCGMPolyline.class )
            .primitive( false );
    builder.typeBuilder( textTypeName )
            .superType( elementBuilder )
            .instanceClass( TLcdCGMText.class )
            .primitive( false );
    builder.typeBuilder( polygonTypeName )
            .superType( elementBuilder )
            .instanceClass( TLcdCGMPolygon.class )
            .primitive( false );
    builder.typeBuilder( rectangleTypeName )
            .superType( elementBuilder )
            .instanceClass( TLcdCGMRectangle.class )
            .primitive( false );
    builder.typeBuilder( circleTypeName )
            .superType( elementBuilder )
            .instanceClass( TLcdCGMCircle.class )
            .primitive( false );
    builder.typeBuilder( ellipseTypeName )
            .superType( elementBuilder )
            .instanceClass( TLcdCGMEllipse.class )
            .primitive( false );
    builder.typeBuilder( arcTypeName )
            .superType( elementBuilder )
            .instanceClass( TLcdCGMArc.class )
            .primitive( false );
    // The types exist only once the model is created, so the lookups that fill the public
    // constants have to come after this call.
    dataModel = builder.createDataModel();
    AbstractCGMType = dataModel.getDeclaredType( abstractTypeName );
    PolylineType = dataModel.getDeclaredType( polylineTypeName );
    TextType = dataModel.getDeclaredType( textTypeName );
    PolygonType = dataModel.getDeclaredType( polygonTypeName );
    RectangleType = dataModel.getDeclaredType( rectangleTypeName );
    CircleType = dataModel.getDeclaredType( circleTypeName );
    EllipseType = dataModel.getDeclaredType( ellipseTypeName );
    ArcType = dataModel.getDeclaredType( arcTypeName );
  }

  /**
   * Returns the same model instance, built at class load, on every call.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }
}
