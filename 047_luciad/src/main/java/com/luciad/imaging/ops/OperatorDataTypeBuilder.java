/*
 * Builds an operator parameter type inside its own data model, always as a subtype of the imaging
 * operator type so that ImageOperator's constructor accepts it. Properties are added one at a
 * time, defaultValue applies to the property added last, and createDataType builds the model and
 * returns the named type.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.imaging.ImagingDataModels;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is used to create data type validating the input values for an operation.
 */
public class OperatorDataTypeBuilder {

  /**
   * Types that addProperty accepts; addTypedProperty does not consult this set and declares a new
   * primitive type instead.
   */
  private static Set<TLcdDataType> ALLOWED_INPUT_TYPES = new HashSet<TLcdDataType>(Arrays.asList(
          TLcdCoreDataTypes.BOOLEAN_TYPE,
          TLcdCoreDataTypes.BYTE_TYPE,
          TLcdCoreDataTypes.CHARACTER_TYPE,
          TLcdCoreDataTypes.SHORT_TYPE,
          TLcdCoreDataTypes.INTEGER_TYPE,
          TLcdCoreDataTypes.LONG_TYPE,
          TLcdCoreDataTypes.FLOAT_TYPE,
          TLcdCoreDataTypes.DOUBLE_TYPE,
          TLcdCoreDataTypes.BOOLEAN_ARRAY_TYPE,
          TLcdCoreDataTypes.BYTE_ARRAY_TYPE,
          TLcdCoreDataTypes.CHARACTER_ARRAY_TYPE,
          TLcdCoreDataTypes.SHORT_ARRAY_TYPE,
          TLcdCoreDataTypes.INTEGER_ARRAY_TYPE,
          TLcdCoreDataTypes.LONG_ARRAY_TYPE,
          TLcdCoreDataTypes.FLOAT_ARRAY_TYPE,
          TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE,
          ImagingDataModels.IMAGE_TYPE,
          ImagingDataModels.BASIC_IMAGE_TYPE
  ));


  private final TLcdDataModelBuilder modelBuilder;
  private final TLcdDataTypeBuilder typeBuilder;
  private final String typeName;
  /**
   * The property most recently added, or null before the first add and after createDataType;
   * defaultValue depends on it.
   */
  private TLcdDataPropertyBuilder propertyBuilder;

  OperatorDataTypeBuilder(String aDataModelName, String aName, Class aInstanceClass) {
    typeName = aName;
    modelBuilder = new TLcdDataModelBuilder(aDataModelName);
    typeBuilder = modelBuilder.typeBuilder(typeName);
    // The given class becomes the class of instances created from the type, for example
    // TLcdDataObject for the default builder.
    typeBuilder.instanceClass(aInstanceClass);
    typeBuilder.superType(ImagingDataModels.OPERATOR_TYPE);
  }


  public OperatorDataTypeBuilder addProperty(String aName, TLcdDataType aType) {
    return addProperty(aName, aType, false);
  }

  public OperatorDataTypeBuilder addProperty(String aName, TLcdDataType aType, boolean aNullable) {
    if (aName == null) {
      throw new IllegalArgumentException("Property name must not be null");
    }
    if (!ALLOWED_INPUT_TYPES.contains(aType)) {
      throw new IllegalArgumentException(String.format("Type '%s' is not allowed as input property", aType));
    }
    // The two-argument form passes false, so properties are non-nullable unless requested.
    propertyBuilder = typeBuilder.addProperty(aName, aType).nullable(aNullable);
    return this;
  }

  public OperatorDataTypeBuilder addTypedProperty(String aName, String aTypeName, Class<?> aType) {
    return addTypedProperty(aName, aTypeName, aType, false);
  }

  public OperatorDataTypeBuilder addTypedProperty(String aName,
                                                  String aTypeName,
                                                  Class<?> aType,
                                                  boolean aNullable) {
    if (aName == null) {
      throw new IllegalArgumentException("Property name must not be null");
    }
    if (aTypeName == null) {
      throw new IllegalArgumentException("Property type name must not be null");
    }
    if (aType == null) {
      throw new IllegalArgumentException("Property type must not be null");
    }
    // Declares a new primitive type named aTypeName in the same model, whose instances are of
    // class aType.
    TLcdDataTypeBuilder builder = modelBuilder.typeBuilder(aTypeName);
    builder.instanceClass(aType).primitive(true);
    propertyBuilder = typeBuilder.addProperty(aName, builder).nullable(aNullable);
    return this;
  }

  /**
   * Applies to the last added property only; calling it before any add, or right after
   * createDataType, throws IllegalStateException.
   */
  public OperatorDataTypeBuilder defaultValue(Object aDefaultValue) {
    if (propertyBuilder != null) {
      propertyBuilder.defaultValue(aDefaultValue);
    } else {
      throw new IllegalStateException(String.format(
              "Invoke addInputProperty method before setting the default value for the property in type: %s",
              typeName));
    }
    return this;
  }


  /**
   * Clearing propertyBuilder makes a later defaultValue call fail until another property is added;
   * the returned type is looked up by the name given to the constructor.
   */
  public TLcdDataType createDataType() {
    propertyBuilder = null;
    return modelBuilder.createDataModel().getDeclaredType(typeName);
  }
}
