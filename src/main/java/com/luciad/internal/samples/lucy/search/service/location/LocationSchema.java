/*
 * Builds a small data model once, in a static block: a location type with a string description and
 * a point geometry. The geometry annotation marks that point as the type's geometry, so location
 * objects can be shown on a map.
 */
package com.luciad.internal.samples.lucy.search.service.location;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdHasGeometryAnnotation;

/**
 * The data model of the locations that a location search shows on the map: a description and a point.
 */
final class LocationSchema {

  private static final String NAMESPACE = "http://www.luciad.com/samples/lucy/search/location";

  static final TLcdDataModel DATA_MODEL;
  static final TLcdDataType DATA_TYPE;
  static final TLcdDataProperty DESCRIPTION_PROPERTY;
  static final TLcdDataProperty GEOMETRY_PROPERTY;

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(NAMESPACE);
    // The point type is primitive, so its values are ILcdPoint instances rather than data objects.
    builder.typeBuilder("PointType").instanceClass(ILcdPoint.class).primitive(true);
    TLcdDataTypeBuilder locationType = builder.typeBuilder("LocationType").instanceClass(ILcdDataObject.class).primitive(false);
    locationType.addProperty("description", TLcdCoreDataTypes.STRING_TYPE);
    locationType.addProperty("geometry", "PointType");
    DATA_MODEL = builder.createDataModel();
    DATA_TYPE = DATA_MODEL.getDeclaredType("LocationType");
    DESCRIPTION_PROPERTY = DATA_TYPE.getProperty("description");
    GEOMETRY_PROPERTY = DATA_TYPE.getProperty("geometry");
    // Added after the property lookup because the annotation refers to the geometry property
    // itself.
    DATA_TYPE.addAnnotation(new TLcdHasGeometryAnnotation(GEOMETRY_PROPERTY));
  }

  /**
   * Holds only constants, so no instances are made.
   */
  private LocationSchema() {
  }
}
