package com.luciad.format.mif;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.ClassSetOptionAnnotation;

import java.util.HashSet;

/**
 * <p>This class declares a {@link TLcdDataModel} with some MIF data types.</p>
 */
public class MifDataTypes {
  private MifDataTypes() {
  }

  private static final TLcdDataModel dataModel;

  public static final TLcdDataType graphicalObjectType;
  public static final TLcdDataType charType;
  public static final TLcdDataType smallIntType;
  public static final TLcdDataType decimalType;
  public static final TLcdDataType dateType;
  public static final TLcdDataType logicalType;

  private static final String namespace = "http://www.luciad.com/datamodel/MIF";
  private static final String graphicalObjectTypeName = "graphicalObjectType";
  private static final String charTypeName = "charType";
  private static final String smallIntTypeName = "smallIntType";
  private static final String decimalTypeName = "decimalType";
  private static final String dateTypeName = "dateType";
  private static final String logicalTypeName = "logicalType";

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(namespace);
    // The core model is a dependency so that the types below can use core types as their
    // supertypes.
    builder.addDependency(TLcdCoreDataTypes.getDataModel());

    // This is the abstract base for the MIF types; every type built by createDynamicType names it
    // as its supertype.
    builder.typeBuilder(graphicalObjectTypeName).abstractType(true);
    builder.typeBuilder(charTypeName).superType(TLcdCoreDataTypes.STRING_TYPE);
    builder.typeBuilder(smallIntTypeName).superType(TLcdCoreDataTypes.SHORT_TYPE);
    builder.typeBuilder(decimalTypeName).superType(TLcdCoreDataTypes.DOUBLE_TYPE);
    builder.typeBuilder(dateTypeName).superType(TLcdCoreDataTypes.CALENDAR_TYPE);
    builder.typeBuilder(logicalTypeName).superType(TLcdCoreDataTypes.BOOLEAN_TYPE);

    dataModel = builder.createDataModel();

    // These lookups use the same name constants as the builders above, so a type name cannot drift
    // between declaration and lookup.
    graphicalObjectType = dataModel.getDeclaredType(graphicalObjectTypeName);

    charType = dataModel.getDeclaredType(charTypeName);
    smallIntType = dataModel.getDeclaredType(smallIntTypeName);
    decimalType = dataModel.getDeclaredType(decimalTypeName);
    dateType = dataModel.getDeclaredType(dateTypeName);
    logicalType = dataModel.getDeclaredType(logicalTypeName);
  }

  /**
   * Returns the {@link TLcdDataModel data model} that holds all MIF-related {@link TLcdDataType data types}.
   *
   * @return the MIF data model.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * <p>Creates a new {@link TLcdDataType} that represents the given properties.
   * The Data Types for the given properties may be one of: charType, INTEGER_TYPE, smallIntType, decimalType,
   * FLOAT_TYPE, DOUBLE_TYPE, dateType and logicalType.</p>
   * <p>The name of the created Data Type is the namespace with "Type" added if necessary, sanitized
   * to a valid identifier. Its display name is the given namespace.</p>
   *
   * @param pPropertyNames the property names of the new Data Type.
   * @param pDataTypes     the Data Types for the properties
   * @param namespace      the desired namespace for the resulting Data Type
   *
   * @return the created Data Type.
   */
  static TLcdDataType createDynamicType(String[] pPropertyNames,
                                        final TLcdDataType[] pDataTypes,
                                        String namespace) {

    // Validate
    if (pPropertyNames.length != pDataTypes.length) {
      // Names and types are paired by index, so the two arrays must have equal length, including
      // both being empty.
      throw new IllegalArgumentException("Amount of given property names must match" +
                                         " amount of property classes");
    }
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(namespace);
    final TLcdDataModelDisplayNameProvider provider = new TLcdDataModelDisplayNameProvider();
    builder.displayNameProvider(provider);

    // Add a 'Type' suffix
    String typeName = namespace;
    // For example, "roads" becomes "roadsType", while "roadType" keeps its name, before
    // sanitizing.
    if (!typeName.endsWith("Type")) {
      typeName += "Type";
    }
    // Sanitize
    typeName = DataObjects.sanitizeIdentifier(typeName);

    TLcdDataTypeBuilder dataTypeBuilder = builder.typeBuilder(typeName);
    dataTypeBuilder.instanceClass(MifShape.class)
        .annotate(new ClassSetOptionAnnotation(new HashSet(), true));
    dataTypeBuilder.superType(graphicalObjectType);
    for (int i = 0; i < pPropertyNames.length; i++) {
      // Each property is checked as it is added, so one unsupported type anywhere throws and no
      // data model is created.
      if (!isSupportedType(pDataTypes[i])) {
        throw new IllegalArgumentException("Given data type must be one of: charType, integerType, smallIntType, decimalType, floatType, dateType or logicalType");
      }

      // The property identifier is the sanitized name, but its display name stays the raw column
      // name so the original spelling can be shown.
      provider.setDisplayName(dataTypeBuilder.addProperty(DataObjects.sanitizeIdentifier(pPropertyNames[i]), pDataTypes[i]), pPropertyNames[i]);
    }
    // The type's display name is the namespace before the suffix and sanitizing.
    provider.setDisplayName(dataTypeBuilder, namespace);

    // The lookup uses the sanitized name, since that is the name the type was declared under.
    return builder.createDataModel().getDeclaredType(typeName);
  }

  private static boolean isSupportedType(TLcdDataType dataType) {
    // This is an identity check, so only these exact instances pass; subtypes of them are
    // rejected.
    return dataType == charType ||
           dataType == TLcdCoreDataTypes.INTEGER_TYPE ||
           dataType == smallIntType ||
           dataType == decimalType ||
           dataType == TLcdCoreDataTypes.FLOAT_TYPE ||
           dataType == TLcdCoreDataTypes.DOUBLE_TYPE ||
           dataType == dateType ||
           dataType == logicalType
        ;
  }

}
