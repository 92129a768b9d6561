/*
 * Parses a C-like source text into an AST rooted at a TranslationUnit, by recursive descent over a
 * token list that is produced in full before parsing starts. The static entry points wrap the
 * input in a Reader and run a fresh parser instance. That instance moves one cursor (tokenIndex,
 * currentToken) through the tokens, and all lookahead is read relative to it. A SymbolTable is
 * updated as declarations are parsed, with scopes pushed and popped around blocks, function
 * parameters and for-loops; identifiers used in expressions must already resolve in it.
 * Expressions use precedence climbing over the precedence of each CToken, and every syntax or
 * symbol error is thrown as an IOException carrying a compiler-style diagnostic.
 */
package com.luciad.internal.imaging.ccode;

import com.luciad.internal.imaging.ast.ForStatement;
import com.luciad.internal.imaging.ast.FunctionDeclarator;
import com.luciad.internal.imaging.ast.FunctionDefinition;
import com.luciad.internal.imaging.ast.GotoStatement;
import com.luciad.internal.imaging.ast.Name;
import com.luciad.internal.imaging.ast.IdentifierDeclarator;
import com.luciad.internal.imaging.ast.IfStatement;
import com.luciad.internal.imaging.ast.InitDeclarator;
import com.luciad.internal.imaging.ast.Initializer;
import com.luciad.internal.imaging.ast.ParameterDeclaration;
import com.luciad.internal.imaging.ast.ParameterList;
import com.luciad.internal.imaging.ast.ParenExpression;
import com.luciad.internal.imaging.ast.TypeQualifiers;
import com.luciad.internal.imaging.ast.PointerDeclarator;
import com.luciad.internal.imaging.ast.PostfixExpression;
import com.luciad.internal.imaging.ast.UnaryExpression;
import com.luciad.internal.imaging.ast.ReturnStatement;
import com.luciad.internal.imaging.ast.RawText;
import com.luciad.internal.imaging.ast.FieldAccess;
import com.luciad.internal.imaging.ast.TranslationUnit;
import com.luciad.internal.imaging.ast.TypeName;
import com.luciad.internal.imaging.ast.Operator;
import com.luciad.internal.imaging.ast.NamedExpression;
import com.luciad.internal.imaging.ast.WhileStatement;
import com.luciad.internal.imaging.ast.AstNode;
import com.luciad.internal.imaging.ast.BreakStatement;
import com.luciad.internal.imaging.ast.FunctionCall;
import com.luciad.internal.imaging.ast.CastExpression;
import com.luciad.internal.imaging.ast.CompoundStatement;
import com.luciad.internal.imaging.ast.Literal;
import com.luciad.internal.imaging.ast.CompoundLiteral;
import com.luciad.internal.imaging.ast.ContinueStatement;
import com.luciad.internal.imaging.ast.Declaration;
import com.luciad.internal.imaging.ast.DeclarationSpecifiers;
import com.luciad.internal.imaging.ast.DoWhileStatement;
import com.luciad.internal.imaging.ast.ExpressionStatement;
import com.luciad.internal.imaging.ast.Declarator;
import com.luciad.internal.imaging.ast.Expression;
import com.luciad.internal.imaging.ast.Statement;
import com.luciad.internal.imaging.ast.ArrayDeclarator;
import com.luciad.internal.imaging.ast.ArraySubscript;
import com.luciad.internal.imaging.ast.BinaryExpression;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance parses one input. Its fields are the cursor state and are valid only between the
 * reset calls in parseWith.
 */
public class CishParser {

  /**
   * Kept after tokenizing because formatDiagnostic reads source lines from it to echo the
   * offending line.
   */
  private Lexer lexer;
  /**
   * The whole input, tokenized up front. Lookahead and rewinding index into this list.
   */
  private List<Token> tokens;
  /**
   * Prefixed to each diagnostic when not null; null leaves the prefix out.
   */
  private String sourceName;
  /**
   * Supplied by the caller. Declarations are written into it while parsing, and its contents
   * decide whether identifiers resolve and which tokens count as specifiers.
   */
  private SymbolTable scope;
  /**
   * Position of currentToken in tokens. It is -1 before the first advance and is not moved once
   * the cursor runs past the end.
   */
  private int tokenIndex;
  /**
   * Cached token under the cursor. It is never null: Invalid after reset and a fresh Eof token
   * once past the last token.
   */
  private Token currentToken;

  // ----------------------------------------------------------------------------------------------------
  // API
  // ----------------------------------------------------------------------------------------------------

  public static TranslationUnit parseStream(String aSourceName, InputStream aStream) throws IOException {
    // The single-argument InputStreamReader decodes with the platform default charset.
    Reader reader = new InputStreamReader(aStream);
    // With an empty table, only names declared in the input itself resolve.
    return parseReader(aSourceName, reader, new SymbolTable());
  }

  /**
   * Lets names already in the caller's table, such as types or functions, resolve during the
   * parse. Declarations parsed from this input are added to that same table.
   */
  public static TranslationUnit parseStream(String aSourceName, InputStream aStream, SymbolTable aSymbolTable) throws IOException {
    Reader reader = new InputStreamReader(aStream);
    return parseReader(aSourceName, reader, aSymbolTable);
  }

  public static TranslationUnit parse(String aInput) throws IOException {
    // Without a source name, diagnostics start directly with line:column.
    return parseString(null, aInput);
  }

  public static TranslationUnit parseString(String aSourceName, String aInput) throws IOException {
    Reader reader = new StringReader(aInput);
    return parseReader(aSourceName, reader, new SymbolTable());
  }

  public static TranslationUnit parseString(String aSourceName, String aInput, SymbolTable aSymbolTable) throws IOException {
    Reader reader = new StringReader(aInput);
    return parseReader(aSourceName, reader, aSymbolTable);
  }

  private static TranslationUnit parseReader(String aSourceName, Reader aReader, SymbolTable aSymbolTable) throws IOException {
    // A new instance for every call keeps cursor state separate between parses.
    return new CishParser().parseWith(aSourceName, aReader, aSymbolTable);
  }

  /**
   * The order matters: the fields are set and the input tokenized before advance moves the cursor
   * from -1 onto the first token. The finally block then drops the lexer and tokens even when
   * parsing throws. sourceName and scope are not cleared by reset.
   */
  private TranslationUnit parseWith(String aSourceName, Reader aReader, SymbolTable aSymbolTable) throws IOException {
    reset();
    sourceName = aSourceName;
    scope = aSymbolTable;
    lexer = new Lexer(aReader);
    // Tokenizes everything at once, so errors from invalid tokens only appear when the cursor
    // reaches them in shift.
    tokens = lexer.tokenize();
    // Moves the cursor onto index 0. For an empty token list the cursor becomes Eof instead and
    // tokenIndex stays -1.
    advance();
    try {
      return parseTranslationUnit();
    } finally {
      // The diagnostic text of any escaping exception is already built at this point, so clearing
      // lexer here cannot break its formatting.
      reset();
    }
  }

  // ----------------------------------------------------------------------------------------------------
  // Internals
  // ----------------------------------------------------------------------------------------------------


  private CishParser() {
    reset();
  }

  private void reset() {
    lexer = null;
    tokens = null;
    tokenIndex = -1;
    // A placeholder Invalid token, not null, so currentTok never returns null.
    currentToken = new Token(CToken.Invalid);
  }

  /**
   * <p>External part</p>
   * <pre>
   * _translation-unit_
   *        : _external-decl_
   *        | _translation-unit_ _external-decl_
   * </pre>
   * Not in grammar:
   * <pre>
   * _translation-unit_
   *        : EOF
   * </pre>
   */
  private TranslationUnit parseTranslationUnit() throws IOException {
    TranslationUnit body = new TranslationUnit();
    // atEnd is used instead of check because check throws at Eof. Empty input therefore yields an
    // empty TranslationUnit.
    while (!atEnd()) {
      AstNode bodyPart = parseExternalDecl();
      body.addChild(TranslationUnit.externalDeclarations, bodyPart);
    }
    return body;
  }

  /**
   * _external-decl_
   *        : _identifier_ '(' _params_ ')' _function-body_
   *        | _identifier_ '(' _params_ ')' ';'
   *        | _declaration-specs_ _init-declarator-list_ ';'
   *        | _declaration-specs_ ';'
   *        | _identifier_ '=' _expr_ ';'
   *
   * Not in grammar:
   *        : _declaration-specs_ _declarator_ _function-body_
   *
   * _function-body_
   *        : _compound-stmt_
   *        | ';'
   */
  private AstNode parseExternalDecl() throws IOException {
    AstNode externalDecl = null;
    // Every external declaration must begin with declaration specifiers, otherwise parseDeclSpecs
    // fails.
    DeclarationSpecifiers declSpecs = parseDeclSpecs();
    // Covers a bare "int;". A Declaration with no init declarator is built and nothing is
    // registered.
    if (accept(CToken.Semi)) {
      // declaration-specs ';'
      externalDecl = new Declaration(declSpecs);
    } else if (startsDeclarator()) {
      // declaration-specs declarator ...
      Declarator declarator = parseDeclarator();
      // Only checks for the comma here. The loop below accepts each comma and then parses the
      // following init declarators.
      if (check(CToken.Comma)) {
        // Declaration(s)
        Declaration decl = new Declaration(declSpecs);
        decl.addChild(Declaration.INIT_DECLARATOR, new InitDeclarator(declarator));
        while (accept(CToken.Comma)) {
          decl.addChild(Declaration.INIT_DECLARATOR, parseInitDeclarator());
        }
        expect(CToken.Semi);
        externalDecl = decl;
        // Names are registered only after the full declaration, including its initializers, has
        // been parsed.
        registerDeclarators(decl);
      } else if (accept(CToken.Assign)) {
        // Declaration(s) with initializer for the first declarator
        Declaration decl = new Declaration(declSpecs);
        // The first initializer is parsed before any name of this declaration is registered. So
        // "int x = x;" fails with an undefined reference unless x was declared earlier.
        decl.addChild(Declaration.INIT_DECLARATOR, new InitDeclarator(declarator, parseInitializer()));
        while (accept(CToken.Comma)) {
          decl.addChild(Declaration.INIT_DECLARATOR, parseInitDeclarator());
        }
        expect(CToken.Semi);
        externalDecl = decl;
        registerDeclarators(decl);
      } else if (accept(CToken.Semi)) {
        // A single declaration
        Declaration decl = new Declaration(declSpecs);
        decl.setChild(Declaration.INIT_DECLARATOR, new InitDeclarator(declarator));
        externalDecl = decl;
        registerDeclarators(decl);
      } else {
        // A function definition
        // A function without an earlier declaration is registered before its body, so the body can
        // call it.
        Name functionName = declarator.getIdentifier();
        // The flag is true when no symbol is found for the name. In that case the declarator is
        // registered before the body, so recursive calls inside the body resolve through
        // parseIdentExpr.
        boolean declaredBeforeBody = scope.lookupSymbol(functionName) == null;
        if (declaredBeforeBody) {
          defineSymbol(functionName, declarator);
        }
        // Parameters get a scope of their own. parseCompound pushes a further scope for the body,
        // so body locals sit one level inside the parameters.
        scope.pushScope();
        for (ParameterDeclaration paramDecl : declarator.getParameters()) {
          // Takes the first IdentifierDeclarator found in the parameter's subtree. For "int *p"
          // that is p under the PointerDeclarator.
          IdentifierDeclarator identifier = paramDecl.findByType(IdentifierDeclarator.class);
          if (identifier != null) {
            defineSymbol(identifier.getIdentifier(), paramDecl);
          } else {
            // A parameter written without a name, as in "int f(int) { ... }", ends the parse here.
            return fail("parameter name omitted");
          }
        }
        // After the parameter list a definition must continue with '{'. A token that starts a
        // declarator instead marks old-style parameter declarations.
        if (startsDeclarator()) {
          // K&R style parameter-type list
          return fail("Old K&R style function definitions are not supported");
        }
        CompoundStatement body = parseCompound();
        scope.popScope();
        FunctionDefinition functionDefinition = new FunctionDefinition(declSpecs, declarator, body);
        // A name registered before the body is replaced by the definition. Otherwise a
        // redefinition is accepted only when the earlier entry is a prototype.
        if (declaredBeforeBody) {
          // Replaces the entry made before the body, so later calls resolve to the
          // FunctionDefinition rather than the bare declarator.
          scope.declare(functionDefinition.getIdentifier(), functionDefinition);
        } else {
          // Here the name already had an entry. defineSymbol accepts it only if that entry is a
          // FunctionDeclarator. Example: "int f(int a);" registers the FunctionDeclarator for f,
          // and a later "int f(int a) { ... }" then replaces it. A second full definition of f
          // finds a FunctionDefinition and throws "Redefinition".
          defineSymbol(functionDefinition.getIdentifier(), functionDefinition);
        }
        externalDecl = functionDefinition;
      }
    } else {
      // Specifiers followed by a token that is neither ';' nor the start of a declarator.
      return fail("Unexpected token");
    }
    return externalDecl;
  }

  /**
   * Registers the names in source order. A duplicate within one declaration, as in "int a, a;",
   * fails at the second a in defineSymbol.
   */
  private void registerDeclarators(Declaration aDecl) throws IOException {
    for (InitDeclarator initDeclarator : aDecl.getChildList(Declaration.INIT_DECLARATOR)) {
      Declarator declarator = initDeclarator.getFirstChild(InitDeclarator.DECLARATOR);
      registerDeclarator(declarator);
    }
  }

  private void registerDeclarator(Declarator aDeclarator) throws IOException {
    IdentifierDeclarator identifier;
    if (aDeclarator instanceof IdentifierDeclarator) {
      identifier = (IdentifierDeclarator) aDeclarator;
    } else {
      // A nested declarator such as a PointerDeclarator or ArrayDeclarator carries its name deeper
      // in the tree, so the first IdentifierDeclarator found there is used.
      identifier = aDeclarator.findByType(IdentifierDeclarator.class);
    }
    defineSymbol(identifier.getIdentifier(), aDeclarator);
  }

  /**
   * lookupOrDeclare is expected to return null after declaring the name, or the existing Name when
   * the name is already present. Only the existing case reaches the redefinition check.
   */
  private void defineSymbol(Name aName, AstNode aSymbol) throws IOException {
    Name existing = scope.lookupOrDeclare(aName, aSymbol);
    if (existing != null) {
      // Seems to be a redefinition
      if (!(scope.lookupSymbol(aName) instanceof FunctionDeclarator && aSymbol instanceof FunctionDefinition)) {
        StringBuilder message = new StringBuilder();
        appendError(message, aName.getToken(), "Redefinition of '%s'", aName.getName());
        appendNote(message, existing.getToken(), "Previous definition of '%s' was here", aName.getName());
        throw new IOException(message.toString());
      }
      // Rewrite previous declaration
      scope.declare(aName, aSymbol);
    }
  }

  /**
   * <p>Declarations</p>
   * <pre>
   * _declaration-specs_
   *        : _decl-spec_
   *        | _declaration-specs_ _decl-spec_
   * </pre>
   */
  private boolean startsDeclSpec() throws IOException {
    return matchesToken(CToken.declarationSpecifier);
  }

  /**
   * Greedily consumes every consecutive token the category accepts. The category is also given the
   * symbol table, so whether a token counts as a specifier can depend on declared names.
   */
  private DeclarationSpecifiers parseDeclSpecs() throws IOException {
    if (!startsDeclSpec()) {
      return fail("Expected declaration specifier");
    }
    List<Token> declSpecs = new ArrayList<>();
    while (matchesToken(CToken.declarationSpecifier)) {
      declSpecs.add(consume());
    }
    return new DeclarationSpecifiers(declSpecs);
  }

  private boolean isPointer() throws IOException {
    return check(CToken.Star);
  }

  /**
   * Flattens all pointer levels and their qualifiers into one token list. For example, "* const *
   * volatile" gives [*, const, *, volatile], and the number of Star tokens is the pointer depth.
   */
  private TypeQualifiers parsePointers() throws IOException {
    List<Token> tokens = new ArrayList<>();
    while (check(CToken.Star)) {
      tokens.add(consume());
      while (matchesToken(CToken.typeQualifier)) {
        tokens.add(consume());
      }
    }
    return new TypeQualifiers(tokens);
  }

  /**
   * <p>Declarators</p>
   * <pre>
   * _declarator_
   *        : _pointer_ _direct-decl_
   *        | _direct-decl_
   * </pre>
   */
  private boolean startsDeclarator() throws IOException {
    return isPointer() || startsDirectDeclarator();
  }

  /**
   * The pointer prefix wraps the whole direct declarator, so "*a[3]" becomes a PointerDeclarator
   * around ArrayDeclarator(a). A missing direct declarator leaves a null inner declarator, as in
   * the cast "(int *)".
   */
  private Declarator parseDeclarator() throws IOException {
    if (isPointer()) {
      TypeQualifiers ptr = parsePointers();
      Declarator decl = null;
      if (startsDirectDeclarator()) {
        decl = parseDirectDeclarator();
      }
      decl = new PointerDeclarator(ptr, decl);
      return decl;
    } else {
      return parseDirectDeclarator();
    }
  }

  /**
   * <pre>
   * -- synthetic node
   * _direct-decl_
   *        : [ Identifier | '(' _declarator_ ')' ]
   *        | _direct-decl_ [ '[' _assign-expr_ ']' | '(' _params_ ')' ]
   *
   * _pointer_
   *        : '*'
   *        | '*' _type-qualifiers_
   *        | '*' _pointer_
   *        | '*' _type-qualifiers_ _pointer_
   * </pre>
   */
  private boolean startsDirectDeclarator() throws IOException {
    // '[' is included so that abstract array declarators, which have no name in front, also count
    // as a start.
    return check(CToken.Identifier) || check(CToken.LeftParen) || check(CToken.LeftBracket);
  }

  private Declarator parseDirectDeclarator() throws IOException {
    Declarator declarator;
    if (check(CToken.Identifier)) {
      declarator = new IdentifierDeclarator(parseIdent());
    } else if (check(CToken.LeftParen) && lookaheadMatch(1, CToken.declarationSpecifier)) {
      expect(CToken.LeftParen);
      declarator = new FunctionDeclarator();
      declarator.setChild(FunctionDeclarator.PARAMETERS, parseParamList());
    } else if (check(CToken.LeftParen)) {
      // For "()" the base stays null and the suffix loop below reads the parentheses as an empty
      // function suffix.
      if (lookaheadKind(1, CToken.RightParen) || lookaheadMatch(1, CToken.declarationSpecifier)) {
        declarator = null;
      } else {
        // Grouping parentheses, as in "(*fp)". The inner declarator is parsed recursively and
        // becomes the base for the suffixes that follow.
        expect(CToken.LeftParen);
        declarator = parseDeclarator();
        expect(CToken.RightParen);
      }
    } else if (check(CToken.LeftBracket)) {
      // An abstract array declarator. The loop below builds it on a null base.
      declarator = null;
    } else {
      return fail("Expected ( or identifier");
    }

    // Suffixes are applied left to right, and each one wraps the previous result. So "a[2][3]"
    // becomes ArrayDeclarator(ArrayDeclarator(a, 2), 3), and "(*fp)(int)" becomes
    // FunctionDeclarator(PointerDeclarator(fp)).
    while (check(CToken.LeftParen) || check(CToken.LeftBracket)) {
      Declarator base = declarator;
      if (accept(CToken.LeftBracket)) {
        declarator = new ArrayDeclarator();
        declarator.setChild(ArrayDeclarator.DECLARATOR, base);
        // "a[]" leaves the SIZE child unset rather than storing an empty expression.
        if (!check(CToken.RightBracket)) {
          Expression assignExpr = parseAssignExpr();
          declarator.setChild(ArrayDeclarator.SIZE, assignExpr);
        }
        expect(CToken.RightBracket);
      } else if (accept(CToken.LeftParen)) {
        declarator = new FunctionDeclarator();
        declarator.setChild(FunctionDeclarator.DECLARATOR, base);
        // "f()" leaves the PARAMETERS child unset.
        if (!check(CToken.RightParen)) {
          ParameterList paramList = parseParamList();
          declarator.setChild(FunctionDeclarator.PARAMETERS, paramList);
        }
        expect(CToken.RightParen);
      }
    }
    return declarator;
  }

  /**
   * <pre>
   * _params_
   *        : _param-list_
   *        | _param-list_ ',' '...'
   *
   * _param-list_
   *        : _param-decl_
   *        | _param-list_ ',' _param-decl_
   * </pre>
   */
  private ParameterList parseParamList() throws IOException {
    // The do-while reads at least one parameter or an ellipsis. The ellipsis stops the list, so
    // "(int a, ...)" gives one declaration with variadic set, and "(...)" gives none.
    List<ParameterDeclaration> paramDecls = new ArrayList<>();
    boolean variadic = false;
    do {
      if (check(CToken.Ellipsis)) {
        advance();
        variadic = true;
        break;
      }
      ParameterDeclaration paramDecl = parseParamDecl();
      paramDecls.add(paramDecl);
    } while (accept(CToken.Comma));
    ParameterList params = new ParameterList();
    params.addChildren(ParameterList.paramDecls, paramDecls);
    params.setVariadic(variadic);
    return params;
  }

  /**
   * <pre>
   * _param-decl_
   *       : _declaration-specs_ _declarator_
   *       | _declaration-specs_ _abstr-declarator_
   *       | _declaration-specs_
   * </pre>
   */
  private ParameterDeclaration parseParamDecl() throws IOException {
    DeclarationSpecifiers declSpecs = parseDeclSpecs();
    // The type specifier token is looked up with the symbol table, then validated by
    // checkTypeName.
    Token typeToken = declSpecs.findToken(CToken.typeSpecifier, scope);
    if (typeToken != null) {
      checkTypeName(typeToken);
    }

    ParameterDeclaration paramDecl = new ParameterDeclaration(declSpecs);
    // XXX abstract declarators
    if (!check(CToken.RightParen) && startsDeclarator()) {
      Declarator declarator = parseDeclarator();
      paramDecl.setChild(ParameterDeclaration.DECLARATOR, declarator);
    }
    return paramDecl;
  }

  /**
   * An identifier used as a type must be found by findTypeByName, otherwise "unknown type name" is
   * thrown. Any other token must be accepted by the typeSpecifier category by its kind alone.
   */
  private void checkTypeName(Token typeToken) throws IOException {
    if (typeToken.getKind().equals(CToken.Identifier)) {
      if (scope.findTypeByName(typeToken.getText()) == null) {
        throwError(typeToken, "unknown type name '%s'", typeToken.getText());
      }
    } else if (!CToken.typeSpecifier.accepts(typeToken.getKind())) {
      throwError(typeToken, "invalid type name '%s'", typeToken.getText());
    }
  }

  /**
   * <p>Statements and blocks</p>
   * <pre>
   * _statement_
   *        : _labeled-stmt_
   *        | _compound-stmt_
   *        | _selection-stmt_
   *        | _iteration-stmt_
   *        | _jump_
   *        | _expr-stmt_
   * </pre>
   */
  private Statement parseStatement() throws IOException {
    // Two tokens of lookahead separate a label "x:" from an expression statement that starts with
    // x. Any token not matched by the tests here is parsed as an expression statement.
    if (check(CToken.Identifier) && lookaheadKind(1, CToken.Colon)) {
      return parseLabeled();
    } else if (check(CToken.LeftBrace)) {
      return parseCompound();
    } else if (check(CToken.If) || check(CToken.Switch)) {
      return parseSelection();
    } else if (check(CToken.While) || check(CToken.Do) || check(CToken.For)) {
      return parseIteration();
    } else if (check(CToken.Goto) || check(CToken.Continue) || check(CToken.Break) || check(CToken.Return)) {
      return parseJump();
    } else {
      return parseExprStatement();
    }
  }

  /**
   * <p>Labeled-statement</p>
   * <pre>
   * _labeled-stmt_
   *        : _identifier_ ':' _statement_
   *        | "case" _const-expr_ ':' _statement_
   *        | "default" ':' _statement_
   * </pre>
   */
  private Statement parseLabeled() throws IOException {
    // No separate label node is built. The label becomes a child of the statement that follows, so
    // "a: b: x = 1;" leaves both labels on the one expression statement.
    Name label = parseIdent();
    expect(CToken.Colon);
    Statement stmt = parseStatement();
    // Insert label
    stmt.addChild(Statement.labelKey, label);
    return stmt;
  }

  /**
   * <pre>
   * -- flow control
   * _jump_
   *        : "goto" _identifier_ ';'
   *        | "continue" ';'
   *        | "break" ';'
   *        | "return" ';'
   *        | "return" _expr-list_ ';'
   * </pre>
   */
  private Statement parseJump() throws IOException {
    // Only the first expression of a return list is stored. "return a, b;" keeps a.
    if (accept(CToken.Return)) {
      List<Expression> returnExpr = null;
      if (!check(CToken.Semi)) {
        returnExpr = parseExprList();
      }
      expect(CToken.Semi);
      return new ReturnStatement(returnExpr != null ? returnExpr.get(0) : null);
    } else if (accept(CToken.Break)) {
      expect(CToken.Semi);
      return new BreakStatement();
    } else if (accept(CToken.Continue)) {
      expect(CToken.Semi);
      return new ContinueStatement();
    } else if (accept(CToken.Goto)) {
      Name label = parseIdent();
      expect(CToken.Semi);
      return new GotoStatement(label);
    } else {
      return fail("Expected break, continue, goto or return");
    }
  }

  /**
   * <p>Selection-statement</p>
   * <pre>
   * _selection-stmt_
   *        : "if" '(' _expr-list_ ')' _statement_
   *        | "if" '(' _expr-list_ ')' _statement_ "else" _statement_
   *        | "switch" '(' _expr-list_ ')' _statement_
   * </pre>
   */
  private Statement parseSelection() throws IOException {
    // The inner parseStatement consumes an "else" before the outer call can see it, so a dangling
    // else binds to the nearest if. Only the first condition expression is kept.
    if (accept(CToken.If)) {
      expect(CToken.LeftParen);
      List<Expression> condition = parseExprList();
      expect(CToken.RightParen);
      Statement ifStatement = parseStatement();
      Statement elseStatement = null;
      if (accept(CToken.Else)) {
        elseStatement = parseStatement();
      }
      return new IfStatement(condition.get(0), ifStatement, elseStatement);
    } else if (accept(CToken.Switch)) {
      // The keyword is consumed before failing, so the caret points at the token after "switch".
      return fail("Switch is not yet supported");
    } else {
      return fail("Expected if or switch");
    }
  }

  /**
   * <p>Iteration-statement</p>
   * <pre>
   * -- control loop
   * _iteration-stmt_
   *        : "for" '(' [ _expr-list_ ] ';' [ _expr-list_ ] ';' [ _expr-list_ ] ')' _statement_
   *        | "for" '(' [ _declaration_ ] ';' [ _expr-list_ ] ';' [ _expr-list_ ] ')' _statement_
   *        | "do" _statement_ "while" '(' _expr-list_ ')' ';'
   *        | "while" '(' _expr_ ')' _statement_
   * </pre>
   */
  private Statement parseIteration() throws IOException {
    // check and then expect is equivalent to accept here, but it fails with a clear message if the
    // token does not match.
    if (check(CToken.While)) {
      expect(CToken.While);
      expect(CToken.LeftParen);
      List<Expression> condition = parseExprList();
      expect(CToken.RightParen);
      Statement stmt = parseStatement();
      return new WhileStatement(condition.get(0), stmt);
    } else if (check(CToken.Do)) {
      expect(CToken.Do);
      Statement stmt = parseStatement();
      expect(CToken.While);
      expect(CToken.LeftParen);
      List<Expression> condition = parseExprList();
      expect(CToken.RightParen);
      expect(CToken.Semi);
      return new DoWhileStatement(stmt, condition.get(0));
    } else if (check(CToken.For)) {
      expect(CToken.For);
      expect(CToken.LeftParen);

      // -- The for-loop gets a local scope
      scope.pushScope();

      List<Expression> init = null;
      Declaration decl = null;
      List<Expression> condition = null;
      List<Expression> next = null;

      if (!accept(CToken.Semi)) {
        // Either expression or declaration
        if (matchesToken(CToken.declarationSpecifier)) {
          // parseLocalDecl consumes its own ';', which is why only the expression branch calls
          // expect.
          decl = parseLocalDecl();
          // Registered before the condition is parsed, so "for (int i = 0; i < n; i++)" resolves
          // i.
          registerDeclarators(decl);
        } else {
          init = parseExprList();
          expect(CToken.Semi);
        }
      }
      if (!check(CToken.Semi)) {
        condition = parseExprList();
      }
      expect(CToken.Semi);
      if (!check(CToken.RightParen)) {
        next = parseExprList();
      }
      expect(CToken.RightParen);
      Statement stmt = parseStatement();
      // -- End of local scope
      scope.popScope();

      if (decl != null) {
        // Each empty clause is passed as null. A condition list is reduced to its first
        // expression, while the step keeps the whole list.
        return new ForStatement(decl, condition != null ? condition.get(0) : null, next, stmt);
      } else {
        return new ForStatement(init, condition != null ? condition.get(0) : null, next, stmt);
      }

    } else {
      return fail("Expected for, do or while");
    }
  }

  /**
   * <p>Compound-statement</p>
   * <pre>
   * _compound-stmt_
   *        : '{' _block-item_* '}'
   * </pre>
   */
  private CompoundStatement parseCompound() throws IOException {
    // The block scope is pushed after '{' and popped before '}' is consumed. Reaching end of input
    // inside the loop makes check throw a "Missing" error.
    CompoundStatement stmt = new CompoundStatement();
    expect(CToken.LeftBrace);
    scope.pushScope();
    while (!check(CToken.RightBrace)) {
      Statement item;
      // Whether a block item is a declaration is decided only by whether the current token is a
      // declaration specifier. Declarations and statements may therefore be mixed in any order.
      if (matchesToken(CToken.declarationSpecifier)) {
        Declaration decl = parseLocalDecl();
        for (InitDeclarator decr : decl.getChildList(Declaration.INIT_DECLARATOR)) {
          // Each declared name is registered after the whole declaration, initializers included,
          // has been parsed.
          defineSymbol(decr.getFirstChild(InitDeclarator.DECLARATOR).getIdentifier(), decr.getFirstChild(InitDeclarator.DECLARATOR));
        }
        item = decl;
      } else {
        item = parseStatement();
      }
      stmt.addChild(CompoundStatement.BLOCK_ITEM, item);
    }
    scope.popScope();
    expect(CToken.RightBrace);
    return stmt;
  }

  private boolean startsDeclaration() throws IOException {
    return startsDeclSpec();
  }

  private Declaration parseLocalDecl() throws IOException {
    // Declaration specifiers are followed by one or more comma-separated init declarators, with
    // the terminating ';' checked at the end.
    Declaration decl = new Declaration(parseDeclSpecs());
    if (!accept(CToken.Semi)) { // _declaration-specs_ ';'
      do {
        decl.addChild(Declaration.INIT_DECLARATOR, parseInitDeclarator());
      } while (accept(CToken.Comma));
    }
    expect(CToken.Semi);
    return decl;
  }

  private boolean startsInitDeclarator() throws IOException {
    return startsDeclarator();
  }

  /**
   * The initializer is optional and only follows '='.
   */
  private InitDeclarator parseInitDeclarator() throws IOException {
    InitDeclarator initDecl;
    Declarator declarator = parseDeclarator();
    if (accept(CToken.Assign)) {
      initDecl = new InitDeclarator(declarator, parseInitializer());
    } else {
      initDecl = new InitDeclarator(declarator);
    }
    return initDecl;
  }

  /**
   * <p>Initialization</p>
   * <pre>
   * _initializer_
   *        : _assign-expr_
   * </pre>
   */
  private Initializer parseInitializer() throws IOException {
    Initializer init;
    // An initializer is a single assignment expression. Brace-enclosed lists are not parsed here.
    Expression initExpr = parseAssignExpr();
    init = new Initializer(initExpr);
    return init;
  }

  private Statement parseExprStatement() throws IOException {
    Statement stmt;
    // A lone ';' becomes an ExpressionStatement with no expressions.
    if (accept(CToken.Semi)) {
      stmt = new ExpressionStatement();
    } else {
      List<Expression> expr = parseExprList();
      expect(CToken.Semi);
      stmt = new ExpressionStatement(expr);
    }
    return stmt;
  }

  /**
   * Reads at least one expression. Callers that need a single value take element 0.
   */
  private List<Expression> parseExprList() throws IOException {
    List<Expression> exprs = new ArrayList<>();
    do {
      exprs.add(parseAssignExpr());
    } while (accept(CToken.Comma));
    return exprs;
  }

  /**
   * <p>Expressions</p>
   * <pre>
   * _assign-expr_
   *        : _cast-expr_
   * </pre>
   */
  private Expression parseAssignExpr() throws IOException {
    // Starts precedence climbing at 0. The loop stops only on a token whose precedence is below 0,
    // so every token that can end an expression must have a negative precedence. A token at 0 or
    // above that is not an operator makes parseBinaryRhs fail.
    return parseBinaryRhs(0, parseCastExpr());
  }

  /**
   * <p>Binary and cast expressions</p>
   * <pre>
   * -- cast
   * _cast-expr_
   *        : _unary-expr_
   *        | '(' _type-name_ ')' _cast-expr_
   * </pre>
   */
  private Expression parseCastExpr() throws IOException {
    TypeName typeName = null;
    // A '(' counts as a cast only when the next token is a type specifier or qualifier. Otherwise
    // parsePrimary treats it as a parenthesized expression.
    if (check(CToken.LeftParen) && lookaheadMatch(1, CToken.typeSpecifier, CToken.typeQualifier)) {
      expect(CToken.LeftParen);
      typeName = parseTypeName();
      expect(CToken.RightParen);
    }
    Expression lhs = parseUnary();
    // The operand is read by parseUnary, so a second cast directly after a cast is reached through
    // parsePrimary's parenthesized expression.
    return typeName != null ? new CastExpression(typeName, lhs) : lhs;
  }

  /**
   * <p>Unary expressions</p>
   * <pre>
   * -- Unary
   * _unary-expr_
   *        : _postfix-expr_
   *        : _unary-op_ _cast-expr_
   *
   * _unary-op_
   *       : '&' | '*' | '+' | '-' | '~' | '!'
   *       | "++" | "--" | "sizeof" | "_Alignof"
   * </pre>
   */
  private Expression parseUnary() throws IOException {
    Operator unop = null;
    // At most one prefix operator is read here. It applies to the operand with its postfix
    // suffixes, so -a[i] is -(a[i]).
    if (matchesToken(CToken.unaryOperator)) {
      // If a second prefix operator follows, as in "- -x", parsePrimary meets that operator and
      // fails.
      Token unary = expectMatch(CToken.unaryOperator);
      unop = new Operator(unary);
    }
    Expression term = parsePostfix(parsePrimary());
    if (unop != null) {
      term = new UnaryExpression(unop, term);
    }
    return term;
  }

  /**
   * <pre>
   * -- Postfix / unary
   * _postfix-expr_
   *        : _primary-expr_
   *        | _postfix-expr_ '[' _expr-list_ ']'
   *        | _postfix-expr_ '(' _arg-list_ ')'
   *        | _postfix-expr_ '.' _identifier_
   *        | _postfix-expr_ '->' _identifier_
   *        | _postfix-expr_ '++'
   *        | _postfix-expr_ '--'
   * </pre>
   */
  private Expression parsePostfix(Expression term) throws IOException {
    // Each suffix wraps the term and recurses, so suffixes chain left to right. "a.b[i]++" becomes
    // PostfixExpression(ArraySubscript(FieldAccess(a, b), i)). Function-call suffixes are not
    // handled here; calls are recognised only in parseIdentExpr, directly after an identifier.
    if (accept(CToken.Dot)) {
      // _postfix-term_ '.' _identifier_
      return parsePostfix(new FieldAccess(term, parseIdent()));
    } else if (accept(CToken.Arrow)) {
      // _postfix-term_ '->' _identifier_
      Name field = parseIdent();
      // "p->f" is rewritten to "(*p).f" using a Star token built here, which has no position from
      // the source.
      return parsePostfix(new FieldAccess(new ParenExpression(new UnaryExpression(new Operator(new Token(CToken.Star)), term)), field));
    } else if (accept(CToken.LeftBracket)) {
      // _postfix-term_ '[' _expr-list_ ']'
      List<Expression> args = parseExprList();
      expect(CToken.RightBracket);
      // Only the first expression inside the brackets is stored.
      return parsePostfix(new ArraySubscript(term, args.get(0)));
    } else if (check(CToken.PlusPlus) || check(CToken.MinusMinus)) {
      // _postfix-term_ ('++'|'--')
      return parsePostfix(new PostfixExpression(term, new Operator(expect(currentKind()))));
    } else {
      return term;
    }
  }

  /**
   * <pre>
   * -- parse_term
   * _primary-expr_
   *        : _identifier_
   *        | _constant_
   *        | _stringlit_
   *        | '(' _expr-list_ ')'
   * </pre>
   */
  private Expression parsePrimary() throws IOException {
    // A type specifier in expression position starts a compound literal, meaning a type name
    // followed by a parenthesized argument list.
    if (matchesToken(CToken.typeSpecifier)) {
      return parseCompoundLiteral();
    } else {
      switch (currentKind()) {
        case Identifier:
          return parseIdentExpr();
        case Constant:
          return parseConstant();
        case StringLiteral:
          return parseStringLit();
        case LeftParen:
          return parseParenExpr();
      }
    }
    // Reached for any token kind the switch does not handle.
    return fail("unexpected token when expecting an expression");
  }

  /**
   * <pre>
   * -- parse_expr
   * -- parse_rhs
   * _expr_
   *      : (_expr_) op (_expr_)
   * </pre>
   */
  private Expression parseBinaryRhs(int minPrec, Expression lhs) throws IOException {
    // lhs always holds the complete expression parsed so far. Each pass consumes one operator and
    // its right operand. The loop returns as soon as the next token's precedence is below minPrec.
    while (true) {
      int tokPrec = currentPrec();
      if (tokPrec < minPrec) {
        return lhs;
      }

      Operator binop;
      boolean rightAssociative = false;
      if (matchesToken(CToken.binaryOperator)) {
        binop = parseBinaryOp();
      } else if (matchesToken(CToken.assignmentOperator)) {
        binop = parseAssignOp();
        rightAssociative = true;
      } else {
        // A token whose precedence is at least minPrec but which belongs to neither operator
        // category fails here.
        return fail("Expected assignment or binary operator");
      }

      // The right operand is a cast expression, so casts and unary operators bind tighter than any
      // binary operator.
      Expression rhs = parseCastExpr();
      // For a + b * c the '*' outranks '+', so b * c is grouped first by recursing with tokPrec +
      // 1. For a - b - c the precedences are equal, no recursion happens and the loop builds (a -
      // b) - c. Assignments recurse on equal precedence too, so a = b = c is a = (b = c).
      int nextPrec = currentPrec();
      if (tokPrec < nextPrec) {
        rhs = parseBinaryRhs(tokPrec + 1, rhs);
      } else if (rightAssociative && tokPrec == nextPrec) {
        rhs = parseBinaryRhs(tokPrec, rhs);
      }
      // The new node becomes lhs, which is what makes equal-precedence operators group to the
      // left.
      lhs = new BinaryExpression(binop, lhs, rhs);
    }
  }

  /**
   * <pre>
   * _binary-op_
   *         : '*' | '/' | '%' | '+' | '-'
   *         | '<<' | '>>'
   *         | '<' | '>' | "<=" | ">="
   *         | "==" | "!="
   *         | '&' | '^' | '|' | "&&" | "||"
   * </pre>
   */
  private Operator parseBinaryOp() throws IOException {
    Token token = expectMatch(CToken.binaryOperator);
    return new Operator(token);
  }

  /**
   * <pre>
   * _assign-op_
   *         : '+=' | '-=' | '*=' | '/=' | '%='
   *         | '&=' | '^=' | '|=' | '>>=' | '<<='
   * </pre>
   */
  private Operator parseAssignOp() throws IOException {
    Token token = expectMatch(CToken.assignmentOperator);
    return new Operator(token);
  }

  /**
   * <pre>
   * _compound-literal_
   *         : _type-name_ '(' _arg-list_ ')'
   * </pre>
   */
  private Expression parseCompoundLiteral() throws IOException {
    if (!startsSpecQual()) {
      return fail("Expected type specifier or type qualifier");
    }
    // All consecutive specifier and qualifier tokens form the type, with no declarator. The
    // argument list follows at once.
    TypeName type = TypeName.create(parseSpecQual(), null);
    ArrayList<Expression> args = parseArgs();
    return new CompoundLiteral(type, args);
  }

  /**
   * An identifier followed by '(' is a call. Otherwise it is a name use. Either way the symbol it
   * resolves to is stored in the node.
   */
  private Expression parseIdentExpr() throws IOException {
    Expression expr;
    Name identifier = parseIdent();
    if (check(CToken.LeftParen)) {
      // parse_call
      AstNode resolved = scope.lookupSymbol(identifier);
      if (resolved == null) {
        scope.lookupSymbol(identifier);
        return throwError(identifier.getToken(), "Undefined reference to '%s'", identifier);
      }
      // Calls are accepted only on function definitions and function declarators, with at most one
      // pointer level in between. See isCallable.
      if (!isCallable(resolved)) {
        return throwError(identifier.getToken(), "Called object '%s' is not a function or function pointer", identifier);
      }
      ArrayList<Expression> args = parseArgs();
      expr = new FunctionCall(identifier, args, resolved);
    } else {
      // parse_ident
      AstNode resolved = scope.lookupSymbol(identifier);
      if (resolved == null) {
        // Moves the cursor back onto the identifier, so the diagnostic from fail marks the unknown
        // name rather than the token after it.
        rewind();
        return fail("Undefined reference to '%s'", identifier);
      }
      expr = new NamedExpression(identifier, resolved);
    }
    return expr;
  }

  /**
   * Unwraps one PointerDeclarator level. For "int *f(int);" the registered symbol is
   * PointerDeclarator(FunctionDeclarator(f)), and unwrapping finds the FunctionDeclarator. For
   * "int (*fp)(int);" the registered symbol is already a FunctionDeclarator.
   */
  private boolean isCallable(AstNode aResolved) {
    AstNode resolved = aResolved;
    if (resolved instanceof PointerDeclarator) {
      PointerDeclarator pdecl = (PointerDeclarator) resolved;
      resolved = pdecl.getFirstChild(PointerDeclarator.declarator);
    }
    return resolved instanceof FunctionDefinition || resolved instanceof FunctionDeclarator;
  }

  /**
   * Allows an empty list. Arguments are assignment expressions, so commas separate arguments
   * rather than forming comma expressions.
   */
  private ArrayList<Expression> parseArgs() throws IOException {
    expect(CToken.LeftParen);
    ArrayList<Expression> args = new ArrayList<>();
    if (!check(CToken.RightParen)) {
      do {
        args.add(parseAssignExpr());
      } while (accept(CToken.Comma));
    }
    expect(CToken.RightParen);
    return args;
  }

  private Expression parseParenExpr() throws IOException {
    expect(CToken.LeftParen);
    List<Expression> args = parseExprList();
    expect(CToken.RightParen);
    // All expressions of the list are kept inside the ParenExpression.
    return new ParenExpression(args);
  }

  private Expression parseConstant() throws IOException {
    // The constant's source text is stored unchanged, with no numeric conversion.
    return new Literal(expect(CToken.Constant).getText());
  }

  private Expression parseStringLit() throws IOException {
    // The literal's token text is stored verbatim.
    return new RawText(expect(CToken.StringLiteral).getText());
  }

  /**
   * <p>Type names</p>
   * <pre>
   * _type-name_
   *        : _specs-qualifiers_ _abstr-declarator_
   * </pre>
   */
  private TypeName parseTypeName() throws IOException {
    // Used for casts. "(int *)p" gives TypeName(int, PointerDeclarator with a null inner
    // declarator). The declarator part is optional.
    if (!startsSpecQual()) {
      return fail("Expected type specifier or type qualifier");
    }

    DeclarationSpecifiers typeSpecifier = parseSpecQual();
    Declarator declarator = null;
    if (startsDeclarator()) {
      declarator = parseDeclarator();
    }

    return TypeName.create(typeSpecifier, declarator);
  }

  private boolean startsSpecQual() throws IOException {
    return matchesToken(CToken.typeSpecifier) || matchesToken(CToken.typeQualifier);
  }

  /**
   * Specifiers and qualifiers may appear in any order and are collected into one list.
   */
  private DeclarationSpecifiers parseSpecQual() throws IOException {
    List<Token> tokens = new ArrayList<>();
    while (matchesToken(CToken.typeSpecifier) || matchesToken(CToken.typeQualifier)) {
      tokens.add(consume());
    }
    return new DeclarationSpecifiers(tokens);
  }

  /**
   * <p>Identifiers</p>
   * <pre>
   * _identifier_
   *        : Identifier
   * </pre>
   */
  private Name parseIdent() throws IOException {
    return new Name(expect(CToken.Identifier));
  }

  /**
   * The generic return type lets callers write "return fail(...)" in a method of any return type.
   * It never returns normally, because throwError always throws.
   */
  private <T> T fail(String aMessage, Object... aArguments) throws IOException {
    return throwError(currentTok(), aMessage, aArguments);
  }

  private <T> T throwError(Token aToken, String aMessage, Object... aArguments) throws IOException {
    StringBuilder message = new StringBuilder();
    appendError(message, aToken, aMessage, aArguments);
    throw new IOException(message.toString());
  }

  private void appendError(StringBuilder message, Token aToken, String aMessage, Object... aArguments) {
    formatDiagnostic(message, "error", aToken, aMessage, aArguments);
  }

  private void appendNote(StringBuilder message, Token aToken, String aMessage, Object... aArguments) {
    formatDiagnostic(message, "note", aToken, aMessage, aArguments);
  }

  /**
   * Writes "source:line:column: kind: message", then the source line indented by one space, then a
   * caret line. The caret line has column + 1 spaces, matching that indent, and then one '^' per
   * character of the token text. For example, token "foo" at column 4 gives five spaces and "^^^".
   * A negative line skips the echo, and a negative column skips the carets.
   */
  private StringBuilder formatDiagnostic(StringBuilder aLog, String aKind, Token aToken, String aMessage, Object... aArguments) {
    String message = String.format(aMessage, aArguments);
    int line = aToken.getLine();
    int column = aToken.getColumn();
    if (sourceName != null) {
      aLog.append(sourceName).append(':');
    }
    aLog.append(line).append(':').append(column).append(": ").append(aKind).append(": ").append(message).append('\n');
    if (line >= 0) {
      // Needs lexer to still be set, so diagnostics must be built before parseWith calls reset.
      aLog.append(' ').append(lexer.getLine(line)).append('\n');
      if (column >= 0) {
        for (int i = 0; i <= column; i++) {
          aLog.append(' ');
        }
        for (int i = 0; i < aToken.getText().length(); i++) {
          aLog.append('^');
        }
        aLog.append('\n');
      }
    }
    return aLog;
  }

  /**
   * Accepts the requested kinds of token or fails.
   */
  private Token expect(CToken aKind) throws IOException {
    Token currentTok = currentTok();
    // Compares kinds by identity and returns the matched token after advancing past it.
    if (currentTok.getKind() != aKind) {
      return fail("Expected a '" + aKind + "' token");
    }
    advance();
    return currentTok;
  }

  /**
   * Accepts a TokenCategory or fails
   */
  private Token expectMatch(TokenCategory aCategory) throws IOException {
    Token currentTok = currentTok();
    if (!aCategory.accepts(currentTok, scope)) {
      // fail always throws, so advance is never reached on a mismatch.
      fail("Expected a '" + aCategory.getName() + "' token" + "; was '" + currentKind() + "'");
    }
    advance();
    return currentTok;
  }

  /**
   * Accepts the requested token if it matches the kind and returns true.
   * If there is no match, the token is not consumed and false is returned.
   * If there is no further kind of token, this call fails.
   */
  private boolean accept(CToken aKind) throws IOException {
    if (check(aKind)) {
      advance();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns true if the current token is the end of the input.
   */
  private boolean atEnd() throws IOException {
    // Unlike check, this does not throw at Eof. That lets parseTranslationUnit stop cleanly.
    return currentKind() == CToken.Eof;
  }

  /**
   * Returns true if the next given kind of token exists.
   * If there is no further kind of token, this call fails.
   */
  private boolean check(CToken aKind) throws IOException {
    // Testing for any kind at end of input throws a "Missing" error naming that kind. Every check
    // is therefore also an end-of-input guard, for example an unclosed '{' fails in
    // parseCompound's loop.
    CToken tok = currentKind();
    if (tok == CToken.Eof) {
      fail("Missing " + aKind.getName() + " token");
    }
    return tok == aKind;
  }

  /**
   * Returns true if the given TokenCategory accepts the current token.
   * If there are no further tokens, this call fails.
   */
  private boolean matchesToken(TokenCategory aCategory) throws IOException {
    // Like check, it throws rather than returning false at Eof.
    if (currentKind() == CToken.Eof) {
      fail("Missing " + aCategory.getName() + " token");
    }
    return aCategory.accepts(currentTok(), scope);
  }

  /**
   * Returns true if the kind of the lookahead token is equal to one of the requested kinds.
   */
  private boolean lookaheadKind(int aLookahead, CToken... aKinds) throws IOException {
    // Unlike lookaheadMatch, this does not throw at end of input. A position past the list simply
    // yields the Eof kind.
    CToken actualKind = kindAt(aLookahead);
    for (CToken c : aKinds) {
      if (c == actualKind) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true if the lookahead token is accepted by one of the requested TokenCategorys.
   * If there are no further tokens, this call fails.
   */
  private boolean lookaheadMatch(int aLookahead, TokenCategory... aCategories) throws IOException {
    Token t = tokenAt(aLookahead);
    if (t.getKind() == CToken.Eof) {
      // Only the first category's name appears in the message.
      fail("Missing " + aCategories[0].getName() + "token");
    }
    for (TokenCategory c : aCategories) {
      if (c.accepts(t, scope)) {
        return true;
      }
    }
    return false;
  }

  private CToken currentKind() {
    return currentTok().getKind();
  }

  private CToken kindAt(int aLookahead) {
    return tokenAt(aLookahead).getKind();
  }

  private Token currentTok() {
    return currentToken;
  }

  private Token tokenAt(int aLookahead) {
    // The offset is relative to tokenIndex, so 1 means the token after the current one. Positions
    // past the list return a fresh Eof token.
    if (tokenIndex + aLookahead < tokens.size()) {
      return tokens.get(tokenIndex + aLookahead);
    }
    return new Token(CToken.Eof);
  }

  private int currentPrec() {
    // The precedence comes from the token kind alone. See parseAssignExpr for what non-operator
    // tokens require.
    return currentKind().getPrecedence();
  }

  private Token consume() throws IOException {
    Token consumed = currentToken;
    advance();
    return consumed;
  }

  private void advance() throws IOException {
    shift(1);
  }

  private void rewind() throws IOException {
    // Used only to put the cursor back on an unresolved identifier before reporting it.
    shift(-1);
  }

  private void shift(int count) throws IOException {
    int index = tokenIndex + count;
    // Running past the end sets Eof but leaves tokenIndex on the last real token.
    if (index >= tokens.size()) {
      currentToken = new Token(CToken.Eof);
    } else if (index < 0) {
      // Moving before the start shows the first token but leaves tokenIndex unchanged.
      currentToken = tokens.get(0);
    } else {
      tokenIndex = index;
      currentToken = tokens.get(tokenIndex);
    }
    // Invalid tokens from the lexer are reported only when the cursor lands on them, with the
    // caret at that token.
    if (currentKind() == CToken.Invalid) {
      fail("unknown token");
    }
  }

  @Override
  public String toString() {
    CToken type;
    String text;
    Token current = currentTok();
    if (current != null) {
      type = current.getKind();
      text = current.getText();
    } else {
      type = CToken.Invalid;
      text = "";
    }
    // Debug text showing only the kind and text of the token under the cursor.
    return String.format("TLinCustomCishParser{Type=%s, Text=\"%s\"}", type, text);
  }
}
