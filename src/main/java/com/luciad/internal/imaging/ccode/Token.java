/*
 * Immutable lexical token carrying text, kind and source position. Constructors without a position
 * set both line and column to -1, the kind-only constructor takes its text from kind.getName(),
 * and toString returns the text.
 */
package com.luciad.internal.imaging.ccode;

public class Token {
  private final String text;
  private final CToken kind;
  private final int line;
  private final int column;

  public Token(CToken kind) {
    this(kind.getName(), kind, -1, -1);
  }

  public Token(String text, CToken kind) {
    this(text, kind, -1, -1);
  }

  public Token(String text, CToken kind, int line, int column) {
    this.text = text;
    this.kind = kind;
    this.line = line;
    this.column = column;
  }

  public String getText() {
    return text;
  }

  public CToken getKind() {
    return kind;
  }

  public int getLine() {
    return line;
  }

  public int getColumn() {
    return column;
  }

  public String toString() {
    return getText();
  }
}
