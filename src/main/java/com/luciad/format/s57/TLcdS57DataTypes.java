package com.luciad.format.s57;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data types that can be used to store S-57 objects and their attribute values.
 */
public class TLcdS57DataTypes {
  private TLcdS57DataTypes() {
  }

  private static final String NAMESPACE = "http://www.luciad.com/datamodel/s57";

  private static final TLcdDataModel DATA_MODEL;

  /**
   * These names are package-visible so other classes in the package can look up the same declared
   * types.
   */
  static final String OBJECT_TYPE_NAME = "ObjectType";
  static final String ENUMERATED_TYPE_NAME = "EnumeratedType";
  static final String CODED_STRING_TYPE_NAME = "CodedStringType";

  /**
   * Abstract supertype of all S-57 object types.
   */
  public static final TLcdDataType ObjectType;
  /**
   * Type for storing enumerated attribute values, based on the core integer type.
   */
  public static final TLcdDataType EnumeratedType;
  /**
   * Type for storing coded string attribute values, based on the core string type.
   */
  public static final TLcdDataType CodedStringType;

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(NAMESPACE);
    // all types depend on the core data model (String and Integer)
    builder.addDependency(TLcdCoreDataTypes.getDataModel());
    // create the data types
    builder.typeBuilder(OBJECT_TYPE_NAME)
        .abstractType(true).instanceClass(ILcdS57FeatureObject.class);
    // Enumerated values are stored as plain integers and coded strings as plain strings, through
    // these core supertypes.
    builder.typeBuilder(ENUMERATED_TYPE_NAME)
        .superType(TLcdCoreDataTypes.INTEGER_TYPE);
    builder.typeBuilder(CODED_STRING_TYPE_NAME)
        .superType(TLcdCoreDataTypes.STRING_TYPE);
    // All types must be declared before this call. The public fields below are read from the built
    // model, not from the type builders.
    DATA_MODEL = builder.createDataModel();

    // get the created data types from the new data model
    ObjectType = DATA_MODEL.getDeclaredType(OBJECT_TYPE_NAME);
    EnumeratedType = DATA_MODEL.getDeclaredType(ENUMERATED_TYPE_NAME);
    CodedStringType = DATA_MODEL.getDeclaredType(CODED_STRING_TYPE_NAME);
  }

  /**
   * Returns the data model containing all S-57 simple types.
   *
   * @return the S-57 data model
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }
}
