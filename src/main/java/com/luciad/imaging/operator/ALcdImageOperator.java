package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.TLinImagingDataModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A lightweight representation of an imagery operator.
 */
public abstract class ALcdImageOperator {

  private final TLcdDataType dataType;

  /**
   * Creates a new operator
   *
   * @param aDataType The data type for the parameters
   */
  protected ALcdImageOperator( TLcdDataType aDataType ) {
    // The parameter type must have OPERATOR_TYPE as a super type. Types built through
    // createTypeBuilder always meet this because the builder sets that super type.
    if ( !TLinImagingDataModel.OPERATOR_TYPE.isAssignableFrom( aDataType ) ) {
      throw new IllegalArgumentException(
          String.format(
          "Operator data type '%s' does not extend from ALcdImageOperator.OPERATOR_DATA_TYPE",
          aDataType
      ) );
    }
    dataType = aDataType;
  }

  /**
   * Returns the image after applying this operator
   *
   * @param aParameters The parameters for this operator
   * @return An image with this operator applied
   */
  public abstract ALcdImage apply( ILcdDataObject aParameters );

  /**
   * @return The data type of the parameters of this operator
   */
  public TLcdDataType getParameterDataType() {
    return dataType;
  }

  /**
   * Initializes a builder for creating a new data type for the parameters of this operator.
   * The {@link com.luciad.datamodel.ILcdDataObject#getDataType() type} of the data objects passed to
   * {@link ALcdImageOperator#apply(ILcdDataObject)} should be such a data type.
   * <p/>
   * The data type already contains the OPERATOR_DATA_TYPE as a super type.
   * Therefore extra properties can be added using {@link ImageOperatorTypeBuilder#addInputProperty(String, String, Class)}.
   * </p>
   * After that the {@link ImageOperatorTypeBuilder#createDataType()} method must be called and the resulting data type can be used to
   * specify the parameters of this operator.
   *
   * @param aVendor The vendor name
   * @param aOperator The name of the operator
   * @param aImplementationClass The implementation class of the data objects
   * @return a builder for creating a new data type.
   * @see com.luciad.datamodel.ILcdDataObject
   */
  protected static ImageOperatorTypeBuilder createTypeBuilder( String aVendor, String aOperator, Class aImplementationClass ) {
    return new ImageOperatorTypeBuilder( aVendor, aOperator, aImplementationClass );
  }

  /**
   * Initializes a builder for creating a new data type, using {@link TLcdDataObject} as implementation class.
   * The data type already contains the OPERATOR_DATA_TYPE as a super type.
   * Therefore extra properties can be added using {@link ImageOperatorTypeBuilder#addInputProperty(String, String, Class)}.
   * </p>
   * After that the {@link ImageOperatorTypeBuilder#createDataType()} method must be called and the resulting data type can be used to
   * specify the parameters of this operator.
   *
   * @param aVendor The vendor name
   * @param aOperator The name of the operator
   * @return a {@link ImageOperatorTypeBuilder builder} for creating a new data type.
   */
  protected static ImageOperatorTypeBuilder createTypeBuilder( String aVendor, String aOperator ) {
    // Uses TLcdDataObject as the class of the parameter objects.
    return createTypeBuilder( aVendor, aOperator, TLcdDataObject.class );
  }

  /**
   * Builder class for creating a new operator data type.
   * <p/>
   * Properties can be added to the data type, after which the data type is created with {@link #createDataType()}.
   *
   * @see com.luciad.datamodel.ILcdDataObject
   */
  protected static class ImageOperatorTypeBuilder {

    /**
     * This whitelist is used only by addInputProperty(String, TLcdDataType, boolean). The overload
     * that takes a type name and a class bypasses it.
     */
    private static Set<TLcdDataType> supportedInputTypes = new HashSet<TLcdDataType>( Arrays.asList( new TLcdDataType[]{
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
    } ) );

    private final TLcdDataModelBuilder dataModelBuilder;
    private final TLcdDataTypeBuilder typeBuilder;
    private final String fTypeName;
    /**
     * Remembers the property most recently added, so that defaultValue() applies to it. It is null
     * before the first add and again after createDataType().
     */
    private TLcdDataPropertyBuilder lastPropertyBuilder;

    /**
     * Each builder owns its own data model, named after the vendor, in which the operator type is
     * declared under the operator name.
     */
    private ImageOperatorTypeBuilder( String aVendor, String aOperator, Class aImplementationClass ) {
      fTypeName = aOperator;
      dataModelBuilder = new TLcdDataModelBuilder( aVendor );
      typeBuilder = dataModelBuilder.typeBuilder( fTypeName );
      typeBuilder.instanceClass( aImplementationClass );
      typeBuilder.superType( TLinImagingDataModel.OPERATOR_TYPE );
    }

    /**
     * Adds a non-nullable {@link TLcdDataProperty property} to the {@link TLcdDataType data type}.
     * Only primitive types, primitive array types and image types can be added as property.
     *
     * @param aName The name of the property
     * @param aType The data type of the property
     * @return the builder itself
     */
    public ImageOperatorTypeBuilder addInputProperty( String aName, TLcdDataType aType ) {
      // Properties added through this overload are not nullable, so validateParameters rejects a
      // null value for them.
      return addInputProperty( aName, aType, false );
    }

    /**
     * Adds a {@link TLcdDataProperty property} to the {@link TLcdDataType data type}.
     * Only primitive types, primitive array types and image types can be added as property.
     *
     * @param aName     The name of the property
     * @param aType     The data type of the property
     * @param aNullable Whether the property may be null
     * @return the builder itself
     */
    public ImageOperatorTypeBuilder addInputProperty( String aName, TLcdDataType aType, boolean aNullable ) {
      if ( aName == null ) {
        throw new IllegalArgumentException( "Property name must not be null" );
      }
      // Rejects any type that is not in supportedInputTypes, such as String or custom types, with
      // IllegalArgumentException.
      if ( !supportedInputTypes.contains( aType ) ) {
        throw new IllegalArgumentException( String.format( "Type '%s' is not allowed as input property", aType ) );
      }
      lastPropertyBuilder = typeBuilder.addProperty( aName, aType ).nullable(aNullable);
      return this;
    }

    /**
     * Adds a non-nullable {@link TLcdDataProperty property} to the {@link TLcdDataType data type}.
     * The property type is declared as a primitive type with the given instance class.
     *
     * @param aName     The name of the property
     * @param aTypeName The name of the data type
     * @param aType     The java class of the property values
     * @return the builder itself
     */
    public ImageOperatorTypeBuilder addInputProperty( String aName, String aTypeName, Class<?> aType) {
      return addInputProperty( aName, aTypeName, aType, false );
    }

    /**
     * Adds a {@link TLcdDataProperty property} to the {@link TLcdDataType data type}.
     * The property type is declared as a primitive type with the given instance class.
     *
     * @param aName     The name of the property
     * @param aTypeName The name of the data type
     * @param aType     The java class of the property values
     * @param aNullable Whether the property may be null
     * @return the builder itself
     */
    public ImageOperatorTypeBuilder addInputProperty( String aName, String aTypeName, Class<?> aType, boolean aNullable) {
      if ( aName == null ) {
        throw new IllegalArgumentException( "Property name must not be null" );
      }
      if ( aTypeName == null ) {
        throw new IllegalArgumentException( "Property type name must not be null" );
      }
      if ( aType == null ) {
        throw new IllegalArgumentException( "Property type must not be null" );
      }
      // Declares a new primitive type in the same data model on every call. Reusing the same type
      // name therefore depends on how the data model builder handles a duplicate type name.
      TLcdDataTypeBuilder propertyTypeBuilder = dataModelBuilder.typeBuilder( aTypeName );
      propertyTypeBuilder.instanceClass( aType ).primitive( true );
      lastPropertyBuilder = typeBuilder.addProperty( aName, propertyTypeBuilder ).nullable( aNullable );
      return this;
    }

    /**
     * Sets the default value of the last added property to <code>aDefaultValue</code>.
     *
     * @param aDefaultValue the default value of the property just added.
     * @return the data type builder.
     */
    public ImageOperatorTypeBuilder defaultValue( Object aDefaultValue ) {
      // Throws if no property has been added yet, and also after createDataType(), because that
      // call clears lastPropertyBuilder.
      if ( lastPropertyBuilder != null ) {
        lastPropertyBuilder.defaultValue( aDefaultValue );
        return this;
      } else {
        throw new IllegalStateException( String.format( "Invoke addInputProperty method before setting the default value for the property in type: %s", fTypeName ) );
      }
    }

    /**
     * Creates the data type with the added properties
     *
     * @return A {@link TLcdDataType data type}
     */
    public TLcdDataType createDataType() {
      // Clearing this first means a defaultValue() call after creation throws instead of changing
      // a property of a type that has already been built.
      lastPropertyBuilder = null;
      TLcdDataModel dataModel = dataModelBuilder.createDataModel();
      // Returns the operator type itself, looked up by its name, out of the newly built data
      // model.
      return dataModel.getDeclaredType( fTypeName );
    }

  }


}
