/*
 * Turns C-like source text into an AST by recursive descent, resolving names against a symbol
 * table while it parses. Each static parse call wraps its input in a Reader and hands it to a new
 * parser instance. That instance reads every token up front and then walks them with a cursor that
 * only moveBy advances or moves back. Top-level declarations and function definitions are parsed
 * one after another, and statements descend into expressions, where binary and assignment
 * operators are grouped by precedence climbing. Names are registered as each declaration
 * completes, in scopes opened for parameters, blocks and for loops, and variables or called
 * functions must already be declared. Each syntax or name error is thrown as an IOException whose
 * message gives the line and column of the offending token.
 */
package com.luciad.internal.imaging.lang;

import com.luciad.internal.imaging.lang.ast.ALinCishASTNode;
import com.luciad.internal.imaging.lang.ast.ALinCishDeclarator;
import com.luciad.internal.imaging.lang.ast.ALinCishExpression;
import com.luciad.internal.imaging.lang.ast.ALinCishStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishArrayDeclarator;
import com.luciad.internal.imaging.lang.ast.TLinCishArrayIndexExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishBinaryExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishBinaryOperator;
import com.luciad.internal.imaging.lang.ast.TLinCishBreakStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishCallExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishCastExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishCompoundStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishConstantExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishConstructorExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishContinueStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishDeclaration;
import com.luciad.internal.imaging.lang.ast.TLinCishDeclarationSpecifiers;
import com.luciad.internal.imaging.lang.ast.TLinCishDoWhileStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishExpressionStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishForStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishFunctionDeclarator;
import com.luciad.internal.imaging.lang.ast.TLinCishFunctionDefinition;
import com.luciad.internal.imaging.lang.ast.TLinCishGotoStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishIdentifier;
import com.luciad.internal.imaging.lang.ast.TLinCishIdentifierDeclarator;
import com.luciad.internal.imaging.lang.ast.TLinCishIfElseStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishInitDeclarator;
import com.luciad.internal.imaging.lang.ast.TLinCishInitializer;
import com.luciad.internal.imaging.lang.ast.TLinCishParameterDeclaration;
import com.luciad.internal.imaging.lang.ast.TLinCishParameterTypeList;
import com.luciad.internal.imaging.lang.ast.TLinCishParenExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishPointer;
import com.luciad.internal.imaging.lang.ast.TLinCishPointerDeclarator;
import com.luciad.internal.imaging.lang.ast.TLinCishPostFixOpExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishPreFixOpExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishReturnStatement;
import com.luciad.internal.imaging.lang.ast.TLinCishStringLiteralExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishStructRefExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishTranslationUnit;
import com.luciad.internal.imaging.lang.ast.TLinCishType;
import com.luciad.internal.imaging.lang.ast.TLinCishUnaryOperator;
import com.luciad.internal.imaging.lang.ast.TLinCishVariableExpression;
import com.luciad.internal.imaging.lang.ast.TLinCishWhileStatement;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a simplified version of the C and H languages.
 * The following features are not supported:
 * <ul>
 * <li>old-style function arguments</li>
 * </ul>
 */
public class TLinCishParser {

  /**
   * Kept for the whole parse so that error messages can quote the offending source line through
   * getText; reset clears it.
   */
  private TLinCishTokenizer tokenizer;
  /**
   * Every token of the input, read before parsing starts; the cursor fields below index into this
   * list.
   */
  private List<TLinCishToken> tokens;
  /**
   * Prefix of every error message; when null, as passed by parse(String), messages start with the
   * line number. reset leaves it untouched.
   */
  private String fSourceName;
  /**
   * Holds the scopes of declared names and types. Identifier lookups use it, and the token
   * category checks receive it as well, so their matches may depend on what has been declared.
   */
  private TLinCishSymbolTable symbolTable;

  /**
   * Index of currentToken in tokens, -1 after reset until the first nextToken. Once the cursor
   * runs past the end it stays on the last index while currentToken becomes an Eof token.
   */
  private int tokenIndex;
  /**
   * The token that every peek and expect method looks at; after reset it is an Invalid placeholder
   * rather than null.
   */
  private TLinCishToken currentToken;

  /**
   * Parses a source from an InputStream and returns a fully built-up AST.
   *
   * @param aSourceName The name of the source file (included in error messages)
   * @param aInputStream The source to parse
   * @return A <code>TLinCishTranslationUnit</code>
   * @throws IOException in case of syntax errors.
   */
  public static TLinCishTranslationUnit parse(String aSourceName, InputStream aInputStream)
      throws IOException {
    // No charset is given to the InputStreamReader, so the platform default decodes the stream. A
    // fresh symbol table means no names are known beforehand.
    return parseReader(aSourceName, new InputStreamReader(aInputStream), new TLinCishSymbolTable());
  }

  /**
   * Parses a source from an InputStream and returns a fully built-up AST.
   *
   * @param aSourceName The name of the source file (included in error messages)
   * @param aInputStream The source to parse
   * @param aSymbolTable The symbol table to use for parsing
   * @return A <code>TLinCishTranslationUnit</code>
   * @throws IOException in case of syntax errors.
   */
  public static TLinCishTranslationUnit parse(String aSourceName, InputStream aInputStream,
                                              TLinCishSymbolTable aSymbolTable) throws IOException {
    // The caller's table is passed straight through, so names already in it can be referenced by
    // the source, and types it holds pass checkTypeToken through findType.
    return parseReader(aSourceName, new InputStreamReader(aInputStream), aSymbolTable);
  }

  /**
   * Parses source code from a String and returns a fully build-up AST.
   *
   * @param aString The source to parse.
   * @return A <code>TLinCishTranslationUnit</code>
   * @throws IOException in case of syntax errors
   */
  public static TLinCishTranslationUnit parse(String aString) throws IOException {
    // A null source name leaves the file prefix out of every error message, which then reads like
    // "3:7: error: ...".
    return parse(null, aString);
  }

  /**
   * Parses source code from a String and returns a fully build-up AST.
   *
   * @param aSourceName The name of the source file (included in error messages)
   * @param aString  The source to parse.
   * @return A <code>TLinCishTranslationUnit</code>
   * @throws IOException in case of syntax errors
   */
  public static TLinCishTranslationUnit parse(String aSourceName, String aString)
      throws IOException {
    return parseReader(aSourceName, new StringReader(aString), new TLinCishSymbolTable());
  }

  /**
   * Parses source code from a String and returns a fully build-up AST.
   *
   * @param aSourceName The name of the source file (included in error messages)
   * @param aString  The source to parse.
   * @param aSymbolTable The symbol table to use for parsing
   * @return A <code>TLinCishTranslationUnit</code>
   * @throws IOException in case of syntax errors
   */
  public static TLinCishTranslationUnit parse(String aSourceName, String aString,
                                              TLinCishSymbolTable aSymbolTable) throws IOException {
    return parseReader(aSourceName, new StringReader(aString), aSymbolTable);
  }

  private static TLinCishTranslationUnit parseReader(String aSourceName, Reader aReader,
                                                     TLinCishSymbolTable aSymbolTable)
      throws IOException {
    // Each parse gets a new instance, so cursor and token state never carry over between parses;
    // only a caller-supplied symbol table is shared.
    return new TLinCishParser().parseTokens(aSourceName, aReader, aSymbolTable);
  }

  private TLinCishTranslationUnit parseTokens(String aSourceName, Reader aReader, TLinCishSymbolTable aSymbolTable)
      throws IOException {
    // Build list of all tokens
    reset();

    fSourceName = aSourceName;
    symbolTable = aSymbolTable;
    tokenizer = new TLinCishTokenizer(aReader);
    // All tokens are read before parsing, so lookahead can index into the list freely; an empty
    // source gives an empty list.
    tokens = tokenizer.getAllTokens();

    // Moves from index -1 onto the first token, or onto Eof for empty input, which then yields a
    // translation unit with no declarations.
    nextToken();
    // Parse
    TLinCishTranslationUnit cishCompilationUnit;
    // Errors are thrown from inside parseTranslationUnit with their message already formatted, so
    // the reset in finally, which drops the tokenizer that appendMessage reads source lines from,
    // cannot spoil them.
    try {
      cishCompilationUnit = parseTranslationUnit();
    } finally {
      reset();
    }

    return cishCompilationUnit;
  }

  /**
   * Only the static parse methods create instances.
   */
  private TLinCishParser() {
    reset();
  }

  /**
   * fSourceName and symbolTable are not touched here; parseTokens overwrites both at the start of
   * each parse.
   */
  private void reset() {
    tokenizer = null;
    tokens = null;
    tokenIndex = -1;
    currentToken = new TLinCishToken(ELinCishTokenType.Invalid);
  }

  private TLinCishTranslationUnit parseTranslationUnit() throws IOException {
    TLinCishTranslationUnit translationUnit = new TLinCishTranslationUnit();

    // isEOF is the only end-of-input test that does not throw, so the loop checks it before each
    // external declaration.
    while (!isEOF()) {
      translationUnit.addChild(TLinCishTranslationUnit.EXTERNAL_DECL, parseExternalDeclaration());
    }

    return translationUnit;
  }

  /**
   * Reads the declaration specifiers once, then decides by the token after the first declarator. A
   * ',', '=' or ';' makes a declaration, and anything else makes a function definition whose body
   * must follow.
   */
  private ALinCishASTNode parseExternalDeclaration() throws IOException {
    TLinCishDeclarationSpecifiers declarationSpecifiers = parseDeclarationSpecifiers();

    // Specifiers with no declarator give a declaration without init declarators, and no name is
    // registered.
    if (acceptToken(ELinCishTokenType.Semi)) {
      return new TLinCishDeclaration(declarationSpecifiers);
    }

    if (isDeclaratorStart()) {
      ALinCishDeclarator declarator = parseDeclarator();

      // isNext leaves the comma in place for the loop below to consume. In this branch the first
      // declarator never has an initializer, because '=' is handled by the next branch.
      if (isNext(ELinCishTokenType.Comma)) {
        TLinCishDeclaration declaration = new TLinCishDeclaration(declarationSpecifiers);
        declaration.addChild(TLinCishDeclaration.INIT_DECLARATOR, new TLinCishInitDeclarator(declarator));
        while (acceptToken(ELinCishTokenType.Comma)) {
          declaration.addChild(TLinCishDeclaration.INIT_DECLARATOR, parseInitDeclarator());
        }
        expectToken(ELinCishTokenType.Semi);

        // Names are registered only after the whole declaration has been read. An initializer that
        // mentions a name declared in the same declaration therefore finds only an existing entry
        // or fails as undefined.
        declareDeclaration(declaration);

        return declaration;
      } else if (acceptToken(ELinCishTokenType.Assign)) {
        TLinCishDeclaration declaration = new TLinCishDeclaration(declarationSpecifiers);
        declaration.addChild(TLinCishDeclaration.INIT_DECLARATOR,
            new TLinCishInitDeclarator(declarator, parseInitializer()));
        while (acceptToken(ELinCishTokenType.Comma)) {
          declaration.addChild(TLinCishDeclaration.INIT_DECLARATOR, parseInitDeclarator());
        }
        expectToken(ELinCishTokenType.Semi);

        declareDeclaration(declaration);

        return declaration;
      } else if (acceptToken(ELinCishTokenType.Semi)) {
        TLinCishDeclaration declaration = new TLinCishDeclaration(declarationSpecifiers);
        // This is the only declarator; declareDeclarator then registers it under the identifier
        // found inside it.
        declaration.setChild(TLinCishDeclaration.INIT_DECLARATOR, new TLinCishInitDeclarator(declarator));

        declareDeclaration(declaration);

        return declaration;
      }
      // A function without an earlier declaration is registered before its body, so the body can
      // call it.
      TLinCishIdentifier functionName = declarator.getName();
      boolean declaredBeforeBody = symbolTable.findIdentifier(functionName) == null;
      if (declaredBeforeBody) {
        declareIdentifier(functionName, declarator);
      }
      // Parameters get their own scope, which encloses the separate scope parseCompoundStatement
      // opens for the body. Each parameter is registered under its name with its whole parameter
      // declaration as the node.
      symbolTable.enterScope();
      for (TLinCishParameterDeclaration parameterDeclaration : declarator.getParameters()) {
        TLinCishIdentifierDeclarator name = parameterDeclaration
            .findChild(TLinCishIdentifierDeclarator.class);
        if (name != null) {
          declareIdentifier(name.getName(), parameterDeclaration);
        } else {
          // A parameter with a type but no name, as in "int f(int) { }", fails here.
          return failWithMessage("parameter name omitted");
        }
      }
      // After the parameter list only the '{' of the body may follow; a declarator here would
      // start a K&R parameter declaration list.
      if (isDeclaratorStart()) {
        return failWithMessage("Old K&R style function definitions are not supported");
      }
      TLinCishCompoundStatement body = parseCompoundStatement();
      // The parameter scope is closed before the definition is registered, so the function name
      // lands in the enclosing scope, not next to its parameters.
      symbolTable.exitScope();
      TLinCishFunctionDefinition function = new TLinCishFunctionDefinition(declarationSpecifiers, declarator, body);
      // A name registered before the body is replaced by the definition. Otherwise a redefinition is
      // accepted only when the earlier entry is a function declarator, that is, a prototype.
      if (declaredBeforeBody) {
        symbolTable.putIdentifier(function.getName(), function);
      } else {
        declareIdentifier(function.getName(), function);
      }
      return function;
    } else {
      // Reached when the specifiers are followed by neither ';' nor the start of a declarator, for
      // example "int 5;".
      return failWithMessage("Unexpected token");
    }
  }

  /**
   * Registers each init declarator of the declaration in the current scope, stopping with an error
   * at the first name that clashes.
   */
  private void declareDeclaration(TLinCishDeclaration aDeclaration) throws IOException {
    for (TLinCishInitDeclarator initDeclarator : aDeclaration.getChildren(TLinCishDeclaration.INIT_DECLARATOR)) {
      declareDeclarator(initDeclarator.getChild(TLinCishInitDeclarator.DECLARATOR));
    }
  }

  /**
   * A plain name is registered as it is. For a wrapped declarator, such as the pointer declarator
   * of "int *p", the identifier comes from findChild and the whole declarator becomes the node, so
   * later lookups see the pointer shape.
   */
  private void declareDeclarator(ALinCishDeclarator aDeclarator) throws IOException {
    TLinCishIdentifierDeclarator identifierDecl;
    if (aDeclarator instanceof TLinCishIdentifierDeclarator) {
      identifierDecl = (TLinCishIdentifierDeclarator) aDeclarator;
    } else {
      identifierDecl = aDeclarator.findChild(TLinCishIdentifierDeclarator.class);
    }
    declareIdentifier(identifierDecl.getName(), aDeclarator);
  }

  private void declareIdentifier(TLinCishIdentifier aIdentifier, ALinCishASTNode aNode) throws IOException {
    // A non-null result means the name already had an entry. The only case accepted is a function
    // declarator replaced by a definition, e.g. "int f(int x);" followed by "int f(int x) { ...
    // }".
    TLinCishIdentifier previousId = symbolTable.addIdentifier(aIdentifier, aNode);
    if (previousId != null) {
      ALinCishASTNode oldNode = symbolTable.findIdentifier(aIdentifier);
      if (oldNode instanceof TLinCishFunctionDeclarator && aNode instanceof TLinCishFunctionDefinition) {
        symbolTable.putIdentifier(aIdentifier, aNode);
      } else {
        StringBuilder sb = new StringBuilder();
        // The message reports the new location as the error and the earlier one as a note, each
        // formatted by appendMessage.
        appendError(sb, aIdentifier.getToken(), "Redefinition of '%s'", aIdentifier.getName());
        appendNote(sb, previousId.getToken(), "Previous definition of '%s' was here", aIdentifier.getName());
        throw new IOException(sb.toString());
      }
    }
  }

  private boolean isDeclarationSpecifierNext() throws IOException {
    // This overload of acceptToken only peeks, so the specifier is still current afterwards.
    return acceptToken(ELinCishTokenType.DECLARATION_SPECIFIER);
  }

  /**
   * Fails unless at least one specifier is present, then consumes the whole run and keeps the
   * tokens in source order.
   */
  private TLinCishDeclarationSpecifiers parseDeclarationSpecifiers() throws IOException {
    if (!isDeclarationSpecifierNext()) {
      return failWithMessage("Expected declaration specifier");
    }

    List<TLinCishToken> specifiers = new ArrayList<TLinCishToken>();
    while (acceptToken(ELinCishTokenType.DECLARATION_SPECIFIER)) {
      specifiers.add(consumeToken());
    }

    return new TLinCishDeclarationSpecifiers(specifiers);
  }

  private boolean isPointerNext() throws IOException {
    return isNext(ELinCishTokenType.Star);
  }

  /**
   * Gathers each star together with the qualifiers right after it into one flat list, so every
   * star is followed in the list by its own qualifiers. The local list shadows the tokens field.
   */
  private TLinCishPointer parsePointer() throws IOException {
    List<TLinCishToken> tokens = new ArrayList<TLinCishToken>();
    while (isNext(ELinCishTokenType.Star)) {
      tokens.add(consumeToken());
      while(acceptToken(ELinCishTokenType.TYPE_QUALIFIER)) {
        tokens.add(consumeToken());
      }
    }
    return new TLinCishPointer(tokens);
  }

  private boolean isDeclaratorStart() throws IOException {
    return isPointerNext() || isDirectDeclaratorStart();
  }

  /**
   * A pointer may stand without a following name, as in the cast type "(int *)", in which case the
   * pointer declarator's inner declarator is null.
   */
  private ALinCishDeclarator parseDeclarator() throws IOException {
    if (isPointerNext()) {
      TLinCishPointer pointer = parsePointer();
      ALinCishDeclarator declarator = null;
      if (isDirectDeclaratorStart()) {
        declarator = parseDirectDeclarator();
      }
      return new TLinCishPointerDeclarator(pointer, declarator);
    } else {
      return parseDirectDeclarator();
    }
  }

  private boolean isDirectDeclaratorStart() throws IOException {
    // These tokens also start parenthesized and abstract declarators, not only names.
    return isNext(ELinCishTokenType.Identifier) || isNext(ELinCishTokenType.LeftParen) || isNext(ELinCishTokenType.LeftBracket);
  }

  /**
   * Builds the core first and then wraps it in array and function suffixes from left to right. So
   * "a[2][3]" becomes Array(Array(a, 2), 3), and "f(int x)" becomes Function(f, params).
   */
  private ALinCishDeclarator parseDirectDeclarator() throws IOException {
    ALinCishDeclarator directDecl;
    if (isNext(ELinCishTokenType.Identifier)) {
      directDecl = new TLinCishIdentifierDeclarator(parseIdentifier());
    } else if (isNext(ELinCishTokenType.LeftParen) && lookaheadMatches(1, ELinCishTokenType.DECLARATION_SPECIFIER)) {
      expectToken(ELinCishTokenType.LeftParen);
      directDecl = new TLinCishFunctionDeclarator();
      directDecl.setChild(TLinCishFunctionDeclarator.PARAMETERS, parseParameterTypeList());
    } else if (isNext(ELinCishTokenType.LeftParen)) {
      // With "()" there is no inner declarator, and the loop below turns the null core into a
      // function declarator whose DECLARATOR is null.
      if (lookaheadIs(1, ELinCishTokenType.RightParen) || lookaheadMatches(1, ELinCishTokenType.DECLARATION_SPECIFIER)) {
        directDecl = null;
      } else {
        // Otherwise the parentheses group a nested declarator. "(*fp)(int)" gives a function
        // declarator whose DECLARATOR is the pointer declarator for fp.
        expectToken(ELinCishTokenType.LeftParen);
        directDecl = parseDeclarator();
        expectToken(ELinCishTokenType.RightParen);
      }
    } else if (isNext(ELinCishTokenType.LeftBracket)) {
      // A leading '[' likewise leaves the core null, for an unnamed array type.
      directDecl = null;
    } else {
      return failWithMessage("Expected ( or identifier");
    }

    while (isNext(ELinCishTokenType.LeftParen) || isNext(ELinCishTokenType.LeftBracket)) {
      ALinCishDeclarator prevDirectDecl = directDecl;
      if (acceptToken(ELinCishTokenType.LeftBracket)) {
        directDecl = new TLinCishArrayDeclarator();
        directDecl.setChild(TLinCishArrayDeclarator.DECLARATOR, prevDirectDecl);
        // An empty "[]" leaves SIZE unset. Otherwise the size is a single assignment expression,
        // so a comma ends it.
        if (!isNext(ELinCishTokenType.RightBracket)) {
          ALinCishExpression expression = parseAssignmentExpression();
          directDecl.setChild(TLinCishArrayDeclarator.SIZE, expression);
        }
        expectToken(ELinCishTokenType.RightBracket);
      } else if (acceptToken(ELinCishTokenType.LeftParen)) {
        directDecl = new TLinCishFunctionDeclarator();
        directDecl.setChild(TLinCishFunctionDeclarator.DECLARATOR, prevDirectDecl);
        // An empty "()" leaves PARAMETERS unset.
        if (!isNext(ELinCishTokenType.RightParen)) {
          directDecl.setChild(TLinCishFunctionDeclarator.PARAMETERS, parseParameterTypeList());
        }
        expectToken(ELinCishTokenType.RightParen);
      }
    }

    return directDecl;
  }

  /**
   * Reads at least one entry. A "..." ends the list and sets the variadic flag, so "int a, ..."
   * gives one declaration plus the flag, and "..." alone gives none.
   */
  private TLinCishParameterTypeList parseParameterTypeList() throws IOException {
    boolean variadic = false;
    List<TLinCishParameterDeclaration> decls = new ArrayList<TLinCishParameterDeclaration>();
    do {
      if (isNext(ELinCishTokenType.Ellipsis)) {
        nextToken();
        variadic = true;
        break;
      } else {
        decls.add(parseParameterDeclaration());
      }
    } while (acceptToken(ELinCishTokenType.Comma));
    TLinCishParameterTypeList list = new TLinCishParameterTypeList();
    list.addChildren(TLinCishParameterTypeList.PARAM_DECLS, decls);
    list.setVariadic(variadic);
    return list;
  }

  /**
   * The type token among the specifiers must name a known type. An identifier must be a type in
   * the symbol table, and any other token must belong to the type specifier category.
   */
  private TLinCishParameterDeclaration parseParameterDeclaration() throws IOException {
    TLinCishDeclarationSpecifiers specifiers = parseDeclarationSpecifiers();

    TLinCishToken typeToken = specifiers.findToken(ELinCishTokenType.TYPE_SPECIFIER,  symbolTable);
    if (typeToken != null) {
      checkTypeToken(typeToken);
    }

    TLinCishParameterDeclaration declaration = new TLinCishParameterDeclaration(specifiers);

    // The declarator is optional: "int" followed by ')' or ',' gives an unnamed parameter, which
    // function definitions later reject.
    if (!isNext(ELinCishTokenType.RightParen) && isDeclaratorStart()) {
      declaration.setChild(TLinCishParameterDeclaration.DECLARATOR, parseDeclarator());
    }
    return declaration;
  }

  /**
   * failAtToken always throws, so this method returns normally only for an accepted type.
   */
  private void checkTypeToken(TLinCishToken aToken) throws IOException {
    if (aToken.getType().equals(ELinCishTokenType.Identifier)) {
      TLinCishType type = symbolTable.findType(aToken.getText());
      if (type == null) {
        failAtToken(aToken, "unknown type name '%s'", aToken.getText());
      }
    } else if (!ELinCishTokenType.TYPE_SPECIFIER.contains(aToken.getType())) {
      failAtToken(aToken, "invalid type name '%s'", aToken.getText());
    }
  }

  private ALinCishStatement parseStatement() throws IOException {
    // An identifier followed by ':' is the one two-token lookahead here; it tells "done: x = 1;"
    // apart from an expression that starts with a name. Anything not matched by a keyword,
    // including a lone ';', falls through to an expression statement.
    if (isNext(ELinCishTokenType.Identifier) && lookaheadIs(1, ELinCishTokenType.Colon)) {
      return parseLabeledStatement();
    } else if (isNext(ELinCishTokenType.LeftBrace)) {
      return parseCompoundStatement();
    } else if (isNext(ELinCishTokenType.If) || isNext(ELinCishTokenType.Switch)) {
      return parseSelectionStatement();
    } else if (isNext(ELinCishTokenType.While) || isNext(ELinCishTokenType.Do) || isNext(ELinCishTokenType.For)) {
      return parseIterationStatement();
    } else if (isNext(ELinCishTokenType.Goto) || isNext(ELinCishTokenType.Continue) || isNext(ELinCishTokenType.Break) || isNext(ELinCishTokenType.Return)) {
      return parseJumpStatement();
    } else {
      return parseExpressionStatement();
    }
  }

  /**
   * The label becomes a LABEL child of the statement it precedes rather than a node of its own.
   * With "a: b: x;" both labels end up on x's statement, b added first.
   */
  private ALinCishStatement parseLabeledStatement() throws IOException {
    TLinCishIdentifier label = parseIdentifier();
    expectToken(ELinCishTokenType.Colon);
    ALinCishStatement statement = parseStatement();
    statement.addChild(ALinCishStatement.LABEL, label);
    return statement;
  }

  private ALinCishStatement parseJumpStatement() throws IOException {
    if (acceptToken(ELinCishTokenType.Return)) {
      List<ALinCishExpression> expression;
      if (!isNext(ELinCishTokenType.Semi)) {
        expression = parseExpressionList();
      } else {
        expression = null;
      }
      expectToken(ELinCishTokenType.Semi);
      // A comma list is parsed but only its first expression is kept, so "return a, b;" returns a
      // node for a alone; the if, while and do conditions below do the same.
      return new TLinCishReturnStatement(expression != null ? expression.get(0) : null);
    } else if (acceptToken(ELinCishTokenType.Break)) {
      expectToken(ELinCishTokenType.Semi);
      return new TLinCishBreakStatement();
    } else if (acceptToken(ELinCishTokenType.Continue)) {
      expectToken(ELinCishTokenType.Semi);
      return new TLinCishContinueStatement();
    } else if (acceptToken(ELinCishTokenType.Goto)) {
      TLinCishIdentifier label = parseIdentifier();
      expectToken(ELinCishTokenType.Semi);
      return new TLinCishGotoStatement(label);
    }

    return failWithMessage("Expected break, continue, goto or return");
  }

  private ALinCishStatement parseSelectionStatement() throws IOException {
    if (acceptToken(ELinCishTokenType.If)) {
      expectToken(ELinCishTokenType.LeftParen);
      List<ALinCishExpression> ifCondition = parseExpressionList();
      expectToken(ELinCishTokenType.RightParen);
      ALinCishStatement ifStatement = parseStatement();
      ALinCishStatement elseStatement = null;
      // The inner parseStatement tries Else first, so in "if (a) if (b) x; else y;" the else goes
      // to the inner if.
      if (acceptToken(ELinCishTokenType.Else)) {
        elseStatement = parseStatement();
      }
      return new TLinCishIfElseStatement(ifCondition.get(0), ifStatement, elseStatement);
    } else if (acceptToken(ELinCishTokenType.Switch)) {
      return failWithMessage("Switch is not yet supported");
    }

    return failWithMessage("Expected if or switch");
  }

  private ALinCishStatement parseIterationStatement() throws IOException {
    if (isNext(ELinCishTokenType.While)) {
      expectToken(ELinCishTokenType.While);
      expectToken(ELinCishTokenType.LeftParen);
      List<ALinCishExpression> whileCondition = parseExpressionList();
      expectToken(ELinCishTokenType.RightParen);
      ALinCishStatement whileStatement = parseStatement();
      return new TLinCishWhileStatement(whileCondition.get(0), whileStatement);
    } else if (isNext(ELinCishTokenType.Do)) {
      expectToken(ELinCishTokenType.Do);
      ALinCishStatement whileStatement = parseStatement();
      expectToken(ELinCishTokenType.While);
      expectToken(ELinCishTokenType.LeftParen);
      List<ALinCishExpression> whileCondition = parseExpressionList();
      expectToken(ELinCishTokenType.RightParen);
      expectToken(ELinCishTokenType.Semi);
      return new TLinCishDoWhileStatement(whileStatement, whileCondition.get(0));
    } else if (isNext(ELinCishTokenType.For)) {
      expectToken(ELinCishTokenType.For);
      expectToken(ELinCishTokenType.LeftParen);

      // The scope opens before the init clause, so a variable declared there is visible in the
      // condition, the step and the body, but not after the loop.
      symbolTable.enterScope();

      List<ALinCishExpression> forInitExpr = null;
      TLinCishDeclaration forInitDecl = null;
      List<ALinCishExpression> forCondition = null;
      List<ALinCishExpression> forNextIter = null;

      // Consumes the ';' of an empty init clause, as in "for (;;)".
      if (!acceptToken(ELinCishTokenType.Semi)) {
        // The specifier check only peeks, so parseDeclaration still sees the specifiers; it also
        // consumes the ';' after the declarators, whereas the expression form needs the
        // expectToken below.
        if (acceptToken(ELinCishTokenType.DECLARATION_SPECIFIER)) {
          forInitDecl = parseDeclaration();
          declareDeclaration(forInitDecl);
        } else {
          forInitExpr = parseExpressionList();
          expectToken(ELinCishTokenType.Semi);
        }
      }
      if (!isNext(ELinCishTokenType.Semi)) {
        // A missing condition is stored as null, while the step keeps its whole comma list, e.g.
        // "i++, j--".
        forCondition = parseExpressionList();
      }
      expectToken(ELinCishTokenType.Semi);
      if (!isNext(ELinCishTokenType.RightParen)) {
        forNextIter = parseExpressionList();
      }
      expectToken(ELinCishTokenType.RightParen);
      ALinCishStatement forStatement = parseStatement();

      symbolTable.exitScope();

      if (forInitDecl != null) {
        return new TLinCishForStatement(forInitDecl, forCondition != null ? forCondition.get(0) : null, forNextIter, forStatement);
      } else {
        return new TLinCishForStatement(forInitExpr, forCondition != null ? forCondition.get(0) : null, forNextIter, forStatement);
      }
    }
    return failWithMessage("Expected for, do or while");
  }

  /**
   * The '{' is consumed before the block scope opens. The loop runs until '}' and fails at end of
   * input, because isNext rejects Eof.
   */
  private TLinCishCompoundStatement parseCompoundStatement() throws IOException {
    TLinCishCompoundStatement cishCodeBlock = new TLinCishCompoundStatement();
    expectToken(ELinCishTokenType.LeftBrace);

    symbolTable.enterScope();

    while (!isNext(ELinCishTokenType.RightBrace)) {
      ALinCishStatement item;
      // Only peeks; parseDeclaration reads the specifiers itself.
      if (acceptToken(ELinCishTokenType.DECLARATION_SPECIFIER)) {
        TLinCishDeclaration declaration = parseDeclaration();
        List<TLinCishInitDeclarator> initDecls = declaration.getChildren(TLinCishDeclaration.INIT_DECLARATOR);
        // Names are registered only after the whole declaration is parsed. In "int a = 1, b = a;"
        // the second initializer cannot see the new a, so it finds an outer a or fails.
        for (TLinCishInitDeclarator initDecl : initDecls) {
          TLinCishIdentifier name = initDecl.getChild(TLinCishInitDeclarator.DECLARATOR).getName();
          declareIdentifier(name, initDecl.getChild(TLinCishInitDeclarator.DECLARATOR));
        }
        item = declaration;
      } else {
        item = parseStatement();
      }
      cishCodeBlock.addChild(TLinCishCompoundStatement.BLOCK_ITEM, item);
    }

    symbolTable.exitScope();

    expectToken(ELinCishTokenType.RightBrace);
    return cishCodeBlock;
  }

  private boolean isDeclarationStart() throws IOException {
    return isDeclarationSpecifierNext();
  }


  /**
   * Reads specifiers and then comma-separated init declarators up to the ';' without registering
   * any names; callers do that.
   */
  private TLinCishDeclaration parseDeclaration() throws IOException {
    TLinCishDeclaration declaration = new TLinCishDeclaration(parseDeclarationSpecifiers());
    if(!acceptToken(ELinCishTokenType.Semi)) {
      do {
        declaration.addChild(TLinCishDeclaration.INIT_DECLARATOR, parseInitDeclarator());
      } while (acceptToken(ELinCishTokenType.Comma));
    }
    expectToken(ELinCishTokenType.Semi);
    return declaration;
  }

  private boolean isDeclaratorNext() throws IOException {
    return isDeclaratorStart();
  }

  /**
   * Each declarator may carry its own initializer, so "int a = 1, b;" gives one init declarator
   * with an initializer and one without.
   */
  private TLinCishInitDeclarator parseInitDeclarator() throws IOException {
    ALinCishDeclarator declarator = parseDeclarator();
    if (acceptToken(ELinCishTokenType.Assign)) {
      return new TLinCishInitDeclarator(declarator, parseInitializer());
    } else {
      return new TLinCishInitDeclarator(declarator);
    }
  }

  /**
   * A single assignment expression, not a comma list, so in "int a = 1, b;" the initializer ends
   * at the comma.
   */
  private TLinCishInitializer parseInitializer() throws IOException {
    ALinCishExpression expressions = parseAssignmentExpression();

    return new TLinCishInitializer(expressions);
  }

  /**
   * A lone ';' yields an empty expression statement; otherwise the whole comma list is kept.
   */
  private ALinCishStatement parseExpressionStatement() throws IOException {
    // Expression statement
    if (acceptToken(ELinCishTokenType.Semi)) return new TLinCishExpressionStatement();

    List<ALinCishExpression> expressions = parseExpressionList();
    expectToken(ELinCishTokenType.Semi);
    return new TLinCishExpressionStatement(expressions);
  }

  /**
   * Always returns at least one expression; callers that need a single value take element 0.
   */
  private List<ALinCishExpression> parseExpressionList() throws IOException {
    List<ALinCishExpression> expressions = new ArrayList<ALinCishExpression>();
    do {
      expressions.add(parseAssignmentExpression());
    } while (acceptToken(ELinCishTokenType.Comma));
    return expressions;
  }

  /**
   * Assignments are parsed as binary expressions: precedence climbing from 0 handles assignment
   * operators together with the others and marks them right-associative.
   */
  private ALinCishExpression parseAssignmentExpression() throws IOException {
    ALinCishExpression lhs = parseCastExpression();
    return parseBinaryRhs(0, lhs);
  }

  private ALinCishExpression parseCastExpression() throws IOException {
    TLinCishType castType = null;
    // A '(' followed by a type specifier or qualifier starts a cast such as "(int) x"; any other
    // '(' is left to parsePrimaryExpression as a parenthesized expression.
    if (isNext(ELinCishTokenType.LeftParen) && lookaheadMatches(1, ELinCishTokenType.TYPE_SPECIFIER, ELinCishTokenType.TYPE_QUALIFIER)) {
      expectToken(ELinCishTokenType.LeftParen);
      castType = parseTypeName();
      expectToken(ELinCishTokenType.RightParen);
    }

    // The cast applies to the following unary expression including its postfix suffixes, so "(int)
    // a[i]" casts the element.
    ALinCishExpression expression = parseUnaryExpression();
    return castType != null ? new TLinCishCastExpression(castType, expression) : expression;
  }

  private ALinCishExpression parseUnaryExpression() throws IOException {
    TLinCishUnaryOperator prefixOp = null;
    // At most one prefix operator is read here. The category check only peeks and expectToken
    // consumes it. The operator wraps the whole postfix chain, so "-a[i]" becomes -(a[i]).
    if (acceptToken(ELinCishTokenType.UNARY_OPERATOR)) {
      prefixOp = new TLinCishUnaryOperator(expectToken(ELinCishTokenType.UNARY_OPERATOR));
    }

    ALinCishExpression expression = parsePrimaryExpression();

    expression = parsePostfixSuffix(expression);

    if (prefixOp != null) {
      expression = new TLinCishPreFixOpExpression(prefixOp, expression);
    }

    return expression;
  }

  /**
   * Suffixes are applied left to right by recursion, each wrapping the result so far, so
   * "a.b[i]++" becomes PostFix(Index(StructRef(a, b), i), ++).
   */
  private ALinCishExpression parsePostfixSuffix(ALinCishExpression aExpression) throws IOException {
    if (acceptToken(ELinCishTokenType.Dot)) {
      return parsePostfixSuffix(new TLinCishStructRefExpression(aExpression, parseIdentifier()));
    } else if (acceptToken(ELinCishTokenType.Arrow)) {
      // "p->x" is represented as "(*p).x"
      TLinCishUnaryOperator star = new TLinCishUnaryOperator(new TLinCishToken(ELinCishTokenType.Star));
      return parsePostfixSuffix(new TLinCishStructRefExpression(new TLinCishParenExpression(new TLinCishPreFixOpExpression(star, aExpression)), parseIdentifier()));
    } else if (acceptToken(ELinCishTokenType.LeftBracket)) {
      List<ALinCishExpression> indexExpression = parseExpressionList();
      expectToken(ELinCishTokenType.RightBracket);
      // Only the first expression of the index list is kept.
      return parsePostfixSuffix(new TLinCishArrayIndexExpression(aExpression, indexExpression.get(0)));
    } else if (isNext(ELinCishTokenType.PlusPlus) || isNext(ELinCishTokenType.MinusMinus)) {
      // Passing peekType() makes expectToken accept whichever of '++' or '--' is current.
      return parsePostfixSuffix(new TLinCishPostFixOpExpression(aExpression, new TLinCishUnaryOperator(expectToken(peekType()))));
    } else {
      return aExpression;
    }
  }

  private ALinCishExpression parsePrimaryExpression() throws IOException {
    // The category check only peeks and runs before the switch. Any token it accepts is therefore
    // parsed as a constructor call "type(args)" rather than as an identifier or constant.
    if (acceptToken(ELinCishTokenType.TYPE_SPECIFIER)) {
      return parseConstructorExpression();
    }

    switch (peekType()) {
      case Identifier:
        return parseIdentifierExpression();

      case Constant:
        return parseConstant();
      case StringLiteral:
        return parseStringLiteral();

      case LeftParen:
        return parseParenExpression();

      default:
        return failWithMessage("unexpected token when expecting an expression");
    }
  }

  /**
   * Precedence climbing. A token that is not an operator must have a precedence below 0, so it
   * ends the expression at the top level (aExprPrecedence 0). For example, if '+' has precedence 4
   * and '*' has 5, then "a + b * c" parses b, sees 5 > 4, and recurses with minimum 5, giving a +
   * (b * c). With equal precedences there is no recursion except for assignments, so "a - b - c"
   * groups as (a - b) - c.
   */
  private ALinCishExpression parseBinaryRhs(int aExprPrecedence, ALinCishExpression aLHS)
      throws IOException {
    while (true) {
      int precedence = currentPrecedence();

      // Ends this level when the operator binds more loosely than the minimum. In "a + b * c - d"
      // the recursion for "b * c", with minimum 5, returns at '-' of precedence 4.
      if (precedence < aExprPrecedence) {
        return aLHS;
      }
      TLinCishBinaryOperator binOp;
      boolean rightAssociative = false;
      // Both category checks only peek; parseBinaryOperator and parseAssignmentOperator consume
      // the operator token. The failure branch is reached by a token with precedence 0 or more
      // that is in neither category.
      if (acceptToken(ELinCishTokenType.BINARY_OPERATOR)) {
        binOp = parseBinaryOperator();
      } else if (acceptToken(ELinCishTokenType.ASSIGNMENT_OPERATOR)) {
        binOp = parseAssignmentOperator();
        rightAssociative = true;
      } else {
        return failWithMessage("Expected assignment or binary operator");
      }

      // The right operand is only a cast expression; operators after it are folded in by the
      // recursion below or by the next iteration.
      ALinCishExpression RHS = parseCastExpression();

      int nextPrecedence = currentPrecedence();
      // Only a strictly higher next operator, or an equal one after an assignment, binds to the
      // right operand. Any other is handled by the next iteration of the loop, with the current
      // result as its left side.
      if (precedence < nextPrecedence) {
        RHS = parseBinaryRhs(precedence + 1, RHS);
      } else if (rightAssociative && precedence == nextPrecedence) {
        // For "a = b = c" the '=' after b has the same precedence, so the recursion builds b = c
        // and the result is a = (b = c).
        RHS = parseBinaryRhs(precedence, RHS);
      }
      // The finished node becomes the left operand of the next operator handled at this level.
      aLHS = new TLinCishBinaryExpression(binOp, aLHS, RHS);
    }
  }

  private TLinCishBinaryOperator parseBinaryOperator() throws IOException {
    return new TLinCishBinaryOperator(expectToken(ELinCishTokenType.BINARY_OPERATOR));
  }

  private TLinCishBinaryOperator parseAssignmentOperator() throws IOException {
    return new TLinCishBinaryOperator(expectToken(ELinCishTokenType.ASSIGNMENT_OPERATOR));
  }

  private ALinCishExpression parseConstructorExpression() throws IOException {
    // Only peeks. The method then reads type specifiers and qualifiers, builds a type without a
    // declarator and requires a parenthesized argument list.
    if (!isTypeStart()) {
      return failWithMessage("Expected type specifier or type qualifier");
    }

    TLinCishDeclarationSpecifiers declSpecs = parseTypeSpecifiers();
    TLinCishType type = TLinCishType.create(declSpecs, null);
    ArrayList<ALinCishExpression> args = parseArguments();
    return new TLinCishConstructorExpression(type, args);
  }

  private ALinCishExpression parseIdentifierExpression() throws IOException {
    // Names are resolved while parsing and the node found is stored in the result, so a name must
    // be declared before its first use in the source.
    TLinCishIdentifier identifier = parseIdentifier();

    // A '(' after the name makes it a call. The name must be found and must be callable, and both
    // errors point at the name token.
    if (isNext(ELinCishTokenType.LeftParen)) {
      ALinCishASTNode function = symbolTable.findIdentifier(identifier);
      if (function == null) {
        function = symbolTable.findIdentifier(identifier);
        return failAtToken(identifier.getToken(), "Undefined reference to '%s'", identifier);
      } else if (!isCallable(function)) {
        return failAtToken(identifier.getToken(), "Called object '%s' is not a function or function pointer", identifier);
      }
      ArrayList<ALinCishExpression> args = parseArguments();
      return new TLinCishCallExpression(identifier, args, function);
    } else {
      ALinCishASTNode variable = symbolTable.findIdentifier(identifier);
      if (variable == null) {
        // Moves the cursor back onto the identifier so that the error and its carets mark the
        // name, not the token after it.
        backUp();
        return failWithMessage("Undefined reference to '%s'", identifier);
      }
      return new TLinCishVariableExpression(identifier, variable);
    }
  }

  /**
   * One pointer level is unwrapped because "int *f(int)" is registered as a pointer declarator
   * around a function declarator. A definition, or a function declarator such as the one "int
   * (*fp)(int)" registers, is callable as it is.
   */
  private boolean isCallable(ALinCishASTNode aFunction) {
    if (aFunction instanceof TLinCishPointerDeclarator) {
      TLinCishPointerDeclarator ptr = (TLinCishPointerDeclarator) aFunction;
      aFunction = ptr.getChild(TLinCishPointerDeclarator.DECLARATOR);
    }
    return aFunction instanceof TLinCishFunctionDefinition || aFunction instanceof TLinCishFunctionDeclarator;
  }

  /**
   * "f()" gives an empty list. Otherwise each argument is one assignment expression, so commas
   * separate arguments instead of forming a comma expression.
   */
  private ArrayList<ALinCishExpression> parseArguments() throws IOException {
    expectToken(ELinCishTokenType.LeftParen);

    ArrayList<ALinCishExpression> args = new ArrayList<ALinCishExpression>();
    if (!isNext(ELinCishTokenType.RightParen)) {
      do {
        args.add(parseAssignmentExpression());
      } while (acceptToken(ELinCishTokenType.Comma));
    }
    expectToken(ELinCishTokenType.RightParen);
    return args;
  }

  /**
   * Unlike conditions and indexes, the whole comma list is kept inside the parentheses.
   */
  private ALinCishExpression parseParenExpression() throws IOException {
    expectToken(ELinCishTokenType.LeftParen);
    List<ALinCishExpression> expr = parseExpressionList();
    expectToken(ELinCishTokenType.RightParen);

    return new TLinCishParenExpression(expr);
  }

  private ALinCishExpression parseConstant() throws IOException {
    // The token text is passed on unchanged.
    return new TLinCishConstantExpression(expectToken(ELinCishTokenType.Constant).getText());
  }

  private ALinCishExpression parseStringLiteral() throws IOException {
    return new TLinCishStringLiteralExpression(expectToken(ELinCishTokenType.StringLiteral).getText());
  }

  /**
   * Used for casts: type specifiers and qualifiers, then an optional declarator without a name, so
   * "(int *)" gives a pointer declarator whose inner declarator is null.
   */
  private TLinCishType parseTypeName() throws IOException {
    if (!isTypeStart()) {
      return failWithMessage("Expected type specifier or type qualifier");
    }
    TLinCishDeclarationSpecifiers declSpecs = parseTypeSpecifiers();
    ALinCishDeclarator declarator = null;
    if (isDeclaratorStart()) {
      declarator = parseDeclarator();
    }

    return TLinCishType.create(declSpecs, declarator);
  }

  private boolean isTypeStart() throws IOException {
    // Both checks only peek, so callers still have to consume the tokens.
    return acceptToken(ELinCishTokenType.TYPE_SPECIFIER) || acceptToken(ELinCishTokenType.TYPE_QUALIFIER);
  }

  private TLinCishDeclarationSpecifiers parseTypeSpecifiers() throws IOException {
    List<TLinCishToken> specifiers = new ArrayList<TLinCishToken>();
    while(acceptToken(ELinCishTokenType.TYPE_SPECIFIER) || acceptToken(ELinCishTokenType.TYPE_QUALIFIER)) {
      specifiers.add(consumeToken());
    }
    return new TLinCishDeclarationSpecifiers(specifiers);
  }

  private TLinCishIdentifier parseIdentifier() throws IOException {
    // Fails unless the current token is an identifier; the token is kept so later errors can point
    // at it.
    return new TLinCishIdentifier(expectToken(ELinCishTokenType.Identifier));
  }

  /**
   * The generic return type lets any method write "return failWithMessage(...)"; the call always
   * throws, placing the error at the current token.
   */
  private <T> T failWithMessage(String aFormat, Object... aParams) throws IOException {
    return failAtToken(getCurrentToken(), aFormat, aParams);
  }

  private <T> T failAtToken(TLinCishToken aLocation, String aFormat, Object... aParams) throws IOException {
    StringBuilder sb = new StringBuilder();
    appendError(sb, aLocation, aFormat, aParams);
    throw new IOException(sb.toString());
  }

  private void appendError(StringBuilder aSb, TLinCishToken aLocation, String aFormat, Object... aParams) {
    appendMessage(aSb, "error", aLocation, aFormat, aParams);
  }

  private void appendNote(StringBuilder aSb, TLinCishToken aLocation, String aFormat, Object... aParams) {
    appendMessage(aSb, "note", aLocation, aFormat, aParams);
  }

  /**
   * Writes "name:line:column: kind: message", then the source line indented by one space, then a
   * caret line. The caret line has column + 1 spaces to match that indent and one caret per
   * character of the token, so a 3-character token at column 4 gives 5 spaces and "^^^".
   */
  private StringBuilder appendMessage(StringBuilder aStringBuilder, String aMessageType, TLinCishToken aLocation, String aMessage, Object...aParams) {
    String message = String.format(aMessage, aParams);
    int line = aLocation.getLine();
    int column = aLocation.getColumn();

    if(fSourceName != null) {
      aStringBuilder.append(fSourceName).append(':');
    }
    aStringBuilder.append(line).append(':').append(column).append(": ").append(aMessageType).append(": ").append(message).append('\n');

    // The quoted line is added only for a non-negative line, and the carets only for a
    // non-negative column.
    if(line >= 0) {
      aStringBuilder.append(' ').append(tokenizer.getText(line)).append('\n');
      if(column >= 0) {
        for(int i=0; i<=column; i++) {
          aStringBuilder.append(' ');
        }
        for(int i=0; i<aLocation.getText().length(); i++) {
          aStringBuilder.append('^');
        }
        aStringBuilder.append('\n');
      }
    }
    return aStringBuilder;
  }

  /**
   * Fails unless the current token has exactly this type, then advances and returns the matched
   * token, which callers keep for its text and position.
   */
  private TLinCishToken expectToken(ELinCishTokenType aType) throws IOException {
    TLinCishToken token = getCurrentToken();
    if(token.getType() != aType) {
      return failWithMessage("Expected a '" + aType + "' token");
    }
    nextToken();
    return token;
  }

  /**
   * The category decides the match with the help of the symbol table; on success the token is
   * consumed, unlike with the category overload of acceptToken.
   */
  private TLinCishToken expectToken(ELinCishTokenType.TokenCategory aCategory) throws IOException {
    TLinCishToken token = getCurrentToken();
    if (!aCategory.matches(token, symbolTable)) {
      failWithMessage("Expected a '" + aCategory.getName() + "' token; was '" + peekType() + "'");
    }
    nextToken();
    return token;
  }

  /**
   * Consumes the token only on a match. The category overload of acceptToken below never consumes,
   * so the two behave differently despite sharing a name.
   */
  private boolean acceptToken(ELinCishTokenType aCishToken) throws IOException {
    if (isNext(aCishToken)) {
      nextToken();
      return true;
    }
    return false;
  }

  /**
   * The only check that can meet end of input without an error.
   */
  private boolean isEOF() throws IOException {
    return peekType() == ELinCishTokenType.Eof;
  }

  /**
   * Peeks without consuming but treats end of input as an error, reported as a missing token of
   * the wanted type; code that can legitimately reach the end must test isEOF first.
   */
  private boolean isNext(ELinCishTokenType aToken) throws IOException {
    ELinCishTokenType tokenType = peekType();
    if (tokenType == ELinCishTokenType.Eof) {
      failWithMessage("Missing " + aToken.getName() + " token");
    }
    return tokenType == aToken;
  }

  // Checks whether the current token matches the category, without consuming it
  private boolean acceptToken(ELinCishTokenType.TokenCategory aCategory) throws IOException {
    // As with isNext, reaching end of input here is an error.
    ELinCishTokenType tokenType = peekType();
    if (tokenType == ELinCishTokenType.Eof) {
      failWithMessage("Missing " + aCategory.getName() + " token");
    }
    return aCategory.matches(getCurrentToken(), symbolTable);
  }

  /**
   * Compares the token aLookahead positions after the current one against the given types; unlike
   * lookaheadMatches it returns false at end of input instead of failing.
   */
  private boolean lookaheadIs(int aLookahead, ELinCishTokenType... aTokenTypes) throws IOException {
    ELinCishTokenType type = lookaheadType(aLookahead);
    for (ELinCishTokenType tokenType : aTokenTypes) {
      if (tokenType == type) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true if any category matches the token at that offset; end of input at that offset is
   * an error.
   */
  private boolean lookaheadMatches(int aLookahead, ELinCishTokenType.TokenCategory... aCategories) throws IOException {
    TLinCishToken token = lookaheadToken(aLookahead);
    if (token.getType() == ELinCishTokenType.Eof) {
      failWithMessage("Missing " + aCategories[0].getName() + "token");
    }
    for (ELinCishTokenType.TokenCategory category : aCategories) {
      if (category.matches(token, symbolTable)) {
        return true;
      }
    }
    return false;
  }

  private ELinCishTokenType peekType() {
    return getCurrentToken().getType();
  }

  private ELinCishTokenType lookaheadType(int aLookahead) {
    return lookaheadToken(aLookahead).getType();
  }

  private TLinCishToken getCurrentToken() {
    return currentToken;
  }

  /**
   * Offsets count from tokenIndex, so 1 is the token after the current one; positions past the
   * list read as Eof.
   */
  private TLinCishToken lookaheadToken(int aLookahead) {
    if (tokenIndex + aLookahead < tokens.size()) {
      return tokens.get(tokenIndex + aLookahead);
    } else {
      return new TLinCishToken(ELinCishTokenType.Eof);
    }
  }

  private int currentPrecedence() {
    return peekType().getPrecedence();
  }

  /**
   * Returns the current token and advances without checking its type; callers use it after a
   * category check has already matched.
   */
  private TLinCishToken consumeToken() throws IOException {
    TLinCishToken token = currentToken;
    nextToken();
    return token;
  }

  private void nextToken() throws IOException {
    moveBy(1);
  }

  private void backUp() throws IOException {
    moveBy(-1);
  }

  /**
   * Past the end the cursor stays on the last index and the current token becomes a new Eof token,
   * so repeated advances keep returning Eof; before the start it clamps to the first token.
   */
  private void moveBy(int aIncrement) throws IOException {
    int nextTokenIndex = tokenIndex + aIncrement;
    if (nextTokenIndex >= tokens.size()) {
      currentToken = new TLinCishToken(ELinCishTokenType.Eof);
    } else if (nextTokenIndex < 0) {
      currentToken = tokens.get(0);
    } else {
      tokenIndex = nextTokenIndex;
      currentToken = tokens.get(tokenIndex);
    }

    // A token of type Invalid stops parsing as soon as the cursor reaches it, and the error is
    // placed at that token.
    if (peekType() == ELinCishTokenType.Invalid) {
      failWithMessage("unknown token");
    }
  }

  @Override
  public String toString() {
    ELinCishTokenType type;
    String text;
    TLinCishToken currToken = getCurrentToken();
    if (currToken != null) {
      type = currToken.getType();
      text = currToken.getText();
    } else {
      type = ELinCishTokenType.Invalid;
      text = "";
    }

    return String.format("TLinCustomCishParser{Type=%s, Text=\"%s\"}", type,
                         text);
  }

}
