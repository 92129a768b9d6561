/*
 * Holds one shared TLcdXMLSchemaType for each XML Schema built-in type, from anyType and
 * anySimpleType down to the derived string, numeric, date and binary types. The fields start out
 * null. TypeInitializer.initialize fills them all in one pass, and the class's static initializer
 * calls it, so the fields are set during class initialization, which the first access to any field
 * triggers. Every instance is built the same way: a global type identifier made from the matching
 * TLcdXMLBuiltInConstants.XSD.Name constant, with null as the second constructor argument. Nothing
 * here relates one type to another, so each field stands on its own.
 */
package com.luciad.format.xml.bind.schema;

/**
 * A package-private holder whose fields are static and not final. In the shown code only
 * TypeInitializer writes them, but any class in this package could reassign them.
 */
class BuiltInSchemaTypes {

  /**
   * Java keywords cannot be field names, so float, double, boolean, long, int, short and byte
   * carry a trailing underscore, matching the XSD.Name constants they are built from.
   */
  static TLcdXMLSchemaType float_;
  static TLcdXMLSchemaType gMonth;
  static TLcdXMLSchemaType token;
  static TLcdXMLSchemaType string;
  static TLcdXMLSchemaType unsignedInt;
  /**
   * Upper-case and mixed-case names such as IDREF, NOTATION, NMTOKENS and Name keep the exact
   * spelling of their XSD.Name constants, so keep the case intact when adding or looking up a
   * type.
   */
  static TLcdXMLSchemaType IDREF;
  static TLcdXMLSchemaType negativeInteger;
  static TLcdXMLSchemaType nonPositiveInteger;
  static TLcdXMLSchemaType double_;
  static TLcdXMLSchemaType boolean_;
  static TLcdXMLSchemaType NOTATION;
  static TLcdXMLSchemaType long_;
  static TLcdXMLSchemaType NMTOKENS;
  static TLcdXMLSchemaType base64Binary;
  static TLcdXMLSchemaType duration;
  static TLcdXMLSchemaType hexBinary;
  static TLcdXMLSchemaType Name;
  static TLcdXMLSchemaType ID;
  static TLcdXMLSchemaType gYear;
  static TLcdXMLSchemaType nonNegativeInteger;
  static TLcdXMLSchemaType anySimpleType;
  static TLcdXMLSchemaType language;
  static TLcdXMLSchemaType ENTITY;
  static TLcdXMLSchemaType NMTOKEN;
  static TLcdXMLSchemaType int_;
  static TLcdXMLSchemaType decimal;
  static TLcdXMLSchemaType gMonthDay;
  static TLcdXMLSchemaType ENTITIES;
  static TLcdXMLSchemaType dateTime;
  static TLcdXMLSchemaType gYearMonth;
  static TLcdXMLSchemaType QName;
  static TLcdXMLSchemaType unsignedByte;
  static TLcdXMLSchemaType positiveInteger;
  static TLcdXMLSchemaType IDREFS;
  static TLcdXMLSchemaType anyURI;
  static TLcdXMLSchemaType normalizedString;
  static TLcdXMLSchemaType time;
  /**
   * anyType and anySimpleType are built exactly like the simple types below them; no base-type
   * link is set for any instance here.
   */
  static TLcdXMLSchemaType anyType;
  static TLcdXMLSchemaType date;
  static TLcdXMLSchemaType gDay;
  static TLcdXMLSchemaType short_;
  static TLcdXMLSchemaType unsignedLong;
  static TLcdXMLSchemaType unsignedShort;
  static TLcdXMLSchemaType integer;
  static TLcdXMLSchemaType byte_;
  static TLcdXMLSchemaType NCName;

  /**
   * Keeps the assignment code apart from the field declarations. It has no state of its own, and
   * in the shown code only the static block below reaches it.
   */
  static class TypeInitializer {

    /**
     * Builds a new instance for every field, one statement per type. No statement reads another
     * field, so the order of the statements carries no dependency. Each call creates fresh
     * objects, so a second call would leave references taken earlier no longer identical to the
     * current field values.
     */
    static void initialize() {
      // Every line below follows this pattern: wrap the XSD.Name constant with
      // newGlobalTypeInstance, then pass the identifier with null as the second argument. Adding a
      // built-in type means declaring a field above and adding one such line.
      float_ = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.float_), null);
      gMonth = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.gMonth), null);
      token = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.token), null);
      string = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.string), null);
      unsignedInt = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.unsignedInt), null);
      IDREF = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.IDREF), null);
      negativeInteger = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.negativeInteger), null);
      nonPositiveInteger = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.nonPositiveInteger), null);
      double_ = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.double_), null);
      boolean_ = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.boolean_), null);
      NOTATION = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.NOTATION), null);
      long_ = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.long_), null);
      NMTOKENS = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.NMTOKENS), null);
      base64Binary = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.base64Binary), null);
      duration = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.duration), null);
      hexBinary = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.hexBinary), null);
      Name = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.Name), null);
      ID = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.ID), null);
      gYear = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.gYear), null);
      nonNegativeInteger = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.nonNegativeInteger), null);
      anySimpleType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.anySimpleType), null);
      language = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.language), null);
      ENTITY = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.ENTITY), null);
      NMTOKEN = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.NMTOKEN), null);
      int_ = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.int_), null);
      decimal = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.decimal), null);
      gMonthDay = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.gMonthDay), null);
      ENTITIES = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.ENTITIES), null);
      dateTime = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.dateTime), null);
      gYearMonth = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.gYearMonth), null);
      QName = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.QName), null);
      unsignedByte = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.unsignedByte), null);
      positiveInteger = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.positiveInteger), null);
      IDREFS = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.IDREFS), null);
      anyURI = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.anyURI), null);
      normalizedString = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.normalizedString), null);
      time = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.time), null);
      anyType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.anyType), null);
      date = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.date), null);
      gDay = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.gDay), null);
      short_ = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.short_), null);
      unsignedLong = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.unsignedLong), null);
      unsignedShort = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.unsignedShort), null);
      integer = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.integer), null);
      byte_ = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.byte_), null);
      // This is the last assignment. A field declared above without a matching line here would
      // stay null for the life of the class.
      NCName = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLcdXMLBuiltInConstants.XSD.Name.NCName), null);
    }
  }

  static {
    // Runs once, when the class is initialized on first access to one of its fields; until it
    // returns, every field holds null.
    TypeInitializer.initialize();
  }
}
