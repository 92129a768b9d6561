/*
 * Turns the text of an XML simple-type value into a Java object chosen by the schema type's name.
 * parseSimpleType is the entry point. parseValue tries each union member in turn, sends list types
 * to parseListValue, and walks a derived type's base-type chain until it reaches a name registered
 * in the static datatypeClasses table. parseScalar or parseTypedList then picks a conversion by
 * testing that name against TLinXMLSchemaDatatypeConstants predicates in a fixed order. A null
 * from any step means the text did not parse, and parseSimpleType then hands back the original
 * string. The table is filled once in the static initializer and only read afterwards.
 */
package com.luciad.internal.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.TLcdXMLSchemaType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>A XML simple data type parser.</p>
 *
 * <p>This parser can handle the XML simple data types.
 * The parsing of the simple types is done based on the XML schema type name.
 */
@Deprecated // internal
public class TLinXMLSimpleTypeParser {

  // Maps the names of the built-in XML datatypes to their datatype class.
  private static Hashtable<TLcdXMLName, Class<?>> datatypeClasses = new Hashtable<TLcdXMLName, Class<?>>();

  /**
   * Static construction adds all known XML datatypes to the datatypeClasses hashtable.
   */
  static {
    // Only the keys of this table matter here, because isBuiltInType only calls containsKey. Names
    // from both TLinXMLSchemaDatatypeConstants and ExtraDatatypeConstants are registered, so a
    // type named by either set counts as built-in. Removing a name makes types with that name fall
    // through to their base type, or to null when they have none.
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_anyURI, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_base64Binary, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_boolean, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_date, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_dateTime, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_decimal, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_double, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_duration, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_float, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_gDay, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_gMonth, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_gMonthDay, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_gYear, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_gYearMonth, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_hexBinary, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_NOTATION, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_QName, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_string, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_time, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_normalizedString, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_token, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_language, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_NMTOKEN, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_NMTOKENS, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_Name, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_NCName, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_ID, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_IDREF, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_IDREFS, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_ENTITY, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_ENTITIES, TLinXMLSchemaDatatypeConstants.class);

    // integer values
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_integer, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_nonPositiveInteger, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_negativeInteger, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_long, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_int, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_short, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_byte, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_nonNegativeInteger, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_unsignedLong, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_unsignedInt, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_unsignedShort, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_unsignedByte, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(TLinXMLSchemaDatatypeConstants.TYPE_positiveInteger, TLinXMLSchemaDatatypeConstants.class);

    // extra datatype for parsing
    datatypeClasses.put(ExtraDatatypeConstants.ANY_URI_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.BASE64_BINARY_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.BOOLEAN_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.DATE_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.DATE_TIME_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.DECIMAL_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.DOUBLE_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.DURATION_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.FLOAT_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.G_DAY_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.G_MONTH_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.G_MONTH_DAY_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.G_YEAR_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.G_YEAR_MONTH_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.HEX_BINARY_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.NOTATION_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.QNAME_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.STRING_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.TIME_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.NORMALIZED_STRING_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.TOKEN_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.LANGUAGE_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.NMTOKEN_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.NMTOKENS_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.NAME_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.NCNAME_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.ID_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.IDREF_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.IDREFS_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.ENTITY_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.ENTITIES_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.INTEGER_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.NON_POSITIVE_INTEGER_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.NEGATIVE_INTEGER_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.LONG_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.INT_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.SHORT_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.BYTE_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.NON_NEGATIVE_INTEGER_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.UNSIGNED_LONG_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.UNSIGNED_INT_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.UNSIGNED_SHORT_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.UNSIGNED_BYTE_TYPE, TLinXMLSchemaDatatypeConstants.class);
    datatypeClasses.put(ExtraDatatypeConstants.POSITIVE_INTEGER_TYPE, TLinXMLSchemaDatatypeConstants.class);

  }

  /**
   * Tries parsing the <code>pContent</code> known the specified <code>pType</code>.
   * Returns <code>pContent</code> itself if it could not be parsed.
   */
  public static Object parseSimpleType(TLcdXMLSchemaType pType, String pContent) {
    // parseValue signals failure with null, and this substitution means a non-null pContent always
    // gives a non-null result. Callers must check the result's class, because a String can mean
    // either a string type or unparsed text. Example: for type int, "42" gives Integer 42 and
    // "abc" gives back "abc".
    Object return_value = parseValue(pType, pContent);
    return return_value != null ? return_value : pContent;
  }

  /**
   * <p>Parses a value (either simple or a union type case):</p>
   *
   * <p>If <code>pXsdType</code> represents a union type, then the parsing
   * is delegated to all the member types.</p>
   */
  private static Object parseValue(TLcdXMLSchemaType pXsdType, String pContent) {
    // Union members are tried in index order and the first non-null result wins, so order decides
    // the type. For a union of int and string, "12" becomes Integer 12 and "abc" falls through to
    // the string member. A member that returns text instead of null stops the search for all later
    // members, such as a string type or a date/time type whose parse failed.
    if (pXsdType.getUnionTypeCount() > 0) {
      for (int i = 0; i < pXsdType.getUnionTypeCount(); i++) {
        Object return_value = parseValue(pXsdType.getUnionType(i), pContent);
        if (return_value != null) {
          return return_value;
        }
      }
      // Returns null here, not pContent, so an enclosing union can still go on to its next member.
      return null;
    } else if (pXsdType.getListType() != null) {
      // The list's item type, not the list type itself, decides how each element is converted.
      return parseListValue(pXsdType.getListType(), pContent);
    } else {
      boolean is_built_in_type = isBuiltInType(pXsdType);
      // A type is unwrapped to its base only when its own name is not registered, so a registered
      // name stops the walk even if a base type exists. A type with a null name always moves to
      // its base.
      if (!is_built_in_type && pXsdType.getBaseType() != null) {
        return parseValue(pXsdType.getBaseType(), pContent);
      } else if (is_built_in_type) {
        return parseScalar(pXsdType, pContent);
      }
    }
    // Reached when the type is not built-in and has no base type, that is, when the chain ended
    // without a known datatype.
    return null;
  }

  /**
   * Climbs the item type's base-type chain until it finds a registered name, then converts every
   * whitespace-separated token with that type. Union item types are not expanded here and are
   * handled only through their own name and base chain.
   */
  private static Object parseListValue(TLcdXMLSchemaType pXsdType, String pContent) {
    boolean is_built_in_type = isBuiltInType(pXsdType);
    if (!is_built_in_type && pXsdType.getBaseType() != null) {
      return parseListValue(pXsdType.getBaseType(), pContent);
    } else if (is_built_in_type) {
      return parseTypedList(pXsdType, pContent);
    } else {
      return null;
    }
  }

  /**
   * Parses a list of floating point values.
   */
  public static double[] parseDoubleList(String pContent) {
    // Runs of separators produce no empty tokens, so "  1.5\n2 " yields {1.5, 2.0}. Empty or
    // all-whitespace content yields a zero-length array.
    StringTokenizer tokenizer = new StringTokenizer(pContent, " \t\n\r");
    try {
      double[] list = new double[0];
      while (tokenizer.hasMoreTokens()) {
        // The array grows by one slot per token and the old contents are copied each time, so its
        // length always equals the number of tokens read.
        double[] new_list = new double[list.length + 1];
        System.arraycopy(list, 0, new_list, 0, list.length);
        new_list[list.length] = Double.parseDouble(tokenizer.nextToken());
        list = new_list;
      }
      return list;
    } catch (NumberFormatException nfe) {
      // One bad token voids the whole list: "1 2 x" returns null rather than {1.0, 2.0}.
      return null;
    }
  }

  /**
   * Splits the content on XML whitespace into an array of strings.
   */
  public static String[] parseStringList(String pContent) {
    // Unlike the numeric parsers, this cannot reject content. Each non-whitespace run becomes one
    // element, in input order.
    StringTokenizer tokenizer = new StringTokenizer(pContent, " \t\n\r");
    Vector<String> list = new Vector<String>();
    while (tokenizer.hasMoreTokens()) {
      list.addElement(tokenizer.nextToken());
    }
    String[] strings = new String[list.size()];
    list.copyInto(strings);
    return strings;
  }

  /**
   * Parses a list of typed values.
   */
  private static Object parseTypedList(TLcdXMLSchemaType pXsdType, String pContent) {
    // Tokens are split on XML whitespace (spaces, tabs, carriage returns and newlines). Empty
    // content yields an empty array, not null.
    StringTokenizer tokenizer = new StringTokenizer(pContent, " \t\n\r");

    // The first matching predicate wins, so the order of these tests matters. The string, double
    // and name branches re-tokenize pContent with the same delimiters instead of using the
    // tokenizer above.
    if (TLinXMLSchemaDatatypeConstants.isString(pXsdType.getName())) {
      return parseStringList(pContent);

    } else if (TLinXMLSchemaDatatypeConstants.isAnyURI(pXsdType.getName())) {
      // Any token that java.net.URI rejects makes the whole list null.
      return UriParser.parseUriList(tokenizer);

    } else if (TLinXMLSchemaDatatypeConstants.isBoolean(pXsdType.getName())) {
      boolean[] list = new boolean[0];
      while (tokenizer.hasMoreTokens()) {
        String token = tokenizer.nextToken();
        boolean[] new_list = new boolean[list.length + 1];
        System.arraycopy(list, 0, new_list, 0, list.length);
        // Only the exact forms 1, true, 0 and false are accepted, and the match is case-sensitive,
        // so a token "TRUE" makes the whole list null.
        if (("1".equals(token) || "true".equals(token))) {
          new_list[list.length] = true;
        } else if (("0".equals(token) || "false".equals(token))) {
          new_list[list.length] = false;
        } else {
          return null;
        }
        list = new_list;
      }
      return list;
    } else if (TLinXMLSchemaDatatypeConstants.isDecimal(pXsdType.getName())) {
      try {
        BigDecimal[] list = new BigDecimal[0];
        while (tokenizer.hasMoreTokens()) {
          BigDecimal[] new_list = new BigDecimal[list.length + 1];
          System.arraycopy(list, 0, new_list, 0, list.length);
          // BigDecimal keeps the written scale, so "1.50" and "1.5" give values with scales 2 and
          // 1.
          new_list[list.length] = new BigDecimal(tokenizer.nextToken());
          list = new_list;
        }
        return list;
      } catch (NumberFormatException nfe) {
        return null;
      }
    } else if (TLinXMLSchemaDatatypeConstants.isFloat(pXsdType.getName())) {
      try {
        float[] list = new float[0];
        while (tokenizer.hasMoreTokens()) {
          float[] new_list = new float[list.length + 1];
          System.arraycopy(list, 0, new_list, 0, list.length);
          // Float.parseFloat turns out-of-range text such as "1e40" into Infinity instead of
          // throwing, so such tokens do not void the list.
          new_list[list.length] = Float.parseFloat(tokenizer.nextToken());
          list = new_list;
        }
        return list;
      } catch (NumberFormatException nfe) {
        return null;
      }
    } else if (TLinXMLSchemaDatatypeConstants.isDouble(pXsdType.getName())) {
      return parseDoubleList(pContent);

    } else if (TLinXMLSchemaDatatypeConstants.isDateTime(pXsdType.getName())) {
      Vector<Object> list = new Vector<Object>();
      while (tokenizer.hasMoreTokens()) {
        String token = tokenizer.nextToken();
        try {
          list.addElement(TLinXMLDateTimeParser.parseDateTime(token));
        } catch (IllegalArgumentException iae) {
          list.addElement(token);
        }
      }
      Date[] dates = new Date[list.size()];
      list.copyInto(dates);
      return dates;
    } else if (isIntegerType(pXsdType)) {
      try {
        BigInteger[] list = new BigInteger[0];
        while (tokenizer.hasMoreTokens()) {
          BigInteger[] new_list = new BigInteger[list.length + 1];
          System.arraycopy(list, 0, new_list, 0, list.length);
          new_list[list.length] = new BigInteger(tokenizer.nextToken());
          list = new_list;
        }
        return list;
      } catch (NumberFormatException nfe) {
        return null;
      }
    } else if (isIntType(pXsdType)) {
      try {
        int[] list = new int[0];
        while (tokenizer.hasMoreTokens()) {
          int[] new_list = new int[list.length + 1];
          System.arraycopy(list, 0, new_list, 0, list.length);
          new_list[list.length] = Integer.parseInt(tokenizer.nextToken());
          list = new_list;
        }
        return list;
      } catch (NumberFormatException nfe) {
        return null;
      }
    } else if (isLongType(pXsdType)) {
      try {
        long[] list = new long[0];
        while (tokenizer.hasMoreTokens()) {
          long[] new_list = new long[list.length + 1];
          System.arraycopy(list, 0, new_list, 0, list.length);
          new_list[list.length] = Long.parseLong(tokenizer.nextToken());
          list = new_list;
        }
        return list;
      } catch (NumberFormatException nfe) {
        return null;
      }
    } else if (isShortType(pXsdType)) {
      try {
        short[] list = new short[0];
        while (tokenizer.hasMoreTokens()) {
          short[] new_list = new short[list.length + 1];
          System.arraycopy(list, 0, new_list, 0, list.length);
          new_list[list.length] = Short.parseShort(tokenizer.nextToken());
          list = new_list;
        }
        return list;
      } catch (NumberFormatException nfe) {
        return null;
      }
    } else if (isByteType(pXsdType)) {
      try {
        byte[] list = new byte[0];
        while (tokenizer.hasMoreTokens()) {
          byte[] new_list = new byte[list.length + 1];
          System.arraycopy(list, 0, new_list, 0, list.length);
          // Byte.parseByte accepts only -128 to 127, so an unsignedByte token "200" makes the list
          // null.
          new_list[list.length] = Byte.parseByte(tokenizer.nextToken());
          list = new_list;
        }
        return list;
      } catch (NumberFormatException nfe) {
        return null;
      }
    } else if (TLinXMLSchemaDatatypeConstants.isName(pXsdType.getName())) {
      // Name types become a string array, just like string types.
      return parseStringList(pContent);
    } else {
      // Registered types that match no branch above come back as the whole unsplit string, which
      // parseValue treats as success.
      return pContent;
    }
  }

  /**
   * Parses a scalar value.
   */
  private static Object parseScalar(TLcdXMLSchemaType pXsdType, String pContent) {
    // The predicate order matches parseTypedList, but duration, time, date and hexBinary also have
    // branches here. pContent is used as given, with no trimming.
    if (TLinXMLSchemaDatatypeConstants.isString(pXsdType.getName())) {
      return pContent;
    } else if (TLinXMLSchemaDatatypeConstants.isAnyURI(pXsdType.getName())) {
      return UriParser.parseUri(pContent);
    } else if (TLinXMLSchemaDatatypeConstants.isBoolean(pXsdType.getName())) {
      // The match is exact and case-sensitive, so " true" or "TRUE" gives null.
      if ("1".equals(pContent) || "true".equals(pContent)) {
        return Boolean.TRUE;
      } else if ("0".equals(pContent) || "false".equals(pContent)) {
        return Boolean.FALSE;
      } else {
        return null;
      }
    } else if (TLinXMLSchemaDatatypeConstants.isDecimal(pXsdType.getName())) {
      try {
        return new BigDecimal(pContent);
      } catch (NumberFormatException nfe) {
        return null;
      }
    } else if (TLinXMLSchemaDatatypeConstants.isFloat(pXsdType.getName())) {
      try {
        // new Float and new Double parse like Float.parseFloat and Double.parseDouble, so
        // out-of-range text such as "1e40" for float gives Infinity rather than null.
        return new Float(pContent);
      } catch (NumberFormatException nfe) {
        return null;
      }
    } else if (TLinXMLSchemaDatatypeConstants.isDouble(pXsdType.getName())) {
      try {
        return new Double(pContent);
      } catch (NumberFormatException nfe) {
        return null;
      }
    } else if (TLinXMLSchemaDatatypeConstants.isDuration(pXsdType.getName())) {
      // Durations are not converted, and the lexical text is the value.
      return pContent;
    } else if (TLinXMLSchemaDatatypeConstants.isDateTime(pXsdType.getName()) ||
               TLinXMLSchemaDatatypeConstants.isTime(pXsdType.getName()) ||
               TLinXMLSchemaDatatypeConstants.isDate(pXsdType.getName())) {

      // A failed date/time parse returns the text rather than null, so parseSimpleType cannot tell
      // it from success and a union does not try its later members.
      try {
        return TLinXMLDateTimeParser.parseDateTime(pContent);
      } catch (IllegalArgumentException iae) {
        return pContent;
      }
    } else if (isIntegerType(pXsdType)) {
      try {
        return new BigInteger(pContent);
      } catch (NumberFormatException nfe) {
        return null;
      }
    } else if (isIntType(pXsdType)) {
      try {
        // unsignedInt goes through Integer as well, so "3000000000" throws NumberFormatException
        // here and yields null.
        return new Integer(pContent);
      } catch (NumberFormatException nfe) {
        return null;
      }
    } else if (isLongType(pXsdType)) {
      try {
        return new Long(pContent);
      } catch (NumberFormatException nfe) {
        return null;
      }
    } else if (isShortType(pXsdType)) {
      try {
        return new Short(pContent);
      } catch (NumberFormatException nfe) {
        return null;
      }
    } else if (isByteType(pXsdType)) {
      try {
        return new Byte(pContent);
      } catch (NumberFormatException nfe) {
        return null;
      }
    } else if (TLinXMLSchemaDatatypeConstants.isHexBinary(pXsdType.getName())) {
      return TLinHexConvertor.decode(pContent);  // a binary form
    } else if (TLinXMLSchemaDatatypeConstants.isName(pXsdType.getName())) {
      return pContent;
    } else {
      // Registered types without a branch fall back to the raw text, which parseValue counts as a
      // parsed value.
      return pContent;
    }
  }

  /**
   * Pairs a signed width with its unsigned counterpart so that both map to one Java type.
   * isLongType, isShortType and isByteType follow the same pattern.
   */
  private static boolean isIntType(TLcdXMLSchemaType pXsdType) {
    TLcdXMLName typeName = pXsdType.getName();
    return TLinXMLSchemaDatatypeConstants.isInt(typeName) ||
           TLinXMLSchemaDatatypeConstants.isUnsignedInt(typeName);
  }

  /**
   * Groups the five arbitrary-precision integer types that parseScalar and parseTypedList turn
   * into BigInteger.
   */
  private static boolean isIntegerType(TLcdXMLSchemaType pXsdType) {
    TLcdXMLName typeName = pXsdType.getName();
    return TLinXMLSchemaDatatypeConstants.isInteger(typeName) ||
           TLinXMLSchemaDatatypeConstants.isNonPositiveInteger(typeName) ||
           TLinXMLSchemaDatatypeConstants.isNegativeInteger(typeName) ||
           TLinXMLSchemaDatatypeConstants.isNonNegativeInteger(typeName) ||
           TLinXMLSchemaDatatypeConstants.isPositiveInteger(typeName);
  }

  private static boolean isLongType(TLcdXMLSchemaType pXsdType) {
    TLcdXMLName typeName = pXsdType.getName();
    return TLinXMLSchemaDatatypeConstants.isLong(typeName) ||
           TLinXMLSchemaDatatypeConstants.isUnsignedLong(typeName);
  }

  private static boolean isShortType(TLcdXMLSchemaType pXsdType) {
    TLcdXMLName typeName = pXsdType.getName();
    return TLinXMLSchemaDatatypeConstants.isShort(typeName) ||
           TLinXMLSchemaDatatypeConstants.isUnsignedShort(typeName);
  }

  private static boolean isByteType(TLcdXMLSchemaType pXsdType) {
    TLcdXMLName typeName = pXsdType.getName();
    return TLinXMLSchemaDatatypeConstants.isByte(typeName) ||
           TLinXMLSchemaDatatypeConstants.isUnsignedByte(typeName);
  }

  /**
   * Test whether <code>pXsdType</code> denotes a built-in XML datatype or not.
   *
   * @param pXsdType the type to test
   * @return true if type denotes a built-in XML datatype, false otherwise
   */
  private static boolean isBuiltInType(TLcdXMLSchemaType pXsdType) {
    TLcdXMLName typeName = pXsdType.getName();
    // A type without a name is never built-in, so parseValue and parseListValue move on to its
    // base type, if any.
    if (typeName == null) {
      return false;
    } else {
      return datatypeClasses.containsKey(typeName);
    }
  }

  /**
   * Parses URI values; returns null for invalid URIs.
   */
  private static class UriParser {
    public static Object parseUri(String aURI) {
      try {
        // Text that java.net.URI rejects gives null, and parseSimpleType then returns the original
        // string.
        return new URI(aURI);
      } catch (URISyntaxException use) {
        return null;
      }
    }

    /**
     * The tokenizer is consumed. A single bad token discards every URI already read and returns
     * null.
     */
    public static Object[] parseUriList(StringTokenizer pTokenizer) {
      try {
        Vector<URI> list = new Vector<URI>();
        while (pTokenizer.hasMoreTokens()) {
          list.addElement(new URI(pTokenizer.nextToken()));
        }
        URI[] strings = new URI[list.size()];
        list.copyInto(strings);
        return strings;
      } catch (URISyntaxException use) {
        return null;
      }
    }
  }

}
