package com.luciad.internal.imaging.lang;

/**
 * This class represents a LinCish token.
 * <p/>
 * This class is immutable.
 */
public class TLinCishToken {

  /**
   * All fields are final and assigned only in the constructor, which is what makes the class
   * immutable.
   */
  private final String fText;
  private final ELinCishTokenType type;
  private final int fLine;
  private final int fColumn;

  /**
   * Creates a new token with given type, using the name of the type as its text.
   *
   * @param aType The type of the token.
   */
  public TLinCishToken( ELinCishTokenType aType ) {
    // The text is the type's name, for example for keyword-like tokens. Line and column are -1 to
    // mark the position as unknown.
    this( aType.getName(), aType, -1, -1 );
  }

  /**
   * Creates a new token with given description and type.
   *
   * @param aText The description of this token, such as the identifier name.
   * @param aType The type of the token.
   */
  public TLinCishToken( String aText, ELinCishTokenType aType ) {
    this( aText, aType, -1, -1 );
  }

  /**
   * Creates a new token with given description and type.
   *
   * @param aText   The description of this token, such as the identifier name.
   * @param aType   The type of the token.
   * @param aLine   The line index of the token in the parsed code.
   * @param aColumn The column index of the token in the parsed code.
   */
  public TLinCishToken( String aText, ELinCishTokenType aType, int aLine, int aColumn ) {
    super();
    fText = aText;
    type = aType;
    fLine = aLine;
    fColumn = aColumn;
  }

  /**
   * The token text. This is provided for those kind of tokens that contain more text than just the entire name.
   *
   * @return The token text.
   */
  public String getText() {
    return fText;
  }

  /**
   * Returns the type of this token.
   *
   * @return The token type.
   */
  public ELinCishTokenType getType() {
    return type;
  }

  /**
   * The index of the line in the parsed code that this token appears, or -1 if unknown.
   *
   * @return The index of the line in the parsed code that this token appears.
   */
  public int getLine() {
    return fLine;
  }

  /**
   * The index of column in the parsed code that this token appears, or -1 if unknown.
   *
   * @return The index of column in the parsed code that this token appears.
   */
  public int getColumn() {
    return fColumn;
  }

  /**
   * Returns the text of this token.
   *
   * @return The token text.
   */
  @Override
  public String toString() {
    // Returning the text means that appending a token as an Object writes its source text.
    return getText();
  }
}
