/*
 * Marks a data type as primitive with ILcdShape instances, and makes its data model depend on the
 * GML 3.2 data model.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.gml32.model.GML32DataTypes;
import com.luciad.shape.ILcdShape;

public class ShapeDataTypeConfigurer {

  public static void configure(TLcdDataTypeBuilder builder) {
    builder.instanceClass(ILcdShape.class).primitive(true);
    builder.getDataModelBuilder().addDependency(GML32DataTypes.getDataModel());
  }
}
