/*
 * Builds a data model with one type for POL geometries, once when the class loads, and exposes
 * that model and type as constants. The type declares five string properties and names
 * MutablePolEntry as its instance class. PolShape reports this type as its data type, and
 * PolModelDescriptor lists it as the element type.
 */
package com.luciad.format.pol;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ClassSetOptionAnnotation;
import com.luciad.shape.Ellipse2D2;

/**
 * This format defines:
 * <ul>
 *   <li> Data types for POL elements: PolDataTypes.GEOMETRY_TYPE.
 * </ul>
 *
 */
public class PolDataTypes {

  private static final TLcdDataModel DATA_MODEL;

  public static final TLcdDataType GEOMETRY_TYPE;

  private static final String NAMESPACE = "http://www.luciad.com/datamodel/pol";
  private static final String TYPE_NAME = "polGeometryType";

  private PolDataTypes() {
  }

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(NAMESPACE);
    // The dependency is needed because every property below uses the core STRING_TYPE.
    builder.addDependency(TLcdCoreDataTypes.getDataModel());

    TLcdDataTypeBuilder polGeometryType = builder.typeBuilder(TYPE_NAME)
      .annotate(new ClassSetOptionAnnotation(true, ILcdPolygon.class, Ellipse2D2.class))
      .instanceClass(MutablePolEntry.class);

    // These names must stay exactly as PolShape.getValue compares them and in the same order as
    // PolModelDescriptor's field names. The altitudes are strings too, because they are exposed as
    // text with the unit appended.
    polGeometryType.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE);
    polGeometryType.addProperty("Type", TLcdCoreDataTypes.STRING_TYPE);
    polGeometryType.addProperty("MinAlt", TLcdCoreDataTypes.STRING_TYPE);
    polGeometryType.addProperty("MaxAlt", TLcdCoreDataTypes.STRING_TYPE);
    polGeometryType.addProperty("TrackCount", TLcdCoreDataTypes.STRING_TYPE);

    DATA_MODEL = builder.createDataModel();

    // The constant is read back from the finished model, so it is the same instance the model
    // holds.
    GEOMETRY_TYPE = DATA_MODEL.getDeclaredType(TYPE_NAME);
  }

  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }
}
