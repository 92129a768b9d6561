package com.luciad.format.mif;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.TLcdShapeAnnotation;

import java.util.HashSet;

/**
 * This class contains a data model with all MIF-specific data types.
 *
 */
public class TLcdMIFDataTypes {

  /**
   * The MIF-specific data model
   */
  private static final TLcdDataModel DATA_MODEL;

  // types

  /**
   * The abstract baseclass for all MIF geometries.
   */
  public static final TLcdDataType GraphicalObjectType;

  /**
   * Type for MIF's CharType.
   * This is the same as {@link TLcdCoreDataTypes#STRING_TYPE}, but adds semantics.
   */
  public static final TLcdDataType CharType;

  /**
   * Type for MIF's SmallIntType, used to specify a short.
   * This is the same as {@link TLcdCoreDataTypes#SHORT_TYPE}, but adds semantics.
   */
  public static final TLcdDataType SmallIntType;

  /**
   * Type for MIF's DecimalType, used to specify a double.
   * This is the same as {@link TLcdCoreDataTypes#DOUBLE_TYPE}, but adds semantics.
   */
  public static final TLcdDataType DecimalType;

  /**
   * Type for MIF's DateType. This is the same as {@link TLcdCoreDataTypes#CALENDAR_TYPE}, but adds semantics.
   */
  public static final TLcdDataType DateType;

  /**
   * Type for MIF's LogicalType, used to specify a boolean. This is the same as {@link TLcdCoreDataTypes#BOOLEAN_TYPE}, but adds semantics.
   */
  public static final TLcdDataType LogicalType;

  /**
   * The data model namespace.
   */
  private static final String MODEL_NAMESPACE = "http://www.luciad.com/datamodel/MIF";

  private static final String GRAPHICAL_OBJECT_TYPE_NAME = "graphicalObjectType";
  private static final String CHAR_TYPE_NAME = "charType";
  private static final String SMALL_INT_TYPE_NAME = "smallIntType";
  private static final String DECIMAL_TYPE_NAME = "decimalType";
  private static final String DATE_TYPE_NAME = "dateType";
  private static final String LOGICAL_TYPE_NAME = "logicalType";

  static {
    // The namespace of the builder identifies this model; the core model is added as a dependency
    // so the supertypes below can refer to core types.
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(MODEL_NAMESPACE);
    modelBuilder.addDependency(TLcdCoreDataTypes.getDataModel());

    // types

    // abstract type
    modelBuilder.typeBuilder(GRAPHICAL_OBJECT_TYPE_NAME)
        .abstractType(true);

    // Each MIF primitive type only renames a core type by subtyping it, so values keep the core
    // instance class.
    modelBuilder.typeBuilder(CHAR_TYPE_NAME).superType(TLcdCoreDataTypes.STRING_TYPE);
    modelBuilder.typeBuilder(SMALL_INT_TYPE_NAME).superType(TLcdCoreDataTypes.SHORT_TYPE);
    modelBuilder.typeBuilder(DECIMAL_TYPE_NAME).superType(TLcdCoreDataTypes.DOUBLE_TYPE);
    modelBuilder.typeBuilder(DATE_TYPE_NAME).superType(TLcdCoreDataTypes.CALENDAR_TYPE);
    modelBuilder.typeBuilder(LOGICAL_TYPE_NAME).superType(TLcdCoreDataTypes.BOOLEAN_TYPE);

    // The model must be created before any declared type can be looked up; the fields below are
    // read from the finished model.
    DATA_MODEL = modelBuilder.createDataModel();

    // attach to type fields
    GraphicalObjectType = DATA_MODEL.getDeclaredType(GRAPHICAL_OBJECT_TYPE_NAME);
    CharType = DATA_MODEL.getDeclaredType(CHAR_TYPE_NAME);
    SmallIntType = DATA_MODEL.getDeclaredType(SMALL_INT_TYPE_NAME);
    DecimalType = DATA_MODEL.getDeclaredType(DECIMAL_TYPE_NAME);
    DateType = DATA_MODEL.getDeclaredType(DATE_TYPE_NAME);
    LogicalType = DATA_MODEL.getDeclaredType(LOGICAL_TYPE_NAME);
  }

  private TLcdMIFDataTypes() {
  }

  /**
   * Returns the MIF-specific data model.
   *
   * @return the MIF-specific data model.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  /**
   * Creates a new data type for given names, types and type name.
   *
   * @param aPropertyNames The names of the properties of to-be-constructed type.
   * @param aDataTypes     The types of the properties of to-be-constructed type, must match
   *                       the length of aPropertyNames.
   * @param aName          The name for the to-be-constructed type.
   * @return A data type with given properties.
   */
  static TLcdDataType createDataType(String[] aPropertyNames,
                                     TLcdDataType[] aDataTypes,
                                     String aName) {
    // Names and types are paired by index, so unequal lengths are rejected before any type is
    // built.
    if (aPropertyNames.length != aDataTypes.length) {
      throw new IllegalArgumentException("Amount of given property names must match amount of property classes");
    }
    // Each call builds its own data model named after aName, so two calls with the same name yield
    // distinct types.
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(aName);
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    modelBuilder.displayNameProvider(displayNameProvider);
    // If we already have a Type suffix, we leave it. Otherwise, we append one.
    String typeName = aName;
    // For example "roads" becomes "roadsType", while "roadsType" stays unchanged.
    if (!typeName.endsWith("Type")) {
      typeName += "Type";
    }
    // Escaping is applied after the suffix is added; the unescaped aName is kept only as the
    // display name.
    typeName = TLinDataObjectHelper.escape(typeName);
    TLcdDataTypeBuilder typeBuilder = modelBuilder.typeBuilder(typeName);
    typeBuilder
        .instanceClass(ILcdMIFShape.class)
        .annotate(new TLcdShapeAnnotation(new HashSet(), true));
    typeBuilder.superType(GraphicalObjectType);
    for (int i = 0; i < aPropertyNames.length; i++) {
      // Any unsupported type aborts the whole call with an exception, even if earlier properties
      // were already added.
      if (isSupportedDataType(aDataTypes[i])) {
        // The escaped name becomes the property name, and the raw name is kept as its display
        // name.
        String propertyName = TLinDataObjectHelper.escape(aPropertyNames[i]);
        TLcdDataPropertyBuilder propertyBuilder = typeBuilder.addProperty(propertyName, aDataTypes[i]);
        displayNameProvider.setDisplayName(propertyBuilder, aPropertyNames[i]);
      } else {
        throw new IllegalArgumentException("Given data type must be one of: " +
                                           CHAR_TYPE_NAME + ", " +
                                           "integerType, " +
                                           SMALL_INT_TYPE_NAME + ", " +
                                           DECIMAL_TYPE_NAME + ", " +
                                           "floatType, " +
                                           DATE_TYPE_NAME + " or " +
                                           LOGICAL_TYPE_NAME);
      }
    }
    displayNameProvider.setDisplayName(typeBuilder, aName);
    // The type is looked up by the escaped name, so it must match the name passed to typeBuilder.
    return modelBuilder.createDataModel().getDeclaredType(typeName);
  }

  private static boolean isSupportedDataType(TLcdDataType aDataType) {
    // Comparison is by identity, so only these exact type instances are accepted, not their
    // subtypes.
    return aDataType == CharType
           || aDataType == TLcdCoreDataTypes.INTEGER_TYPE
           || aDataType == SmallIntType
           || aDataType == DecimalType
           || aDataType == TLcdCoreDataTypes.FLOAT_TYPE
           || aDataType == TLcdCoreDataTypes.DOUBLE_TYPE
           || aDataType == DateType
           || aDataType == LogicalType;
  }
}
