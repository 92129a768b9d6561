/*
 * Turns C source text into a stream of Token objects, each carrying a kind, its text, a zero-based
 * line and a start column. The constructor reads the whole Reader and splits it into lines.
 * nextToken then walks those lines with a cursor made of the current line, its index and a column
 * position. It skips whitespace, moves to the next line whenever the cursor reaches a line end,
 * and dispatches on the first character of each token. Only block comments may span lines.
 * tokenize drains nextToken until Eof and drops comment tokens.
 */
package com.luciad.internal.imaging.ccode;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for converting a reader content into a C token stream.
 */
public class Lexer {

  /**
   * The source is split on "\n", so a "\r" from Windows line ends stays at the end of each line
   * and is later skipped as whitespace.
   */
  private final String[] lines;
  private String currentLine;
  /**
   * lineIndex and position form the read cursor. tokenStart is the column where the current token
   * began, and it supplies both the token's text and its recorded column.
   */
  private int lineIndex;
  private int position;
  private int tokenStart;

  public Lexer(Reader input) throws IOException {
    StringBuilder sb = new StringBuilder();
    char[] buffer = new char[1024];
    int count;
    while ((count = input.read(buffer)) != -1) {
      sb.append(buffer, 0, count);
    }
    // String.split drops trailing empty strings, so input made only of newlines gives an empty
    // array, which is why the next line guards the lookup. Empty input gives one empty line.
    lines = sb.toString().split("\n");
    currentLine = lines.length > 0 ? lines[lineIndex] : "";
  }

  /**
   * Loops until a token is formed, because blank lines and some characters yield none. Once the
   * cursor is at the end of the last line, this call and every later call return an Eof token.
   */
  public Token nextToken() {
    Token result = null;

    while (result == null) {
      if (!advanceLine()) {
        return token(CToken.Eof);
      }

      while (position < currentLine.length() && Character.isWhitespace(currentLine.charAt(position))) {
        position++;
      }

      // A line that held only whitespace sends the loop back to advanceLine to fetch the next
      // line.
      if (atLineEnd()) {
        continue;
      }

      // tokenStart marks the first character, and position has already moved past it when the
      // branches below run.
      tokenStart = position;
      char c = currentLine.charAt(position++);

      if (c == '(') {
        result = token(CToken.LeftParen);
      } else if (c == ')') {
        result = token(CToken.RightParen);
      } else if (c == '{') {
        result = token(CToken.LeftBrace);
      } else if (c == '}') {
        result = token(CToken.RightBrace);
      } else if (c == '[') {
        result = token(CToken.LeftBracket);
      } else if (c == ']') {
        result = token(CToken.RightBracket);
      } else if (c == ';') {
        result = token(CToken.Semi);
      } else if (c == ':') {
        result = token(CToken.Colon);
      } else if (c == '.') {
        // Tries "..." first and otherwise rewinds to just after the first dot. For example, ".5f"
        // reads as a Constant with text ".5f", while "..x" rewinds and gives a Dot.
        int startFallBack = position;
        if (match('.') && match('.')) {
          result = token(CToken.Ellipsis);
        } else {
          position = startFallBack;
          if (peekDigit(10)) {
            readFraction();
            result = token(getText(), CToken.Constant);
          } else {
            result = token(CToken.Dot);
          }
        }
      } else if (c == ',') {
        result = token(CToken.Comma);
      } else if (c == '=') {
        if (match('=')) {
          result = token(CToken.Equal);
        } else {
          result = token(CToken.Assign);
        }
      } else if (c == '+') {
        if (match('=')) {
          result = token(CToken.PlusAssign);
        } else if (match('+')) {
          result = token(CToken.PlusPlus);
        } else {
          result = token(CToken.Plus);
        }
      } else if (c == '-') {
        if (match('=')) {
          result = token(CToken.MinusAssign);
        } else if (match('-')) {
          result = token(CToken.MinusMinus);
        } else if (match('>')) {
          result = token(CToken.Arrow);
        } else {
          result = token(CToken.Minus);
        }
      } else if (c == '*') {
        if (match('=')) {
          result = token(CToken.StarAssign);
        } else {
          result = token(CToken.Star);
        }
      } else if (c == '/') {
        // A line comment consumes the rest of the line by moving position to the line's end.
        if (match('/')) {
          result = token(CToken.LineComment);
          position = currentLine.length();
        } else if (match('*')) {
          loop:
          while (true) {
            skipUntil('*');
            if (atLineEnd()) {
              if (!advanceLine()) {
                return token(CToken.Eof);
              }
            } else if (match('*')) {
              if (match('/')) {
                result = token(CToken.BlockComment);
                break loop;
              }
            }
          }
        } else if (match('=')) {
          result = token(CToken.DivAssign);
        } else {
          result = token(CToken.Div);
        }
      } else if (c == '%') {
        if (match('=')) {
          result = token(CToken.ModAssign);
        } else {
          result = token(CToken.Mod);
        }
      } else if (c == '&') {
        if (match('=')) {
          result = token(CToken.AndAssign);
        } else if (match('&')) {
          result = token(CToken.AndAnd);
        } else {
          result = token(CToken.And);
        }
      } else if (c == '|') {
        if (match('=')) {
          result = token(CToken.OrAssign);
        } else if (match('|')) {
          result = token(CToken.OrOr);
        } else {
          result = token(CToken.Or);
        }
      } else if (c == '^') {
        if (match('=')) {
          result = token(CToken.XorAssign);
        } else {
          result = token(CToken.Xor);
        }
      } else if (c == '>') {
        if (match('>')) {
          if (match('=')) {
            result = token(CToken.RightShiftAssign);
          } else {
            result = token(CToken.RightShift);
          }
        } else if (match('=')) {
          result = token(CToken.GreaterEqual);
        } else {
          result = token(CToken.Greater);
        }
      } else if (c == '<') {
        if (match('<')) {
          if (match('=')) {
            result = token(CToken.LeftShiftAssign);
          } else {
            result = token(CToken.LeftShift);
          }
        } else if (match('=')) {
          result = token(CToken.LessEqual);
        } else {
          result = token(CToken.Less);
        }
      } else if (c == '!') {
        if (match('=')) {
          result = token(CToken.NotEqual);
        } else {
          result = token(CToken.Not);
        }
      } else if (c == '?') {
        result = token(CToken.Question);
      } else if (c == '"') {
        // String literals must close on the same line. A quote preceded by an odd number of
        // backslashes counts as escaped and scanning resumes after it. Reaching the line end
        // without a closing quote gives Invalid.
        while (result == null) {
          skipUntil('"');
          if (!isEscapedQuote()) {
            if (match('"')) {
              // The token text leaves out both quotes and keeps escape sequences as written, so
              // the literal "a\"b" gives the text a\"b.
              result = token(currentLine.substring(tokenStart + 1, position - 1), CToken.StringLiteral);
            } else {
              result = token(CToken.Invalid);
            }
          } else if (!match('"')) {
            result = token(CToken.Invalid);
          }
        }
      } else if (c == '\\') {
        // A backslash escape found outside quotes becomes a CharLiteral whose text is the
        // character it denotes. Any other character after the backslash gives no token, and the
        // loop resumes scanning just after the backslash.
        if (match('n')) {
          result = token("\n", CToken.CharLiteral);
        } else if (match('t')) {
          result = token("\t", CToken.CharLiteral);
        } else if (match('\\')) {
          result = token("\\", CToken.CharLiteral);
        } else if (match('\'')) {
          result = token("'", CToken.CharLiteral);
        } else if (match('"')) {
          result = token("\"", CToken.CharLiteral);
        }
      } else if (isDigit(c, 10)) {
        // After a leading 0, x or X selects hex, a dot selects a fraction, e or E selects an
        // exponent, and anything else selects octal. So "0x1F" and "017" are each one Constant
        // token, and a lone "0" reads as octal with no further digits.
        if (c == '0') {
          if (matchEither('x', 'X')) {
            readRadixNumber(16);
          } else if (match('.')) {
            readFraction();
          } else if (matchEither('e', 'E')) {
            readExponent();
          } else {
            readRadixNumber(8);
          }
        } else {
          readDecimal();
        }
        // The token text is the raw characters read, suffixes included; for example, readDecimal
        // turns "12.5e-3f" into one Constant.
        result = token(getText(), CToken.Constant);
      } else if (isIdentifierStart(c)) {
        readIdentifier();
        String text = getText();
        // Each keyword becomes a token of its own kind, with text taken from that kind. Any other
        // word becomes an Identifier carrying its text.
        CToken keyword = CToken.lookupKeyword(text);
        if (keyword != null) {
          result = token(keyword);
        } else {
          result = token(text, CToken.Identifier);
        }
      } else {
        result = token(CToken.Invalid);
      }
    }

    return result;
  }

  private boolean atLineEnd() {
    return position >= currentLine.length();
  }

  /**
   * Counts the backslashes just before position, stopping before tokenStart so the opening quote
   * is never counted. An odd count means escaped: one backslash before a quote gives a count of 1
   * and scanning continues, while two backslashes give a count of 2 and the quote closes the
   * literal.
   */
  private boolean isEscapedQuote() {
    int count = 0;
    while (position - count - 1 > tokenStart && currentLine.charAt(position - count - 1) == '\\') {
      count++;
    }
    return count % 2 == 1;
  }

  /**
   * For as long as the cursor sits at a line end, moves to the next line and resets position to 0,
   * which also passes over empty lines. Returns false only at the end of the last line, and leaves
   * the cursor there.
   */
  private boolean advanceLine() {
    while (atLineEnd()) {
      if (lineIndex >= lines.length - 1) {
        return false;
      }
      lineIndex++;
      position = 0;
      currentLine = lines[lineIndex];
    }
    return true;
  }

  /**
   * Tokens with a fixed spelling take their text from the kind's name.
   */
  private Token token(CToken kind) {
    return token(kind.getName(), kind);
  }

  /**
   * Positions are zero-based: lineIndex indexes lines, and tokenStart is a column within that
   * line.
   */
  private Token token(String text, CToken kind) {
    return new Token(text, kind, lineIndex, tokenStart);
  }

  /**
   * Consumes a character only on a hit. At the line end it returns false, so lookaheads such as
   * the one for "+=" stop cleanly at the last column.
   */
  private boolean match(char expected) {
    if (position < currentLine.length() && currentLine.charAt(position) == expected) {
      position++;
      return true;
    }
    return false;
  }

  private boolean matchEither(char expected1, char expected2) {
    if (position < currentLine.length() &&
        (currentLine.charAt(position) == expected1 || currentLine.charAt(position) == expected2)) {
      position++;
      return true;
    }
    return false;
  }

  private boolean matchNot(char except) {
    if (position < currentLine.length() && currentLine.charAt(position) != except) {
      position++;
      return true;
    }
    return false;
  }

  /**
   * Stops on the wanted character without consuming it, or at the line end when the character is
   * absent. Callers tell the two cases apart with atLineEnd or match.
   */
  private void skipUntil(char expected) {
    while (position < currentLine.length() && currentLine.charAt(position) != expected) {
      position++;
    }
  }

  /**
   * Reads the rest of a decimal number after its first digit. A fraction or an exponent makes it a
   * floating constant; otherwise an integer suffix may follow.
   */
  private void readDecimal() {
    skipDigits(10);
    if (match('.')) {
      readFraction();
    } else if (matchEither('e', 'E')) {
      readExponent();
    } else {
      readIntegerSuffix();
    }
  }

  private void readFraction() {
    skipDigits(10);
    if (matchEither('e', 'E')) {
      readExponent();
    } else {
      readFloatSuffix();
    }
  }

  /**
   * Accepts one optional sign, then digits, then a float suffix; for example, after "1e" it reads
   * "-3f".
   */
  private void readExponent() {
    matchEither('-', '+');
    skipDigits(10);
    readFloatSuffix();
  }

  /**
   * Accepts at most one suffix letter: f or F, or else l or L.
   */
  private void readFloatSuffix() {
    if (!matchEither('f', 'F')) {
      matchEither('l', 'L');
    }
  }

  private void readRadixNumber(int radix) {
    skipDigits(radix);
    readIntegerSuffix();
  }

  /**
   * Accepts the suffix forms u, ul, ull, l, ll, lu and llu, with letters in either case.
   */
  private void readIntegerSuffix() {
    if (matchEither('u', 'U')) {
      matchEither('l', 'L');
      matchEither('l', 'L');
    } else if (matchEither('l', 'L')) {
      matchEither('l', 'L');
      matchEither('u', 'U');
    }
  }

  /**
   * Consumes the digits that are valid in the given radix. h1 caps the decimal digits, so radix 8
   * takes 0 to 7 and radix 10 takes 0 to 9. Letter ranges apply only above radix 10.
   */
  private void skipDigits(int radix) {
    char l1 = '0';
    char h1 = (char) (l1 + Math.min(9, radix - 1));
    // Empty letter ranges unless the radix needs letters
    char l2 = 0xFFFF;
    char h2 = 0;
    char l3 = 0xFFFF;
    char h3 = 0;
    if (radix > 10) {
      l2 = 'a';
      h2 = (char) (l2 + Math.min(9, radix - 10));
      l3 = 'A';
      h3 = (char) (l3 + Math.min(9, radix - 10));
    }
    while (position < currentLine.length()) {
      char c = currentLine.charAt(position);
      if ((l1 <= c && c <= h1) || (l2 <= c && c <= h2) || (l3 <= c && c <= h3)) {
        position++;
      } else {
        break;
      }
    }
  }

  /**
   * Looks at the next character without consuming it, and returns false at the line end.
   */
  private boolean peekDigit(int radix) {
    if (position >= currentLine.length()) {
      return false;
    }
    return isDigit(currentLine.charAt(position), radix);
  }

  /**
   * Uses the same digit ranges as skipDigits, applied to a single character.
   */
  private boolean isDigit(char c, int radix) {
    char l1 = '0';
    char h1 = (char) (l1 + Math.min(9, radix - 1));
    // Empty letter ranges unless the radix needs letters
    char l2 = 0xFFFF;
    char h2 = 0;
    char l3 = 0xFFFF;
    char h3 = 0;
    if (radix > 10) {
      l2 = 'a';
      h2 = (char) (l2 + Math.min(9, radix - 10));
      l3 = 'A';
      h3 = (char) (l3 + Math.min(9, radix - 10));
    }
    return (l1 <= c && c <= h1) || (l2 <= c && c <= h2) || (l3 <= c && c <= h3);
  }

  /**
   * Extends an identifier with letters, underscores and decimal digits; Character.isLetter also
   * accepts non-ASCII letters.
   */
  private void readIdentifier() {
    while (position < currentLine.length()) {
      char c = currentLine.charAt(position);
      if (isIdentifierStart(c) || isDigit(c, 10)) {
        position++;
      } else {
        break;
      }
    }
  }

  private boolean isIdentifierStart(char c) {
    return Character.isLetter(c) || c == '_';
  }

  /**
   * Returns the text from the token's first character up to the cursor, which is why tokenStart
   * must be set before scanning begins.
   */
  private String getText() {
    return currentLine.substring(tokenStart, position);
  }

  /**
   * Comment tokens are filtered out here, so callers see only code tokens. The Eof token itself is
   * not added to the list.
   */
  public List<Token> tokenize() {
    List<Token> result = new ArrayList<Token>();
    for (Token token; (token = nextToken()) != null && !token.getKind().equals(
        CToken.Eof); ) {
      if (!token.getKind().equals(CToken.BlockComment) && !token.getKind().equals(
          CToken.LineComment)) {
        result.add(token);
      }
    }
    return result;
  }

  /**
   * Returns the raw source line for a zero-based index, using the same numbering that tokens
   * record.
   */
  public String getLine(int i) {
    return lines[i];
  }
}
