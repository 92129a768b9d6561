package com.luciad.internal.util;

import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;

/**
 * Static utility methods for text-related operations. These methods are
 * typically used to describe or debug other classes.
 */
public class TextUtil {

  // Disable the instantiation of TextUtil
  private TextUtil() {
  }

  /**
   * Helper function to create a description of the specified event mask.
   *
   * @param aMask The event mask.
   *
   * @return A String describing the specified mask. The String will contain
   * zero or more of the following keywords: 'all objects changed',
   * 'all objects removed', 'objects added', 'objects changed' or
   * 'objects removed'. The String will be of the form "word<, word>*".
   */
  public static String describeChanges(int aMask) {
    StringBuilder result = new StringBuilder();
    // The order of these checks fixes the output order. Mask 0x13 gives "all objects changed,
    // objects added, objects changed". Mask 0 gives "".
    if ((aMask & 0x10) != 0) {
      appendSeparated(result, "all objects changed");
    }
    if ((aMask & 8) != 0) {
      appendSeparated(result, "all objects removed");
    }
    if ((aMask & 2) != 0) {
      appendSeparated(result, "objects added");
    }
    if ((aMask & 1) != 0) {
      appendSeparated(result, "objects changed");
    }
    if ((aMask & 4) != 0) {
      appendSeparated(result, "objects removed");
    }

    return result.toString();
  }

  /**
   * Adds the given String to the given StringBuilder. If the StringBuilder is not
   * empty appends a comma and a space (", ") before appending the other String.
   *
   * @param aBuffer The StringBuilder to append to.
   * @param aString The String to append.
   */
  public static void appendSeparated(StringBuilder aBuffer, String aString) {
    if (aBuffer.length() != 0) {
      aBuffer.append(", ");
    }
    aBuffer.append(aString);
  }

  /**
   * Returns a String containing all the given Strings enclosed in brackets ('[]'),
   * separated by a comma followed by a space (', '). Each individual
   * element is escaped as by {@link #escapeUnicode(String)}.
   *
   * @param elements an array of strings.
   *
   * @return a string with the elements joined together with a separating ", ".
   */
  public static String quoteAll(String[] elements) {
    StringBuilder sb = new StringBuilder();
    sb.append('[');
    if (elements.length > 0) {
      for (String item : elements) {
        appendEscaped(item, sb);
        sb.append(',').append(' ');
      }

      // Drops the ", " after the last element. An empty array gives "[]".
      sb.setLength(sb.length() - 2);
    }
    sb.append(']');

    return sb.toString();
  }

  /**
   * Convert the provided String to an escaped String. Escaping is performed
   * on each character in sequence going from the beginning of the String to the end.
   * Escaping is performed according to the following rules:
   * <ol>
   * <li> if code(character) < 128: the character is left unchanged,</li>
   * <li> if code(character) >= 128: the character is escaped as \\u + Hex(code(character))</li>
   *</ol>
   *
   * @param aString The String to escape.
   *
   * @return the escaped String.
   */
  public static String escapeUnicode(String aString) {
    StringBuilder sb = new StringBuilder();
    appendEscaped(aString, sb);
    return sb.toString();
  }

  private static void appendEscaped(String aString, StringBuilder aTarget) {
    int length = aString.length();
    for (int i = 0; i < length; ++i) {
      char c = aString.charAt(i);
      if (c < 128) {
        aTarget.append(c);
      } else {
        aTarget.append("\\u");
        aTarget.append(String.format("%04x", (int) c));
      }
    }
  }

  /**
   * Transform a URL Encoded String to the original version.
   * E.g. "http" -> "http", "40%00%20%20%20%20abc" -> "40%00    abc"
   *
   * @return the original version of the specified url. If the specified url is null, null is returned.
   * When decoding fails, the url is returned unchanged.
   */
  public static String decodeUrl(String url) {
    // A malformed escape makes URLDecoder throw, and the input is then returned unchanged.
    // URLDecoder also turns '+' into a space.
    try {
      if (url != null) {
        // only decode file, http(s) or scheme-less strings
        if(url.startsWith("file://") || url.startsWith("http") || !url.contains("://")) {
          url = URLDecoder.decode(url, "UTF-8");
        }
      }
    } catch (UnsupportedEncodingException e) {
    } catch (RuntimeException e) {
    }
    return url;
  }


  /**
   * Describe the given model
   *
   * @param model a model, could be null
   *
   * @return a string describing the given model. "unknown" is returned when no description can be made.
   */
  public static String describeModel(ILcdModel model) {
    String label = null;
    if (model != null) {
      ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
      if (modelDescriptor != null) {
        String displayName = modelDescriptor.getDisplayName();
        String sourceName = modelDescriptor.getSourceName();
        // A blank display name falls back to the source name. The display name is URL-decoded, the
        // source name is not.
        if(isBlank(displayName)) {
          label = DisplayNames.sourceNameToDisplayName(sourceName);
        } else {
          label = decodeUrl(displayName);
        }
      }
    }
    return label != null ? label : "unknown";
  }

  /**
   * Construct a String describing an instance of {@link Layered}
   *
   * @param aParent The Layered object to describe.
   *
   * @return A String describing the given Layered instance.
   */
  public static String describeChildren(ILcdLayered aParent) {
    StringBuilder result = new StringBuilder();

    // iterate direct children in reverse order (top to bottom)
    int child_count = aParent.layerCount();
    for (int i = child_count - 1; i >= 0; --i) {
      ILcdLayer child = aParent.getLayer(i);
      result.append(describeItem(child));
      appendNewline(result);
    }
    return result.toString();
  }

  /**
   * Construct a String describing a {@link LayerGroup}
   *
   * @param aParent The LayerGroup to describe.
   *
   * @return A String describing the given LayerGroup object.
   */
  public static String describeTree(ILcdLayerTreeNode aParent) {
    StringBuilder result = new StringBuilder();
    appendTree(aParent, 0, result);
    return result.toString();
  }

  /**
   * Returns the percentage of the given value relative to the given total
   * as a string. % = value/total * 100.
   *
   * @param value the value
   * @param total  the total
   * @param fractionDigits the number of fraction digits, rounded half up
   * @return the % string of the calculation above, or "NaN%" when the total is zero or NaN.
   */
  public static <T extends Number> String formatPercent(T value, T total, int fractionDigits) {
    // A NaN value with a valid total reaches new BigDecimal(NaN), which throws
    // NumberFormatException.
    if (total.doubleValue() == 0.0 || Double.isNaN(total.doubleValue())) {
      return "NaN%";
    }
    double p = (value.doubleValue() * 100.0 / total.doubleValue());
    // 1 of 3 with 2 digits gives 33.333… → "33.33%". 2 of 3 with 0 digits gives "67%". doubleValue
    // drops trailing zeros, so 1 of 2 with 2 digits gives "50.0%".
    BigDecimal big = new BigDecimal(p).setScale(fractionDigits, BigDecimal.ROUND_HALF_UP);
    if (fractionDigits == 0) {
      return big.intValue() + "%";
    } else {
      return big.doubleValue() + "%";
    }
  }

  private static void appendTree(ILcdLayerTreeNode aTree, int aLevel, StringBuilder aBuffer) {
    // add the group itself at the current level
    appendIndent(aLevel, aBuffer);
    aBuffer.append(describeItem(aTree));
    appendNewline(aBuffer);

    // add direct children one level deeper
    int child_count = aTree.layerCount();
    // Child groups recurse one level deeper, and leaves are indented to that same level. Every
    // line, including the last, ends with "\n".
    for (int i = child_count - 1; i >= 0; --i) {
      ILcdLayer child = aTree.getLayer(i);
      if (child instanceof ILcdLayerTreeNode) {
        appendTree((ILcdLayerTreeNode) child, aLevel + 1, aBuffer);
      } else {
        // add leaf one level deeper
        appendIndent(aLevel + 1, aBuffer);
        aBuffer.append(describeItem(child));
        appendNewline(aBuffer);
      }
    }
  }

  private static String describeItem(ILcdLayer child) {
    // The identity hash tells apart layers that share a label.
    return (child != null ? (child.getLabel() + "(@" + System.identityHashCode(child) + ")") : "null");
  }

  private static void appendIndent(int aLevel, StringBuilder aBuffer) {
    // add indent
    for (int i = 0; i < aLevel; ++i) {
      aBuffer.append("\t");
    }
  }

  private static void appendNewline(StringBuilder aBuffer) {
    aBuffer.append("\n");
  }


  /**
   * Returns true if the given CharSequence is null or zero length
   *
   * @param s the CharSequence
   *
   * @return true if the given CharSequence is null or zero length
   */
  public static boolean isEmpty(CharSequence s) {
    return (s == null || s.length() == 0);
  }

  /**
   * Returns true if the given CharSequence has length bigger than zero
   *
   * @param s the CharSequence
   *
   * @return true if the given CharSequence has length bigger than zero
   */
  public static boolean isNotEmpty(CharSequence s) {
    return !isEmpty(s);
  }

  /**
   * Returns true if the given CharSequence is null, zero length, or
   * consists only of whitespace characters. Specifically the following
   * characters are considered whitespace {@link Character#isWhitespace(char)} returns true
   * when invoked with these characters.
   *
   * @param s the CharSequence
   *
   * @return true if the given CharSequence is null, zero length, or
   * consists only of whitespace characters
   */
  public static boolean isBlank(CharSequence s) {
    if (s == null || s.length() == 0) {
      return true;
    }
    for (int i = 0; i < s.length(); i++) {
      if (!Character.isWhitespace(s.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns true if the given CharSequence contains at least one non-whitespace character
   *
   * @param s the CharSequence
   *
   * @return true if the given CharSequence contains at least one non-whitespace character
   */
  public static boolean isNotBlank(CharSequence s) {
    return !isBlank(s);
  }

  /**
   * Returns an empty String when {@code s} is {@code null},
   * otherwise returns {@code s} itself.
   *
   * @param s the String to be checked
   *
   * @return the given String or an empty String
   */
  public static String nullToEmpty(String s) {
    return s == null ? "" : s;
  }

  /**
   * Checks whether the given String is a numeric String, possibly containing
   * a leading +/- sign, a decimal point, and an optional exponent.
   *
   * @param s a String
   *
   * @return true or false
   */
  public static boolean isNumeric(String s) {
    // A null string throws NullPointerException, and an empty one is rejected. A lone "+", "-" or
    // "." is accepted. The single point may also appear after the exponent, as in "1e3.5".
    final char[] chars = s.toCharArray();
    boolean exponentSeen = false;
    int signIndex = 0;
    boolean pointSeen = false;
    final int end = chars.length;
    for (int idx = 0; idx < end; idx++) {
      final char c = chars[idx];
      if ((c >= '0' && c <= '9') || ((c == '-' || c == '+') && idx == signIndex)) {
        //no action
      } else if (!pointSeen && c == '.') {
        pointSeen = true;
      } else if (!exponentSeen && idx < end - 1 && (c == 'E' || c == 'e')) {
        exponentSeen = true;
        // a sign may directly follow the exponent marker
        signIndex = idx + 1;
      } else {
        return false;
      }
    }
    return end > 0;
  }

  public static String replaceExtension(final String filePath, final String extension) {
    int dot = filePath.lastIndexOf('.');
    // A dot before the last separator belongs to a directory name, so the extension is appended
    // instead. For example, "a.b/c" with ".txt" gives "a.b/c.txt". The extension must include its
    // own dot.
    if(dot < filePath.lastIndexOf(File.separatorChar)){
      dot = filePath.length();
    }
    if (dot < 0) {
      dot = filePath.length();
    }
    return filePath.substring(0, dot) + extension;
  }

  public static String repeatChar(final char character, final int count) {
    // A count of zero or less gives "".
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
      sb.append(character);
    }
    return sb.toString();
  }

  public static String padLeft(final String value, final int fixedLength, final char paddingCharacter) {
    StringBuilder sb =  new StringBuilder();
    // Values at least fixedLength long come back unchanged and are never truncated. "7", 3, '0'
    // gives "007".
    for (int i = 0; i < fixedLength - value.length(); i++) {
      sb.append(paddingCharacter);
    }
    return sb + value;
  }
}
