/*
 * Static helpers that split COLLADA text on whitespace and parse doubles that may be written as
 * inf.
 */
package com.luciad.internal.format.collada;

import java.util.regex.Pattern;

public class ColladaTextUtil {

  private static final Pattern NEWLINE_PATTERN = Pattern.compile("\n(\r)?");
  private static final Pattern SPACES_PATTERN = Pattern.compile(" +");
  private static final Pattern TAB_PATTERN = Pattern.compile("\t(\t)?");

  private ColladaTextUtil() {
  }

  /**
   * Newlines, tabs and runs of spaces each become one space before trimming and splitting. For
   * "a\t\t\tb", the tab pattern gives "a  b", the space pattern gives "a b", and the result is
   * {"a","b"}. Blank text returns an empty array.
   */
  public static String[] splitWords(String aText) {
    String text = aText;
    if (text.contains("\n")) {
      text = NEWLINE_PATTERN.matcher(text).replaceAll(" ");
    }
    if (text.contains("\t")) {
      text = TAB_PATTERN.matcher(text).replaceAll(" ");
    }
    if (text.contains("  ")) {
      text = SPACES_PATTERN.matcher(text).replaceAll(" ");
    }
    text = text.trim();
    if ("".equals(text)) {
      return new String[0];
    } else {
      return text.split(" ");
    }
  }

  /**
   * "inf" and "-inf" match in any case; any other text goes to Double.parseDouble, which throws
   * NumberFormatException on non-numeric input.
   */
  public static double parseColladaDouble(String aText) {
    if ("inf".equalsIgnoreCase(aText)) {
      return Double.POSITIVE_INFINITY;
    } else if ("-inf".equalsIgnoreCase(aText)) {
      return Double.NEGATIVE_INFINITY;
    }
    return Double.parseDouble(aText);
  }
}
