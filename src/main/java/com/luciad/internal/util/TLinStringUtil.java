package com.luciad.internal.util;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;

public class TLinStringUtil {

  private TLinStringUtil() {
    // Prevents instantiation
  }

  /**
   * Each set bit adds one phrase, in the fixed order 0x10, 8, 2, 1, 4. Code 3 gives "objects
   * added, objects changed"; code 0, or only unknown bits, gives an empty string.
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

  /**
   * The separator is written only between items, so the first item has no leading comma.
   */
  public static void append(StringBuilder aBuilder, String aText) {
    if (aBuilder.length() != 0) {
      aBuilder.append(", ");
    }
    aBuilder.append(aText);
  }

  /**
   * Returns a system independent String description for an array of Strings.
   * @param aStringArray an array of strings.
   * @return a system independent representation for this array of Strings.
   */
  public static String getSystemIndependentString(String[] aStringArray) {
    StringBuilder sb = new StringBuilder();
    sb.append('[');
    // Without this guard, setLength would cut off the '['; an empty array yields "[]".
    if (aStringArray.length > 0) {
      for (String string : aStringArray) {
        appendEscaped(string, sb);
        sb.append(',').append(' ');
      }
      // Drops the ", " written after the last element.
      sb.setLength(sb.length() - 2);
    }
    sb.append(']');
    return sb.toString();
  }

  /**
   * Returns a system independent String for a String.
   * @param aString a String.
   * @return a system independent representation for this String.
   */
  public static String getSystemIndependentString(String aString) {
    StringBuilder sb = new StringBuilder();
    appendEscaped(aString, sb);
    return sb.toString();
  }

  private static void appendEscaped(String aString, StringBuilder aBuilder) {
    for (int i = 0; i < aString.length(); i++) {
      char c = aString.charAt(i);
      if (c < 128) {
        aBuilder.append(c);
      } else {
        aBuilder.append("\\u").append(String.format("%04x", (int) c));
      }
    }
  }

  public static String layeredToString(ILcdLayered aLayered) {
    StringBuilder builder = new StringBuilder();
    // Layers are listed from the highest index down, one per line.
    for (int i = aLayered.layerCount() - 1; i >= 0; i--) {
      ILcdLayer layer = aLayered.getLayer(i);
      builder.append(labelOf(layer));
      appendNewline(builder);
    }
    return builder.toString();
  }

  public static String treeStructureToString(ILcdLayerTreeNode aNode) {
    StringBuilder builder = new StringBuilder();
    appendTree(aNode, 0, builder);
    return builder.toString();
  }

  private static void appendTree(ILcdLayerTreeNode aNode, int aLevel, StringBuilder aBuilderSFCT) {
    appendIndent(aLevel, aBuilderSFCT);
    aBuilderSFCT.append(labelOf(aNode));
    appendNewline(aBuilderSFCT);
    for (int i = aNode.layerCount() - 1; i >= 0; i--) {
      ILcdLayer layer = aNode.getLayer(i);
      // Nested tree nodes recurse one tab deeper; plain layers are printed at the child level.
      if (layer instanceof ILcdLayerTreeNode) {
        appendTree((ILcdLayerTreeNode) layer, aLevel + 1, aBuilderSFCT);
      } else {
        appendIndent(aLevel + 1, aBuilderSFCT);
        aBuilderSFCT.append(labelOf(layer));
        appendNewline(aBuilderSFCT);
      }
    }
  }

  private static String labelOf(ILcdLayer aLayer) {
    // The identity hash code tells apart layers with the same label. A null layer prints as
    // "null".
    return aLayer != null ? aLayer.getLabel() + "(@" + System.identityHashCode(aLayer) + ")" : "null";
  }

  private static void appendIndent(int aNumberOfIndentations, StringBuilder aBuilderSFCT) {
    for (int i = 0; i < aNumberOfIndentations; i++) {
      aBuilderSFCT.append("\t");
    }
  }

  private static void appendNewline(StringBuilder aBuilderSFCT) {
    aBuilderSFCT.append("\n");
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
}
