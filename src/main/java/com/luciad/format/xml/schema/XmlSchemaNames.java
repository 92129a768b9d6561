/*
 * Holds qualified XML names for the XML Schema vocabulary: the schema constructs (schema, import,
 * element, complexType and so on) and the built-in primitive and derived datatypes. Every name is
 * built once, during class initialization, by passing a local name to createName, which pairs it
 * with the single schema namespace held in xmlSchemaNamespace. The class keeps no other state and
 * is never instantiated, so callers only read its static fields.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;

/**
 * XML names belonging to the XML Schema set
 */
class XmlSchemaNames {

  // ---------------------------------
  // Schema namespaces
  public static final String xmlSchemaNamespace = "http://www.w3.org/2000/10/XMLSchema";

  // ---------------------------------
  // specific supported elements
  static final TLcdXMLName schemaName = createName("schema");
  /**
   * Each construct name here shares the namespace of schemaName and differs only in its local
   * part, so two of these names are told apart only by that local part.
   */
  static final TLcdXMLName importName = createName("import");
  static final TLcdXMLName includeName = createName("include");
  static final TLcdXMLName elementName = createName("element");
  static final TLcdXMLName groupName = createName("group");
  static final TLcdXMLName attributeName = createName("attribute");
  static final TLcdXMLName attributeGroupName = createName("attributeGroup");
  static final TLcdXMLName complexTypeName = createName("complexType");
  static final TLcdXMLName simpleTypeName = createName("simpleType");
  static final TLcdXMLName simpleContentName = createName("simpleContent");
  static final TLcdXMLName complexContentName = createName("complexContent");
  static final TLcdXMLName extensionName = createName("extension");
  static final TLcdXMLName restrictionName = createName("restriction");

  /**
   * Union and list derive simple types, while sequence and choice group element content; they use
   * the same namespace as the constructs above.
   */
  static final TLcdXMLName unionName = createName("union");
  static final TLcdXMLName listName = createName("list");
  static final TLcdXMLName sequenceName = createName("sequence");
  static final TLcdXMLName choiceName = createName("choice");

  // ---------------------------------
  // Built in primitive types
  static TLcdXMLName anySimpleTypeName = createName("anySimpleType");
  /**
   * Built-in primitive datatypes, keyed by their local names exactly as spelled in the schema
   * vocabulary, including the upper-case QName and NOTATION.
   */
  static TLcdXMLName stringName = createName("string");
  static TLcdXMLName booleanName = createName("boolean");
  static TLcdXMLName decimalName = createName("decimal");
  static TLcdXMLName floatName = createName("float");
  static TLcdXMLName doubleName = createName("double");
  static TLcdXMLName durationName = createName("duration");
  static TLcdXMLName dateTimeName = createName("dateTime");
  static TLcdXMLName timeName = createName("time");
  static TLcdXMLName dateName = createName("date");
  static TLcdXMLName gYearMonthName = createName("gYearMonth");
  static TLcdXMLName gYearName = createName("gYear");
  static TLcdXMLName gMonthDayName = createName("gMonthDay");
  static TLcdXMLName gDayName = createName("gDay");
  static TLcdXMLName gMonthName = createName("gMonth");
  static TLcdXMLName hexBinaryName = createName("hexBinary");
  static TLcdXMLName base64BinaryName = createName("base64Binary");
  static TLcdXMLName anyURIName = createName("anyURI");
  static TLcdXMLName qNameName = createName("QName");
  static TLcdXMLName notationName = createName("NOTATION");

  // ---------------------------------
  // Build-in derived types
  static TLcdXMLName normalizedStringName = createName("normalizedString");
  /**
   * Built-in derived datatypes follow the same pattern, so any of them is looked up with the same
   * namespace plus its local name.
   */
  static TLcdXMLName tokenName = createName("token");
  static TLcdXMLName languageName = createName("language");
  static TLcdXMLName nmTokenName = createName("NMTOKEN");
  static TLcdXMLName nmTokensName = createName("NMTOKENS");
  static TLcdXMLName nameName = createName("Name");
  static TLcdXMLName ncNameName = createName("NCName");
  static TLcdXMLName idName = createName("ID");
  static TLcdXMLName idRefName = createName("IDREF");
  static TLcdXMLName idRefsName = createName("IDREFS");
  static TLcdXMLName entityName = createName("ENTITY");
  static TLcdXMLName entitiesName = createName("ENTITIES");
  static TLcdXMLName integerName = createName("integer");
  static TLcdXMLName nonPositiveIntegerName = createName("nonPositiveInteger");
  static TLcdXMLName negativeIntegerName = createName("negativeInteger");
  static TLcdXMLName longName = createName("long");
  static TLcdXMLName intName = createName("int");
  static TLcdXMLName shortName = createName("short");
  static TLcdXMLName byteName = createName("byte");
  static TLcdXMLName nonNegativeIntegerName = createName("nonNegativeInteger");
  static TLcdXMLName unsignedLongName = createName("unsignedLong");
  static TLcdXMLName unsignedIntName = createName("unsignedInt");
  static TLcdXMLName unsignedShortName = createName("unsignedShort");
  static TLcdXMLName unsignedByteName = createName("unsignedByte");
  static TLcdXMLName positiveIntegerName = createName("positiveInteger");

  /**
   * The private constructor leaves the static fields as the only way to use this class.
   */
  private XmlSchemaNames() {
  }

  /**
   * Static fields initialize in textual order, but xmlSchemaNamespace is a compile-time constant,
   * so it is already set when each field initializer calls this method, and it never sees a null
   * namespace.
   */
  private static TLcdXMLName createName(String aLocalName) {
    return TLcdXMLName.getInstance(xmlSchemaNamespace, aLocalName);
  }

}
