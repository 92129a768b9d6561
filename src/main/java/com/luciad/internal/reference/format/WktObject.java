/*
 * Builds a tree of named WKT objects from tokenizer output and gives typed, index-based access to
 * their parameters. parse runs a WktTokenizer over the caller's ParsePosition, which the two
 * share, so the position ends just past the parsed text. Parameters are scalars and nested objects
 * kept in text order. The find methods return null for a missing or mismatched parameter, while
 * the matching get methods throw a ParseException at the object's offset.
 */
package com.luciad.internal.reference.format;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * A WKT tree.
 */
class WktObject extends WktNode {

  /**
   * Stored upper-cased, so "projcs" is reported as "PROJCS".
   */
  private final String typeName;
  /**
   * Scalars and nested objects mixed in text order; every index-based accessor counts both kinds.
   */
  private final List<WktNode> children;

  /**
   * Parses the given String, starting at the given position, and returns the root WKT object. When several
   * comma-separated root objects are found, they are wrapped in a "DUMMY" object.
   *
   * @param  text     The WKT text.
   * @param  position The position in the text.
   *
   * @return The resulting entry.
   *
   * @throws java.text.ParseException in case of a parsing error.
   */
  public static WktObject parse(String text, ParsePosition position) throws ParseException {
    WktTokenizer tokenizer = new WktTokenizer(text, position);

    int token = tokenizer.nextToken();
    if (token != WktTokenizer.TOKEN_OPEN) {
      throw new ParseException("Invalid WKT string", position.getIndex());
    }

    // Holds each comma-separated root object. It is never empty after the loop, because each root
    // either closes or makes the parse throw.
    List<WktObject> result = new ArrayList<>();
    // After a comma, only a named object starts another root. Any other token ends the loop, with
    // the position left past that token.
    while (token == WktTokenizer.TOKEN_OPEN) {
      WktObject currentEntry = new WktObject(tokenizer.getValue(), tokenizer.getTokenStart());
      // Objects opened but not yet closed. For "A[1,B[2]]", A is pushed when B opens, and B is
      // attached to A at the first ']'.
      List<WktObject> stack = new ArrayList<>();

      while (currentEntry != null) {
        switch (tokenizer.nextToken()) {
        // An open token carries the object's name, taken from the text before '[' or '('.
        case WktTokenizer.TOKEN_OPEN: {
            stack.add(currentEntry);
            currentEntry = new WktObject(tokenizer.getValue(), tokenizer.getTokenStart());
            break;
          }

        // Quoted values arrive without their quotes, so later accessors can't tell '12' from 12.
        case WktTokenizer.TOKEN_VALUE: {
            currentEntry.children.add(new WktScalar(tokenizer.getValue(), tokenizer.getTokenStart()));
            break;
          }

        case WktTokenizer.TOKEN_SEPARATOR: {
            break;
          }

        case WktTokenizer.TOKEN_CLOSE: {
            WktObject completedEntry = currentEntry;
            if (!stack.isEmpty()) {
              currentEntry = stack.remove(stack.size() - 1);
              currentEntry.children.add(completedEntry);
            } else {
              result.add(currentEntry);
              currentEntry = null;
            }
            break;
          }

        // Reached only on TOKEN_END, when the input ends before the root closes.
        default: {
            throw new ParseException("Invalid WKT string", position.getIndex());
          }
        }
      }

      // Peeks one token. Unless it is a comma, the position is restored so the caller resumes
      // right after the closing bracket.
      int savedPosition = position.getIndex();
      token = tokenizer.nextToken();
      if (token != WktTokenizer.TOKEN_SEPARATOR) {
        position.setIndex(savedPosition);
        break;
      }
      // Read the token following the separator
      token = tokenizer.nextToken();
    }

    // A single root is returned as is. "A[1],B[2]" instead yields a DUMMY object at offset 0 whose
    // children are A and B.
    if (result.size() == 1) {
      return result.get(0);
    }

    WktObject fakeEntry = new WktObject("DUMMY", 0);
    fakeEntry.children.addAll(result);

    return fakeEntry;
  }

  private WktObject(String typeName, int offset) {
    super(offset);

    this.typeName = typeName.toUpperCase(); // Make sure name is upper case for easier comparison
    children = new ArrayList<WktNode>();
  }

  public String getTypeName() {
    return typeName;
  }

  public boolean matchesName(String name) {
    return typeName.equalsIgnoreCase(name);
  }

  public int getParameterCount() {
    return children.size();
  }

  public WktObject getObject(int index) throws ParseException {
    WktObject result = findObject(index);
    if (result == null) {
      throw new ParseException("Error in object " + getTypeName() + ": parameter " + index + " is not an object value", getOffset());
    }
    return result;
  }

  public WktObject findObject(int index) {
    // Only the upper bound is checked, so a negative index reaches List.get and throws
    // IndexOutOfBoundsException.
    if (index >= children.size()) {
      return null;
    }

    Object obj = children.get(index);
    if (!(obj instanceof WktObject)) {
      return null;
    }

    return (WktObject) obj;
  }

  public double getDouble(int index) throws ParseException {
    Double result = findDouble(index);
    if (result == null) {
      throw new ParseException("Error in object " + getTypeName() + ": parameter " + index + " is not a numeric value", getOffset());
    }
    return result;
  }

  public Double findDouble(int index) {
    WktScalar scalar = findScalar(index);
    if (scalar == null) {
      return null;
    }

    try {
      // Double.valueOf also accepts forms such as "1e5" and "NaN". Unparsable text yields null
      // rather than an exception.
      return Double.valueOf(scalar.getValue());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public double getDoubleOrDefault(int index, double defaultValue) {
    Double result = findDouble(index);
    if (result == null) {
      return defaultValue;
    }
    return result;
  }

  public Integer getInteger(int index) throws ParseException {
    Integer result = findInteger(index);
    if (result == null) {
      throw new ParseException("Error in object " + getTypeName() + ": parameter " + index + " is not a numeric value", getOffset());
    }
    return result;
  }

  public Integer findInteger(int index) {
    WktScalar scalar = findScalar(index);
    if (scalar == null) {
      return null;
    }

    try {
      // Decimal text such as "1.0" is not an integer here, so findInteger returns null and
      // getInteger throws.
      return Integer.valueOf(scalar.getValue());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public int getIntOrDefault(int index, int defaultValue) {
    Integer result = findInteger(index);
    if (result == null) {
      return defaultValue;
    }
    return result;
  }

  /**
   * Throws through getScalar when the parameter is missing or is an object.
   */
  public String getString(int index) throws ParseException {
    return getScalar(index).getValue();
  }

  public String findString(int index) {
    WktScalar scalar = findScalar(index);
    if (scalar == null) {
      return null;
    }

    return scalar.getValue();
  }

  public WktScalar getScalar(int index) throws ParseException {
    WktScalar scalar = findScalar(index);
    if (scalar == null) {
      throw new ParseException("Error in object " + getTypeName() + ": parameter " + index + " is not a scalar value", getOffset());
    }
    return scalar;
  }

  public WktScalar findScalar(int index) {
    if (index >= children.size()) {
      return null;
    }

    WktNode node = children.get(index);
    if (!(node instanceof WktScalar)) {
      return null;
    }

    return (WktScalar) node;
  }

  public WktObject getChild(String name) throws ParseException {
    WktObject result = findChild(name);
    if (result == null) {
      throw new ParseException("Error in object " + getTypeName() + ": parameter " + name + " does not exist", getOffset());
    }
    return result;
  }

  /**
   * Returns the first child object whose name matches, ignoring case; scalars are skipped.
   */
  public WktObject findChild(String name) {
    for (Object child : children) {
      if (child instanceof WktObject && ((WktObject) child).matchesName(name)) {          //NOSONAR permits instanceof
        return (WktObject) child;
      }
    }

    return null;
  }

  /**
   * The result indexes all children, scalars included, so it can be passed to getObject or the
   * other index accessors. Returns -1 when no child matches.
   */
  public int indexOfChild(String name) {
    for (int i = 0; i < children.size(); i++) {
      Object child = children.get(i);
      if (child instanceof WktObject && ((WktObject) child).matchesName(name)) {          //NOSONAR permits instanceof
        return i;
      }
    }

    return -1;
  }
}
