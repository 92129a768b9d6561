/*
 * Turns expression strings into trees of ILcdDataObjectExpression nodes by recursive descent over
 * a character-level tokenizer. An expression begins with a quoted constant, a property name, or a
 * call name(arg, ...) whose arguments are parsed recursively. It may be followed by .name and [n]
 * steps, and each new node wraps the previous one as its source. Evaluation walks the tree from
 * the innermost node, starting at the context's root.
 */
package com.luciad.datamodel.expression;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A parser for simple expressions
 */
class ExpressionParser {

  private enum TokenKind {
    NAME, COMMA, DOT, OPEN_BRACKET, CLOSE_BRACKET, OPEN_SQUARE_BRACKET, CLOSE_SQUARE_BRACKET, LITERAL
  }

  /**
   * fIndex marks the start of the last token read and position marks the next unread character, so
   * getValue returns the text of that last token.
   */
  private static class Tokenizer implements Iterator {

    private String fExpression;
    private int fIndex;
    private int position;

    public Tokenizer(String aExpression) {
      fExpression = aExpression;
      fIndex = 0;
      // Start at first token
      skipSpaces();
    }

    public String getValue() {
      return fExpression.substring(fIndex, position);
    }

    @Override
    public boolean hasNext() {
      // peekKind reads the character at position without a bounds check, so it needs this to be
      // true.
      return position < fExpression.length();
    }

    private void skipSpaces() {
      while (position < fExpression.length() && Character.isSpaceChar(fExpression.charAt(position))) {
        position++;
      }
    }

    public TokenKind peekKind() {
      switch (fExpression.charAt(position)) {
      case ',':
        return TokenKind.COMMA;
      case '.':
        return TokenKind.DOT;
      case '(':
        return TokenKind.OPEN_BRACKET;
      case ')':
        return TokenKind.CLOSE_BRACKET;
      case '[':
        return TokenKind.OPEN_SQUARE_BRACKET;
      case ']':
        return TokenKind.CLOSE_SQUARE_BRACKET;
      case '\'':
        return TokenKind.LITERAL;
      default:
        return TokenKind.NAME;
      }
    }

    /**
     * A name token runs up to the next special character, spaces included, and nothing is skipped
     * after it; any other token is one character, and the spaces after it are skipped and become
     * part of its value.
     */
    public TokenKind readToken() {
      fIndex = position;
      TokenKind result = peekKind();

      position++;
      if (result == TokenKind.NAME) {
        while (position < fExpression.length() && !isSpecial(fExpression.charAt(position))) {
          position++;
        }
      } else {
        skipSpaces();
      }
      return result;
    }

    private boolean isSpecial(char aChar) {
      switch (aChar) {
      case ',':
      case '.':
      case '(':
      case ')':
      case '[':
      case ']':
      case '\'':
        return true;
      default:
        return false;
      }
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    public String getExpression() {
      return fExpression;
    }

    @Override
    public Object next() {
      return readToken();
    }
  }

  private final Map<String, TLcdDataObjectExpressionLanguage.Function> functions;

  public ExpressionParser(Map<String, TLcdDataObjectExpressionLanguage.Function> aFunctionContext) {
    functions = aFunctionContext;
  }

  private Map<String, TLcdDataObjectExpressionLanguage.Function> getFunctions() {
    return functions;
  }

  public ILcdDataObjectExpression parse(String aExpression) {
    return parseExpression(new Tokenizer(aExpression));
  }

  private ILcdDataObjectExpression parseExpression(Tokenizer aTokenizer) {
    ILcdDataObjectExpression result;

    // A constant is returned as soon as it is read, so no .name or [n] steps are applied to it.
    if (aTokenizer.peekKind() == TokenKind.LITERAL) {
      return parseConstant(aTokenizer);
    } else if (aTokenizer.readToken() == TokenKind.NAME) {
      String name = aTokenizer.getValue();
      if (aTokenizer.hasNext() && aTokenizer.peekKind() == TokenKind.OPEN_BRACKET) {
        // Parse a function
        aTokenizer.readToken();

        List<ILcdDataObjectExpression> arguments = new ArrayList<ILcdDataObjectExpression>(3);
        // An empty list, as in f(), adds no argument; otherwise arguments are separated by commas,
        // and each ends at the first token its own postfix loop cannot use.
        if (aTokenizer.peekKind() != TokenKind.CLOSE_BRACKET) {
          arguments.add(parseExpression(aTokenizer));
        }
        while (aTokenizer.peekKind() == TokenKind.COMMA) {
          aTokenizer.readToken();
          arguments.add(parseExpression(aTokenizer));
        }

        if (aTokenizer.peekKind() != TokenKind.CLOSE_BRACKET) {
          throw new IllegalArgumentException("Expected ',' or ')' while parsing " + aTokenizer.getExpression());
        }

        aTokenizer.readToken();

        // The function is looked up by name now, so a function added to the map after compiling is
        // not seen by this expression.
        result = new FunctionExpression(getFunctions().get(name), arguments);
      } else {
        // Parse a property
        result = new PropertyExpression(name);
      }
    } else {
      throw new IllegalArgumentException("Invalid expression: " + aTokenizer.getExpression());
    }

    // Each step wraps what was built so far, so a.b[2] becomes Index(2, Property(b, Property(a))).
    while (aTokenizer.hasNext()) {
      // Parse an index of further properties
      switch (aTokenizer.peekKind()) {
      case DOT: {
        aTokenizer.readToken();
        if (aTokenizer.readToken() != TokenKind.NAME) {
          throw new IllegalArgumentException("Invalid expression: " + aTokenizer.getExpression());
        }
        result = new PropertyExpression(aTokenizer.getValue(), result);
        break;
      }
      case OPEN_SQUARE_BRACKET: {
        aTokenizer.readToken();
        if (aTokenizer.readToken() != TokenKind.NAME) {
          throw new IllegalArgumentException("Invalid expression: " + aTokenizer.getExpression());
        }
        // The index is read as a name token and parsed as a decimal integer, so [x] throws
        // NumberFormatException.
        int index = Integer.parseInt(aTokenizer.getValue());
        if (aTokenizer.readToken() != TokenKind.CLOSE_SQUARE_BRACKET) {
          throw new IllegalArgumentException("Invalid expression: " + aTokenizer.getExpression());
        }
        result = new IndexExpression(index, result);
        break;
      }
      // A comma, a closing bracket or any other token ends this expression and is left for the
      // caller; this is how function arguments end.
      default: {
        return result;
      }
      }
    }
    return result;
  }

  /**
   * Joins the text of every token up to the closing quote, or up to the end of input if there is
   * none. 'a, b' yields a, b because the comma token carries its trailing space, while spaces
   * right after the opening quote are dropped.
   */
  private ILcdDataObjectExpression parseConstant(Tokenizer aTokenizer) {
    String constant = "";
    aTokenizer.readToken();
    while (aTokenizer.hasNext() && aTokenizer.readToken() != TokenKind.LITERAL) {
      constant += aTokenizer.getValue();
    }
    return new ConstantExpression(constant);
  }

  private static final class ConstantExpression implements ILcdDataObjectExpression {

    private final String fConstant;

    private ConstantExpression(String aConstant) {
      fConstant = aConstant;
    }

    @Override
    public Object evaluate(TLcdDataObjectExpressionContext aContext) {
      return fConstant;
    }
  }

  private static class PropertyExpression implements ILcdDataObjectExpression {

    private final String name;
    private final ILcdDataObjectExpression source;

    public PropertyExpression(String name) {
      this(name, null);
    }

    public PropertyExpression(String name, ILcdDataObjectExpression expression) {
      this.name = name;
      source = expression;
    }

    @Override
    public Object evaluate(TLcdDataObjectExpressionContext aContext) {
      Object root = source != null ? source.evaluate(aContext) : aContext.getRoot();
      if (root == null) {
        return null;
      }
      // A collection root is read as data objects: the named property is taken from each, null or
      // missing values are dropped, and collection values are flattened, so p1 with [x, y] and p2
      // with [z] give [x, y, z].
      if (root instanceof Collection) {
        Collection<ILcdDataObject> roots = (Collection<ILcdDataObject>) root;
        Collection<Object> result = new ArrayList<Object>(roots.size());
        for (ILcdDataObject r : roots) {
          TLcdDataProperty p = r.getDataType().getProperty(name);
          Object value = p == null ? null : r.getValue(p);
          if (value != null) {
            if (value instanceof Collection) {
              result.addAll((Collection) value);
            } else {
              result.add(value);
            }
          }
        }
        return result;
      } else {
        ILcdDataObject sourceDataObject = (ILcdDataObject) root;
        TLcdDataProperty p = sourceDataObject.getDataType().getProperty(name);
        // A property the type does not declare gives null rather than an error.
        return p == null ? null : sourceDataObject.getValue(p);
      }
    }
  }

  private static class IndexExpression implements ILcdDataObjectExpression {

    private final int index;
    private final ILcdDataObjectExpression source;

    public IndexExpression(int index, ILcdDataObjectExpression expression) {
      source = expression;
      this.index = index;
    }

    @Override
    public Object evaluate(TLcdDataObjectExpressionContext aContext) {
      Object root = source != null ? source.evaluate(aContext) : aContext.getRoot();
      if (root == null) {
        return null;
      }
      List content = (List) root;
      // A negative or out-of-range index gives null, just as a null source does.
      return index >= 0 && content.size() > index ? content.get(index) : null;
    }
  }

  private static class FunctionExpression implements ILcdDataObjectExpression {

    private final TLcdDataObjectExpressionLanguage.Function function;
    private final List<ILcdDataObjectExpression> arguments;

    public FunctionExpression(TLcdDataObjectExpressionLanguage.Function function, List<ILcdDataObjectExpression> arguments) {
      this.function = function;
      this.arguments = arguments;
    }

    @Override
    public Object evaluate(TLcdDataObjectExpressionContext aContext) {
      // The arguments are evaluated first, in order, against the same context, and the function
      // receives only their results.
      List<Object> values = new ArrayList<Object>(arguments.size());
      for (ILcdDataObjectExpression exp : arguments) {
        values.add(exp.evaluate(aContext));
      }
      return function.evaluate(values, aContext);
    }
  }
}
