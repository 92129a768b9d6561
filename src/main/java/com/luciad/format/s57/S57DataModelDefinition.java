package com.luciad.format.s57;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;

/**
 * Builds the shared S-57 data model once, when the class is loaded, and exposes its three base
 * types.
 */
public class S57DataModelDefinition {
  /**
   * The URI identifying the data model
   */
  private static final String NAMESPACE = "http://www.chartdata.example/datamodel/s57";

  /**
   * The data model
   */
  private static final TLcdDataModel MODEL;

  /**
   * The supertype for all S-57 feature object types
   */
  public static final TLcdDataType OBJECT_TYPE;

  /**
   * The supertype for all enumerated attributes
   */
  public static final TLcdDataType ENUMERATED_TYPE;

  /**
   * The supertype for all coded attributes
   */
  public static final TLcdDataType CODED_STRING_TYPE;

  // Names
  static final String OBJECT_TYPE_NAME = "ObjectType";
  static final String ENUMERATED_TYPE_NAME = "EnumeratedType";
  static final String CODED_STRING_TYPE_NAME = "CodedStringType";

  // The types
  static {
    // The builder used to build the data model
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(NAMESPACE);

    // The data model's only dependency is the core data types
    modelBuilder.addDependency(TLcdCoreDataTypes.getDataModel());

    // The supertype for all S-57 feature object types
    modelBuilder.typeBuilder(OBJECT_TYPE_NAME)
        .abstractType(true)
        .instanceClass(Feature.class);

    // The supertype for all enumerated attributes
    modelBuilder.typeBuilder(ENUMERATED_TYPE_NAME)
        .superType(TLcdCoreDataTypes.INTEGER_TYPE);

    // The supertype for all coded attributes
    modelBuilder.typeBuilder(CODED_STRING_TYPE_NAME)
        .superType(TLcdCoreDataTypes.STRING_TYPE);

    // Now create the model
    MODEL = modelBuilder.createDataModel();
    // The type lookups must come after createDataModel; before that the builders are not yet types
    // of a model.
    OBJECT_TYPE = MODEL.getDeclaredType(OBJECT_TYPE_NAME);
    ENUMERATED_TYPE = MODEL.getDeclaredType(ENUMERATED_TYPE_NAME);
    CODED_STRING_TYPE = MODEL.getDeclaredType(CODED_STRING_TYPE_NAME);
  }

  /**
   * The same model instance is returned on every call.
   */
  public static TLcdDataModel getDataModel() {
    return MODEL;
  }

  private S57DataModelDefinition() {
  }
}
