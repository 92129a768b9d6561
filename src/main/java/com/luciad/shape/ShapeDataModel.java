package com.luciad.shape;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;

/**
 * The data model for the com.luciad.shape package.
 * Contains the following data types:
 *
 * <ul>
 *   <tt>&lt;type name=&quot;Shape&quot;/&gt;
 *   <tt>&lt;type name=&quot;Point&quot; super=&quot;Shape&quot;/&gt;
 * </ul>
 *
 *
 */
public class ShapeDataModel {

  /**
   * The {@link com.luciad.datamodel.TLcdDataModel} of the {@link com.luciad.shape} package.
   */
  public static final TLcdDataModel dataModel;

  /**
   * The declared data type "Shape", representing an {@link Shape2}.
   */
  public static final TLcdDataType shapeType;

  static {
    // Types must be declared before createDataModel runs, and Shape before Point, which names it
    // as its super type.
    TLcdDataModelBuilder shapeBuilder = new TLcdDataModelBuilder("com.luciad.shape");

    //<type name="Shape"/>
    shapeBuilder.typeBuilder("Shape")
        .primitive(true)
        .instanceClass(ILcdShape.class);

    //<type name="Point" super="Shape"/>
    shapeBuilder.typeBuilder("Point")
        .superType("Shape")
        .primitive(true)
        .instanceClass(ILcdPoint.class);

    dataModel = shapeBuilder.createDataModel();

    // The field is resolved from the built model, so it is the same type instance the model holds.
    shapeType = dataModel.getDeclaredType("Shape");
  }

  private ShapeDataModel() {
  }


}
