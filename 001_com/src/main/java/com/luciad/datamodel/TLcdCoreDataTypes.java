package com.luciad.datamodel;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Duration;
import java.time.Instant;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Collection of common data types.
 * <p>
 * A subset of these are the primitive types.
 */
public final class TLcdCoreDataTypes {

  /**
   * Must be declared before the type constants, because static initializers run in textual order
   * and each constant's constructor calls getDataModel().
   */
  private static final TLcdDataModel DATAMODEL = new TLcdDataModel( "core" );

  // Creates data objects for non-primitive types only.
  private static final ILcdDataObjectFactory dataObjectFactory = new ILcdDataObjectFactory() {
    // Primitive types are rejected, so only compound types such as DATA_OBJECT_TYPE produce
    // instances here.
    public ILcdDataObject newInstance( TLcdDataType aType ) {
      if ( aType.isPrimitive() ) {
        throw new IllegalArgumentException( "This factory can't create an instance of type " + aType.getName() );
      }
      return new TLcdDataObject( aType );
    }
  };

  /**
   * Core type for all data.
   */
  public static final TLcdDataType OBJECT_TYPE = new TLcdDataType( getDataModel(), "Object", Object.class );

  /**
   * Core type for all class values.
   */
  public static final TLcdDataType CLASS_TYPE = new TLcdDataType( getDataModel(), "Class", Class.class );

  /**
   * Core type for compound data.
   */
  public static final TLcdDataType DATA_OBJECT_TYPE = new TLcdDataType( getDataModel(), "DataObject", dataObjectFactory );

  /**
   * Core type for character data.
   */
  public static final TLcdDataType STRING_TYPE = new TLcdDataType( getDataModel(), "String", String.class );

  /**
   * Core type for Calendar data.
   */
  public static final TLcdDataType CALENDAR_TYPE = new TLcdDataType( getDataModel(), "Calendar", Calendar.class );

  /**
   * Core type for Date data.
   */
  public static final TLcdDataType DATE_TYPE = new TLcdDataType( getDataModel(), "Date", Date.class );

  /**
   * Core type for Instant data.
   */
  public static final TLcdDataType INSTANT_TYPE = new TLcdDataType( getDataModel(), "Instant", Instant.class );

  /**
   * Core type for Duration data.
   */
  public static final TLcdDataType DURATION_TYPE = new TLcdDataType( getDataModel(), "Duration", Duration.class );

  /**
   * Core type for numbers.
   */
  public static final TLcdDataType NUMBER_TYPE = new TLcdDataType( getDataModel(), "Number", Number.class );

  /**
   * Core type for big integer data.
   */
  public static final TLcdDataType BIG_INTEGER_TYPE = new TLcdDataType( getDataModel(), "BigInteger", BigInteger.class );

  /**
   * Core type for big decimal data.
   */
  public static final TLcdDataType BIG_DECIMAL_TYPE = new TLcdDataType( getDataModel(), "BigDecimal", BigDecimal.class );

  /**
   * Core type for Boolean objects.
   */
  public static final TLcdDataType BOOLEAN_TYPE = new TLcdDataType( getDataModel(), "Boolean", Boolean.class );

  /**
   * Core type for Byte value objects.
   */
  public static final TLcdDataType BYTE_TYPE = new TLcdDataType( getDataModel(), "Byte", Byte.class );

  /**
   * Core type for Character value objects.
   */
  public static final TLcdDataType CHARACTER_TYPE = new TLcdDataType( getDataModel(), "Character", Character.class );

  /**
   * Core type for Short value objects.
   */
  public static final TLcdDataType SHORT_TYPE = new TLcdDataType( getDataModel(), "Short", Short.class );

  /**
   * Core type for Integer value objects.
   */
  public static final TLcdDataType INTEGER_TYPE = new TLcdDataType( getDataModel(), "Integer", Integer.class );

  /**
   * Core type for Long value objects.
   */
  public static final TLcdDataType LONG_TYPE = new TLcdDataType( getDataModel(), "Long", Long.class );

  /**
   * Core type for Float value objects.
   */
  public static final TLcdDataType FLOAT_TYPE = new TLcdDataType( getDataModel(), "Float", Float.class );

  /**
   * Core type for Double value objects.
   */
  public static final TLcdDataType DOUBLE_TYPE = new TLcdDataType( getDataModel(), "Double", Double.class );


  /**
   * Core type for boolean arrays.
   */
  public static final TLcdDataType BOOLEAN_ARRAY_TYPE = new TLcdDataType( getDataModel(), "BooleanArray", boolean[].class );

  /**
   * Core type for byte arrays.
   */
  public static final TLcdDataType BYTE_ARRAY_TYPE = new TLcdDataType( getDataModel(), "ByteArray", byte[].class );

  /**
   * Core type for character arrays.
   */
  public static final TLcdDataType CHARACTER_ARRAY_TYPE = new TLcdDataType( getDataModel(), "CharacterArray", char[].class );

  /**
   * Core type for short arrays.
   */
  public static final TLcdDataType SHORT_ARRAY_TYPE = new TLcdDataType( getDataModel(), "ShortArray", short[].class );

  /**
   * Core type for integer arrays.
   */
  public static final TLcdDataType INTEGER_ARRAY_TYPE = new TLcdDataType( getDataModel(), "IntegerArray", int[].class );

  /**
   * Core type for long arrays.
   */
  public static final TLcdDataType LONG_ARRAY_TYPE = new TLcdDataType( getDataModel(), "LongArray", long[].class );

  /**
   * Core type for float arrays.
   */
  public static final TLcdDataType FLOAT_ARRAY_TYPE = new TLcdDataType( getDataModel(), "FloatArray", float[].class );

  /**
   * Core type for double arrays.
   */
  public static final TLcdDataType DOUBLE_ARRAY_TYPE = new TLcdDataType( getDataModel(), "DoubleArray", double[].class );

  /**
   * Core type for binary data.
   */
  public static final TLcdDataType BINARY_TYPE = new TLcdDataType( getDataModel(), "Binary", byte[].class );

  /**
   * Returns the internal data model containing the types defined in this class.
   * @return the internal data model containing the types defined in this class.
   */
  public static TLcdDataModel getDataModel() {
    return DATAMODEL;
  }

  /**
   * Initializes all of the necessary properties of the elements of the data model.
   * To be executed when basic initialization is finished.
   */
  static {
    // DataObject
    DATA_OBJECT_TYPE.setInstanceClass( ILcdDataObject.class );
    // Must run after all type constants are assigned; the static block comes last in the text, so
    // every constant is non-null here.
    DATA_OBJECT_TYPE.setSuperType( OBJECT_TYPE );
    DATA_OBJECT_TYPE.setPrimitive( false );
    DATA_OBJECT_TYPE.setCloner(
        new ValueCloner() {
          public Object cloneValue( Object aValue, Map<Object, Object> aClones ) {
            // The cloner is chosen by the runtime class of the value, not by this type; a null
            // value throws NullPointerException.
            return ClonerRegistry.getCloner( aValue.getClass() ).cloneValue( aValue, aClones );
          }
        }
    );
    // Object is the root of the type hierarchy and is non-primitive.
    OBJECT_TYPE.setPrimitive( false );
    // Object is the root of the type hierarchy and has no supertype.
    OBJECT_TYPE.setSuperType( null );
    OBJECT_TYPE.setCloner(
        new ValueCloner() {
          public Object cloneValue( Object aValue, Map<Object, Object> aClones ) {
            return ClonerRegistry.getCloner( aValue.getClass() ).cloneValue( aValue, aClones );
          }
        }
    );

    // Number and its descendants
    INTEGER_TYPE.setSuperType( NUMBER_TYPE );
    FLOAT_TYPE.setSuperType( NUMBER_TYPE );
    DOUBLE_TYPE.setSuperType( NUMBER_TYPE );
    LONG_TYPE.setSuperType( NUMBER_TYPE );
    SHORT_TYPE.setSuperType( NUMBER_TYPE );
    BIG_DECIMAL_TYPE.setSuperType( NUMBER_TYPE );
    BIG_INTEGER_TYPE.setSuperType( NUMBER_TYPE );
    BYTE_TYPE.setSuperType( NUMBER_TYPE );
    BINARY_TYPE.setSuperType( BYTE_ARRAY_TYPE );

    // Initialize the properties of the elements in the data model
    Set<TLcdDataType> declaredTypes = DATAMODEL.getDeclaredTypes();
    for (TLcdDataType declaredType : declaredTypes) {
      declaredType.initializeProperties();
    }
  }
}
