package com.luciad.internal.format2;

import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;

/**
 * Implements a tokenizer for measures. It splits the source string into direction tokens, number tokens
 * (with an optional angle mark), range separator tokens and generic text tokens.
 * <p/>
 * A range separator is detected as a token of its own, so that it is not merged into the surrounding text.
 *
 */
class MeasureTokenizer {
  private String text;
  private int start;
  private int end;
  private int index;
  private StringBuilder integerPart;
  private StringBuilder fractionPart;
  private char decimalSeparator;
  private char minusSign;
  private String rangeSeparator;

  /**
   * Creates a new tokenizer for parsing measures
   * @param input the input string
   * @param position the position to start scanning at
   * @param symbols the decimal symbols of the current locale (for detecting numbers)
   * @param rangeSep the range separator to detect (to avoid splitting it over multiple tokens)
   */
  public MeasureTokenizer(String input, ParsePosition position, DecimalFormatSymbols symbols, String rangeSep) {
    // The text is trimmed, so token offsets are relative to the trimmed string; the start is moved
    // past any leading whitespace after the position so getPosition stays exact.
    this.text = input.substring(position.getIndex()).trim();
    this.start = input.indexOf(text, position.getIndex());
    this.end = text.length();
    this.index = 0;
    this.integerPart = new StringBuilder();
    this.fractionPart = new StringBuilder();
    this.decimalSeparator = symbols.getDecimalSeparator();
    this.minusSign = symbols.getMinusSign();
    this.rangeSeparator = rangeSep;
  }

  /**
   * Returns the position the scanning has reached
   * @return the start position plus the number of characters consumed so far
   */
  public int getPosition() {
    // The start already accounts for leading whitespace trimmed at the start position.
    return start + index;
  }

  /**
   * Returns the next token in the source string. At the end {@code null} is returned. Tokens
   * not following the generic defined subtypes are returned generically and must be analyzed by the
   * client code.
   * @return the next token or {@code null} if the input has been consumed.
   */
  public MeasureToken nextToken() {
    skipWhitespace();
    if (index >= end) {
      return null;
    }

    int tokenStart = index;
    // Direction letters are checked before numbers and text, so a lone 'e', 'n', 's' or 'w' is
    // always a direction token, never the start of a word.
    char next = peekChar();
    if (isEastOrWest(next)) {
      readChar();
      // 8: east/west direction
      return new DirectionToken(tokenStart, 8, isPositiveDirection(next) ? 1.0 : -1.0);
    } else if (isNorthOrSouth(next)) {
      readChar();
      // 9: north/south direction
      return new DirectionToken(tokenStart, 9, isPositiveDirection(next) ? 1.0 : -1.0);
    } else if (isNumberChar(next)) {
      integerPart.setLength(0);
      fractionPart.setLength(0);
      // The minus sign counts as a number char, so it is read into the integer part wherever it
      // appears among the digits.
      readDigits(integerPart);

      if (peekChar() == decimalSeparator) {
        readChar();
        readDigits(fractionPart);
      }

      // -1: no unit, 1: degree, 2: arc minute, 4: arc second
      int unitType;
      //Does this look like an escaped quote
      char unitChar = peekChar();
      // Two apostrophes are checked before single angle marks, so "12''" becomes one arc second
      // token rather than an arc minute followed by a stray quote.
      if (isEscapedQuote(peekString(2))) {
        consumeString(2);
        unitType = 4;
      } else if (isAngleMark(unitChar)) {
        readChar();
        if (isDegreeSign(unitChar)) {
          unitType = 1;
        } else if (isArcMinuteMark(unitChar)) {
          unitType = 2;
        } else {
          unitType = 4;
        }
      } else {
        unitType = -1;
      }
      return new NumberToken(tokenStart, integerPart.toString(), fractionPart.toString(), unitType, minusSign);
    } else if (isRangeSeparatorStart(next) && consumeRangeSeparator()) {
      return new RangeSeparatorToken(tokenStart);
    } else {
      integerPart.setLength(0);
      integerPart.append(readChar());
      // Text stops before any delimiter or range separator start, so "to5" with separator "to"
      // splits into a separator and a number.
      while (index < end && !isTokenDelimiter(peekChar()) && !isRangeSeparatorStart(peekChar())) {
        integerPart.append(readChar());
      }
      return new TextToken(tokenStart);
    }
  }

  private boolean isRangeSeparatorStart(char anIt) {
    // With an empty separator every character matches here, but consumeRangeSeparator then
    // consumes nothing.
    return rangeSeparator.startsWith("" + anIt);
  }

  private boolean consumeRangeSeparator() {
    String sub = text.substring(index, Math.min(text.length(), index + rangeSeparator.length()));
    if (sub.equals(rangeSeparator)) {
      index += rangeSeparator.length();
      return true;
    }
    return false;
  }

  private boolean isTokenDelimiter(char c) {
    return isAngleMark(c) || isNorthOrSouth(c) || isEastOrWest(c) || isNumberChar(c);
  }

  private boolean isAngleMark(char anUnitChar) {
    return isDegreeSign(anUnitChar) || isArcMinuteMark(anUnitChar) || isArcSecondMark(anUnitChar);
  }

  private boolean isArcSecondMark(char anUnitChar) {
    return anUnitChar == '\"' || anUnitChar == '“' || anUnitChar == '”' || anUnitChar == '″';
  }

  private boolean isEscapedQuote(String aString) {
    return "''".equals(aString);
  }

  private boolean isArcMinuteMark(char anUnitChar) {
    return anUnitChar == '\'' || anUnitChar == '`' || anUnitChar == '´' || anUnitChar == '‘' || anUnitChar == '’' || anUnitChar == '′';
  }

  private boolean isDegreeSign(char anUnitChar) {
    return anUnitChar == '°';
  }

  private boolean isPositiveDirection(char anUnitChar) {
    return anUnitChar == 'n' || anUnitChar == 'N' || anUnitChar == 'e' || anUnitChar == 'E';
  }

  private boolean isEastOrWest(char anUnitChar) {
    return anUnitChar == 'w' || anUnitChar == 'W' || anUnitChar == 'e' || anUnitChar == 'E';
  }

  private boolean isNorthOrSouth(char anUnitChar) {
    return anUnitChar == 'n' || anUnitChar == 'N' || anUnitChar == 's' || anUnitChar == 'S';
  }

  private void skipWhitespace() {
    while (index < end) {
      if (Character.isWhitespace(text.charAt(index))) {
        index++;
      } else {
        return;
      }
    }
  }

  private void readDigits(StringBuilder destination) {
    while (index < end) {
      char c = text.charAt(index);
      if (isNumberChar(c)) {
        destination.append(c);
        index++;
      } else {
        return;
      }
    }
  }

  private boolean isNumberChar(char c) {
    return c == minusSign || Character.isDigit(c);
  }

  private char peekChar() {
    if (index < end) {
      return text.charAt(index);
    }
    // 0 marks the end of input; callers compare against real chars, so it never matches a mark or
    // separator.
    return 0;
  }

  private String peekString(int length) {
    // Returns null when fewer than length characters remain; isEscapedQuote handles that as no
    // match.
    if (index <= end - length) {
      return text.substring(index, index + length);
    }
    return null;
  }

  private char readChar() {
    char c = peekChar();
    if (c != 0) {
      index++;
    }
    return c;
  }

  private String consumeString(int length) {
    String string = peekString(length);
    if (string != null) {
      index += length;
    }
    return string;
  }


}
