package com.luciad.format.pol;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.TLcdShapeAnnotation;

/**
 * The TLcdPOLDataTypes class defines one <code>TLcdDataType</code>:
 * <ul>
 *   <li>the polGeometryType represents an ILcdEditablePOLGeometry instance.</li>
 * </ul>
 */
public class TLcdPOLDataTypes {

  private static final String DATA_MODEL_URI = "http://www.luciad.com/datamodel/pol";
  private static final TLcdDataModel DATA_MODEL;

  /////////////////////////////////////////
  //  DATA TYPE NAMES
  /////////////////////////////////////////

  private static final String POL_GEOMETRY_TYPE_NAME = "polGeometryType";

  /////////////////////////////////////////
  //  DATA TYPES
  /////////////////////////////////////////

  public static final TLcdDataType PolGeometryType;

  static {
    // data model
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(DATA_MODEL_URI);
    // add the core data model as a dependency
    modelBuilder.addDependency(TLcdCoreDataTypes.getDataModel());

    TLcdDataTypeBuilder polGeometryTypeBuilder;
    // Instances are declared as shapes of class ILcdPolygon or ILcdPolyline, and as
    // ILcdEditablePOLGeometry.
    polGeometryTypeBuilder = modelBuilder.typeBuilder(POL_GEOMETRY_TYPE_NAME)
                                         .annotate(new TLcdShapeAnnotation(true, ILcdPolygon.class, ILcdPolyline.class))
                                         .instanceClass(ILcdEditablePOLGeometry.class);
    // Altitudes and track count are string-typed here, in line with the AsString getters of
    // ILcdPOLGeometry.
    polGeometryTypeBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE);
    polGeometryTypeBuilder.addProperty("Type", TLcdCoreDataTypes.STRING_TYPE);
    polGeometryTypeBuilder.addProperty("MinAlt", TLcdCoreDataTypes.STRING_TYPE);
    polGeometryTypeBuilder.addProperty("MaxAlt", TLcdCoreDataTypes.STRING_TYPE);
    polGeometryTypeBuilder.addProperty("TrackCount", TLcdCoreDataTypes.STRING_TYPE);

    //build the data model
    DATA_MODEL = modelBuilder.createDataModel();

    // get the declared types
    PolGeometryType = DATA_MODEL.getDeclaredType(POL_GEOMETRY_TYPE_NAME);
  }

  // Disallow instances of this class.
  private TLcdPOLDataTypes() {
  }

  /**
   * Returns the POL data model.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }
}
