package com.luciad.internal.util.pattern;

import com.luciad.internal.util.TextUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Configuration object for a language that defines patterns.
 */
public final class PatternDescriptor {

  /**
   * An implementation for Regular Expressions.
   */
  public static final PatternDescriptor REGEX = PatternDescriptor.createWithCharSet(
      "REGEX",
      ".*",
      ".",
      "\\",
      new HashSet<>(Arrays.asList('<', '>', '(', ')', '[', ']', '-', '{', '}', '^', '=', '$', '!', '|', '?', '*', '+', '.', '\\')));

  /**
   * The pattern language of Lucene queries.
   */
  public static final PatternDescriptor LUCENE_QUERY = PatternDescriptor.createWithCharSet(
      "LUCENE_QUERY",
      "*",
      "?",
      "\\",
      new HashSet<>(Arrays.asList('+', '-', '&', '|', '!', '(', ')', '[', ']', '^', '"', '~', '*', '?', ':', '\\')));

  /**
   * The RSQL pattern language, which has no concept of escaping.
   */
  public static final PatternDescriptor RSQL = PatternDescriptor.createNoEscape(
      "RSQL",
      "*",
      "?"
  );

  /**
   * The name is excluded from equals and hashCode.
   */
  private final String name;
  private final String wildcard;
  private final String singleChar;
  private final String escapeChar;
  private final Set<Character> specialChars;

  /**
   * Static constructor for a descriptor with only a wildcard character and a single character wildcard.
   *
   * @param aName the name of the pattern language
   * @param aWildcard the wildcard character
   * @param aSingleChar the single character wildcard
   * @param aSpecialChars the set of characters that have special meaning in the pattern language
   * @return The new {@link PatternDescriptor}.
   */
  public static PatternDescriptor create(String aName, String aWildcard, String aSingleChar, Set<Character> aSpecialChars) {
    // There is no escape, so PatternConverter never escapes these special characters when this is
    // the target.
    return createWithCharSet(
        aName,
        aWildcard,
        aSingleChar,
        null,
        aSpecialChars
    );
  }

  /**
   * Static constructor for a descriptor with only a wildcard character and a single character wildcard, that does not know how to escape.
   *
   * @param aName the name of the pattern language
   * @param aWildcard the wildcard character
   * @param aSingleChar the single character wildcard
   * @return The new {@link PatternDescriptor}.
   */
  public static PatternDescriptor createNoEscape(String aName, String aWildcard, String aSingleChar) {
    // The special set ends up holding only the characters of the wildcard and the single char.
    return createWithCharSet(
        aName,
        aWildcard,
        aSingleChar,
        null,
        Collections.<Character>emptySet()
    );
  }

  /**
   * Static constructor for a descriptor with a wildcard character and a single character wildcard.
   *
   * @param aName the name of the pattern language
   * @param aWildCard the wildcard character
   * @param aSingleChar the single character wildcard
   * @param aEscapeChar the escape character
   * @return The new {@link PatternDescriptor}.
   */
  public static PatternDescriptor createWithEscape(String aName, String aWildCard, String aSingleChar, String aEscapeChar) {
    // The special set ends up holding only the characters of the wildcard, the single char and the
    // escape.
    return createWithCharSet(
        aName,
        aWildCard,
        aSingleChar,
        aEscapeChar,
        Collections.<Character>emptySet()
    );
  }

  /**
   * Static constructor for a descriptor.
   *
   * @param aName         the name of the pattern language
   * @param aWildCard     the wildcard character
   * @param aSingleChar   the single character wildcard
   * @param aEscapeChar   the escape character. Can be {@code null} when a pattern language doesn't support escaping
   * @param aSpecialChars the set of special characters
   * @return The new {@link PatternDescriptor}.
   */
  public static PatternDescriptor createWithChars(String aName, String aWildCard, String aSingleChar, String aEscapeChar, Character... aSpecialChars) {
    return new PatternDescriptor(
        aName,
        aWildCard,
        aSingleChar,
        aEscapeChar,
        new HashSet<Character>(Arrays.asList(aSpecialChars))
    );
  }

  /**
   * Static constructor for a descriptor.
   *
   * @param aName         the name of the pattern language
   * @param aWildCard     the wildcard character
   * @param aSingleChar   the single character wildcard
   * @param aEscapeChar   the escape character. Can be {@code null} when a pattern language doesn't support escaping
   * @param aSpecialChars the set of special characters
   * @return The new {@link PatternDescriptor}.
   */
  public static PatternDescriptor createWithCharSet(String aName, String aWildCard, String aSingleChar, String aEscapeChar, Set<Character> aSpecialChars) {
    return new PatternDescriptor(
        aName,
        aWildCard,
        aSingleChar,
        aEscapeChar,
        aSpecialChars
    );
  }

  /**
   * Static constructor for a descriptor following the SQL "like" pattern matching.
   * <p/>
   * The % is a wildcard for possible many characters and the _ a wildcard for a single character.
   * An arbitrary character is used to escape the special characters.
   *
   * @param aEscapeChar the escape character
   * @return the descriptor
   */
  public static PatternDescriptor sqlLike(String aEscapeChar) {
    Objects.requireNonNull(aEscapeChar);
    // The constructor accepts multi-character escapes, but SQL LIKE needs exactly one. The special
    // set becomes '%', '_' and this character.
    if (aEscapeChar.length() != 1) {
      throw new IllegalArgumentException("Pattern should have a single-char escape sequence: " + aEscapeChar);
    }
    return PatternDescriptor.createWithEscape("SQL_LIKE", "%", "_", aEscapeChar);
  }

  /**
   * Creates a PatternDescriptor
   *
   * @param aName         the name of the pattern language
   * @param aWildCard     the wildcard character
   * @param aSingleChar   the special character that matches with a single character
   * @param aEscapeChar   the character used to escape special characters
   * @param aSpecialChars a set of characters that should be escaped,
   * if they are used in pattern as the regular character rather than as the special character
   */
  public PatternDescriptor(String aName, String aWildCard, String aSingleChar, String aEscapeChar, Set<Character> aSpecialChars) {
    name = Objects.requireNonNull(aName);

    // An empty wildcard or single char would match the empty substring at every position, and
    // convert would then never advance past it.
    if (TextUtil.isEmpty(aWildCard)) {
      throw new IllegalArgumentException("A wildcard character needs to be specified");
    }
    wildcard = aWildCard;

    if (TextUtil.isEmpty(aSingleChar)) {
      throw new IllegalArgumentException("A single character wildcard needs to be specified");
    }
    singleChar = Objects.requireNonNull(aSingleChar);

    // a null escape char disables escaping of special chars, so that special characters in the source pattern
    // are merely interchanged with special chars in the target pattern; an empty escape char is rejected
    if (aEscapeChar != null && TextUtil.isEmpty(aEscapeChar)) {
      throw new IllegalArgumentException("An escape character should not be empty");
    }
    escapeChar = aEscapeChar;

    // Add the special characters to the set including support for multiple characters (so, multi-character wildcard and escape sequences)
    Set<Character> specialChars = new HashSet<Character>(aSpecialChars);
    // Every character of a multi-character token is added. REGEX ".*" contributes both '.' and
    // '*'.
    addSpecialChars(aWildCard, specialChars);
    addSpecialChars(aSingleChar, specialChars);
    addSpecialChars(aEscapeChar, specialChars);
    specialChars = Collections.unmodifiableSet(specialChars);
    this.specialChars = specialChars;
  }

  private static void addSpecialChars(String aSpecialChar, Set<Character> aSet) {
    // A null token, meaning no escape, adds nothing.
    if (aSpecialChar != null) {
      for (int i = 0; i < aSpecialChar.length(); i++) {
        aSet.add(aSpecialChar.charAt(i));
      }
    }
  }

  public String getName() {
    return name;
  }

  public String getWildcard() {
    return wildcard;
  }

  public String getSingleChar() {
    return singleChar;
  }

  public Optional<String> getEscapeChar() {
    return Optional.ofNullable(escapeChar);
  }

  public Set<Character> getSpecialChars() {
    return specialChars;
  }

  /**
   * Checks whether the pattern contains only literal expressions. This method returns <code>false</code>
   * when it finds the multi-character or single-character wildcard that was not escaped.
   *
   * @param aPattern the pattern to test
   * @return <code>true</code> if the pattern contains only literal expressions in this language.
   */
  public boolean matches(String aPattern) {
    Objects.requireNonNull(aPattern);

    int patternLength = aPattern.length();
    // Zero when there is no escape; the isPresent check stops the empty substring from matching.
    int escapeLength = getEscapeChar().map(String::length).orElse(0);
    int wildCardLength = getWildcard().length();
    int singleCharLength = getSingleChar().length();
    int i = 0;
    while (i < patternLength) {
      // skip escaped special characters
      if (getEscapeChar().isPresent() && aPattern.substring(i, Math.min(i + escapeLength, patternLength)).equals(getEscapeChar().get())) {
        // Skips the escape and exactly one following character. LUCENE_QUERY "a\*b" is literal. A
        // trailing escape jumps past the end and ends the loop.
        i += escapeLength + 1;
        continue;
      }

      // Any unescaped wildcard or single char makes the pattern non-literal. In REGEX, a lone '.'
      // is enough.
      if (aPattern.substring(i, Math.min(i + wildCardLength, patternLength)).equals(getWildcard())
          || aPattern.substring(i, Math.min(i + singleCharLength, patternLength)).equals(getSingleChar())) {
        return false;
      }
      i++;
    }

    return true;
  }

  /**
   * Removes the escape sequences from the pattern, keeping the characters that follow them.
   *
   * @param aPattern the pattern in which the character escapes should be removed
   * @return the unescaped pattern
   */
  public String unescape(String aPattern) {
    Objects.requireNonNull(aPattern);
    // With no escape defined there is nothing to remove.
    if (getEscapeChar().isEmpty()) {
      return aPattern;
    }

    StringBuilder result = new StringBuilder();
    int patternLength = aPattern.length();
    int escapeLength = getEscapeChar().map(String::length).orElse(0);

    int i = 0;
    while (i < patternLength) {
      // The escape is dropped and the next character is kept as is, even if it is another escape.
      // With "\", the text a, backslash, backslash, b becomes a, backslash, b.
      if (aPattern.substring(i, Math.min(i + escapeLength, patternLength)).equals(getEscapeChar().get())) {
        i += escapeLength;
      }
      // A trailing escape leaves i at the end, so nothing is appended for it.
      if (i < aPattern.length()) {
        result.append(aPattern.charAt(i));
        i++;
      }
    }

    return result.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PatternDescriptor that = (PatternDescriptor) o;
    // Because the name is left out, two languages with identical tokens and special sets are
    // equal, and convert passes patterns between them unchanged.
    return Objects.equals(wildcard, that.wildcard) &&
           Objects.equals(singleChar, that.singleChar) &&
           Objects.equals(escapeChar, that.escapeChar) &&
           Objects.equals(specialChars, that.specialChars);
  }

  @Override
  public int hashCode() {
    return Objects.hash(wildcard, singleChar, escapeChar, specialChars);
  }

  @Override
  public String toString() {
    return "TLcdPatternDescriptor{" +
           "fName=\"" + name + '\"' +
           ", fWildcard=\"" + wildcard + '\"' +
           ", fSingleChar=\"" + singleChar + '\"' +
           ", fEscapeChar=\"" + escapeChar + '\"' +
           ", fSpecialChars=" + specialChars +
           '}';
  }
}
