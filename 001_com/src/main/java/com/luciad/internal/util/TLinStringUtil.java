package com.luciad.internal.util;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;

/**
 * Class accumulating some small string manipulation functionality.
 */
public class TLinStringUtil {

  /**
   * Flags are listed in the fixed order 0x10, 8, 2, 1, 4, whatever order the bits are in. Code 3
   * gives "objects added, objects changed", code 0 gives "", and unknown bits are ignored.
   */
  public static String modelChangeEventCodeToString(int aCode) {
    StringBuilder codes = new StringBuilder();
    if ((aCode & 0x10) != 0) {
      append(codes, "all objects changed");
    }
    if ((aCode & 8) != 0) {
      append(codes, "all objects removed");
    }
    if ((aCode & 2) != 0) {
      append(codes, "objects added");
    }
    if ((aCode & 1) != 0) {
      append(codes, "objects changed");
    }
    if ((aCode & 4) != 0) {
      append(codes, "objects removed");
    }
    return codes.toString();
  }

  public static void append(StringBuilder aBuilder,
                            String aText) {
    // The separator goes only between items, never before the first one.
    if (aBuilder.length() != 0) {
      aBuilder.append(", ");
    }
    aBuilder.append(aText);
  }

  /**
   * If the given string contains any escape characters using the standardized URI escape character '%' for UTF8
   * encoding (RFC 2396), then these characters will be replaced.
   *
   * @param aSourceName the source name for which to replace escaped characters.
   * @return A non escaped representation of the given source name.
   */
  public static String replaceURIEscapedCharactersInSourceName(String aSourceName) {
    if (aSourceName == null) {
      return null;
    }

    try {
      // URLDecoder also turns '+' into a space. A malformed escape such as "%zz" throws
      // IllegalArgumentException, which is caught so the input is returned unchanged.
      aSourceName = URLDecoder.decode(aSourceName, "UTF-8");
    }
    catch (UnsupportedEncodingException | RuntimeException e) {
      //ignore, the source name is returned unchanged.
    }
    return aSourceName;
  }

  /**
   * Returns the default layer label for the given model.
   * The label returned is on of the following, in order of preference:
   * <ul>
   * <li>The non-escaped version of the value returned by getDisplayName on
   *     the model descriptor of the model.</li>
   * <li>The value returned by getSourceName on the model descriptor,
   *     converted to a display name.</li>
   * <li>"unknown".</li>
   * </ul>
   *
   * @param aModel a model for which to return the label
   * @return the label for the given model as described
   */
  public static String getDefaultLayerLabel(ILcdModel aModel) {
    String label = null;

    if (aModel != null) {
      ILcdModelDescriptor md = aModel.getModelDescriptor();

      if (md != null) {
        String displayName = md.getDisplayName();
        String sourceName = md.getSourceName();
        // A null, empty or whitespace-only display name falls back to the source name. If that
        // conversion also gives null, the result is "unknown".
        label = isBlank(displayName) ? TLcdModelDescriptor.sourceNameToDisplayName(sourceName) :
                replaceURIEscapedCharactersInSourceName(displayName);
      }
    }

    return (label == null) ? "unknown" : label;
  }

  public static <T extends Number> String percent(T amount, T of, int decimalPlaces) {
    // A zero or NaN denominator gives "NaN%". A NaN or infinite quotient makes the BigDecimal
    // constructor throw NumberFormatException.
    if (of.doubleValue() == 0 || Double.isNaN(of.doubleValue())) {
      return "NaN%";
    }
    else {
      double percentage = 100D * amount.doubleValue() / of.doubleValue();
      // percent(1, 3, 2) rounds 33.333... to 33.33 and gives "33.33%". percent(1, 2, 2) gives
      // "50.0%", because doubleValue drops trailing zeros. With 0 places, percent(1, 3, 0) gives
      // "33%".
      BigDecimal percentage2 = new BigDecimal(percentage).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
      if (decimalPlaces == 0) {
        return percentage2.intValue() + "%";
      }
      return percentage2.doubleValue() + "%";
    }
  }

  /**
   * Null, empty and whitespace-only input all count as blank.
   */
  public static boolean isBlank(CharSequence aCharSequence) {
    if (aCharSequence == null || aCharSequence.length() == 0) {
      return true;
    }
    for (int i = 0; i < aCharSequence.length(); i++) {
      if (!Character.isWhitespace(aCharSequence.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Checks if the String is a valid representation of a number
   *
   * @param aString the string to check
   * @return true if String represents valid number, false otherwise
   */
  public static boolean isNumericString(String aString) {
    // A null string throws NullPointerException. Signs are allowed only at the start or right
    // after the exponent: for example "-1.5e+3" passes, while "1.5-3" fails.
    char[] chars = aString.toCharArray();
    boolean exponentFound = false, decimalSeparatorFound = false, digitFound = false;
    int allowedSignLocation = 0;
    final int length = chars.length;
    for (int i = 0; i < length; i++) {
      char current = chars[i];
      if (current >= '0' && current <= '9') {
        digitFound = true;
      }
      else if ((current == '-' || current == '+') && i == allowedSignLocation) {
        continue;
      }
      else if (!decimalSeparatorFound && !exponentFound && current == '.') {
        decimalSeparatorFound = true;
      }
      else if (!exponentFound && digitFound && i < length - 1 && (current == 'E' || current == 'e')) {
        exponentFound = true;
        digitFound = false;
        allowedSignLocation = i + 1;
      }
      else {
        return false;
      }
    }
    // The empty string returns false.
    return length > 0 && digitFound;
  }

  /**
   * Replaces the suffix of the given string. If the string does not have a suffix,
   * the new suffix is appended.
   *
   * @param aString    the source string
   * @param aNewSuffix the new suffix of the string
   * @return the source string with the replaced suffix
   */
  public static String replaceSuffix(String aString, String aNewSuffix) {
    // A dot before the last separator belongs to a directory, so nothing is cut. With '/' as the
    // separator, "a.b/c" plus ".x" gives "a.b/c.x", and "f.txt" plus ".csv" gives "f.csv". The new
    // suffix must include its own dot.
    int suffixIndex = aString.lastIndexOf('.');
    if (suffixIndex < aString.lastIndexOf(File.separatorChar)) {
      suffixIndex = aString.length();
    }
    int sourceLength = aString.length();
    if (suffixIndex < 0) {
      suffixIndex = sourceLength;
    }
    String prefix = aString.substring(0, suffixIndex);
    return prefix + aNewSuffix;
  }

}
