package com.luciad.datamodel;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Duration;
import java.time.Instant;
import java.util.Calendar;
import java.util.Date;

/**
 * Collection of the data model types that are built into the DataModels library, such as primitives types (String, Integer, Object, ...)
 * and some types to allow working with ILcdDataObjects.
 * Every {@link TLcdDataModelBuilder} implicitly has a dependency to the core datamodel.
 *
 * @see TLcdDataModelBuilder
 */
public final class TLcdCoreDataTypes {

  /**
   * Static fields initialize in textual order, so the model and factory must stay declared above
   * every type constant that calls getDataModel() or uses the factory.
   */
  private static final TLcdDataModel coreDataModel = new TLcdDataModel("core");
  private static final ILcdDataObjectFactory dataObjectFactory = new DefaultDataObjectFactory();

  public static final TLcdDataType OBJECT_TYPE = new TLcdDataType(getDataModel(), "Object", Object.class);
  public static final TLcdDataType CLASS_TYPE = new TLcdDataType(getDataModel(), "Class", Class.class);

  /**
   * Created from the data object factory rather than a class; its instance class is set to
   * ILcdDataObject in the static block below.
   */
  public static final TLcdDataType DATA_OBJECT_TYPE = new TLcdDataType(getDataModel(), "DataObject", dataObjectFactory);
  public static final TLcdDataType STRING_TYPE = new TLcdDataType(getDataModel(), "String", String.class);
  public static final TLcdDataType CALENDAR_TYPE = new TLcdDataType(getDataModel(), "Calendar", Calendar.class);
  public static final TLcdDataType DATE_TYPE = new TLcdDataType(getDataModel(), "Date", Date.class);
  public static final TLcdDataType INSTANT_TYPE = new TLcdDataType(getDataModel(), "Instant", Instant.class);
  public static final TLcdDataType DURATION_TYPE = new TLcdDataType(getDataModel(), "Duration", Duration.class);
  
  public static final TLcdDataType NUMBER_TYPE = new TLcdDataType(getDataModel(), "Number", Number.class);
  public static final TLcdDataType BIG_INTEGER_TYPE = new TLcdDataType(getDataModel(), "BigInteger", BigInteger.class);
  public static final TLcdDataType BIG_DECIMAL_TYPE = new TLcdDataType(getDataModel(), "BigDecimal", BigDecimal.class);
  public static final TLcdDataType BOOLEAN_TYPE = new TLcdDataType(getDataModel(), "Boolean", Boolean.class);
  public static final TLcdDataType BYTE_TYPE = new TLcdDataType(getDataModel(), "Byte", Byte.class);
  public static final TLcdDataType CHARACTER_TYPE = new TLcdDataType(getDataModel(), "Character", Character.class);
  public static final TLcdDataType SHORT_TYPE = new TLcdDataType(getDataModel(), "Short", Short.class);
  public static final TLcdDataType INTEGER_TYPE = new TLcdDataType(getDataModel(), "Integer", Integer.class);
  public static final TLcdDataType LONG_TYPE = new TLcdDataType(getDataModel(), "Long", Long.class);
  public static final TLcdDataType FLOAT_TYPE = new TLcdDataType(getDataModel(), "Float", Float.class);
  public static final TLcdDataType DOUBLE_TYPE = new TLcdDataType(getDataModel(), "Double", Double.class);

  public static final TLcdDataType BOOLEAN_ARRAY_TYPE = new TLcdDataType(getDataModel(), "BooleanArray", boolean[].class);
  public static final TLcdDataType BYTE_ARRAY_TYPE = new TLcdDataType(getDataModel(), "ByteArray", byte[].class);
  public static final TLcdDataType CHARACTER_ARRAY_TYPE = new TLcdDataType(getDataModel(), "CharacterArray", char[].class);
  public static final TLcdDataType SHORT_ARRAY_TYPE = new TLcdDataType(getDataModel(), "ShortArray", short[].class);
  public static final TLcdDataType INTEGER_ARRAY_TYPE = new TLcdDataType(getDataModel(), "IntegerArray", int[].class);
  public static final TLcdDataType LONG_ARRAY_TYPE = new TLcdDataType(getDataModel(), "LongArray", long[].class);
  public static final TLcdDataType FLOAT_ARRAY_TYPE = new TLcdDataType(getDataModel(), "FloatArray", float[].class);
  public static final TLcdDataType DOUBLE_ARRAY_TYPE = new TLcdDataType(getDataModel(), "DoubleArray", double[].class);

  /**
   * Shares byte[] with BYTE_ARRAY_TYPE but is a separate type, made its subtype in the static
   * block.
   */
  public static final TLcdDataType BINARY_TYPE = new TLcdDataType(getDataModel(), "Binary", byte[].class);

  static {
    // Runs after every field initializer above, so all constants exist here. Super types,
    // primitiveness and cloners must all be set before any type is resolved.
    DATA_OBJECT_TYPE.setInstanceClass(ILcdDataObject.class);
    DATA_OBJECT_TYPE.setSuperType(OBJECT_TYPE);
    DATA_OBJECT_TYPE.setPrimitive(false);
    DATA_OBJECT_TYPE.setCloner(new ClassDispatchCopier());

    OBJECT_TYPE.setPrimitive(false);
    // OBJECT_TYPE is the root of the core hierarchy and has no super type.
    OBJECT_TYPE.setSuperType(null);
    OBJECT_TYPE.setCloner(new ObjectDispatchCopier());

    INTEGER_TYPE.setSuperType(NUMBER_TYPE);
    FLOAT_TYPE.setSuperType(NUMBER_TYPE);
    DOUBLE_TYPE.setSuperType(NUMBER_TYPE);
    LONG_TYPE.setSuperType(NUMBER_TYPE);
    SHORT_TYPE.setSuperType(NUMBER_TYPE);
    BIG_DECIMAL_TYPE.setSuperType(NUMBER_TYPE);
    BIG_INTEGER_TYPE.setSuperType(NUMBER_TYPE);
    BYTE_TYPE.setSuperType(NUMBER_TYPE);

    BINARY_TYPE.setSuperType(BYTE_ARRAY_TYPE);

    // Resolution comes last, after every super type link is in place; a setter added after this
    // loop acts on an already resolved type.
    for (TLcdDataType dataType : coreDataModel.getDeclaredTypes()) {
      dataType.resolve();
    }
  }

  private TLcdCoreDataTypes() {
    // Prevent creating instances of this class. Use the static fields to access the core types.
  }

  /**
   * Returns back a singleton instance of the datamodel that holds the supported core data types.
   * It is typically not required to get hold of this data model, as every other DataModel
   * built with {@link TLcdDataModelBuilder} will already have a dependency on it.
   *
   * @return a TLcdDataModel instance that defines types such as strings, numerical types, ...
   */
  public static TLcdDataModel getDataModel() {
    return coreDataModel;
  }
}
