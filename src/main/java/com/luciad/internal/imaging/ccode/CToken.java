/*
 * Defines the token kinds of a C-like lexer, each with optional source text and an operator
 * precedence, plus a keyword lookup table and predefined token categories used to classify tokens.
 * Kinds without text, such as identifiers, literals, comments and end of input, stand for tokens
 * whose text varies.
 */
package com.luciad.internal.imaging.ccode;

import java.util.HashMap;
import java.util.Map;

public enum CToken {
  // Type qualifiers
  Const("const"),
  Restrict("restrict"),
  Volatile("volatile"),

  Typedef("typedef"),

  // Storage-class specifiers
  Extern("extern"),
  Static("static"),
  Auto("auto"),
  Register("register"),

  // Function specifiers
  Kernel("kernel"),
  Inline("inline"),

  // Address spaces
  ConstantAddressSpace("constant"),

  // Pragma directive
  PragmaDirective("#pragma"),

  Sizeof("sizeof"),

  // struct / union / enum
  Struct("struct"),
  Union("union"),
  Enum("enum"),

  If("if"),
  Else("else"),
  Do("do"),
  While("while"),
  For("for"),
  Switch("switch"),
  Case("case"),
  Default("default"),
  Goto("goto"),
  Break("break"),
  Return("return"),
  Continue("continue"),

  Ellipsis("..."),

  Semi(";"),
  Comma(","),
  LeftBrace("{"),
  RightBrace("}"),
  LeftParen("("),
  RightParen(")"),
  LeftBracket("["),
  RightBracket("]"),
  Assign("=", 2),
  PlusAssign("+=", 2),
  MinusAssign("-=", 2),
  StarAssign("*=", 2),
  DivAssign("/=", 2),
  XorAssign("^=", 2),
  OrAssign("|=", 2),
  ModAssign("%=", 2),
  AndAssign("&=", 2),
  RightShiftAssign(">>=", 2),
  LeftShiftAssign("<<=", 2),
  Question("?", 3),
  Colon(":", 3),
  OrOr("||", 4),
  AndAnd("&&", 5),
  Or("|", 6),
  Xor("^", 7),
  And("&", 8),
  Equal("==", 9),
  NotEqual("!=", 9),
  GreaterEqual(">=", 10),
  LessEqual("<=", 10),
  Greater(">", 10),
  Less("<", 10),
  RightShift(">>", 11),
  LeftShift("<<", 11),
  Plus("+", 12),
  Minus("-", 12),
  Star("*", 13),
  Div("/", 13),
  Mod("%", 13),
  Not("!", 14),
  PlusPlus("++", 14),
  MinusMinus("--", 14),
  Tilde("~", 14),
  Arrow("->", 15),
  Dot(".", 15),
  Identifier(),
  BlockComment(),
  LineDirective(),
  Constant(),
  LineComment(),
  StringLiteral(),
  CharLiteral(),
  Invalid(),
  Eof();

  /**
   * Null for kinds whose text varies, such as Identifier or Constant.
   */
  private final String text;
  /**
   * Higher values bind tighter, from 2 for assignment to 15 for member access; -1 marks kinds that
   * are not operators.
   */
  private final int precedence;

  private static final Map<String, CToken> keywords = new HashMap<>();

  static {
    // Runs after every constant is built, so values() is complete here.
    for (CToken kind : CToken.values()) {
      String name = kind.getName();
      if (name != null) {
        char first = name.charAt(0);
        if (Character.isLetter(first) || first == '_') {
          keywords.put(name, kind);
        }
      }
    }
  }

  CToken() {
    this(null, -1);
  }

  CToken(String text) {
    this(text, -1);
  }

  CToken(String text, int precedence) {
    this.text = text;
    this.precedence = precedence;
  }

  /**
   * The index follows declaration order, so reordering constants changes it.
   */
  public int getIndex() {
    return this.ordinal();
  }

  public String getName() {
    return this.text;
  }

  /**
   * Look up a keyword token kind based on its name, returns null
   * if {@code name} isn't a keyword.
   */
  public static CToken lookupKeyword(String name) {
    // Returns null for any text that is not a word-like token name, for example identifiers and
    // operators.
    return keywords.get(name);
  }

  public int getPrecedence() {
    return precedence;
  }

  /**
   * Holds no kinds, so a kind-only check rejects everything; type names are recognised only
   * through the symbol table's typedef check.
   */
  public static final TokenCategory typeSpecifier = new TypeCategory("Type");
  public static final TokenCategory storageClassSpecifier = new TokenSet("Storage class specifier", Auto, Register, Static, Extern, Typedef, ConstantAddressSpace);
  public static final TokenCategory functionSpecifier = new TokenSet("Function specifier", Kernel, Inline);
  public static final TokenCategory typeQualifier = new TokenSet("Type qualifier", Const, Restrict, Volatile);
  public static final TokenCategory declarationSpecifier = new CompositeCategory("Declaration specifier", typeSpecifier, typeQualifier, storageClassSpecifier, functionSpecifier);
  public static final TokenCategory binaryOperator = new TokenSet("Binary operator", OrOr, AndAnd, Or, Xor, And, Equal, NotEqual, Less, Greater, LessEqual, GreaterEqual, LeftShift, RightShift, Plus, Minus, Star, Div, Mod);
  public static final TokenCategory assignmentOperator = new TokenSet("Assignment operator", Assign, PlusAssign, MinusAssign, StarAssign, DivAssign, ModAssign, LeftShiftAssign, RightShiftAssign, AndAssign, XorAssign, OrAssign);
  /**
   * Plus, Minus, Star and And are also in binaryOperator, so one token kind can belong to both
   * sets.
   */
  public static final TokenCategory unaryOperator = new TokenSet("Unary operator", Plus, Minus, Not, Tilde, PlusPlus, MinusMinus, Star, And);
}
