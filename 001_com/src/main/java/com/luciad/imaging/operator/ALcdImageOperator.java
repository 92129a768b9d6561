package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.TLinImagingDataModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Base class for image operators. Each subclass describes its inputs as a data type derived from
 * the operator type, and apply receives an instance of that type.
 */
public abstract class ALcdImageOperator {

  private final TLcdDataType parameterDataType;

  /**
   * Only data types derived from the operator type are accepted, so every parameter type can be
   * recognized as operator input; anything else fails at construction.
   */
  protected ALcdImageOperator(TLcdDataType aDataType) {
    if (!TLinImagingDataModel.OPERATOR_TYPE.isAssignableFrom(aDataType)) {
      throw new IllegalArgumentException(String.format("Operator data type '%s' does not extend from ALcdImageOperator.OPERATOR_DATA_TYPE", aDataType));
    }

    parameterDataType = aDataType;
  }

  /**
   * Applies this operator to a given image.
   *
   * @param aParameters an instance of <code>{@link ALcdImageOperator#getParameterDataType()}</code>, containing all input parameters for the operator.
   *
   * @return the output image
   */
  public abstract ALcdImage apply(ILcdDataObject aParameters);

  public TLcdDataType getParameterDataType() { return parameterDataType; }

  /**
   * Creates a new <code>ImageOperatorTypeBuilder</code> which can be used to define the parameterDataType of this operator.
   */
  protected static ImageOperatorTypeBuilder createTypeBuilder(String aVendor, String aOperator, Class aImplementationClass) {
    return new ImageOperatorTypeBuilder(aVendor, aOperator, aImplementationClass);
  }

  @Override
  public boolean equals(Object o) {
    // Equality depends only on the concrete class. Two instances of the same operator class are
    // equal, because parameters are passed to apply rather than held by the operator.
    return this == o || o != null && getClass().equals(o.getClass());
  }

  @Override
  public int hashCode() {
    // Class-based hash, consistent with equals.
    return getClass().hashCode();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName();
  }

  /**
   * A SimpleTypeBuilder which allows to add only allowed properties to the type.
   */
  protected static class ImageOperatorTypeBuilder {
    /**
     * Property types accepted by addInputProperty(String, TLcdDataType): primitives, their arrays
     * and the two image types. Other value classes must go through the overload that declares a
     * custom primitive type.
     */
    private static Set<TLcdDataType> allowedInputTypes = new HashSet<TLcdDataType>(Arrays.asList(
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

        TLinImagingDataModel.IMAGE_TYPE,
        TLinImagingDataModel.BASIC_IMAGE_TYPE
    ));

    private final TLcdDataModelBuilder modelBuilder;
    private final TLcdDataTypeBuilder typeBuilder;
    /**
     * Target of defaultValue. It is null until a property is added, and again after
     * createDataType.
     */
    private TLcdDataPropertyBuilder lastPropertyBuilder;
    private final String operatorName;

    private ImageOperatorTypeBuilder(String aVendor, String aOperator, Class aImplementationClass) {
      operatorName = aOperator;
      // Each builder owns a fresh data model named after the vendor, in which the operator type is
      // declared.
      modelBuilder = new TLcdDataModelBuilder(aVendor);
      typeBuilder = modelBuilder.typeBuilder(operatorName);
      typeBuilder.instanceClass(aImplementationClass);
      // The super type is what lets the resulting type pass the check in the ALcdImageOperator
      // constructor.
      typeBuilder.superType(TLinImagingDataModel.OPERATOR_TYPE);
    }

    /**
     * Adds a non-nullable input property to this type.
     *
     * @param aName a non-null propertyName
     * @param aType an allowed type
     *
     * @return the builder itself
     */
    public ImageOperatorTypeBuilder addInputProperty(String aName, TLcdDataType aType) {
      return addInputProperty(aName, aType, false);
    }

    /**
     * Adds an input property to this type.
     *
     * @param aName      a non-null propertyName
     * @param aType      an allowed type
     * @param aNullable  true if the property should be nullable, false otherwise
     *
     * @return the builder itself
     */
    public ImageOperatorTypeBuilder addInputProperty(String aName, TLcdDataType aType, boolean aNullable) {
      if (aName == null) {
        throw new IllegalArgumentException("Property name must not be null");
      }

      // Membership is decided by data type equality, so a type with the same instance class but
      // not in the set is still rejected.
      if (!allowedInputTypes.contains(aType)) {
        throw new IllegalArgumentException(String.format("Type '%s' is not allowed as input property", aType));
      }

      lastPropertyBuilder = typeBuilder.addProperty(aName, aType).nullable(aNullable);
      return this;
    }

    /**
     * Adds a non-nullable property of a custom primitive type to this type.
     *
     * @param aName      a non-null propertyName
     * @param aTypeName  a non-null type name
     * @param aType      a non-null instance class
     *
     * @return the builder itself
     */
    public ImageOperatorTypeBuilder addInputProperty(String aName, String aTypeName, Class<?> aType) {
      return addInputProperty(aName, aTypeName, aType, false);
    }

    /**
     * Adds a property of a custom primitive type to this type.
     *
     * @param aName      a non-null propertyName
     * @param aTypeName  a non-null type name
     * @param aType      a non-null instance class
     * @param aNullable  true if the property should be nullable, false otherwise
     *
     * @return the builder itself
     */
    public ImageOperatorTypeBuilder addInputProperty(String aName, String aTypeName, Class<?> aType, boolean aNullable) {
      if (aName == null) {
        throw new IllegalArgumentException("Property name must not be null");
      }

      if (aTypeName == null) {
        throw new IllegalArgumentException("Property type name must not be null");
      }

      if (aType == null) {
        throw new IllegalArgumentException("Property type must not be null");
      }

      // Declares a new primitive type in the same model wrapping the given class, such as an enum.
      // The allowed-types set is not consulted here.
      TLcdDataTypeBuilder typeBuilder = modelBuilder.typeBuilder(aTypeName);
      typeBuilder.instanceClass(aType).primitive(true);
      // this.typeBuilder is the operator type. The local variable of the same name is the new
      // property type.
      lastPropertyBuilder = this.typeBuilder.addProperty(aName, typeBuilder).nullable(aNullable);
      return this;
    }

    /**
     * Sets the default value of the property previously added with a <code>addInputProperty</code>
     *
     * @param aDefaultValue the default value
     *
     * @return the builder itself
     */
    public ImageOperatorTypeBuilder defaultValue(Object aDefaultValue) {
      // The default always applies to the most recently added property only.
      if (lastPropertyBuilder != null) {
        lastPropertyBuilder.defaultValue(aDefaultValue);
        return this;
      }
      throw new IllegalStateException(String.format("Invoke addInputProperty method before setting the default value for the property in type: %s", operatorName));
    }

    /**
     * Creates the operator data type which describes all input parameters of the operator.
     *
     * @return the created datatype
     */
    public TLcdDataType createDataType() {
      // Cleared so that a later defaultValue call throws instead of changing a property of a model
      // that has already been created.
      lastPropertyBuilder = null;
      TLcdDataModel dataModel = modelBuilder.createDataModel();
      // Looked up by the same name given to the operator type builder in the constructor.
      return dataModel.getDeclaredType(operatorName);
    }
  }
}
