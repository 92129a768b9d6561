/*
 * Creates, once when the class loads, a data model with two primitive types whose values are
 * ILcdPoint and ILcdShape instances, both extending the core object type, and exposes the model
 * and both types as constants.
 */
package com.luciad.shape;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data types of shapes, for data model properties that hold geometry.
 */
public final class ShapeDataTypes {

  /**
   * The data model of the shape types.
   */
  public static final TLcdDataModel SHAPE_DATA_MODEL;

  /**
   * The type of properties whose values are points ({@link ILcdPoint}).
   */
  public static final TLcdDataType POINT_TYPE;

  /**
   * The type of properties whose values are shapes of any kind ({@link ILcdShape}).
   */
  public static final TLcdDataType SHAPE_TYPE;

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.luciad.com/shape");
    builder.typeBuilder("PointType").superType(TLcdCoreDataTypes.OBJECT_TYPE).primitive(true).instanceClass(ILcdPoint.class);
    builder.typeBuilder("ShapeType").superType(TLcdCoreDataTypes.OBJECT_TYPE).primitive(true).instanceClass(ILcdShape.class);
    SHAPE_DATA_MODEL = builder.createDataModel();
    // The lookups must come after createDataModel, and the names must match the ones passed to
    // typeBuilder above.
    POINT_TYPE = SHAPE_DATA_MODEL.getDeclaredType("PointType");
    SHAPE_TYPE = SHAPE_DATA_MODEL.getDeclaredType("ShapeType");
  }

  private ShapeDataTypes() {
  }
}
