/*
 * Lists the token types of a C-like lexer. Each type has its literal text, which is null for
 * tokens with variable text such as identifiers and literals, and operators also carry a binding
 * precedence. A static lookup maps the word-like texts to their types, so a lexer can tell
 * keywords apart from identifiers. Token categories group types for the parser: simple ones test
 * membership in a fixed set, the type-specifier category asks the symbol table instead, and
 * composite ones accept a token when any of their member categories does.
 */
package com.luciad.internal.imaging.lang;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A lexer token type.
 */
public enum ELinCishTokenType {

  Const("const"),
  Restrict("restrict"),
  Volatile("volatile"),
  Typedef("typedef"),
  Extern("extern"),
  Static("static"),
  Auto("auto"),
  Register("register"),
  Kernel("kernel"),
  Inline("inline"),
  ConstantAddressSpace("constant"),
  PragmaDirective("#pragma"),

  Sizeof("sizeof"),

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

  /**
   * Precedence rises with binding strength, from 2 for assignments and 3 for the conditional up to
   * 15 for member access. Types built without a precedence get -1.
   */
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

  /**
   * These have no fixed text, so none of them enters the keyword map.
   */
  Identifier(null),
  BlockComment(null),
  LineDirective(null),
  Constant(null),
  LineComment(null),
  StringLiteral(null),
  CharLiteral(null),
  Invalid(null),

  Eof(null),;

  /**
   * Declared before the static block so that it exists when the block runs. The enum constructors
   * cannot fill it, because static fields are not yet initialized while the constants are being
   * built.
   */
  private static final Map<String, ELinCishTokenType> keywordMap = new HashMap<>();

  static {
    for (ELinCishTokenType token : ELinCishTokenType.values()) {
      String name = token.getName();
      if (name != null && (Character.isLetter(name.charAt(0)) || name.charAt(0) == '_')) {
        keywordMap.put(name, token);
      }
    }
  }

  private final String fName;
  private final int fPrecedence;

  ELinCishTokenType(String aName) {
    this(aName, -1);
  }

  ELinCishTokenType(String aName, int aPrecedence) {
    fName = aName;
    fPrecedence = aPrecedence;
  }

  /**
   * Follows declaration order, so inserting or reordering constants shifts every later id.
   */
  public int getId() {
    return this.ordinal();
  }

  public String getName() {
    return fName;
  }

  /**
   * Returns null for any text that is not a keyword, such as a user identifier.
   */
  public static ELinCishTokenType getKeyword(String aId) {
    return keywordMap.get(aId);
  }

  public int getPrecedence() {
    return fPrecedence;
  }

  /**
   * Its own type set is empty, so contains is always false. Only matches recognizes type
   * specifiers, and it does so by asking the symbol table about the token.
   */
  public static final TokenCategory TYPE_SPECIFIER = new SimpleTokenCategory("Type") {
    @Override
    public boolean matches(TLinCishToken aToken, TLinCishSymbolTable aSymbolTable) {
      return aSymbolTable.isType(aToken);
    }
  };

  public static final TokenCategory STORAGE_CLASS_SPECIFIER = new SimpleTokenCategory(
      "Storage class specifier", Auto, Register, Static, Extern, Typedef, ELinCishTokenType.ConstantAddressSpace
  );

  public static final TokenCategory FUNCTION_SPECIFIER = new SimpleTokenCategory(
      "Function specifier", Kernel, Inline
  );

  public static final TokenCategory TYPE_QUALIFIER = new SimpleTokenCategory(
      "Type qualifier", Const, Restrict, Volatile
  );

  public static final TokenCategory DECLARATION_SPECIFIER = new CompositeTokenCategory(
      "Declaration specifier", TYPE_SPECIFIER, TYPE_QUALIFIER, STORAGE_CLASS_SPECIFIER, FUNCTION_SPECIFIER
  );

  /**
   * Plus, Minus, Star and And also belong to UNARY_OPERATOR, so membership alone cannot tell the
   * unary and binary uses apart.
   */
  public static final TokenCategory BINARY_OPERATOR = new SimpleTokenCategory(
      "Binary operator",
      OrOr, AndAnd, Or, Xor, And, Equal, NotEqual, Less, Greater, LessEqual, GreaterEqual, LeftShift, RightShift,
      Plus, Minus, Star, Div, Mod
  );

  public static final TokenCategory ASSIGNMENT_OPERATOR =
      new SimpleTokenCategory(
          "Assignment operator",
          Assign, PlusAssign, MinusAssign, StarAssign, DivAssign, ModAssign, LeftShiftAssign, RightShiftAssign,
          XorAssign, OrAssign, AndAssign
      );

  public static final TokenCategory UNARY_OPERATOR = new SimpleTokenCategory(
      "Unary operator", Plus, Minus, Not, Tilde, PlusPlus, MinusMinus, Star, And
  );




  public static abstract class TokenCategory {

    private final String fName;

    public TokenCategory(String aName) {
      fName = aName;
    }

    public String getName() {
      return fName;
    }

    public abstract boolean contains(ELinCishTokenType aTokenType);

    /**
     * Unlike contains, this may consult the symbol table, so it can accept identifiers that name
     * types.
     */
    public abstract boolean matches(TLinCishToken aToken, TLinCishSymbolTable aSymbolTable);
  }

  public static class SimpleTokenCategory extends TokenCategory {

    private final Set<ELinCishTokenType> types;

    public SimpleTokenCategory(String aName, ELinCishTokenType... aTypes) {
      super(aName);
      types = new HashSet<>(Arrays.asList(aTypes));
    }

    @Override
    public boolean contains(ELinCishTokenType aTokenType) {
      return types.contains(aTokenType);
    }

    @Override
    public boolean matches(TLinCishToken aToken, TLinCishSymbolTable aSymbolTable) {
      return contains(aToken.getType());
    }
  }

  /**
   * Checks member categories in order and stops at the first one that accepts. For
   * DECLARATION_SPECIFIER, contains never succeeds through TYPE_SPECIFIER, because that category's
   * contains is always false.
   */
  private static class CompositeTokenCategory extends TokenCategory {

    private final TokenCategory[] categories;

    private CompositeTokenCategory(String aName, TokenCategory... aCategories) {
      super(aName);
      categories = aCategories;
    }

    @Override
    public boolean contains(ELinCishTokenType aTokenType) {
      for (int i = 0; i < categories.length; i++) {
        if (categories[i].contains(aTokenType)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean matches(TLinCishToken aToken, TLinCishSymbolTable aSymbolTable) {
      for (int i = 0; i < categories.length; i++) {
        if (categories[i].matches(aToken, aSymbolTable)) {
          return true;
        }
      }
      return false;
    }
  }
}
