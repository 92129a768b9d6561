/*
 * Converts a Java value into the XML text of a simple schema type, choosing the conversion from
 * the type's structure and not from the value's class. formatSimpleType calls formatValue.
 * formatValue tries each union member in turn, sends list types to formatListValue, and follows
 * base types until it reaches a built-in type name. formatBuiltInValue then picks the conversion
 * by that name. A null result anywhere means no rule applied, and the entry point then falls back
 * to the content's toString; no state is kept between calls.
 */
package com.luciad.internal.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.datatype.TLcdXMLDateTime;
import com.luciad.format.xml.schema.TLcdXMLSchemaType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * This class provides some functions to convert typed simple XML content to a string, as described by
 * an XML Schema.
 *
 * @deprecated
 */
@Deprecated
public class TLinXMLSimpleTypeFormatter {

  /**
   * A null from formatValue makes this fall back to aContent.toString(), so aContent must be
   * non-null whenever no rule produces text.
   */
  public static String formatSimpleType(TLcdXMLSchemaType aType, Object aContent) {
    String return_value = formatValue(aType, aContent);
    if (return_value != null) {
      return return_value;
    } else {
      return aContent.toString();
    }
  }

  private static String formatValue(TLcdXMLSchemaType aType, Object aContent) {
    // Union members are tried in declaration order and the first non-null text wins. For example,
    // with a union of boolean and string and the content "yes", the boolean branch returns null
    // because the content is not a Boolean, and the string branch returns "yes".
    if (aType.getUnionTypeCount() > 0) {
      for (int i = 0; i < aType.getUnionTypeCount(); i++) {
        String return_value = formatValue(aType.getUnionType(i), aContent);
        if (return_value != null) {
          return return_value;
        }
      }
      // No member produced text, so the caller's toString fallback applies.
      return null;
    } else if (aType.getListType() != null) {
      // The list's item type is passed down, not the list type itself, so the item type decides
      // how elements are written.
      return formatListValue(aType.getListType(), aContent);
    } else {
      boolean is_built_in_type = isBuiltInType(aType);
      // A derived type is resolved by climbing its base types until a built-in name is found. A
      // non-built-in type without a base type yields null.
      if (!is_built_in_type && aType.getBaseType() != null) {
        return formatValue(aType.getBaseType(), aContent);
      } else if (is_built_in_type) {
        return formatBuiltInValue(aType, aContent);
      }
      return null;
    }
  }

  private static String formatListValue(TLcdXMLSchemaType aType, Object aContent) {
    // The item type is walked the same way as in formatValue, and only a built-in name ends the
    // climb.
    boolean is_built_in_type = isBuiltInType(aType);
    if (!is_built_in_type && aType.getBaseType() != null) {
      return formatListValue(aType.getBaseType(), aContent);
    } else if (is_built_in_type) {
      return formatDoubleList(aType, aContent);
    } else {
      return null;
    }
  }

  private static String formatDoubleList(TLcdXMLSchemaType aType, Object aContent) {
    // Only lists of double items are formatted here; any other built-in item type returns null and
    // falls back to toString. The content must be a double[] for the cast below.
    if (TLinXMLSchemaDatatypeConstants.TYPE_double.equals(aType.getName())) {
      StringBuffer result = new StringBuffer();
      double[] list = (double[]) aContent;
      for (int i = 0; i < list.length; i++) {
        // A space goes before every element except the first, so {1.0, 2.5} gives "1.0 2.5" and an
        // empty array gives "". Each value uses Java's double-to-string, so 1 is written as "1.0".
        if (i != 0) {
          result.append(" ");
        }
        result.append(list[i]);
      }
      return result.toString();
    }
    return null;
  }

  private static String formatBuiltInValue(TLcdXMLSchemaType aType, Object aContent) {
    if (TLinXMLSchemaDatatypeConstants.TYPE_string.equals(aType.getName())) {
      return aContent.toString();
    } else if (TLinXMLSchemaDatatypeConstants.TYPE_boolean.equals(aType.getName())) {
      // Content that is not a Boolean returns null, which sends it to the toString fallback.
      if (Boolean.TRUE.equals(aContent)) {
        return "true";
      } else if (Boolean.FALSE.equals(aContent)) {
        return "false";
      } else {
        return null;
      }
    } else if (TLinXMLSchemaDatatypeConstants.TYPE_decimal.equals(aType.getName())) {
      if (aContent instanceof BigDecimal) {
        // toPlainString avoids exponent notation, so a BigDecimal of 1E+3 is written as "1000" and
        // not "1E+3".
        return DecimalFormatter.formatPlain((BigDecimal) aContent);
      } else {
        return aContent.toString();
      }
    } else if (TLinXMLSchemaDatatypeConstants.TYPE_float.equals(aType.getName())) {
      // String concatenation turns a null content into "null" here instead of throwing, unlike the
      // toString branches.
      return aContent + "";
    } else if (TLinXMLSchemaDatatypeConstants.TYPE_double.equals(aType.getName())) {
      return aContent + "";
    } else if (TLinXMLSchemaDatatypeConstants.TYPE_duration.equals(aType.getName())) {
      return aContent + "";
    } else if (TLinXMLSchemaDatatypeConstants.TYPE_dateTime.equals(aType.getName())) {
      // A Date is converted through its epoch milliseconds; any other content uses its own
      // toString.
      if (aContent instanceof Date) {
        return TLcdXMLDateTime.createDateTime(((Date) aContent).getTime()).toString();
      } else {
        return aContent.toString();
      }
    } else if (TLinXMLSchemaDatatypeConstants.TYPE_time.equals(aType.getName())) {
      if (aContent instanceof Date) {
        // A GMT calendar means the hour, minute and second fields are read in UTC, whatever the
        // JVM's default time zone is.
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        Date date = (Date) aContent;
        calendar.setTimeInMillis(date.getTime());
        // The milliseconds become a BigDecimal with scale 3, so 250 ms becomes 0.250 seconds of
        // fraction.
        return TLcdXMLDateTime.createTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                                          calendar.get(Calendar.SECOND), new BigDecimal(BigInteger.valueOf(calendar.get(Calendar.MILLISECOND)), 3), 0).toString();
      } else {
        return aContent.toString();
      }
    } else if (TLinXMLSchemaDatatypeConstants.TYPE_date.equals(aType.getName())) {
      if (aContent instanceof Date) {
        // As with time, date fields are read in GMT, so the day is the UTC day of the instant.
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        Date date = (Date) aContent;
        calendar.setTimeInMillis(date.getTime());
        // Calendar.MONTH is zero-based, hence the +1: January is read as 0 and passed as 1.
        return TLcdXMLDateTime.createDate(calendar.get(Calendar.YEAR),
                                          calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0).toString();
      } else {
        return aContent.toString();
      }
    } else if (TLinXMLSchemaDatatypeConstants.TYPE_hexBinary.equals(aType.getName())) {
      // hexBinary casts the content to byte[] without a check. base64Binary checks with
      // instanceof, so non-byte[] base64 content drops to the final else and is concatenated.
      return TLinHexConvertor.encode((byte[]) aContent);
    } else if (TLinXMLSchemaDatatypeConstants.TYPE_base64Binary.equals(aType.getName()) && aContent instanceof byte[]) {
      return Base64.getEncoder().encodeToString((byte[]) aContent);
    } else {
      // Every branch below produces the same concatenated text, so the output depends only on the
      // content. This covers the integer families and the remaining built-in names such as gYear,
      // anyURI or token.
      if (isIntegerType(aType)) {
        return aContent + "";
      } else if (isLongType(aType)) {
        return aContent + "";
      } else if (isShortType(aType)) {
        return aContent + "";
      } else if (isByteType(aType)) {
        return aContent + "";
      } else {
        return aContent + "";
      }
    }
  }

  /**
   * Groups the schema integer-family names that are not long, short or byte sizes.
   */
  private static boolean isIntegerType(TLcdXMLSchemaType aType) {
    TLcdXMLName name = aType.getName();
    return TLinXMLSchemaDatatypeConstants.TYPE_integer.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_nonPositiveInteger.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_negativeInteger.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_int.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_nonNegativeInteger.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_unsignedInt.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_positiveInteger.equals(name);
  }

  private static boolean isLongType(TLcdXMLSchemaType aType) {
    TLcdXMLName name = aType.getName();
    return TLinXMLSchemaDatatypeConstants.TYPE_long.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_unsignedLong.equals(name);
  }

  private static boolean isShortType(TLcdXMLSchemaType aType) {
    TLcdXMLName name = aType.getName();
    return TLinXMLSchemaDatatypeConstants.TYPE_short.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_unsignedShort.equals(name);
  }

  private static boolean isByteType(TLcdXMLSchemaType aType) {
    TLcdXMLName name = aType.getName();
    return TLinXMLSchemaDatatypeConstants.TYPE_byte.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_unsignedByte.equals(name);
  }

  /**
   * Decides where the base-type climb stops: any name in this set is handled by
   * formatBuiltInValue, and any other name is resolved through getBaseType.
   */
  private static boolean isBuiltInType(TLcdXMLSchemaType aType) {
    TLcdXMLName name = aType.getName();
    return TLinXMLSchemaDatatypeConstants.TYPE_string.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_integer.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_long.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_int.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_short.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_byte.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_float.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_date.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_dateTime.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_decimal.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_double.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_time.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_duration.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_gDay.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_gMonth.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_gMonthDay.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_gYear.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_gYearMonth.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_anyURI.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_boolean.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_unsignedLong.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_unsignedInt.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_unsignedShort.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_unsignedByte.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_positiveInteger.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_nonPositiveInteger.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_negativeInteger.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_unsignedLong.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_base64Binary.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_hexBinary.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_NOTATION.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_QName.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_normalizedString.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_token.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_language.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_NMTOKEN.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_NMTOKENS.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_Name.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_NCName.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_ID.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_IDREF.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_IDREFS.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_ENTITY.equals(name) ||
           TLinXMLSchemaDatatypeConstants.TYPE_ENTITIES.equals(name);
  }

  /**
   * Class that helps in printing a BigDecimal.
   */
  private static class DecimalFormatter {
    /**
     * Formats a BigDecimal instance without using scientific notation.
     */
    public static String formatPlain(BigDecimal aDecimal) {
      // Keeps the scale without switching to scientific notation, so 0.000001 with scale 6 stays
      // "0.000001".
      return aDecimal.toPlainString();
    }
  }
}
