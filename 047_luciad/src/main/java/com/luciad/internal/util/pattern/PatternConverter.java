package com.luciad.internal.util.pattern;

import java.util.Objects;

/**
 * Intended for converting patterns between two "pattern languages".
 */
public final class PatternConverter {

  /**
   * Converts the given pattern <code>aPattern</code> which is encoded in <code>aSourceDescriptor</code>,
   * to a new pattern that is expressed in <code>aTargetDescriptor</code>.
   * <p/>
   * Wildcards and single character wildcards of the source language are replaced by those of the target language.
   * Other characters are copied, escaped when they are special in the target language and the target
   * language supports escaping.
   *
   * @param aPattern          the pattern that needs to be converted
   * @param aSourceDescriptor the descriptor of the pattern language for the source pattern
   * @param aTargetDescriptor the descriptor of the pattern language for the target pattern
   * @return The new pattern in the language defined by the descriptor <code>aTargetDescriptor</code>
   */
  public static String convert(String aPattern, PatternDescriptor aSourceDescriptor, PatternDescriptor aTargetDescriptor) {
    Objects.requireNonNull(aPattern);
    Objects.requireNonNull(aSourceDescriptor);
    Objects.requireNonNull(aTargetDescriptor);

    // Equality ignores the name, so any two descriptors with the same tokens and special set
    // return the input unchanged.
    if (aSourceDescriptor.equals(aTargetDescriptor)) {
      return aPattern;
    }

    StringBuilder result = new StringBuilder();

    int patternLength = aPattern.length();
    int wildCardLength = aSourceDescriptor.getWildcard().length();
    int singleCharLength = aSourceDescriptor.getSingleChar().length();
    // Zero when the source has no escape; the isPresent check below keeps the resulting empty
    // substring from matching.
    int escapeLength = aSourceDescriptor.getEscapeChar().map(String::length).orElse(0);

    int i = 0;
    while (i < patternLength) {
      String subPattern = aPattern.substring(i, Math.min(i + wildCardLength, patternLength));
      String subPattern2 = aPattern.substring(i, Math.min(i + singleCharLength, patternLength));
      String subPattern3 = aPattern.substring(i, Math.min(i + escapeLength, patternLength));

      // The wildcard is tested before the single char. A REGEX source "a.*b" becomes "a*b" in
      // LUCENE_QUERY, not "a?*b", and "a.b" becomes "a?b".
      if (subPattern.equals(aSourceDescriptor.getWildcard())) {
        result.append(aTargetDescriptor.getWildcard());
        i += wildCardLength;
      } else if (subPattern2.equals(aSourceDescriptor.getSingleChar())) {
        result.append(aTargetDescriptor.getSingleChar());
        i += singleCharLength;
      } else if (aSourceDescriptor.getEscapeChar().isPresent()
                 && subPattern3.equals(aSourceDescriptor.getEscapeChar().get())) {
        // get the character behind the escape character
        i += escapeLength;
        // An escape at the very end of the pattern is dropped, since no character follows it.
        if (i < aPattern.length()) {
          char specialChar = aPattern.charAt(i);
          // we preserve the escape character in the target pattern iff it is allowed as escape character in the target descriptor
          // and if the corresponding character is a "special" character in the target descriptor,
          // else we directly add the character following the escape character to the target pattern
          if (aTargetDescriptor.getEscapeChar().isPresent() && aTargetDescriptor.getSpecialChars().contains(specialChar)) {
            result.append(aTargetDescriptor.getEscapeChar().get());
          }
          result.append(specialChar);
          i++;
        }
      } else {
        // for all characters that are not special (wildcard, single char, escaped),
        // we simply add it to the target pattern.
        // in addition, if the pattern character ends up being a special character in the target descriptor
        // and if escaping is allowed for the target descriptor we prefix this character with the escape character before adding to the target pattern.
        char c = aPattern.charAt(i);
        // A plain character that is special in the target gets escaped. LUCENE_QUERY "a.b" becomes
        // "a\.b" in REGEX; an RSQL target copies it raw.
        if (aTargetDescriptor.getEscapeChar().isPresent() && aTargetDescriptor.getSpecialChars().contains(c)) {
          result.append(aTargetDescriptor.getEscapeChar().get());
        }
        result.append(c);
        i++;
      }
    }

    return result.toString();
  }
}
