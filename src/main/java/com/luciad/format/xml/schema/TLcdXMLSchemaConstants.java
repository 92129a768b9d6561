/*
 * Holds the fixed qualified names used when reading XML schema documents. These are the XML Schema
 * namespace, the attribute names found on schema elements, the names of the schema structure
 * elements, and the names of the built-in primitive and derived datatypes. Element and datatype
 * names are all built through createSchemaName, so each pairs the schema namespace with a local
 * name, while attribute names carry a null namespace. The package-private is* predicates let
 * callers test a name read from a document in one call: each returns true when the name equals
 * either the constant declared here or the matching field of XmlSchemaNames. The class cannot be
 * instantiated and exposes only static members.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.internal.format.xml.bind.TLinXMLConstants;

/**
 * This utility class contains different component and type names for
 * XML schemas.
 */
public class TLcdXMLSchemaConstants {

  // Namespace
  public static final String SCHEMA_NAMESPACE_URI = "http://www.w3.org/2001/XMLSchema";
  /**
   * Taken from the namespace of TLinXMLConstants.XSI_TYPE rather than written out, so this
   * constant and that name always share one namespace URI.
   */
  public static final String SCHEMA_INSTANCE_NAMESPACE_URI = TLinXMLConstants.XSI_TYPE.getNamespaceURI();

  // Attribute names
  static final TLcdXMLName SCHEMA_LOCATION_NAME = TLcdXMLName.getInstance(null, "schemaLocation");
  /**
   * Attribute names in this block are built with a null namespace URI: under XML namespaces an
   * unprefixed attribute belongs to no namespace, so these names match attributes written without
   * a prefix, as they are on schema elements.
   */
  static final TLcdXMLName NAMESPACE_NAME = TLcdXMLName.getInstance(null, "namespace");
  static final TLcdXMLName TYPE_NAME = TLcdXMLName.getInstance(null, "type");
  /**
   * minOccurs and maxOccurs are attribute names only; TLcdXMLSchemaElement starts both of its
   * occurrence bounds at 1 until a setter changes them.
   */
  static final TLcdXMLName MIN_OCCURS_NAME = TLcdXMLName.getInstance(null, "minOccurs");
  static final TLcdXMLName MAX_OCCURS_NAME = TLcdXMLName.getInstance(null, "maxOccurs");
  static final TLcdXMLName SUBSTITUTION_GROUP_NAME = TLcdXMLName.getInstance(null, "substitutionGroup");
  static final TLcdXMLName BASE_NAME = TLcdXMLName.getInstance(null, "base");
  static final TLcdXMLName MEMBER_TYPES_NAME = TLcdXMLName.getInstance(null, "memberTypes");
  static final TLcdXMLName ITEM_TYPE_NAME = TLcdXMLName.getInstance(null, "itemType");
  static final TLcdXMLName MIXED_NAME = TLcdXMLName.getInstance(null, "mixed");
  static final TLcdXMLName NAME_ATTRIBUTE_NAME = TLcdXMLName.getInstance(null, "name");
  static final TLcdXMLName REF_NAME = TLcdXMLName.getInstance(null, "ref");
  static final TLcdXMLName TARGET_NAMESPACE_NAME = TLcdXMLName.getInstance(null, "targetNamespace");
  static final TLcdXMLName ELEMENT_FORM_DEFAULT_NAME = TLcdXMLName.getInstance(null, "elementFormDefault");
  static final TLcdXMLName XMLNS_NAME = TLcdXMLName.getInstance(null, "xmlns");

  // Schema names
  static final TLcdXMLName SCHEMA_ELEMENT_NAME = createSchemaName("schema");
  /**
   * Each structure element name is the pair of SCHEMA_NAMESPACE_URI and the given local name; for
   * instance complexType becomes (SCHEMA_NAMESPACE_URI, complexType).
   */
  static final TLcdXMLName IMPORT_ELEMENT_NAME = createSchemaName("import");
  static final TLcdXMLName INCLUDE_ELEMENT_NAME = createSchemaName("include");
  static final TLcdXMLName ELEMENT_ELEMENT_NAME = createSchemaName("element");
  static final TLcdXMLName GROUP_ELEMENT_NAME = createSchemaName("group");
  static final TLcdXMLName ATTRIBUTE_ELEMENT_NAME = createSchemaName("attribute");
  static final TLcdXMLName ATTRIBUTE_GROUP_ELEMENT_NAME = createSchemaName("attributeGroup");
  static final TLcdXMLName COMPLEX_TYPE_ELEMENT_NAME = createSchemaName("complexType");
  static final TLcdXMLName SIMPLE_TYPE_ELEMENT_NAME = createSchemaName("simpleType");
  static final TLcdXMLName SIMPLE_CONTENT_ELEMENT_NAME = createSchemaName("simpleContent");
  static final TLcdXMLName COMPLEX_CONTENT_ELEMENT_NAME = createSchemaName("complexContent");
  static final TLcdXMLName EXTENSION_ELEMENT_NAME = createSchemaName("extension");
  static final TLcdXMLName RESTRICTION_ELEMENT_NAME = createSchemaName("restriction");
  static final TLcdXMLName UNION_ELEMENT_NAME = createSchemaName("union");
  static final TLcdXMLName LIST_ELEMENT_NAME = createSchemaName("list");
  static final TLcdXMLName SEQUENCE_ELEMENT_NAME = createSchemaName("sequence");
  static final TLcdXMLName CHOICE_ELEMENT_NAME = createSchemaName("choice");

  // Primitive type names
  static TLcdXMLName ANY_SIMPLE_TYPE_NAME = createSchemaName("anySimpleType");
  /**
   * Primitive datatype names are built the same way as the structure names; in the schema standard
   * these are the kind of names a type or base attribute (TYPE_NAME, BASE_NAME) refers to.
   */
  static TLcdXMLName STRING_TYPE_NAME = createSchemaName("string");
  static TLcdXMLName BOOLEAN_TYPE_NAME = createSchemaName("boolean");
  static TLcdXMLName DECIMAL_TYPE_NAME = createSchemaName("decimal");
  static TLcdXMLName FLOAT_TYPE_NAME = createSchemaName("float");
  static TLcdXMLName DOUBLE_TYPE_NAME = createSchemaName("double");
  static TLcdXMLName DURATION_TYPE_NAME = createSchemaName("duration");
  static TLcdXMLName DATE_TIME_TYPE_NAME = createSchemaName("dateTime");
  static TLcdXMLName TIME_TYPE_NAME = createSchemaName("time");
  static TLcdXMLName DATE_TYPE_NAME = createSchemaName("date");
  static TLcdXMLName G_YEAR_MONTH_TYPE_NAME = createSchemaName("gYearMonth");
  static TLcdXMLName G_YEAR_TYPE_NAME = createSchemaName("gYear");
  static TLcdXMLName G_MONTH_DAY_TYPE_NAME = createSchemaName("gMonthDay");
  static TLcdXMLName G_DAY_TYPE_NAME = createSchemaName("gDay");
  static TLcdXMLName G_MONTH_TYPE_NAME = createSchemaName("gMonth");
  static TLcdXMLName HEX_BINARY_TYPE_NAME = createSchemaName("hexBinary");
  static TLcdXMLName BASE64_BINARY_TYPE_NAME = createSchemaName("base64Binary");
  static TLcdXMLName ANY_URI_TYPE_NAME = createSchemaName("anyURI");
  static TLcdXMLName Q_NAME_TYPE_NAME = createSchemaName("QName");
  static TLcdXMLName NOTATION_TYPE_NAME = createSchemaName("NOTATION");

  // Derived type names
  static TLcdXMLName NORMALIZED_STRING_TYPE_NAME = createSchemaName("normalizedString");
  /**
   * Derived datatype names. Each predicate below tests one exact name, so a derived name such as
   * int never counts as integer in this class, even though the schema standard derives one from
   * the other.
   */
  static TLcdXMLName TOKEN_TYPE_NAME = createSchemaName("token");
  static TLcdXMLName LANGUAGE_TYPE_NAME = createSchemaName("language");
  static TLcdXMLName NMTOKEN_TYPE_NAME = createSchemaName("NMTOKEN");
  static TLcdXMLName NMTOKENS_TYPE_NAME = createSchemaName("NMTOKENS");
  static TLcdXMLName NAME_TYPE_NAME = createSchemaName("Name");
  static TLcdXMLName NCNAME_TYPE_NAME = createSchemaName("NCName");
  static TLcdXMLName ID_TYPE_NAME = createSchemaName("ID");
  static TLcdXMLName IDREF_TYPE_NAME = createSchemaName("IDREF");
  static TLcdXMLName IDREFS_TYPE_NAME = createSchemaName("IDREFS");
  static TLcdXMLName ENTITY_TYPE_NAME = createSchemaName("ENTITY");
  static TLcdXMLName ENTITIES_TYPE_NAME = createSchemaName("ENTITIES");
  static TLcdXMLName INTEGER_TYPE_NAME = createSchemaName("integer");
  static TLcdXMLName NON_POSITIVE_INTEGER_TYPE_NAME = createSchemaName("nonPositiveInteger");
  static TLcdXMLName NEGATIVE_INTEGER_TYPE_NAME = createSchemaName("negativeInteger");
  static TLcdXMLName LONG_TYPE_NAME = createSchemaName("long");
  static TLcdXMLName INT_TYPE_NAME = createSchemaName("int");
  static TLcdXMLName SHORT_TYPE_NAME = createSchemaName("short");
  static TLcdXMLName BYTE_TYPE_NAME = createSchemaName("byte");
  static TLcdXMLName NON_NEGATIVE_INTEGER_TYPE_NAME = createSchemaName("nonNegativeInteger");
  static TLcdXMLName UNSIGNED_LONG_TYPE_NAME = createSchemaName("unsignedLong");
  static TLcdXMLName UNSIGNED_INT_TYPE_NAME = createSchemaName("unsignedInt");
  static TLcdXMLName UNSIGNED_SHORT_TYPE_NAME = createSchemaName("unsignedShort");
  static TLcdXMLName UNSIGNED_BYTE_TYPE_NAME = createSchemaName("unsignedByte");
  static TLcdXMLName POSITIVE_INTEGER_TYPE_NAME = createSchemaName("positiveInteger");

  /**
   * SCHEMA_NAMESPACE_URI is a compile-time String constant, so it already holds its value when the
   * static initializers above call this method during class loading.
   */
  private static TLcdXMLName createSchemaName(String aLocalName) {
    return TLcdXMLName.getInstance(SCHEMA_NAMESPACE_URI, aLocalName);
  }

  /**
   * Private so the class is only used through its static members.
   */
  private TLcdXMLSchemaConstants() {
  }

  /**
   * Accepts two spellings of one concept: the constant built in this class and the corresponding
   * XmlSchemaNames field; a name equal to either gives true. Every other is* predicate below
   * repeats this two-way test for its own name.
   */
  static boolean isSchemaElement(TLcdXMLName aName){
    return SCHEMA_ELEMENT_NAME.equals(aName) || XmlSchemaNames.schemaName.equals(aName);
  }

  /**
   * import and include are tested separately: isImportElement is false for an include name, so
   * code that treats both alike has to call both predicates.
   */
  static boolean isImportElement(TLcdXMLName aName){
    return IMPORT_ELEMENT_NAME.equals(aName) || XmlSchemaNames.importName.equals(aName);
  }

  static boolean isIncludeElement(TLcdXMLName aName){
    return INCLUDE_ELEMENT_NAME.equals(aName) || XmlSchemaNames.includeName.equals(aName);
  }

  static boolean isElementElement(TLcdXMLName aName){
    return ELEMENT_ELEMENT_NAME.equals(aName) || XmlSchemaNames.elementName.equals(aName);
  }

  static boolean isGroupElement(TLcdXMLName aName){
    return GROUP_ELEMENT_NAME.equals(aName) || XmlSchemaNames.groupName.equals(aName);
  }

  /**
   * attribute and attributeGroup are distinct local names, so neither of these two predicates
   * matches the other's name.
   */
  static boolean isAttributeElement(TLcdXMLName aName){
    return ATTRIBUTE_ELEMENT_NAME.equals(aName) || XmlSchemaNames.attributeName.equals(aName);
  }

  static boolean isAttributeGroupElement(TLcdXMLName aName){
    return ATTRIBUTE_GROUP_ELEMENT_NAME.equals(aName) || XmlSchemaNames.attributeGroupName.equals(aName);
  }

  /**
   * simpleType and complexType, and below them simpleContent and complexContent, are four separate
   * names; a complexType name gives false here.
   */
  static boolean isSimpleTypeElement(TLcdXMLName aName){
    return SIMPLE_TYPE_ELEMENT_NAME.equals(aName) || XmlSchemaNames.simpleTypeName.equals(aName);
  }

  static boolean isComplexTypeElement(TLcdXMLName aName){
    return COMPLEX_TYPE_ELEMENT_NAME.equals(aName) || XmlSchemaNames.complexTypeName.equals(aName);
  }

  static boolean isSimpleContentElement(TLcdXMLName aName){
    return SIMPLE_CONTENT_ELEMENT_NAME.equals(aName) || XmlSchemaNames.simpleContentName.equals(aName);
  }

  static boolean isComplexContentElement(TLcdXMLName aName){
    return COMPLEX_CONTENT_ELEMENT_NAME.equals(aName) || XmlSchemaNames.complexContentName.equals(aName);
  }

  /**
   * extension and restriction are matched by name alone; whether they sit inside simpleContent or
   * complexContent is not checked by these predicates.
   */
  static boolean isExtensionElement(TLcdXMLName aName){
    return EXTENSION_ELEMENT_NAME.equals(aName) || XmlSchemaNames.extensionName.equals(aName);
  }

  static boolean isRestrictionElement(TLcdXMLName aName){
    return RESTRICTION_ELEMENT_NAME.equals(aName) || XmlSchemaNames.restrictionName.equals(aName);
  }

  /**
   * In the schema standard, union and list are, besides restriction, the ways to derive a simple
   * type; each has its own predicate here.
   */
  static boolean isUnionElement(TLcdXMLName aName){
    return UNION_ELEMENT_NAME.equals(aName) || XmlSchemaNames.unionName.equals(aName);
  }

  static boolean isListElement(TLcdXMLName aName){
    return LIST_ELEMENT_NAME.equals(aName) || XmlSchemaNames.listName.equals(aName);
  }

  /**
   * sequence and choice are told apart by name only; their minOccurs and maxOccurs are attributes
   * read separately.
   */
  static boolean isSequenceElement(TLcdXMLName aName){
    return SEQUENCE_ELEMENT_NAME.equals(aName) || XmlSchemaNames.sequenceName.equals(aName);
  }

  static boolean isChoiceElement(TLcdXMLName aName){
    return CHOICE_ELEMENT_NAME.equals(aName) || XmlSchemaNames.choiceName.equals(aName);
  }

  /**
   * Matches string only; derived string types such as normalizedString and token have constants
   * above but give false here.
   */
  static boolean isString(TLcdXMLName aName){
    return STRING_TYPE_NAME.equals(aName) || XmlSchemaNames.stringName.equals(aName);
  }

  static boolean isBoolean(TLcdXMLName aName){
    return BOOLEAN_TYPE_NAME.equals(aName) || XmlSchemaNames.booleanName.equals(aName);
  }

  /**
   * isDecimal is false for an integer name, although integer derives from decimal in the schema
   * standard.
   */
  static boolean isDecimal(TLcdXMLName aName){
    return DECIMAL_TYPE_NAME.equals(aName) || XmlSchemaNames.decimalName.equals(aName);
  }

  /**
   * float and double are separate predicates; a double name makes isFloat return false.
   */
  static boolean isFloat(TLcdXMLName aName){
    return FLOAT_TYPE_NAME.equals(aName) || XmlSchemaNames.floatName.equals(aName);
  }

  static boolean isDouble(TLcdXMLName aName){
    return DOUBLE_TYPE_NAME.equals(aName) || XmlSchemaNames.doubleName.equals(aName);
  }

  static boolean isDuration(TLcdXMLName aName){
    return DURATION_TYPE_NAME.equals(aName) || XmlSchemaNames.durationName.equals(aName);
  }

  /**
   * dateTime, time and date each have their own test; for example a date name gives false for
   * isDateTime.
   */
  static boolean isDateTime(TLcdXMLName aName){
    return DATE_TIME_TYPE_NAME.equals(aName) || XmlSchemaNames.dateTimeName.equals(aName);
  }

  static boolean isTime(TLcdXMLName aName){
    return TIME_TYPE_NAME.equals(aName) || XmlSchemaNames.timeName.equals(aName);
  }

  static boolean isDate(TLcdXMLName aName){
    return DATE_TYPE_NAME.equals(aName) || XmlSchemaNames.dateName.equals(aName);
  }

  /**
   * Accepts integer only; the bounded types int, long, short and byte are checked by their own
   * predicates further down.
   */
  static boolean isInteger(TLcdXMLName aName){
    return INTEGER_TYPE_NAME.equals(aName) || XmlSchemaNames.integerName.equals(aName);
  }

  /**
   * nonPositiveInteger, negativeInteger, nonNegativeInteger and positiveInteger are four distinct
   * names; for example isNonPositiveInteger is false for negativeInteger.
   */
  static boolean isNonPositiveInteger(TLcdXMLName aName){
    return NON_POSITIVE_INTEGER_TYPE_NAME.equals(aName) || XmlSchemaNames.nonPositiveIntegerName.equals(aName);
  }

  static boolean isNegativeInteger(TLcdXMLName aName){
    return NEGATIVE_INTEGER_TYPE_NAME.equals(aName) || XmlSchemaNames.negativeIntegerName.equals(aName);
  }

  static boolean isInt(TLcdXMLName aName){
    return INT_TYPE_NAME.equals(aName) || XmlSchemaNames.intName.equals(aName);
  }

  static boolean isNonNegativeInteger(TLcdXMLName aName){
    return NON_NEGATIVE_INTEGER_TYPE_NAME.equals(aName) || XmlSchemaNames.nonNegativeIntegerName.equals(aName);
  }

  /**
   * Signed and unsigned forms are kept apart: isInt is false for unsignedInt, and isUnsignedInt is
   * false for int.
   */
  static boolean isUnsignedInt(TLcdXMLName aName){
    return UNSIGNED_INT_TYPE_NAME.equals(aName) || XmlSchemaNames.unsignedIntName.equals(aName);
  }

  static boolean isPositiveInteger(TLcdXMLName aName){
    return POSITIVE_INTEGER_TYPE_NAME.equals(aName) || XmlSchemaNames.positiveIntegerName.equals(aName);
  }

  /**
   * long and unsignedLong follow the same split as int and unsignedInt.
   */
  static boolean isLong(TLcdXMLName aName){
    return LONG_TYPE_NAME.equals(aName) || XmlSchemaNames.longName.equals(aName);
  }

  static boolean isUnsignedLong(TLcdXMLName aName){
    return UNSIGNED_LONG_TYPE_NAME.equals(aName) || XmlSchemaNames.unsignedLongName.equals(aName);
  }

  /**
   * short and unsignedShort are likewise tested by separate predicates.
   */
  static boolean isShort(TLcdXMLName aName){
    return SHORT_TYPE_NAME.equals(aName) || XmlSchemaNames.shortName.equals(aName);
  }

  static boolean isUnsignedShort(TLcdXMLName aName){
    return UNSIGNED_SHORT_TYPE_NAME.equals(aName) || XmlSchemaNames.unsignedShortName.equals(aName);
  }

  /**
   * byte is the signed single-byte type; its unsigned form is tested by isUnsignedByte just below.
   */
  static boolean isByte(TLcdXMLName aName){
    return BYTE_TYPE_NAME.equals(aName) || XmlSchemaNames.byteName.equals(aName);
  }

  static boolean isUnsignedByte(TLcdXMLName aName){
    return UNSIGNED_BYTE_TYPE_NAME.equals(aName) || XmlSchemaNames.unsignedByteName.equals(aName);
  }
}
