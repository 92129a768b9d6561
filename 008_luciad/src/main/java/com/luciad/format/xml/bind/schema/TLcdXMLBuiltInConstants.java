package com.luciad.format.xml.bind.schema;

import javax.xml.namespace.QName;

/**
 * Defines built in XML namespaces.
 */
public final class TLcdXMLBuiltInConstants {
  /**
   * Namespace URI shared by every built in XML Schema type below.
   */
  public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";


  /**
   * Private constructor for utility class.
   */
  private TLcdXMLBuiltInConstants() {
  }

  /**
   * All of the XML Schema built in types and namespace.
   */
  public static final class XSD {
    /**
     * Holder class only; the constructor is private so it is never instantiated.
     */
    private XSD() {
    }

    /**
     * Qualified names of the built in XML Schema types, for lookups by QName.
     */
    public static final class Name {
      private Name() {
      }

      /**
       * Same value as the outer XSD_NS, repeated here so the QNames below can use it directly
       * without qualification.
       */
      public static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

      public static final QName unsignedByte = new QName(XSD_NS, "unsignedByte");
      /**
       * A trailing underscore marks names that clash with Java keywords, such as double, float and
       * int; the XML local name has no underscore.
       */
      public static final QName double_ = new QName(XSD_NS, "double");
      public static final QName hexBinary = new QName(XSD_NS, "hexBinary");
      public static final QName float_ = new QName(XSD_NS, "float");
      public static final QName anyURI = new QName(XSD_NS, "anyURI");
      public static final QName NOTATION = new QName(XSD_NS, "NOTATION");
      public static final QName byte_ = new QName(XSD_NS, "byte");
      public static final QName duration = new QName(XSD_NS, "duration");
      public static final QName nonNegativeInteger = new QName(XSD_NS, "nonNegativeInteger");
      public static final QName string = new QName(XSD_NS, "string");
      public static final QName ENTITY = new QName(XSD_NS, "ENTITY");
      public static final QName base64Binary = new QName(XSD_NS, "base64Binary");
      public static final QName positiveInteger = new QName(XSD_NS, "positiveInteger");
      /**
       * This constant is named QName like its own type; inside this class a bare QName refers to
       * the field, so other code here must use the qualified javax.xml.namespace.QName.
       */
      public static final QName QName = new QName(XSD_NS, "QName");
      public static final QName date = new QName(XSD_NS, "date");
      public static final QName unsignedLong = new QName(XSD_NS, "unsignedLong");
      public static final QName time = new QName(XSD_NS, "time");
      public static final QName gMonth = new QName(XSD_NS, "gMonth");
      public static final QName ID = new QName(XSD_NS, "ID");
      public static final QName NMTOKENS = new QName(XSD_NS, "NMTOKENS");
      public static final QName int_ = new QName(XSD_NS, "int");
      public static final QName IDREF = new QName(XSD_NS, "IDREF");
      public static final QName decimal = new QName(XSD_NS, "decimal");
      public static final QName IDREFS = new QName(XSD_NS, "IDREFS");
      public static final QName token = new QName(XSD_NS, "token");
      public static final QName anySimpleType = new QName(XSD_NS, "anySimpleType");
      public static final QName gDay = new QName(XSD_NS, "gDay");
      public static final QName unsignedInt = new QName(XSD_NS, "unsignedInt");
      public static final QName unsignedShort = new QName(XSD_NS, "unsignedShort");
      public static final QName dateTime = new QName(XSD_NS, "dateTime");
      public static final QName gYearMonth = new QName(XSD_NS, "gYearMonth");
      public static final QName anyType = new QName(XSD_NS, "anyType");
      public static final QName gMonthDay = new QName(XSD_NS, "gMonthDay");
      /**
       * The field Name has the same name as the class that encloses it, so references to it must
       * be qualified, as in XSD.Name.Name.
       */
      public static final QName Name = new QName(XSD_NS, "Name");
      public static final QName language = new QName(XSD_NS, "language");
      public static final QName normalizedString = new QName(XSD_NS, "normalizedString");
      public static final QName gYear = new QName(XSD_NS, "gYear");
      public static final QName ENTITIES = new QName(XSD_NS, "ENTITIES");
      public static final QName boolean_ = new QName(XSD_NS, "boolean");
      public static final QName NCName = new QName(XSD_NS, "NCName");
      public static final QName NMTOKEN = new QName(XSD_NS, "NMTOKEN");
      public static final QName long_ = new QName(XSD_NS, "long");
      public static final QName nonPositiveInteger = new QName(XSD_NS, "nonPositiveInteger");
      public static final QName short_ = new QName(XSD_NS, "short");
      public static final QName integer = new QName(XSD_NS, "integer");
      public static final QName negativeInteger = new QName(XSD_NS, "negativeInteger");
    }

    /**
     * Schema type objects of the built in types, taken from BuiltInSchemaTypes so that each one is
     * the same instance used elsewhere.
     */
    public static final class Type {
      private Type() {
      }

      /**
       * Copied during class initialization; if BuiltInSchemaTypes depends on this class while it is
       * initializing, these fields can end up null.
       */
      public static final TLcdXMLSchemaType float_ = BuiltInSchemaTypes.float_;
      public static final TLcdXMLSchemaType gMonth = BuiltInSchemaTypes.gMonth;
      public static final TLcdXMLSchemaType token = BuiltInSchemaTypes.token;
      public static final TLcdXMLSchemaType string = BuiltInSchemaTypes.string;
      public static final TLcdXMLSchemaType unsignedInt = BuiltInSchemaTypes.unsignedInt;
      public static final TLcdXMLSchemaType IDREF = BuiltInSchemaTypes.IDREF;
      public static final TLcdXMLSchemaType negativeInteger = BuiltInSchemaTypes.negativeInteger;
      public static final TLcdXMLSchemaType nonPositiveInteger = BuiltInSchemaTypes.nonPositiveInteger;
      public static final TLcdXMLSchemaType double_ = BuiltInSchemaTypes.double_;
      public static final TLcdXMLSchemaType boolean_ = BuiltInSchemaTypes.boolean_;
      public static final TLcdXMLSchemaType NOTATION = BuiltInSchemaTypes.NOTATION;
      public static final TLcdXMLSchemaType long_ = BuiltInSchemaTypes.long_;
      public static final TLcdXMLSchemaType NMTOKENS = BuiltInSchemaTypes.NMTOKENS;
      public static final TLcdXMLSchemaType base64Binary = BuiltInSchemaTypes.base64Binary;
      public static final TLcdXMLSchemaType duration = BuiltInSchemaTypes.duration;
      public static final TLcdXMLSchemaType hexBinary = BuiltInSchemaTypes.hexBinary;
      public static final TLcdXMLSchemaType Name = BuiltInSchemaTypes.Name;
      public static final TLcdXMLSchemaType ID = BuiltInSchemaTypes.ID;
      public static final TLcdXMLSchemaType gYear = BuiltInSchemaTypes.gYear;
      public static final TLcdXMLSchemaType nonNegativeInteger = BuiltInSchemaTypes.nonNegativeInteger;
      public static final TLcdXMLSchemaType anySimpleType = BuiltInSchemaTypes.anySimpleType;
      public static final TLcdXMLSchemaType language = BuiltInSchemaTypes.language;
      public static final TLcdXMLSchemaType ENTITY = BuiltInSchemaTypes.ENTITY;
      public static final TLcdXMLSchemaType NMTOKEN = BuiltInSchemaTypes.NMTOKEN;
      public static final TLcdXMLSchemaType int_ = BuiltInSchemaTypes.int_;
      public static final TLcdXMLSchemaType decimal = BuiltInSchemaTypes.decimal;
      public static final TLcdXMLSchemaType gMonthDay = BuiltInSchemaTypes.gMonthDay;
      public static final TLcdXMLSchemaType ENTITIES = BuiltInSchemaTypes.ENTITIES;
      public static final TLcdXMLSchemaType dateTime = BuiltInSchemaTypes.dateTime;
      public static final TLcdXMLSchemaType gYearMonth = BuiltInSchemaTypes.gYearMonth;
      /**
       * As in Name, this field hides the QName type inside this class.
       */
      public static final TLcdXMLSchemaType QName = BuiltInSchemaTypes.QName;
      public static final TLcdXMLSchemaType unsignedByte = BuiltInSchemaTypes.unsignedByte;
      public static final TLcdXMLSchemaType positiveInteger = BuiltInSchemaTypes.positiveInteger;
      public static final TLcdXMLSchemaType IDREFS = BuiltInSchemaTypes.IDREFS;
      public static final TLcdXMLSchemaType anyURI = BuiltInSchemaTypes.anyURI;
      public static final TLcdXMLSchemaType normalizedString = BuiltInSchemaTypes.normalizedString;
      public static final TLcdXMLSchemaType time = BuiltInSchemaTypes.time;
      public static final TLcdXMLSchemaType anyType = BuiltInSchemaTypes.anyType;
      public static final TLcdXMLSchemaType date = BuiltInSchemaTypes.date;
      public static final TLcdXMLSchemaType gDay = BuiltInSchemaTypes.gDay;
      public static final TLcdXMLSchemaType short_ = BuiltInSchemaTypes.short_;
      public static final TLcdXMLSchemaType unsignedLong = BuiltInSchemaTypes.unsignedLong;
      public static final TLcdXMLSchemaType unsignedShort = BuiltInSchemaTypes.unsignedShort;
      public static final TLcdXMLSchemaType integer = BuiltInSchemaTypes.integer;
      public static final TLcdXMLSchemaType byte_ = BuiltInSchemaTypes.byte_;
      public static final TLcdXMLSchemaType NCName = BuiltInSchemaTypes.NCName;
    }
  }
}
