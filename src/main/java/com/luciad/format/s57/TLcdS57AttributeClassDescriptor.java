package com.luciad.format.s57;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Descriptor for a S-57 Attribute Class (also known as Attribute code number).
 * An Attribute is only described by an acronym and a number.
 * It does not contain a value.
 */
public class TLcdS57AttributeClassDescriptor {
  private String acronym;
  private int code;
  private Type type;


  TLcdS57AttributeClassDescriptor() {
  }

  TLcdS57AttributeClassDescriptor(int aCode) {
    code = aCode;
  }

  /**
   * Constructs an attribute class descriptor with the given code, acronym and type.
   * @param aCode the code.
   * @param aAcronym the acronym.
   * @param aType the type of the corresponding attribute.
   */
  public TLcdS57AttributeClassDescriptor(int aCode, String aAcronym, Type aType) {

    acronym = aAcronym;
    code = aCode;
    type = aType;
  }

  /**
   * Returns the attribute class acronym.
   * @return the attribute class acronym.
   */
  public String getAcronym() {
    return acronym;
  }

  /**
   * Sets the attribute class acronym.
   * @param aAcronym the attribute class acronym.
   */
  void setAcronym(String aAcronym) {
    acronym = aAcronym;
  }

  /**
   * Returns the attribute class code.
   * @return the attribute class code.
   */
  public int getCode() {
    return code;
  }

  /**
   * Sets the attribute class code.
   * @param aCode the attribute class code.
   */
  void setCode(int aCode) {
    code = aCode;
  }


  /**
   * Returns the type value of the corresponding attribute class.
   * @return the type value.
   */
  public Type getType() {
    return type;
  }

  /**
   * Sets the type value of the corresponding attribute class.
   * @param aType the type value.
   */
  void setType(Type aType) {
    type = aType;
  }

  /**
   * Equality and hashCode use only the code, so acronym and type are ignored. The getClass check
   * keeps a float or integer descriptor unequal to a plain one with the same code.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLcdS57AttributeClassDescriptor that = (TLcdS57AttributeClassDescriptor) o;

    return code == that.code;

  }

  public int hashCode() {
    return code;
  }


  /**
   * Null for descriptors built only from a code.
   */
  public String toString() {
    return acronym;
  }

  /**
   * Only the six constants exist because the constructor is private, so callers can compare types
   * with ==.
   */
  public static class Type {

    public static final Type ENUMERATED  = new Type('E', String.class);
    public static final Type LIST        = new Type('L', String.class);
    public static final Type FLOAT       = new Type('F', Float.class);
    public static final Type INTEGER     = new Type('I', Integer.class);
    public static final Type CODED_STRING = new Type('A', String.class);
    public static final Type FREE_TEXT   = new Type('S', String.class);


    private final char code;
    private Class javaClass;

    private Type(char aCode, Class aClazz) {
      code = aCode;
      javaClass = aClazz;
    }

    public char getCode() {
      return code;
    }

    public Class getJavaClass() {
      return javaClass;
    }

    /**
     * With aParseEnumerated, a list becomes Integer elements ("1, 3,4" gives [1, 3, 4]; a blank
     * string gives an empty list) and an enumerated value becomes an Integer. Otherwise float and
     * integer types are parsed. A blank number gives null; a non-numeric one throws
     * NumberFormatException.
     */
    Object parse(String aString, boolean aParseEnumerated) {
      if (aParseEnumerated) {
        //we have a list of integers: we will store them in a list of integers
        if (code == 'L') {
          List elements = new ArrayList();
          StringTokenizer tokenizer = new StringTokenizer(aString.trim(), ",");
          while (tokenizer.hasMoreTokens()) {
            elements.add(new Integer(tokenizer.nextToken().trim()));
          }
          return elements;
        } else if (code == 'E') {
          if (aString.trim().equals("")) {
            return null;
          }
          return new Integer(aString.trim());
        }
      }
      //simple value
      if (javaClass == Float.class) {
        if (aString.trim().equals("")) {
          return null;
        }
        return new Float(aString.trim());
      }
      if (javaClass == Integer.class) {
        if (aString.trim().equals("")) {
          return null;
        }
        return new Integer(aString.trim());
      }
      // String-typed values, and list or enumerated values when aParseEnumerated is false, are
      // returned untrimmed.
      return aString;
    }

    /**
     * Maps a type character back to its constant; the decoder turns the IllegalArgumentException
     * for an unknown character into an IOException.
     */
    static Type fromCode(char aTypeChar) {
      switch(aTypeChar) {
        case 'E': return ENUMERATED;
        case 'L': return LIST;
        case 'F': return FLOAT;
        case 'I': return INTEGER;
        case 'A': return CODED_STRING;
        case 'S': return FREE_TEXT;
        default:
          throw new IllegalArgumentException("Unknown type: " + aTypeChar);
      }
    }

    public String toString() {
      return code + "";
    }
  }
}
