/*
 * Kinds of token that ExpressionTokenizer reports to ExpressionParser.
 */
package com.luciad.datamodel.expression;

enum TokenType {
  NAME,
  COMMA,
  DOT,
  OPEN_BRACKET,
  CLOSE_BRACKET,
  OPEN_SQUARE_BRACKET,
  CLOSE_SQUARE_BRACKET,
  LITERAL
}
