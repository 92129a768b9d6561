package com.luciad.format.s57;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * <p>This class represents the different S-57 attribute types. These types provide information
 * about the type of contents that an attribute may hold.</p>
 */
public class AttributeType {

  /**
   * A fixed set of shared instances, so types can be compared with ==, as the catalogue reader
   * does.
   */
  public static final AttributeType ENUMERATION = new AttributeType('E', String.class);
  public static final AttributeType LIST = new AttributeType('L', String.class);
  public static final AttributeType FLOAT = new AttributeType('F', Float.class);
  public static final AttributeType INTEGER = new AttributeType('I', Integer.class);
  public static final AttributeType ALPHANUMERIC = new AttributeType('A', String.class);
  public static final AttributeType STRING = new AttributeType('S', String.class);

  private final char code;
  private Class valueClass;

  /**
   * Private so that no other instances exist beside the constants.
   */
  private AttributeType(char code, Class valueClass) {
    this.code = code;
    this.valueClass = valueClass;
  }

  /**
   * Gets the character code of this attribute type
   */
  public char getCode() {
    return code;
  }

  /**
   * Gets the value class of this attribute type
   */
  public Class getValueClass() {
    return valueClass;
  }

  /**
   * Parse a string representation of a value of this attribute type
   * 
   * @param value A string representation of an S-57 attribute
   * @param coded Indicates whether the string value is coded
   * @return The value calculated
   */
  Object parseValue(String value, boolean coded) {
    // Case of coded value
    if (coded) {
      // Case coded list of integers
      if (code == 'L') {
        // A coded list is split on commas and every entry is trimmed. Input such as " 1, 4 ,7"
        // yields [1, 4, 7], and a token that is not a number throws NumberFormatException.
        List values = new ArrayList();
        StringTokenizer tokens = new StringTokenizer(value.trim(), ",");
        while (tokens.hasMoreTokens()) {
          values.add(new Integer(tokens.nextToken().trim()));
        }
        return values;
      }
      // Case coded integer
      else if (code == 'E') {
        // A blank enumeration value means "no value" and yields null, not an exception.
        if (value.trim().equals("")) {
          return null;
        } else {
          return new Integer(value.trim());
        }
      }
    }

    // Other cases
    if (valueClass == Float.class) {
      if (value.trim().equals("")) {
        return null;
      } else {
        return new Float(value.trim());
      }
    } else if (valueClass == Integer.class) {
      if (value.trim().equals("")) {
        return null;
      } else {
        return new Integer(value.trim());
      }
    } else {
      // String-typed values are returned untrimmed, exactly as they were given.
      return value;
    }
  }

  /**
   * Create an attribute type from the given code
   */
  static AttributeType fromCode(char c) {
    switch (c) {
    case 'E':
      return ENUMERATION;
    case 'L':
      return LIST;
    case 'F':
      return FLOAT;
    case 'I':
      return INTEGER;
    case 'A':
      return ALPHANUMERIC;
    case 'S':
      return STRING;
    default:
      // Callers that read files translate this into an IOException that names the line.
      throw new IllegalArgumentException("Unknown type: " + c);
    }
  }

  @Override
  public String toString() {
    return "" + code;
  }
}
