package com.luciad.internal.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;

/**
 * Constants for built-in datatypes of XML Schema
 *
 * @deprecated
 */
@Deprecated
public class TLinXMLSchemaDatatypeConstants {

  /**
   * Every constant lives in the XML Schema namespace created by createSchemaName, so a TLcdXMLName
   * read from a document matches only when both namespace and local name agree.
   */
  public static final TLcdXMLName TYPE_anyType = createSchemaName("anyType");
  public static final TLcdXMLName TYPE_anySimpleType = createSchemaName("anySimpleType");
  public static final TLcdXMLName TYPE_string = createSchemaName("string");
  public static final TLcdXMLName TYPE_boolean = createSchemaName("boolean");
  public static final TLcdXMLName TYPE_decimal = createSchemaName("decimal");
  public static final TLcdXMLName TYPE_float = createSchemaName("float");
  public static final TLcdXMLName TYPE_double = createSchemaName("double");
  public static final TLcdXMLName TYPE_duration = createSchemaName("duration");
  public static final TLcdXMLName TYPE_dateTime = createSchemaName("dateTime");
  public static final TLcdXMLName TYPE_time = createSchemaName("time");
  public static final TLcdXMLName TYPE_date = createSchemaName("date");
  public static final TLcdXMLName TYPE_gYearMonth = createSchemaName("gYearMonth");
  public static final TLcdXMLName TYPE_gYear = createSchemaName("gYear");
  public static final TLcdXMLName TYPE_gMonthDay = createSchemaName("gMonthDay");
  public static final TLcdXMLName TYPE_gDay = createSchemaName("gDay");
  public static final TLcdXMLName TYPE_gMonth = createSchemaName("gMonth");
  public static final TLcdXMLName TYPE_hexBinary = createSchemaName("hexBinary");
  public static final TLcdXMLName TYPE_base64Binary = createSchemaName("base64Binary");
  public static final TLcdXMLName TYPE_anyURI = createSchemaName("anyURI");
  public static final TLcdXMLName TYPE_QName = createSchemaName("QName");
  public static final TLcdXMLName TYPE_NOTATION = createSchemaName("NOTATION");

  /**
   * These are the string-derived built-in types; local names are case-sensitive, so "Name",
   * "NCName" and "NMTOKEN" must keep their exact spelling to match.
   */
  public static final TLcdXMLName TYPE_normalizedString = createSchemaName("normalizedString");
  public static final TLcdXMLName TYPE_token = createSchemaName("token");
  public static final TLcdXMLName TYPE_language = createSchemaName("language");
  public static final TLcdXMLName TYPE_NMTOKEN = createSchemaName("NMTOKEN");
  public static final TLcdXMLName TYPE_NMTOKENS = createSchemaName("NMTOKENS");
  public static final TLcdXMLName TYPE_Name = createSchemaName("Name");
  public static final TLcdXMLName TYPE_NCName = createSchemaName("NCName");
  public static final TLcdXMLName TYPE_ID = createSchemaName("ID");
  public static final TLcdXMLName TYPE_IDREF = createSchemaName("IDREF");
  public static final TLcdXMLName TYPE_IDREFS = createSchemaName("IDREFS");
  public static final TLcdXMLName TYPE_ENTITY = createSchemaName("ENTITY");
  public static final TLcdXMLName TYPE_ENTITIES = createSchemaName("ENTITIES");

  /**
   * Integer-derived built-in types; the formatter groups these by their Java width in
   * isIntegerType, isLongType, isShortType and isByteType.
   */
  public static final TLcdXMLName TYPE_integer = createSchemaName("integer");
  public static final TLcdXMLName TYPE_nonPositiveInteger = createSchemaName("nonPositiveInteger");
  public static final TLcdXMLName TYPE_negativeInteger = createSchemaName("negativeInteger");
  public static final TLcdXMLName TYPE_long = createSchemaName("long");
  public static final TLcdXMLName TYPE_int = createSchemaName("int");
  public static final TLcdXMLName TYPE_short = createSchemaName("short");
  public static final TLcdXMLName TYPE_byte = createSchemaName("byte");
  public static final TLcdXMLName TYPE_nonNegativeInteger = createSchemaName("nonNegativeInteger");
  public static final TLcdXMLName TYPE_unsignedLong = createSchemaName("unsignedLong");
  public static final TLcdXMLName TYPE_unsignedInt = createSchemaName("unsignedInt");
  public static final TLcdXMLName TYPE_unsignedShort = createSchemaName("unsignedShort");
  public static final TLcdXMLName TYPE_unsignedByte = createSchemaName("unsignedByte");
  public static final TLcdXMLName TYPE_positiveInteger = createSchemaName("positiveInteger");

  /**
   * Each isX check accepts either the XML Schema name or the matching ExtraDatatypeConstants name,
   * so callers need not know which of the two a type was declared with.
   */
  public static boolean isName(TLcdXMLName aName) {
    return TYPE_Name.equals(aName) || ExtraDatatypeConstants.NAME_TYPE.equals(aName);
  }

  public static boolean isAnyURI(TLcdXMLName aName) {
    return TYPE_anyURI.equals(aName) || ExtraDatatypeConstants.ANY_URI_TYPE.equals(aName);
  }

  public static boolean isString(TLcdXMLName aName) {
    return TYPE_string.equals(aName) || ExtraDatatypeConstants.STRING_TYPE.equals(aName);
  }

  public static boolean isBoolean(TLcdXMLName aName) {
    return TYPE_boolean.equals(aName) || ExtraDatatypeConstants.BOOLEAN_TYPE.equals(aName);
  }

  public static boolean isDecimal(TLcdXMLName aName) {
    return TYPE_decimal.equals(aName) || ExtraDatatypeConstants.DECIMAL_TYPE.equals(aName);
  }

  public static boolean isFloat(TLcdXMLName aName) {
    return TYPE_float.equals(aName) || ExtraDatatypeConstants.FLOAT_TYPE.equals(aName);
  }

  public static boolean isDouble(TLcdXMLName aName) {
    return TYPE_double.equals(aName) || ExtraDatatypeConstants.DOUBLE_TYPE.equals(aName);
  }

  public static boolean isDuration(TLcdXMLName aName) {
    return TYPE_duration.equals(aName) || ExtraDatatypeConstants.DURATION_TYPE.equals(aName);
  }

  public static boolean isDateTime(TLcdXMLName aName) {
    return TYPE_dateTime.equals(aName) || ExtraDatatypeConstants.DATE_TIME_TYPE.equals(aName);
  }

  public static boolean isTime(TLcdXMLName aName) {
    return TYPE_time.equals(aName) || ExtraDatatypeConstants.TIME_TYPE.equals(aName);
  }

  public static boolean isDate(TLcdXMLName aName) {
    return TYPE_date.equals(aName) || ExtraDatatypeConstants.DATE_TYPE.equals(aName);
  }

  /**
   * Only the exact name is tested: a type derived from integer, such as int or long, is not
   * accepted here.
   */
  public static boolean isInteger(TLcdXMLName aName) {
    return TYPE_integer.equals(aName) || ExtraDatatypeConstants.INTEGER_TYPE.equals(aName);
  }

  public static boolean isNonPositiveInteger(TLcdXMLName aName) {
    return TYPE_nonPositiveInteger.equals(aName) || ExtraDatatypeConstants.NON_POSITIVE_INTEGER_TYPE.equals(aName);
  }

  public static boolean isNegativeInteger(TLcdXMLName aName) {
    return TYPE_negativeInteger.equals(aName) || ExtraDatatypeConstants.NEGATIVE_INTEGER_TYPE.equals(aName);
  }

  public static boolean isInt(TLcdXMLName aName) {
    return TYPE_int.equals(aName) || ExtraDatatypeConstants.INT_TYPE.equals(aName);
  }

  public static boolean isNonNegativeInteger(TLcdXMLName aName) {
    return TYPE_nonNegativeInteger.equals(aName) || ExtraDatatypeConstants.NON_NEGATIVE_INTEGER_TYPE.equals(aName);
  }

  public static boolean isUnsignedInt(TLcdXMLName aName) {
    return TYPE_unsignedInt.equals(aName) || ExtraDatatypeConstants.UNSIGNED_INT_TYPE.equals(aName);
  }

  public static boolean isPositiveInteger(TLcdXMLName aName) {
    return TYPE_positiveInteger.equals(aName) || ExtraDatatypeConstants.POSITIVE_INTEGER_TYPE.equals(aName);
  }

  public static boolean isLong(TLcdXMLName aName) {
    return TYPE_long.equals(aName) || ExtraDatatypeConstants.LONG_TYPE.equals(aName);
  }

  public static boolean isUnsignedLong(TLcdXMLName aName) {
    return TYPE_unsignedLong.equals(aName) || ExtraDatatypeConstants.UNSIGNED_LONG_TYPE.equals(aName);
  }

  public static boolean isShort(TLcdXMLName aName) {
    return TYPE_short.equals(aName) || ExtraDatatypeConstants.SHORT_TYPE.equals(aName);
  }

  public static boolean isUnsignedShort(TLcdXMLName aName) {
    return TYPE_unsignedShort.equals(aName) || ExtraDatatypeConstants.UNSIGNED_SHORT_TYPE.equals(aName);
  }

  public static boolean isByte(TLcdXMLName aName) {
    return TYPE_byte.equals(aName) || ExtraDatatypeConstants.BYTE_TYPE.equals(aName);
  }

  public static boolean isUnsignedByte(TLcdXMLName aName) {
    return TYPE_unsignedByte.equals(aName) || ExtraDatatypeConstants.UNSIGNED_BYTE_TYPE.equals(aName);
  }

  /**
   * No such check exists for base64Binary; callers needing it must compare TYPE_base64Binary
   * directly.
   */
  public static boolean isHexBinary(TLcdXMLName aName) {
    return TYPE_hexBinary.equals(aName) || ExtraDatatypeConstants.HEX_BINARY_TYPE.equals(aName);
  }

  /**
   * Static constants and checks only; the class is never instantiated.
   */
  private TLinXMLSchemaDatatypeConstants() {
  }

  /**
   * A null local name is passed on to TLcdXMLName.getInstance unchanged.
   */
  private static TLcdXMLName createSchemaName(String aLocalName) {
    return TLcdXMLName.getInstance("http://www.w3.org/2001/XMLSchema", aLocalName);
  }

}
