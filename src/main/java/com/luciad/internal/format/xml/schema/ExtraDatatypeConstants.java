/*
 * Provides one shared TLcdXMLName per built-in XML Schema datatype, each formed from the XML
 * Schema namespace URI and the type's local name by a single private helper. The constants are
 * filled in during static initialization, in declaration order, by calling that helper. The class
 * cannot be instantiated, so callers only read the static fields, for example to compare a schema
 * type name against DOUBLE_TYPE.
 */
package com.luciad.internal.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;

/**
 * Contains {@link TLcdXMLName} constants for the built-in XML schema datatypes.
 */
@Deprecated
public class ExtraDatatypeConstants {

  /**
   * The names from here to NOTATION are the nineteen primitive datatypes of XML Schema. Local
   * names keep the exact case the standard uses, such as dateTime and QName, since a differently
   * cased name would be another name.
   */
  public static final TLcdXMLName STRING_TYPE = createSchemaName("string");
  public static final TLcdXMLName BOOLEAN_TYPE = createSchemaName("boolean");
  public static final TLcdXMLName DECIMAL_TYPE = createSchemaName("decimal");
  public static final TLcdXMLName FLOAT_TYPE = createSchemaName("float");
  public static final TLcdXMLName DOUBLE_TYPE = createSchemaName("double");
  public static final TLcdXMLName DURATION_TYPE = createSchemaName("duration");
  public static final TLcdXMLName DATE_TIME_TYPE = createSchemaName("dateTime");
  public static final TLcdXMLName TIME_TYPE = createSchemaName("time");
  public static final TLcdXMLName DATE_TYPE = createSchemaName("date");
  public static final TLcdXMLName G_YEAR_MONTH_TYPE = createSchemaName("gYearMonth");
  public static final TLcdXMLName G_YEAR_TYPE = createSchemaName("gYear");
  public static final TLcdXMLName G_MONTH_DAY_TYPE = createSchemaName("gMonthDay");
  public static final TLcdXMLName G_DAY_TYPE = createSchemaName("gDay");
  public static final TLcdXMLName G_MONTH_TYPE = createSchemaName("gMonth");
  public static final TLcdXMLName HEX_BINARY_TYPE = createSchemaName("hexBinary");
  public static final TLcdXMLName BASE64_BINARY_TYPE = createSchemaName("base64Binary");
  public static final TLcdXMLName ANY_URI_TYPE = createSchemaName("anyURI");
  public static final TLcdXMLName QNAME_TYPE = createSchemaName("QName");
  public static final TLcdXMLName NOTATION_TYPE = createSchemaName("NOTATION");

  /**
   * The names from here on are the built-in types derived from the primitives, such as token from
   * normalizedString and int from long. Their local names again keep the standard's exact spelling
   * and case.
   */
  public static final TLcdXMLName NORMALIZED_STRING_TYPE = createSchemaName("normalizedString");
  public static final TLcdXMLName TOKEN_TYPE = createSchemaName("token");
  public static final TLcdXMLName LANGUAGE_TYPE = createSchemaName("language");
  public static final TLcdXMLName NMTOKEN_TYPE = createSchemaName("NMTOKEN");
  public static final TLcdXMLName NMTOKENS_TYPE = createSchemaName("NMTOKENS");
  public static final TLcdXMLName NAME_TYPE = createSchemaName("Name");
  public static final TLcdXMLName NCNAME_TYPE = createSchemaName("NCName");
  public static final TLcdXMLName ID_TYPE = createSchemaName("ID");
  public static final TLcdXMLName IDREF_TYPE = createSchemaName("IDREF");
  public static final TLcdXMLName IDREFS_TYPE = createSchemaName("IDREFS");
  public static final TLcdXMLName ENTITY_TYPE = createSchemaName("ENTITY");
  public static final TLcdXMLName ENTITIES_TYPE = createSchemaName("ENTITIES");
  public static final TLcdXMLName INTEGER_TYPE = createSchemaName("integer");
  public static final TLcdXMLName NON_POSITIVE_INTEGER_TYPE = createSchemaName("nonPositiveInteger");
  public static final TLcdXMLName NEGATIVE_INTEGER_TYPE = createSchemaName("negativeInteger");
  public static final TLcdXMLName LONG_TYPE = createSchemaName("long");
  public static final TLcdXMLName INT_TYPE = createSchemaName("int");
  public static final TLcdXMLName SHORT_TYPE = createSchemaName("short");
  public static final TLcdXMLName BYTE_TYPE = createSchemaName("byte");
  public static final TLcdXMLName NON_NEGATIVE_INTEGER_TYPE = createSchemaName("nonNegativeInteger");
  public static final TLcdXMLName UNSIGNED_LONG_TYPE = createSchemaName("unsignedLong");
  public static final TLcdXMLName UNSIGNED_INT_TYPE = createSchemaName("unsignedInt");
  public static final TLcdXMLName UNSIGNED_SHORT_TYPE = createSchemaName("unsignedShort");
  public static final TLcdXMLName UNSIGNED_BYTE_TYPE = createSchemaName("unsignedByte");
  public static final TLcdXMLName POSITIVE_INTEGER_TYPE = createSchemaName("positiveInteger");

  /**
   * Private so the class serves only as a holder of its static constants.
   */
  private ExtraDatatypeConstants() {
  }

  /**
   * Pairs the given local name with the XML Schema namespace URI, so every constant above differs
   * only in its local part. Static initializers can call it because it reads no instance state.
   */
  private static TLcdXMLName createSchemaName(String aLocalName) {
    return TLcdXMLName.getInstance("http://www.w3.org/2001/XMLSchema", aLocalName);
  }
}
