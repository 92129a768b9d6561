/*
 * Builds a data model in the XML Schema namespace once, at class load, and exposes it together
 * with a lookup from built-in schema type identifiers to data types. The static block declares
 * types for QName, the calendar kinds, Duration, anyURI and a string list, plus a node type for
 * element content and a single-property wrapper type for each of twelve core types. It annotates
 * the model with the built-in mapping, decoder and encoder libraries and with a type mapping that
 * forwards to getType. It then reads the declared types back into the public constants and fills
 * the lookup table, so all of them are set before any static method can run.
 */
package com.luciad.format.xml.bind.schema;

import static com.luciad.datamodel.TLcdCoreDataTypes.BIG_DECIMAL_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.BIG_INTEGER_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.BINARY_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.BOOLEAN_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.BYTE_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.DOUBLE_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.FLOAT_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.INTEGER_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.LONG_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.OBJECT_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.SHORT_TYPE;
import static com.luciad.datamodel.TLcdCoreDataTypes.STRING_TYPE;
import static com.luciad.datamodel.TLcdDataProperty.CollectionType.LIST;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaMappingAnnotation;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.ElementContainer;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLAddToSchemaPoolAnnotation;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

/**
 * A data model wrapper around the built-in XML data types.
 * <ul>
 * <li>QName: {@link #QName}</li>
 * <li>Time: {@link #Time}</li>
 * <li>Date: {@link #Date}</li>
 * <li>DateTime: {@link #DateTime}</li>
 * <li>gDay: {@link #gDay}</li>
 * <li>gMonth: {@link #gMonth}</li>
 * <li>gMonthDay: {@link #gMonthDay}</li>
 * <li>gYear: {@link #gYear}</li>
 * <li>gYearMonth: {@link #gYearMonth}</li>
 * <li>Duration: {@link #Duration}</li>
 * <li>StringList: {@link #StringList}</li>
 * <li>anyURI: {@link #anyURI}</li>
 * </ul>
 */
public class TLcdXMLBuiltInDataTypes {

  /**
   * Private so the class cannot be instantiated; all of its state is static.
   */
  private TLcdXMLBuiltInDataTypes() {
  }

  /**
   * The data model wrapper which is exposing the built-in XML data types
   */
  private static final TLcdDataModel dataModel;

  /**
   * Returns the model created in the static initializer, so every call yields the same instance.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Each constant is assigned once in the static initializer with getDeclaredType, using the same
   * name string passed to addPrimitiveType; if the two names differ, the constant stays null.
   */
  public static final TLcdDataType QName;
  public static final TLcdDataType Time;
  public static final TLcdDataType Date;
  public static final TLcdDataType DateTime;

  public static final TLcdDataType Duration;
  public static final TLcdDataType gDay;
  public static final TLcdDataType gMonth;
  public static final TLcdDataType gMonthDay;
  public static final TLcdDataType gYear;
  public static final TLcdDataType gYearMonth;
  public static final TLcdDataType anyURI;

  /**
   * Has java.util.List as its instance class and is the target for the list-valued schema types
   * IDREFS, ENTITIES and NMTOKENS.
   */
  public static final TLcdDataType StringList;

  /**
   * A map from type identifier to data model data type.
   */
  private static Map<TLcdXMLSchemaTypeIdentifier, TLcdDataType> typeMap;

  static {
    // The same namespace URI is passed to the type mapping annotation below, so both describe the
    // same schema.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.w3.org/2001/XMLSchema");
    builder.annotate(new TLinXMLAddToSchemaPoolAnnotation());

    // The five calendar kinds and Time, Date and DateTime all share XMLGregorianCalendar as their
    // instance class, so only the declared type tells, for example, a gYear value from a Date
    // value.
    addPrimitiveType(builder, "QName", QName.class);
    addPrimitiveType(builder, "Time", XMLGregorianCalendar.class);
    addPrimitiveType(builder, "Date", XMLGregorianCalendar.class);
    addPrimitiveType(builder, "DateTime", XMLGregorianCalendar.class);

    addPrimitiveType(builder, "gDay", XMLGregorianCalendar.class);
    addPrimitiveType(builder, "gMonth", XMLGregorianCalendar.class);
    addPrimitiveType(builder, "gMonthDay", XMLGregorianCalendar.class);
    addPrimitiveType(builder, "gYear", XMLGregorianCalendar.class);
    addPrimitiveType(builder, "gYearMonth", XMLGregorianCalendar.class);

    addPrimitiveType(builder, "StringList", List.class);

    addPrimitiveType(builder, "Duration", Duration.class);
    addPrimitiveType(builder, "anyURI", URI.class);

    TLcdDataTypeBuilder typeBuilder;
    // The name property refers to the QName type by its name, which resolves because QName was
    // added to this builder above; attributes and content are list-valued properties.
    typeBuilder = builder.typeBuilder("NodeType").instanceClass(ElementContainer.class);
    typeBuilder.addProperty("name", "QName");
    typeBuilder.addProperty("attributes", STRING_TYPE).collectionType(LIST);
    typeBuilder.addProperty("content", OBJECT_TYPE).collectionType(LIST);

    addPrimitiveTypes(builder);

    //Set the XML mapping library
    builder.annotate(new TLcdXMLSchemaMappingAnnotation(new TLcdXMLBuiltInMappingLibrary(),
                                                        new TLcdXMLBuiltInDecoderLibrary(),
                                                        new TLcdXMLBuiltInEncoderLibrary()));

    //Expose all XML built-in types through a default type mapping so that other code can just ask what the mapping is for a given type.
    builder.annotate(new TLcdXMLSchemaTypeMappingAnnotation(
        new ILcdXMLSchemaTypeMapping() {
          @Override
          public TLcdDataType getType(TLcdXMLSchemaTypeIdentifier aTypeId) {
            // The lookup runs only when the mapping is queried, so it sees the table filled at the
            // end of this block.
            return TLcdXMLBuiltInDataTypes.getType(aTypeId);
          }
        },
        "http://www.w3.org/2001/XMLSchema",
        TLinCachingEntityResolver.getResourceAsURL("org/w3/XMLSchema/2001/simpleTypesOnly.xsd")
    ));

    // Must follow every typeBuilder and annotate call, because getDeclaredType can only read types
    // from the finished model.
    dataModel = builder.createDataModel();
    QName = dataModel.getDeclaredType("QName");
    Time = dataModel.getDeclaredType("Time");
    Duration = dataModel.getDeclaredType("Duration");
    Date = dataModel.getDeclaredType("Date");
    DateTime = dataModel.getDeclaredType("DateTime");
    StringList = dataModel.getDeclaredType("StringList");
    gDay = dataModel.getDeclaredType("gDay");
    gMonth = dataModel.getDeclaredType("gMonth");
    gMonthDay = dataModel.getDeclaredType("gMonthDay");
    gYear = dataModel.getDeclaredType("gYear");
    gYearMonth = dataModel.getDeclaredType("gYearMonth");
    anyURI = dataModel.getDeclaredType("anyURI");

    // Filled after the constants are assigned, because several entries use them as values; placed
    // earlier, those entries would map to null.
    typeMap = new HashMap<TLcdXMLSchemaTypeIdentifier, TLcdDataType>();
    typeMap.put(BuiltInSchemaTypes.anySimpleType.getIdentifier(), OBJECT_TYPE);
    typeMap.put(BuiltInSchemaTypes.anyType.getIdentifier(), OBJECT_TYPE);
    typeMap.put(BuiltInSchemaTypes.ID.getIdentifier(), STRING_TYPE);
    typeMap.put(BuiltInSchemaTypes.IDREF.getIdentifier(), STRING_TYPE);
    typeMap.put(BuiltInSchemaTypes.IDREFS.getIdentifier(), StringList);
    typeMap.put(BuiltInSchemaTypes.ENTITY.getIdentifier(), STRING_TYPE);
    typeMap.put(BuiltInSchemaTypes.ENTITIES.getIdentifier(), StringList);
    typeMap.put(BuiltInSchemaTypes.NCName.getIdentifier(), STRING_TYPE);
    typeMap.put(BuiltInSchemaTypes.language.getIdentifier(), STRING_TYPE);
    typeMap.put(BuiltInSchemaTypes.Name.getIdentifier(), STRING_TYPE);
    typeMap.put(BuiltInSchemaTypes.NMTOKEN.getIdentifier(), STRING_TYPE);
    typeMap.put(BuiltInSchemaTypes.NMTOKENS.getIdentifier(), StringList);
    typeMap.put(BuiltInSchemaTypes.token.getIdentifier(), STRING_TYPE);
    typeMap.put(BuiltInSchemaTypes.string.getIdentifier(), STRING_TYPE);
    typeMap.put(BuiltInSchemaTypes.normalizedString.getIdentifier(), STRING_TYPE);
    typeMap.put(BuiltInSchemaTypes.hexBinary.getIdentifier(), BINARY_TYPE);
    typeMap.put(BuiltInSchemaTypes.base64Binary.getIdentifier(), BINARY_TYPE);
    // Each unsigned type maps to the next wider signed core type, because its range does not fit
    // the signed type of the same width: unsignedByte runs from 0 to 255, past byte's maximum of
    // 127, so SHORT_TYPE; unsignedInt reaches 4294967295, so LONG_TYPE.
    typeMap.put(BuiltInSchemaTypes.unsignedByte.getIdentifier(), SHORT_TYPE);
    typeMap.put(BuiltInSchemaTypes.unsignedShort.getIdentifier(), INTEGER_TYPE);
    typeMap.put(BuiltInSchemaTypes.unsignedInt.getIdentifier(), LONG_TYPE);
    // This entry and the unbounded integer kinds go through integerType(), which returns
    // LONG_TYPE, so their values take the range of a Java long.
    typeMap.put(BuiltInSchemaTypes.unsignedLong.getIdentifier(), integerType());
    typeMap.put(BuiltInSchemaTypes.positiveInteger.getIdentifier(), integerType());
    typeMap.put(BuiltInSchemaTypes.negativeInteger.getIdentifier(), integerType());
    typeMap.put(BuiltInSchemaTypes.nonPositiveInteger.getIdentifier(), integerType());
    typeMap.put(BuiltInSchemaTypes.nonNegativeInteger.getIdentifier(), integerType());
    // NOTATION shares the QName data type, so both decode to the same instance class.
    typeMap.put(BuiltInSchemaTypes.NOTATION.getIdentifier(), QName);
    typeMap.put(BuiltInSchemaTypes.boolean_.getIdentifier(), BOOLEAN_TYPE);
    typeMap.put(BuiltInSchemaTypes.byte_.getIdentifier(), BYTE_TYPE);
    typeMap.put(BuiltInSchemaTypes.short_.getIdentifier(), SHORT_TYPE);
    typeMap.put(BuiltInSchemaTypes.int_.getIdentifier(), INTEGER_TYPE);
    typeMap.put(BuiltInSchemaTypes.long_.getIdentifier(), LONG_TYPE);
    typeMap.put(BuiltInSchemaTypes.integer.getIdentifier(), integerType());
    typeMap.put(BuiltInSchemaTypes.float_.getIdentifier(), FLOAT_TYPE);
    typeMap.put(BuiltInSchemaTypes.double_.getIdentifier(), DOUBLE_TYPE);
    // decimal goes through decimalType(), which returns DOUBLE_TYPE.
    typeMap.put(BuiltInSchemaTypes.decimal.getIdentifier(), decimalType());
    typeMap.put(BuiltInSchemaTypes.anyURI.getIdentifier(), anyURI);
    typeMap.put(BuiltInSchemaTypes.QName.getIdentifier(), QName);
    typeMap.put(BuiltInSchemaTypes.duration.getIdentifier(), Duration);
    typeMap.put(BuiltInSchemaTypes.date.getIdentifier(), Date);
    typeMap.put(BuiltInSchemaTypes.dateTime.getIdentifier(), DateTime);
    typeMap.put(BuiltInSchemaTypes.time.getIdentifier(), Time);
    typeMap.put(BuiltInSchemaTypes.gDay.getIdentifier(), gDay);
    typeMap.put(BuiltInSchemaTypes.gMonth.getIdentifier(), gMonth);
    typeMap.put(BuiltInSchemaTypes.gMonthDay.getIdentifier(), gMonthDay);
    typeMap.put(BuiltInSchemaTypes.gYear.getIdentifier(), gYear);
    typeMap.put(BuiltInSchemaTypes.gYearMonth.getIdentifier(), gYearMonth);
  }

  /**
   * Adds an XML primitive type as a data type to the data model
   *
   * @param aBuilder the builder to add the type to
   * @param aName the name of the type
   * @param aInstanceClass the instance class that values of such a type should have
   */
  private static void addPrimitiveType(TLcdDataModelBuilder aBuilder, String aName, Class<?> aInstanceClass) {
    // Every primitive type gets OBJECT_TYPE as its supertype. Both builders are then handed to
    // TLcdXMLDataModelBuilder, which adds a data object type derived from this primitive type.
    TLcdDataTypeBuilder typeBuilder = aBuilder.typeBuilder(aName).instanceClass(aInstanceClass).superType(OBJECT_TYPE);

    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(aBuilder, typeBuilder);
  }

  /**
   * Adds one wrapper type for each of the twelve core types listed, including OBJECT_TYPE, after
   * the XML-specific types above.
   */
  private static void addPrimitiveTypes(TLcdDataModelBuilder builder) {
    //add a data object type for each core data type
    addDataObjectType(builder, BIG_DECIMAL_TYPE);
    addDataObjectType(builder, BIG_INTEGER_TYPE);
    addDataObjectType(builder, BINARY_TYPE);
    addDataObjectType(builder, BOOLEAN_TYPE);
    addDataObjectType(builder, BYTE_TYPE);
    addDataObjectType(builder, DOUBLE_TYPE);
    addDataObjectType(builder, FLOAT_TYPE);
    addDataObjectType(builder, INTEGER_TYPE);
    addDataObjectType(builder, LONG_TYPE);
    addDataObjectType(builder, SHORT_TYPE);
    addDataObjectType(builder, STRING_TYPE);
    addDataObjectType(builder, OBJECT_TYPE);
  }

  /**
   * Add a data object type with a single data property which has the given
   * core data type.
   */
  private static void addDataObjectType(TLcdDataModelBuilder aBuilder, TLcdDataType aType) {
    // The wrapper's name is the core type's name with "DataObjectType" appended, so a core type
    // named X becomes "XDataObjectType". Its single property is always called "value".
    TLcdDataTypeBuilder typeBuilder = aBuilder.typeBuilder(aType.getName() + "DataObjectType");
    typeBuilder.addProperty("value", aType);
  }

  /**
   * The one place that picks the data type for decimal; changing the return value changes that
   * table entry only.
   */
  static TLcdDataType decimalType() {
    return DOUBLE_TYPE;
  }

  /**
   * Used for six table entries: integer, unsignedLong, positiveInteger, negativeInteger,
   * nonPositiveInteger and nonNegativeInteger, so changing it moves all six.
   */
  static TLcdDataType integerType() {
    return LONG_TYPE;
  }

  /**
   * Returns the data model data type corresponding to the given
   * type identifier.
   */
  static TLcdDataType getType(TLcdXMLSchemaTypeIdentifier aTypeId) {
    // A plain HashMap lookup keyed on the identifier's equals and hashCode; it returns null for
    // any identifier that was not put in the table, for example a type that is not built in.
    return typeMap.get(aTypeId);
  }
}
