/*
 * Reads the whole input into memory as lines split on '\n', then scans it with a line and column
 * cursor, returning one C-like token per nextToken call until an Eof token. The fields
 * currentLine, fLineNumber, fColumnNumber and tokenStart are shared by all helpers; every match
 * helper advances fColumnNumber only when it accepts a character, which is what makes the
 * lookahead in nextToken work. Tokens record the zero-based line and the start column of their
 * first character. getAllTokens drains nextToken from the current position and drops comment
 * tokens.
 */
package com.luciad.internal.imaging.lang;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a C programming statement into separate tokens.
 * This tokenizer only produces tokens, grouping is achieved by other classes.
 */
public class TLinCishTokenizer {

  //Input text
  private final String[] lines;

  //State of the tokenizer
  private String currentLine; //Text of the current line
  /**
   * Zero-based index into lines; it only grows, through nextLine.
   */
  private int fLineNumber; //Line number of next token
  /**
   * Cursor into currentLine: the next character to examine, or currentLine.length() once the line
   * is used up.
   */
  private int fColumnNumber; //Column number of next token
  /**
   * Set before each token is scanned; getText and createToken use it, so a token's text is
   * currentLine from tokenStart up to the cursor.
   */
  private int tokenStart; //Column number start of current token

  /**
   * Constructs a new LinCishTokenizer.
   *
   * @param aReader the statement to tokenize.
   */
  public TLinCishTokenizer( Reader aReader ) throws IOException {
    //Reads the whole input into memory and splits it into lines
    StringBuilder stringBuilder = new StringBuilder();
    // The reader is read until it reports -1, 1024 chars at a time; it is not closed here.
    char[] buf = new char[1024];
    int bufLen;
    while ( ( bufLen = aReader.read( buf ) ) != -1 ) {
      stringBuilder.append( buf, 0, bufLen );
    }

    // split drops trailing empty strings, so input made only of newlines gives an empty array; a
    // '\r' before each '\n' stays in the line but is skipped later as whitespace.
    this.lines = stringBuilder.toString().split( "\n" );
    // With no lines, currentLine is empty, so the first nextLine call finds no further line and
    // nextToken returns Eof.
    currentLine = lines.length > 0 ? lines[0] : "";
  }

  /**
   * Returns the next token from the input, or an Eof token
   * if there are no more tokens.
   */
  public TLinCishToken nextToken() {
    // The loop repeats until some branch sets a token; whitespace-only lines and an unrecognised
    // escape after a backslash leave it null and scanning goes on.
    TLinCishToken token = null;
    while ( token == null ) {
      // Moves to the next non-empty line when the current one is used up; once the last line is
      // used up, every later call keeps returning Eof, which carries the current line and the
      // previous token's start column.
      if ( !nextLine() ) {
        token = tokenOf( ELinCishTokenType.Eof );
        return token;
      }

      // skip whitespace
      while ( fColumnNumber < currentLine.length() && Character.isWhitespace( currentLine.charAt( fColumnNumber ) ) ) {
        ++fColumnNumber;
      }
      if ( isAtLineEnd() ) {
        continue;
      }

      // The first character is always consumed, so each pass makes progress even for Invalid
      // tokens.
      tokenStart = fColumnNumber;
      char c = currentLine.charAt( fColumnNumber++ );
      if ( c == '(' ) {
        token = tokenOf( ELinCishTokenType.LeftParen );
      } else if ( c == ')' ) {
        token = tokenOf( ELinCishTokenType.RightParen );
      } else if ( c == '{' ) {
        token = tokenOf( ELinCishTokenType.LeftBrace );
      } else if ( c == '}' ) {
        token = tokenOf( ELinCishTokenType.RightBrace );
      } else if ( c == '[' ) {
        token = tokenOf( ELinCishTokenType.LeftBracket );
      } else if ( c == ']' ) {
        token = tokenOf( ELinCishTokenType.RightBracket );
      } else if ( c == ';' ) {
        token = tokenOf( ELinCishTokenType.Semi );
      } else if ( c == ':' ) {
        token = tokenOf( ELinCishTokenType.Colon );
      } else if ( c == '.' ) {
        // If only one of the two extra dots matches, the cursor is restored, so ".." yields two
        // Dot tokens instead of losing the second dot.
        int col = fColumnNumber;
        if ( matchChar( '.' ) && matchChar( '.' ) ) {
          token = tokenOf( ELinCishTokenType.Ellipsis );
        } else {
          fColumnNumber = col;
          // A dot followed by a digit starts a constant: for ".5f", readFractionRest consumes "5f"
          // and the token text is ".5f".
          if ( peekDigit( 10 ) ) {
            readFractionRest();
            token = createToken( getText(), ELinCishTokenType.Constant ); // get the .456 part
          } else {
            token = tokenOf( ELinCishTokenType.Dot );
          }
        }
      } else if ( c == ',' ) {
        token = tokenOf( ELinCishTokenType.Comma );
      } else if ( c == '=' ) {
        if ( matchChar( '=' ) ) {
          token = tokenOf( ELinCishTokenType.Equal );
        } else {
          token = tokenOf( ELinCishTokenType.Assign );
        }
      } else if ( c == '+' ) {
        if ( matchChar( '=' ) ) {
          token = tokenOf( ELinCishTokenType.PlusAssign );
        } else if ( matchChar( '+' ) ) {
          token = tokenOf( ELinCishTokenType.PlusPlus );
        } else {
          token = tokenOf( ELinCishTokenType.Plus );
        }
      } else if ( c == '-' ) {
        if ( matchChar( '=' ) ) {
          token = tokenOf( ELinCishTokenType.MinusAssign );
        } else if ( matchChar( '-' ) ) {
          token = tokenOf( ELinCishTokenType.MinusMinus );
        } else if ( matchChar( '>' ) ) {
          token = tokenOf( ELinCishTokenType.Arrow );
        } else {
          token = tokenOf( ELinCishTokenType.Minus );
        }
      } else if ( c == '*' ) {
        if ( matchChar( '=' ) ) {
          token = tokenOf( ELinCishTokenType.StarAssign );
        } else {
          token = tokenOf( ELinCishTokenType.Star );
        }
      } else if ( c == '/' ) {
        if ( matchChar( '/' ) ) {
          token = tokenOf( ELinCishTokenType.LineComment );
          // The comment token's text is the type name, not the comment; the rest of the line is
          // discarded.
          fColumnNumber = currentLine.length(); //make sure the rest is dumped as a comment, till newline
        } else if ( matchChar( '*' ) ) {
          //search block comment end
          while ( true ) {
            // A block comment may span lines; the search moves to the next line at each line end,
            // and an unterminated comment ends the input with Eof. The token gets the line where
            // the comment ends but the column where it started.
            skipUntil( '*' );
            if ( isAtLineEnd() ) {
              if ( !nextLine() ) {
                return tokenOf( ELinCishTokenType.Eof );
              }
            } else {
              if ( matchChar( '*' ) ) {
                if ( matchChar( '/' ) ) {
                  token = tokenOf( ELinCishTokenType.BlockComment );
                  break;
                }
              }
            }
          }
        } else if ( matchChar( '=' ) ) {
          token = tokenOf( ELinCishTokenType.DivAssign );
        } else {
          token = tokenOf( ELinCishTokenType.Div );
        }
      } else if ( c == '%' ) {
        if ( matchChar( '=' ) ) {
          token = tokenOf( ELinCishTokenType.ModAssign );
        } else {
          token = tokenOf( ELinCishTokenType.Mod );
        }
      } else if ( c == '&' ) {
        if ( matchChar( '=' ) ) {
          token = tokenOf( ELinCishTokenType.AndAssign );
        } else if ( matchChar( '&' ) ) {
          token = tokenOf( ELinCishTokenType.AndAnd );
        } else {
          token = tokenOf( ELinCishTokenType.And );
        }
      } else if ( c == '|' ) {
        if ( matchChar( '=' ) ) {
          token = tokenOf( ELinCishTokenType.OrAssign );
        } else if ( matchChar( '|' ) ) {
          token = tokenOf( ELinCishTokenType.OrOr );
        } else {
          token = tokenOf( ELinCishTokenType.Or );
        }
      } else if ( c == '^' ) {
        if ( matchChar( '=' ) ) {
          token = tokenOf( ELinCishTokenType.XorAssign );
        } else {
          token = tokenOf( ELinCishTokenType.Xor );
        }
      } else if ( c == '>' ) {
        if ( matchChar( '>' ) ) {
          if ( matchChar( '=' ) ) {
            token = tokenOf( ELinCishTokenType.RightShiftAssign );
          } else {
            token = tokenOf( ELinCishTokenType.RightShift );
          }
        } else if ( matchChar( '=' ) ) {
          token = tokenOf( ELinCishTokenType.GreaterEqual );
        } else {
          token = tokenOf( ELinCishTokenType.Greater );
        }
      } else if ( c == '<' ) {
        if ( matchChar( '<' ) ) {
          if ( matchChar( '=' ) ) {
            token = tokenOf( ELinCishTokenType.LeftShiftAssign );
          } else {
            token = tokenOf( ELinCishTokenType.LeftShift );
          }
        } else if ( matchChar( '=' ) ) {
          token = tokenOf( ELinCishTokenType.LessEqual );
        } else {
          token = tokenOf( ELinCishTokenType.Less );
        }
      } else if ( c == '!' ) {
        if ( matchChar( '=' ) ) {
          token = tokenOf( ELinCishTokenType.NotEqual );
        } else {
          token = tokenOf( ELinCishTokenType.Not );
        }
      } else if ( c == '?' ) {
        token = tokenOf( ELinCishTokenType.Question );
      } else if ( c == '"' ) {
        // look for text between double quotes
        while ( token == null ) {
          // Strings never span lines: skipUntil stops at the next quote or at the line end.
          skipUntil( '"' );
          // A quote preceded by an odd number of backslashes is escaped. It is consumed below and
          // the search continues on the same line.
          if ( !isEscapedQuote() ) {
            // don't take escaped ones
            if ( matchChar( '"' ) ) {
              // The text excludes both quotes and keeps escapes as written: for "a\"b" the first
              // quote found is preceded by one backslash and is skipped, so the text is a\"b.
              token = createToken( currentLine.substring( tokenStart + 1, fColumnNumber - 1 ), ELinCishTokenType.StringLiteral );
            } else {
              // unmatched
              token = tokenOf( ELinCishTokenType.Invalid );
            }
          } else {
            // escaped quote: skip it and keep searching; a backslash at the line end is invalid
            if ( !matchChar( '"' ) ) {
              // Reached when the line ends with an odd run of backslashes: the escape check sees
              // them, but there is no quote to consume.
              token = tokenOf( ELinCishTokenType.Invalid );
            }
          }
        }
      } else if ( c == '\\' ) {
        // escape sequence
        if ( matchChar( 'n' ) ) {
          // Only these five escapes produce a token; for any other character after the backslash
          // the token stays null and scanning resumes at that character.
          token = createToken( "\n", ELinCishTokenType.CharLiteral );
        } else if ( matchChar( 't' ) ) {
          token = createToken( "\t", ELinCishTokenType.CharLiteral );
        } else if ( matchChar( '\\' ) ) {
          token = createToken( "\\", ELinCishTokenType.CharLiteral );
        } else if ( matchChar( '\'' ) ) {
          token = createToken( "'", ELinCishTokenType.CharLiteral );
        } else if ( matchChar( '"' ) ) {
          token = createToken( "\"", ELinCishTokenType.CharLiteral );
        }
      } else if ( isDigitInRadix( c, 10 ) ) {
        if ( c == '0' ) {
          // A leading '0' picks the form: "0x1" reads as hex, "0.5" as a fraction, "0e3" as an
          // exponent; any other rest is read in radix 8, so "09" yields the constants "0" and "9".
          if ( matchEither( 'x', 'X' ) ) {
            readRadixNumber( 16 );
          } else if ( matchChar( '.' ) ) {
            readFractionRest();
          } else if ( matchEither( 'e', 'E' ) ) {
            readExponent();
          } else {
            readRadixNumber( 8 );
          }
        } else {
          readDecimalRest();
        }
        token = createToken( getText(), ELinCishTokenType.Constant );
      } else if ( isLetter( c ) ) {
        readIdentifierTail();
        String identifier = getText();
        // getKeyword returns null for ordinary names; a keyword token's text comes from its type
        // name, not from the input.
        ELinCishTokenType keyword = ELinCishTokenType.getKeyword( identifier );
        if ( keyword == null ) {
          token = createToken( identifier, ELinCishTokenType.Identifier );
        } else {
          token = tokenOf( keyword );
        }
      } else {
        // Any other character, such as '#' or '@', becomes a one-character Invalid token.
        token = tokenOf( ELinCishTokenType.Invalid );
      }
    }

    return token;
  }

  /* Private helper methods */

  private boolean isAtLineEnd() {
    return fColumnNumber >= currentLine.length();
  }

  private boolean isEscapedQuote() {
    // Counts the backslashes directly left of the cursor, stopping before tokenStart so the
    // opening quote is never counted.
    int count = 0;
    while ( fColumnNumber - count - 1 > tokenStart && currentLine.charAt( fColumnNumber - count - 1 ) == '\\' ) {
      count++;
    }
    // An odd count means the quote is escaped: one backslash escapes it, while two form an escaped
    // backslash and leave the quote closing the string.
    return count % 2 == 1;
  }

  private boolean nextLine() {
    // Skips any number of empty lines; on the last line it returns false without moving, so the
    // cursor stays at its end.
    while ( isAtLineEnd() ) {
      if ( fLineNumber >= lines.length - 1 ) {
        return false;
      }
      ++fLineNumber;
      fColumnNumber = 0;
      currentLine = lines[fLineNumber];
    }
    return true;
  }

  private TLinCishToken tokenOf( ELinCishTokenType aType ) {
    // Used for tokens whose text is fixed by their type, including Eof, Invalid and keywords.
    return createToken( aType.getName(), aType );
  }

  private TLinCishToken createToken( String aText, ELinCishTokenType aType ) {
    // The line number is read when the token is created, so a token ending on a later line, such
    // as a block comment, reports that later line.
    return new TLinCishToken( aText, aType, fLineNumber, tokenStart );
  }

  private boolean matchChar( char aChar ) {
    // Consumes the character only on a match; the else-if chains in nextToken rely on a failed
    // match leaving the cursor in place.
    if ( fColumnNumber < currentLine.length() && currentLine.charAt( fColumnNumber ) == aChar ) {
      ++fColumnNumber;
      return true;
    }
    return false;
  }

  private boolean matchEither( char aC1, char aC2 ) {
    if ( fColumnNumber < currentLine.length() && ( currentLine.charAt( fColumnNumber ) == aC1 || currentLine.charAt( fColumnNumber ) == aC2 ) ) {
      ++fColumnNumber;
      return true;
    }
    return false;
  }

  private boolean matchOtherChar( char aChar ) {
    // The inverse of matchChar: consumes one character unless it equals aChar or the line is used
    // up.
    if ( fColumnNumber < currentLine.length() && currentLine.charAt( fColumnNumber ) != aChar ) {
      ++fColumnNumber;
      return true;
    }
    return false;
  }

  private void skipUntil( char aChar ) {
    // Stops on aChar without consuming it, or at the line end.
    while ( fColumnNumber < currentLine.length() && currentLine.charAt( fColumnNumber ) != aChar ) {
      ++fColumnNumber;
    }
  }

  /**
   * Called after the first digit; for "12.5e-3f" it reads "2", then the fraction "5", then
   * exponent "-3" with suffix "f"; "10UL" ends in the integer suffix instead.
   */
  private void readDecimalRest() {
    skipDigits( 10 );
    if ( matchChar( '.' ) ) {
      readFractionRest();
    } else {
      if ( matchEither( 'e', 'E' ) ) {
        readExponent();
      } else {
        readIntegerSuffix();
      }
    }
  }

  private void readFractionRest() {
    skipDigits( 10 );
    if ( matchEither( 'e', 'E' ) ) {
      readExponent();
    } else {
      readFloatSuffix();
    }
  }

  /**
   * Digits after 'e' are optional, so "1e" is accepted as a constant.
   */
  private void readExponent() {
    // An optional '-' or '+' is consumed as the exponent sign.
    matchEither( '-', '+' );
    skipDigits( 10 );
    readFloatSuffix();
  }

  private void readFloatSuffix() {
    // At most one float suffix is taken, 'f' taking precedence over 'l'.
    if ( !matchEither( 'f', 'F' ) ) {
      matchEither( 'l', 'L' );
    }
  }

  private void readRadixNumber( int aRadix ) {
    skipDigits( aRadix );
    readIntegerSuffix();
  }

  private void readIntegerSuffix() {
    // Accepts u, ul, ull, l, ll, lu and llu in any letter case; after a 'u' no further 'u' is
    // read.
    if ( matchEither( 'u', 'U' ) ) {
      matchEither( 'l', 'L' );
      matchEither( 'l', 'L' );
    } else {
      if ( matchEither( 'l', 'L' ) ) {
        matchEither( 'l', 'L' );
        matchEither( 'u', 'U' );
      }
    }
  }

  private void skipDigits( int aRadix ) {
    //Prepare filtering
    char minDigit = '0';
    // For radix 8 the digit range is '0' to '7'; radix 10 and above cap it at '9'.
    char maxDigit = ( char ) ( minDigit + Math.min( 9, aRadix - 1 ) );
    char minAlpha1;
    char maxAlpha1;
    char minAlpha2;
    char maxAlpha2;
    if ( aRadix > 10 ) {
      minAlpha1 = 'a';
      maxAlpha1 = ( char ) ( minAlpha1 + Math.min( 9, aRadix - 10 ) );
      minAlpha2 = 'A';
      maxAlpha2 = ( char ) ( minAlpha2 + Math.min( 9, aRadix - 10 ) );
    } else {
      // Min above max makes both letter ranges empty, so radixes up to 10 accept no letters.
      minAlpha1 = 0xFFFF;
      maxAlpha1 = 0;
      minAlpha2 = 0xFFFF;
      maxAlpha2 = 0;
    }

    //Filter each character till one fails
    while ( fColumnNumber < currentLine.length() ) {
      char c = currentLine.charAt( fColumnNumber );
      // Stops at the first character outside every range; the cursor is left on it.
      if ( ( minDigit > c || c > maxDigit )
           && ( minAlpha1 > c || c > maxAlpha1 )
           && ( minAlpha2 > c || c > maxAlpha2 ) ) {
        break;
      }
      ++fColumnNumber;
    }
  }

  private boolean peekDigit( int aRadix ) {
    // Looks at the cursor without consuming.
    if ( fColumnNumber >= currentLine.length() ) {
      return false;
    }
    return isDigitInRadix( currentLine.charAt( fColumnNumber ), aRadix );
  }

  private boolean isDigitInRadix( char aC, int aRadix ) {
    //Prepare filtering character range
    char minDigit = '0';
    // Same range construction as skipDigits, applied to one character.
    char maxDigit = ( char ) ( minDigit + Math.min( 9, aRadix - 1 ) );
    char minAlpha1;
    char maxAlpha1;
    char minAlpha2;
    char maxAlpha2;
    if ( aRadix > 10 ) {
      minAlpha1 = 'a';
      maxAlpha1 = ( char ) ( minAlpha1 + Math.min( 9, aRadix - 10 ) );
      minAlpha2 = 'A';
      maxAlpha2 = ( char ) ( minAlpha2 + Math.min( 9, aRadix - 10 ) );
    } else {
      minAlpha1 = 0xFFFF;
      maxAlpha1 = 0;
      minAlpha2 = 0xFFFF;
      maxAlpha2 = 0;
    }

    //Perform the character filtering
    return ( minDigit <= aC && aC <= maxDigit )
           || ( minAlpha1 <= aC && aC <= maxAlpha1 )
           || ( minAlpha2 <= aC && aC <= maxAlpha2 );
  }

  private void readIdentifierTail() {
    while ( fColumnNumber < currentLine.length() ) {
      char c = currentLine.charAt( fColumnNumber );
      // Identifier characters are Unicode letters, '_' and decimal digits; digits only continue a
      // name, because nextToken routes a leading digit to the number branch.
      if ( !isLetter( c ) && !isDigitInRadix( c, 10 ) ) {
        break;
      }
      ++fColumnNumber;
    }
  }

  private boolean isLetter( char aC ) {
    return Character.isLetter( aC ) || aC == '_';
  }

  private String getText() {
    // Valid only for tokens that stay on one line, since it reads from currentLine.
    return currentLine.substring( tokenStart, fColumnNumber );
  }

  public List<TLinCishToken> getAllTokens() {
    List<TLinCishToken> tokens = new ArrayList<TLinCishToken>();
    TLinCishToken token;
    // Continues from wherever earlier nextToken calls left the cursor; the Eof token itself is not
    // added.
    while ( ( token = nextToken() ) != null && !token.getType().equals( ELinCishTokenType.Eof ) ) {
      // exclude comments
      if ( !token.getType().equals( ELinCishTokenType.BlockComment ) &&
           !token.getType().equals( ELinCishTokenType.LineComment ) ) {
        tokens.add( token );
      }
    }
    return tokens;
  }

  /**
   * NOTE: This line number is zero-based. This requires +1 extra for display
   *
   * @param aLineNumber the zero-based line number
   * @return the text of that line
   */
  public String getText( int aLineNumber ) {
    // Indexes the split input directly, so the argument must be a valid index into lines; the text
    // has no '\n' but may keep a trailing '\r'.
    return lines[aLineNumber];
  }
}
