/*
 * Builds the viewshed data model once at class load and publishes its polygon and extruded polygon
 * types, and the extruded type's minimumZ, maximumZ and baseShape properties, as static fields for
 * other classes in this package. Static fields are initialized in the order they are written, so
 * the model has to exist before the type and property lookups below it run.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;

import java.util.HashSet;
import java.util.Set;

/**
 * This class contains the data model for the viewshed shapes.
 */
class ViewshedDataModels {
  private static final String VIEWSHED_NAMESPACE = "http://www.vendor.example/viewshed";

  // The property names
  private static final String MAXIMUM_Z_NAME = "maximumZ";
  private static final String MINIMUM_Z_NAME = "minimumZ";
  private static final String BASE_SHAPE_NAME = "baseShape";

  // The type names
  private static final String POLYGON_TYPE_NAME = "polygonType";
  private static final String EXTRUDED_POLYGON_TYPE_NAME = "extrudedPolygonType";
  private static final String BASE_SHAPE_TYPE_NAME = "baseShapeType";

  /**
   * Must stay above the type fields, because they call getDeclaredType on it while the class loads
   * and would hit a null model otherwise.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Holds the polygon and extruded polygon types but not the base shape type, which only serves as
   * the type of a property.
   */
  static final Set<TLcdDataType> modelTypes = new HashSet<TLcdDataType>();

  static final TLcdDataType polygonType = dataModel.getDeclaredType(POLYGON_TYPE_NAME);
  static final TLcdDataType extrudedPolygonType = dataModel.getDeclaredType(EXTRUDED_POLYGON_TYPE_NAME);
  static final TLcdDataType baseShapeType = dataModel.getDeclaredType(BASE_SHAPE_TYPE_NAME);

  static final TLcdDataProperty minimumZProperty;
  static final TLcdDataProperty maximumZProperty;
  static final TLcdDataProperty baseShapeProperty;

  static {
    modelTypes.add(polygonType);
    modelTypes.add(extrudedPolygonType);

    // The property lookups run in the static block after the type fields are set, so
    // extrudedPolygonType is already non-null here.
    minimumZProperty = extrudedPolygonType.getDeclaredProperty(MINIMUM_Z_NAME);
    maximumZProperty = extrudedPolygonType.getDeclaredProperty(MAXIMUM_Z_NAME);
    baseShapeProperty = extrudedPolygonType.getDeclaredProperty(BASE_SHAPE_NAME);
  }

  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(VIEWSHED_NAMESPACE);

    // Polygon data objects are produced by UnwrappingEncoderMorpher, which is set as the type's
    // data object factory.
    builder.typeBuilder(POLYGON_TYPE_NAME)
        .instanceClass(com.luciad.shape.ILcdPolygon.class)
        .primitive(false)
        .dataObjectFactory(new UnwrappingEncoderMorpher());

    // Declared primitive with no properties of its own; it is only referenced as the value type of
    // baseShape.
    builder.typeBuilder(BASE_SHAPE_TYPE_NAME)
        .instanceClass(com.luciad.shape.ILcdPolygon.class)
        .primitive(true);

    // Extruded polygon data objects are created by ExtrudedPolygonFactory.
    TLcdDataTypeBuilder extrudedPolygonBuilder = builder.typeBuilder(EXTRUDED_POLYGON_TYPE_NAME)
        .instanceClass(com.luciad.shape.b.H.class)
        .primitive(false)
        .dataObjectFactory(new ExtrudedPolygonFactory());

    extrudedPolygonBuilder
        .addProperty(MINIMUM_Z_NAME, TLcdCoreDataTypes.DOUBLE_TYPE);
    extrudedPolygonBuilder
        .addProperty(MAXIMUM_Z_NAME, TLcdCoreDataTypes.DOUBLE_TYPE);
    // The base shape type is referenced by name, which works because it is declared in this same
    // builder.
    extrudedPolygonBuilder
        .addProperty(BASE_SHAPE_NAME, BASE_SHAPE_TYPE_NAME);

    extrudedPolygonBuilder.annotate(new com.luciad.shape.aa());

    return builder.createDataModel();
  }

  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

}
