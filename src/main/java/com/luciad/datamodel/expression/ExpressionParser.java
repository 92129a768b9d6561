/*
 * Parses an expression string into a tree of expression objects by recursive descent over an
 * ExpressionTokenizer. An expression is either a quoted literal, or a name followed by an optional
 * parenthesised argument list. A name with arguments becomes a function call and a bare name
 * becomes a property of the root. Any chain of ".name" and "[n]" suffixes then wraps the result so
 * far. For example, "a.b[2]" becomes IndexExpression(2, PropertyExpression("b",
 * PropertyExpression("a"))).
 */
package com.luciad.datamodel.expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ExpressionParser {
  /**
   * Function handlers shared with the language, looked up by name while parsing.
   */
  private final Map<String, TLcdDataObjectExpressionLanguage.Function> functions;

  public ExpressionParser(Map<String, TLcdDataObjectExpressionLanguage.Function> aFunctions) {
    functions = aFunctions;
  }

  private Map<String, TLcdDataObjectExpressionLanguage.Function> getFunctions() {
    return functions;
  }

  public ILcdDataObjectExpression parse(String aExpression) {
    return parseExpression(new ExpressionTokenizer(aExpression));
  }

  private ILcdDataObjectExpression parseExpression(ExpressionTokenizer aTokenizer) {
    ILcdDataObjectExpression result;

    if (aTokenizer.peekType() == TokenType.LITERAL) {
      return parseLiteral(aTokenizer);
    }
    // Anything other than a literal must start with a name, so a leading delimiter such as "." or
    // "(" is rejected.
    if (aTokenizer.nextToken() != TokenType.NAME) {
      throw new IllegalArgumentException("Invalid expression: " + aTokenizer.getText());
    }
    String name = aTokenizer.getValue();

    // The hasNext check comes first because peekType reads the character at the cursor.
    if (aTokenizer.hasNext() && aTokenizer.peekType() == TokenType.OPEN_BRACKET) {
      aTokenizer.nextToken();
      List<ILcdDataObjectExpression> arguments = new ArrayList<>(3);
      // Allows an empty argument list, so "f()" yields a call with zero arguments.
      if (aTokenizer.peekType() != TokenType.CLOSE_BRACKET) {
        arguments.add(parseExpression(aTokenizer));
      }
      while (aTokenizer.peekType() == TokenType.COMMA) {
        aTokenizer.nextToken();
        arguments.add(parseExpression(aTokenizer));
      }
      if (aTokenizer.peekType() != TokenType.CLOSE_BRACKET) {
        throw new IllegalArgumentException("Expected ',' or ')' while parsing " + aTokenizer.getText());
      }
      aTokenizer.nextToken();
      // The handler is fetched now, so the compiled expression keeps this function object even if
      // the map changes later.
      result = new FunctionCallExpression(getFunctions().get(name), arguments);
    } else {
      result = new PropertyExpression(name);
    }

    // Stops at the first token that is not a suffix, such as a comma or closing bracket, and
    // leaves it for the enclosing argument-list loop.
    loop:
    while (aTokenizer.hasNext()) {
      switch (aTokenizer.peekType()) {
        case DOT:
          aTokenizer.nextToken();
          if (aTokenizer.nextToken() != TokenType.NAME) {
            throw new IllegalArgumentException("Invalid expression: " + aTokenizer.getText());
          }
          result = new PropertyExpression(aTokenizer.getValue(), result);
          break;
        case OPEN_SQUARE_BRACKET:
          aTokenizer.nextToken();
          if (aTokenizer.nextToken() != TokenType.NAME) {
            throw new IllegalArgumentException("Invalid expression: " + aTokenizer.getText());
          }
          // Digits are not delimiters, so the index arrives as a name token; "[x]" makes parseInt
          // throw NumberFormatException.
          int index = Integer.parseInt(aTokenizer.getValue());
          if (aTokenizer.nextToken() != TokenType.CLOSE_SQUARE_BRACKET) {
            throw new IllegalArgumentException("Invalid expression: " + aTokenizer.getText());
          }
          result = new IndexExpression(index, result);
          break;

        default:
          break loop;
      }
    }

    return result;
  }


  /**
   * Skips the opening quote, then joins the text of every token up to the closing quote. For
   * example, "'a, b'" gives "a" + ", " + "b" = "a, b". If no closing quote follows, the rest of
   * the text becomes the literal.
   */
  private ILcdDataObjectExpression parseLiteral(ExpressionTokenizer aTokenizer) {
    String result = "";
    aTokenizer.nextToken();
    while (aTokenizer.hasNext() && aTokenizer.nextToken() != TokenType.LITERAL) {
      result += aTokenizer.getValue();
    }
    return new LiteralExpression(result);
  }
}
