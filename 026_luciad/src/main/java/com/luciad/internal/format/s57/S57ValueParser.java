/*
 * Turns textual attribute values into typed attribute values chosen by the attribute definition's
 * type. The parsers are tolerant and return a sentinel for missing or unparsable input: NaN for
 * floats and Integer.MIN_VALUE for integers. createAttributeValue turns those sentinels into a
 * null result. For one attribute code, equal text values can be shared through a caller-supplied
 * map.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.s57.AttributeDefinition;
import com.luciad.format.s57.AttributeType;
import com.luciad.format.s57.FloatAttribute;
import com.luciad.format.s57.IntAttribute;
import com.luciad.format.s57.IntegerAttribute;
import com.luciad.format.s57.S57IntegerListValue;
import com.luciad.format.s57.TextAttribute;
import com.luciad.format.s57.TextValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class S57ValueParser {
  /**
   * Same value as Integer.MIN_VALUE, the sentinel parseIntValue returns.
   */
  public static final int NO_VALUE = -2147483648;

  private S57ValueParser() {
  }

  public static TextValue createAttributeValue(AttributeDefinition attDef, String value, Map<String, String> textAttValues) {
    // A "?" value stays text whatever the attribute type.
    if ("?".equals(value)) {
      return new TextAttribute(attDef, "?");
    } else {
      if (attDef.getType() == AttributeType.FLOAT) {
        float floatAtt = parseFloatValue(value);
        return Float.isNaN(floatAtt) ? null : new FloatAttribute(attDef, floatAtt);
      } else if (attDef.getType() == AttributeType.INTEGER) {
        int intAtt = parseIntValue(value);
        // An input of exactly -2147483648 equals the sentinel and also yields null.
        return Integer.MIN_VALUE == intAtt ? null : new IntAttribute(attDef, intAtt);
      } else if (attDef.getType() == AttributeType.ENUMERATION) {
        int intAtt = parseIntValue(value);
        return Integer.MIN_VALUE == intAtt ? null : new IntegerAttribute(attDef, intAtt);
      } else if (attDef.getType() == AttributeType.LIST) {
        // Never null: a null or empty string gives an empty list.
        int[] intList = parseIntArray(value);
        return new S57IntegerListValue(attDef, intList);
      } else {
        // share identical text values through the given map
        if (attDef.getCode() == 148 && textAttValues != null) {
          String val = textAttValues.get(value);
          if (val == null) {
            textAttValues.put(value, value);
          } else {
            value = val;
          }
        }

        return new TextAttribute(attDef, value);
      }
    }
  }

  public static float parseFloatValue(String val) {
    if (val == null) {
      return Float.NaN;
    } else {
      val = val.trim();
      if (val.length() == 0) {
        return Float.NaN;
      } else {
        float floatVal;
        try {
          floatVal = Float.parseFloat(val);
          return floatVal;
        } catch (NumberFormatException e) {
          // Fallback for values that fail plain parsing: "12,5/3" becomes "12.5/3", is cut at the
          // slash (char 47) to "12.5", and parses as 12.5. A slash at position 0 is not cut.
          val = val.replace(',', '.');
          int pos = val.indexOf(47);
          if (pos > 0) {
            val = val.substring(0, pos).trim();
          }

          try {
            floatVal = Float.parseFloat(val);
            return floatVal;
          } catch (NumberFormatException e1) {
            return Float.NaN;
          }
        }
      }
    }
  }

  public static int parseIntValue(String val) {
    if (val == null) {
      return Integer.MIN_VALUE;
    } else {
      val = val.trim();
      if (val.length() == 0) {
        return Integer.MIN_VALUE;
      } else {
        try {
          return Integer.parseInt(val);
        } catch (NumberFormatException e) {
          return Integer.MIN_VALUE;
        }
      }
    }
  }

  public static int[] parseIntArray(String vals) {
    List<String> string = new ArrayList<>();
    if (vals != null) {
      // Tokens are split on commas, slashes and spaces; runs of separators make no empty tokens.
      for(StringTokenizer stringTokenizer = new StringTokenizer(vals, ",/ "); stringTokenizer.hasMoreTokens(); string.add(stringTokenizer.nextToken())) {
      }
    }

    int[] array = new int[string.size()];

    for(int i = 0; i < array.length; ++i) {
      try {
        // An unparsable token leaves 0 in its slot: "1,x,3" gives [1, 0, 3].
        array[i] = Integer.parseInt(string.get(i).toString().trim());
      } catch (NumberFormatException e) {
      }
    }

    return array;
  }
}
