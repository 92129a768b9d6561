/*
 * Wraps a number Format and appends a fixed unit suffix when formatting. When parsing, it lets the
 * wrapped Format read the number, then skips whitespace and consumes the suffix if one is present.
 * The wrapped Format can convert values itself, as SecondsFormat does, so the unit text and the
 * scale of the stored value are handled separately.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

class UnitFormat extends Format {

  private String unitSuffix;
  private Format numberFormat;

  public UnitFormat(String aUnitSuffix) {
    this(aUnitSuffix, NumberFormat.getNumberInstance());
  }

  public UnitFormat(String aUnitSuffix, Format aNumberFormat) {
    unitSuffix = aUnitSuffix;
    numberFormat = aNumberFormat;
    // Only NumberFormat delegates get these settings; other Formats keep their own.
    if (numberFormat instanceof NumberFormat) {
      ((NumberFormat) numberFormat).setGroupingUsed(false);
      ((NumberFormat) numberFormat).setMaximumFractionDigits(10);
    }
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    if (obj instanceof Number) {
      toAppendTo.append(formatWithUnit(((Number) obj).doubleValue()));
    } else {
      throw new IllegalArgumentException("MyFormatWithUnit: format[" + obj + "]: not a Number");
    }
    return toAppendTo;
  }

  @Override
  public Object parseObject(String source, ParsePosition pos) {
    try {
      return Double.valueOf(parseWithUnit(source, pos));
    } catch (ParseException e) {
      return null;
    }
  }

  public String formatWithUnit(double lNumber) {
    if (Double.isNaN(lNumber)) {
      return "";
    } else {
      // Example: 2.5 with suffix "m" formats as "2.5m".
      return numberFormat.format(Double.valueOf(lNumber)) + unitSuffix;
    }
  }

  public double parseWithUnit(String source, ParsePosition pos) throws ParseException {
    if (source == null || source.isEmpty()) {
      return Double.NaN;
    }

    {
      Object result = numberFormat.parseObject(source, pos);

      double parsedNumber;
      if (result instanceof Number) {
        parsedNumber = ((Number) result).doubleValue();
      } else {
        // A failed delegate parse leaves the index at 0, so a bare "m" parses as 0 with the suffix
        // consumed.
        parsedNumber = 0.0;
      }

      // Trace with '.' decimals: for "2.5 km" the number ends at index 3 and the space is skipped.
      // The 'k' at index 4 then sets the error index, but 2.5 is still returned. For "2.5 m" the
      // index moves to 5.
      int index = pos.getIndex();
      for (; index < source.length(); index++) {
        char c = source.charAt(index);

        if (Character.isWhitespace(c)) {
          // skip whitespace before the unit
        } else if (c == unitSuffix.charAt(0) &&
                   source.startsWith(unitSuffix, index)) {
          pos.setIndex(index + unitSuffix.length());
          break;
        } else {
          pos.setErrorIndex(index);
          break;
        }
      }

      return parsedNumber;
    }
  }

}
