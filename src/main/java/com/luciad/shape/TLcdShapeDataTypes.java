package com.luciad.shape;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;

/**
 * The data model of shapes: a primitive data type whose values are {@link ILcdShape} instances.
 * Data types use it for a property that holds the geometry of a data object.
 */
public final class TLcdShapeDataTypes {

  private static final String NAMESPACE = "http://www.luciad.com/datamodel/Shape";

  private static final String SHAPE_TYPE_NAME = "ShapeType";

  private static final TLcdDataModel DATA_MODEL;

  /**
   * The type of a property whose value is an {@link ILcdShape}. It is primitive: a shape is stored
   * as a plain value, not as a data object with properties of its own.
   */
  public static final TLcdDataType SHAPE_TYPE;

  static {
    TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder(NAMESPACE);
    dataModelBuilder.typeBuilder(SHAPE_TYPE_NAME)
                    .instanceClass(ILcdShape.class)
                    .primitive(true);
    DATA_MODEL = dataModelBuilder.createDataModel();
    SHAPE_TYPE = DATA_MODEL.getDeclaredType(SHAPE_TYPE_NAME);
  }

  private TLcdShapeDataTypes() {
  }
}
