package com.luciad.internal.format.s57;

import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.TLcdS57Attribute;
import com.luciad.format.s57.TLcdS57AttributeClassDescriptor;
import com.luciad.format.s57.TLcdS57EnumeratedAttribute;
import com.luciad.format.s57.TLcdS57FloatAttribute;
import com.luciad.format.s57.TLcdS57IntAttribute;
import com.luciad.format.s57.TLcdS57ListAttribute;

import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

public class S57AttributeFactory {

  /**
   * Value returned by the integer parsing methods when no value could be parsed.
   */
  public static final int NO_VALUE = Integer.MIN_VALUE;

  /**
   * Creates an attribute of the given descriptor, initialized with the given value.
   *
   * @param aAttributeDescriptor The descriptor of the attribute to create.
   * @param aValue               The value of the specified attribute
   * @param aInternedStrings     The set of interned strings that have already been encountered so far.
   * @return the created attribute, or null if the value could not be parsed.
   */
  public static ILcdS57Attribute createAttribute(TLcdS57AttributeClassDescriptor aAttributeDescriptor, String aValue, Map<String, String> aInternedStrings) {
    ILcdS57Attribute attribute = null;
    // The "?" marker is kept as a plain attribute for every descriptor type, so it never reaches
    // the numeric parsers, where it would fail and yield null.
    if ("?".equals(aValue)) {
      attribute = new TLcdS57Attribute(aAttributeDescriptor, "?");
    } else if (aAttributeDescriptor.getType() == TLcdS57AttributeClassDescriptor.Type.FLOAT) {
      float value = parseFloatValue(aValue);
      attribute = Float.isNaN(value) ? null : new TLcdS57FloatAttribute(aAttributeDescriptor, value);
    } else if (aAttributeDescriptor.getType() == TLcdS57AttributeClassDescriptor.Type.INTEGER) {
      int value = parseIntValue(aValue);
      // NO_VALUE is Integer.MIN_VALUE, so the input "-2147483648" also gives null here, the same
      // as an unparsable value.
      attribute = NO_VALUE == value ? null : new TLcdS57IntAttribute(aAttributeDescriptor, value);
    } else if (aAttributeDescriptor.getType() == TLcdS57AttributeClassDescriptor.Type.ENUMERATED) {
      int value = parseIntValue(aValue);
      attribute = NO_VALUE == value ? null : new TLcdS57EnumeratedAttribute(aAttributeDescriptor, value);
    } else if (aAttributeDescriptor.getType() == TLcdS57AttributeClassDescriptor.Type.LIST) {
      int[] values = parseIntList(aValue);
      // Never null: a null or blank value gives an empty array, and bad entries become 0.
      attribute = new TLcdS57ListAttribute(aAttributeDescriptor, values);
    } else {

      // NO TRANSFORMATION:
      if (aAttributeDescriptor.getCode() == 148 && aInternedStrings != null) {
        // Values of this attribute are shared through the interned strings map to save memory
        String internedValue = aInternedStrings.get(aValue);
        // The first occurrence of a value becomes the shared instance in the caller's map, and
        // later equal values are replaced by it.
        if (internedValue == null) {
          aInternedStrings.put(aValue, aValue);
        } else {
          aValue = internedValue;
        }
      }
      attribute = new TLcdS57Attribute(aAttributeDescriptor, aValue);
    }

    return attribute;
  }

  /**
   * Helper method to parse a float value.
   */
  public static float parseFloatValue(String aValue) {
    if (aValue == null) {
      return Float.NaN;
    }
    // Trimming here only serves the empty check and the slash fallback below.
    aValue = aValue.trim();
    if (aValue.length() == 0) {
      return Float.NaN;
    }
    float value;
    try {
      value = Float.parseFloat(aValue);
    } catch (NumberFormatException ex1) {
      // Fallback for a decimal comma and trailing text after a slash, e.g. "12,5/13" becomes
      // "12.5". A leading slash (index 0) is not stripped, so "/5" fails and gives NaN.
      aValue = aValue.replace(',', '.');

      //if we still get an error something is wrong with f.e. the slash, handle it
      int index = aValue.indexOf('/');
      if (index > 0) {
        aValue = aValue.substring(0, index).trim();
      }
      try {
        value = Float.parseFloat(aValue);
      } catch (NumberFormatException ex2) {
        value = Float.NaN;
      }
    }
    return value;
  }

  /**
   * Helper method to parse an integer value.
   */
  public static int parseIntValue(String aValue) {
    if (aValue == null) {
      return NO_VALUE;
    }
    // Integer.parseInt rejects surrounding whitespace, so this trim is required.
    aValue = aValue.trim();
    if (aValue.length() == 0) {
      return NO_VALUE;
    }
    try {
      return Integer.parseInt(aValue);
    } catch (NumberFormatException ex2) {
      return NO_VALUE;
    }
  }

  /**
   * Helper method to parse a list of integer value.
   */
  public static int[] parseIntList(String aValue) {
    ArrayList<String> tokens = new ArrayList<String>();
    if (aValue != null) {
      // Comma, slash and space all separate entries, and empty tokens are skipped, e.g. "1,,x/3"
      // gives [1, 0, 3].
      StringTokenizer tokenizer = new StringTokenizer(aValue, ",/ ");
      while (tokenizer.hasMoreTokens()) {
        tokens.add(tokenizer.nextToken());
      }
    }
    int[] result = new int[tokens.size()];
    for (int i = 0; i < result.length; i++) {
      try {
        result[i] = Integer.parseInt(tokens.get(i).toString().trim());
      } catch (NumberFormatException ex) {
        // Unparsable tokens are left as 0
      }
    }
    return result;
  }

  private S57AttributeFactory() {
  }
}
