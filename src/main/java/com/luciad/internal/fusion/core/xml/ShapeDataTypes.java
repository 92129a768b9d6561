package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.gml32.model.TLcdGML32DataTypes;
import com.luciad.shape.ILcdShape;

/**
 * <p>
 * Configures a primitive 'ILcdShape' data type, whose data model depends on the
 * {@link com.luciad.format.gml32.model.TLcdGML32DataTypes} data model.
 */
public class ShapeDataTypes {

  /**
   * Configures the given data type builder
   *
   * @param aBuilder the data type builder
   */
  public static void configureDataType(TLcdDataTypeBuilder aBuilder) {
    // Marked primitive, so ILcdShape values are treated as a single value instead of being split
    // into properties.
    aBuilder.instanceClass(ILcdShape.class).primitive(true);
    // The GML 3.2 dependency lets shape-valued properties use the GML 3.2 geometry types.
    aBuilder.getDataModelBuilder().addDependency(TLcdGML32DataTypes.getDataModel());
  }

}
