package com.luciad.internal.format.collada;

import java.util.regex.Pattern;

/**
 * Utility methods for parsing Collada lexical values.
 */
public class TLinColladaUnmarshalledUtility {

  private TLinColladaUnmarshalledUtility() {
  }

  private static final Pattern newlinePattern = Pattern.compile("\n(\r)?");
  private static final Pattern spacesPattern = Pattern.compile(" +");
  private static final Pattern tabPattern = Pattern.compile("\t(\t)?");

  /**
   * Returns an empty array for blank input, so callers never see a single empty token. For
   * example, "1\n\t2   3 " gives ["1", "2", "3"].
   */
  public static String[] splitLexicalValue(String aLexicalValue) {
    // Replace newlines, tabs and runs of spaces with single spaces before splitting on a space
    if (aLexicalValue.contains("\n")) {
      aLexicalValue = newlinePattern.matcher(aLexicalValue).replaceAll(" ");
    }
    if (aLexicalValue.contains("\t")) {
      // Two tabs in a row become one space; any extra spaces that remain are collapsed by the next
      // step.
      aLexicalValue = tabPattern.matcher(aLexicalValue).replaceAll(" ");
    }
    // Only runs of two or more spaces need collapsing, so single-spaced input skips the regex.
    if (aLexicalValue.contains("  ")) {
      aLexicalValue = spacesPattern.matcher(aLexicalValue).replaceAll(" ");
    }
    String trim = aLexicalValue.trim();
    if ("".equals(trim)) {
      return new String[0];
    }
    return trim.split(" ");
  }

  public static double parseDouble(String aStringValue) {
    // "inf" and "-inf" (any case) denote positive and negative infinity respectively.
    if ("inf".equalsIgnoreCase(aStringValue)) {
      return Double.POSITIVE_INFINITY;
    }
    if ("-inf".equalsIgnoreCase(aStringValue)) {
      return Double.NEGATIVE_INFINITY;
    }
    // Other values follow Double.parseDouble rules and throw NumberFormatException on malformed
    // input.
    return Double.parseDouble(aStringValue);
  }
}
