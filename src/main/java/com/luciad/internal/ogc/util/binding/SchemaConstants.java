/*
 * Holds namespace URI strings for XML Schema, XLink and two SMIL namespaces. It also holds
 * TLcdXMLName constants built from those strings for XML Schema built-in types and for SMIL types
 * and an element. Each name is created once, when the class initialises, through
 * TLcdXMLName.getInstance. Other classes use these names as registry keys; for example, the string
 * and anyURI factories return STRING_TYPE and ANY_URI_TYPE. Only the constants are shared, and
 * nothing here changes after initialisation.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;

/**
 * Provides various useful constants: namespaces and
 * qualified names of XML Schema and SMIL types.
 */
public class SchemaConstants {
  /**
   * Namespace of every XML Schema type name below; QNameElementFactory also builds its xs:QName
   * name from it.
   */
  public static final String XML_SCHEMA_NS = "http://www.w3.org/2001/XMLSchema";

  /**
   * XLINK NAME SPACE
   */
  public static final String XLINK_NS = "http://www.w3.org/1999/xlink";

  /**
   * Namespace of the SMIL type names animateMotionType, animateColorType, animateType and setType.
   */
  public static final String SMIL_LANGUAGE_NS = "http://www.w3.org/2001/SMIL20/Language";

  /**
   * Separate from SMIL_LANGUAGE_NS; only ANIMATE_ELEMENT uses it.
   */
  public static final String SMIL_NS = "http://www.w3.org/2001/SMIL20/";

  /**
   * boolean type
   */
  public static final TLcdXMLName BOOLEAN_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "boolean");
  /**
   * anyURI type
   */
  public static final TLcdXMLName ANY_URI_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "anyURI");
  /**
   * anyType
   */
  public static final TLcdXMLName ANY_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "anyType");
  /**
   * xs:anySimpleType, the base of XML Schema's built-in simple types, with a different local name
   * from anyType.
   */
  public static final TLcdXMLName ANY_SIMPLE_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "anySimpleType");
  /**
   * Duration type
   */
  public static final TLcdXMLName DURATION_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "duration");
  /**
   * date type
   */
  public static final TLcdXMLName DATE_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "date");
  /**
   * xs:time, a time of day without a date part, unlike DATE_TIME_TYPE.
   */
  public static final TLcdXMLName TIME_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "time");
  /**
   * date time
   */
  public static final TLcdXMLName DATE_TIME_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "dateTime");
  /**
   * string
   */
  public static final TLcdXMLName STRING_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "string");
  /**
   * xs:ID; under XML Schema rules its values must be unique within one document.
   */
  public static final TLcdXMLName ID_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "ID");
  /**
   * Same namespace and local name as the QName element name that QNameElementFactory builds for
   * itself.
   */
  public static final TLcdXMLName QNAME_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "QName");
  /**
   * integer
   */
  public static final TLcdXMLName INTEGER_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "integer");
  /**
   * xs:positiveInteger allows values from 1 upward; the next three constants cover the other sign
   * ranges of xs:integer.
   */
  public static final TLcdXMLName POSITIVE_INTEGER_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "positiveInteger");
  /**
   * xs:nonPositiveInteger allows 0 and below.
   */
  public static final TLcdXMLName NON_POSITIVE_INTEGER_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "nonPositiveInteger");
  /**
   * xs:negativeInteger allows -1 and below.
   */
  public static final TLcdXMLName NEGATIVE_INTEGER_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "negativeInteger");
  /**
   * xs:nonNegativeInteger allows 0 and above.
   */
  public static final TLcdXMLName NON_NEGATIVE_INTEGER_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "nonNegativeInteger");
  /**
   * double
   */
  public static final TLcdXMLName DOUBLE_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "double");
  /**
   * decimal
   */
  public static final TLcdXMLName DECIMAL_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "decimal");
  /**
   * xs:NMTOKEN is a single name token with no spaces; NMTOKENS is a space-separated list of them.
   */
  public static final TLcdXMLName NMTOKEN_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "NMTOKEN");
  /**
   * xs:NCName is an XML name without a colon, as used for each part of a QName.
   */
  public static final TLcdXMLName NCNAME_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "NCName");
  /**
   * NMTOKENS
   */
  public static final TLcdXMLName NMTOKENS_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "NMTOKENS");
  /**
   * xs:language holds a language tag such as "en" or "en-US".
   */
  public static final TLcdXMLName LANGUAGE_TYPE =
      TLcdXMLName.getInstance(
          XML_SCHEMA_NS,
          "language");
  /**
   * SMIL type for motion animation, in the SMIL language namespace.
   */
  public static final TLcdXMLName ANIMATE_MOTION_TYPE =
      TLcdXMLName.getInstance(
          SMIL_LANGUAGE_NS,
          "animateMotionType");
  /**
   * SMIL type for colour animation, in the same namespace.
   */
  public static final TLcdXMLName ANIMATE_COLOR_TYPE =
      TLcdXMLName.getInstance(
          SMIL_LANGUAGE_NS,
          "animateColorType");
  /**
   * SMIL animate type name, which is separate from ANIMATE_ELEMENT, the element name in SMIL_NS.
   */
  public static final TLcdXMLName ANIMATE_TYPE =
      TLcdXMLName.getInstance(
          SMIL_LANGUAGE_NS,
          "animateType");
  /**
   * An element name rather than a type name, and the only constant in SMIL_NS instead of
   * SMIL_LANGUAGE_NS.
   */
  public static final TLcdXMLName ANIMATE_ELEMENT =
      TLcdXMLName.getInstance(
          SMIL_NS,
          "animate");
  /**
   * SMIL set type, in the same namespace as the animate types.
   */
  public static final TLcdXMLName SET_TYPE =
      TLcdXMLName.getInstance(
          SMIL_LANGUAGE_NS,
          "setType");

}
