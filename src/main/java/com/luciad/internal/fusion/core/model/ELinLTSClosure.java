package com.luciad.internal.fusion.core.model;

/**
 * <p/>
 * Java class for LinLTSClosure.
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="LinLTSClosure">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Closed"/>
 *     &lt;enumeration value="Open"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
public enum ELinLTSClosure {

  /**
   * The resource is closed
   */
  CLOSED("Closed"),

  /**
   * The resource is open and data can continue to be added to it.
   */
  OPEN("Open");

  /**
   * The value as written in the XML; it is the string matched by fromValue and returned by value
   * and toString.
   */
  private String xmlValue;

  ELinLTSClosure(String aValue) {
    xmlValue = aValue;
  }

  public String value() {
    return xmlValue;
  }

  @Override
  public String toString() {
    return xmlValue.toString();
  }

  /**
   * Maps an XML value to a constant by exact, case-sensitive match, so "closed" throws; null gives
   * null.
   */
  public static ELinLTSClosure fromValue(String aValue) {
    if (aValue == null) {
      return null;
    }

    for (ELinLTSClosure c : ELinLTSClosure.values()) {
      if (c.value().equals(aValue)) {
        return c;
      }
    }
    throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared in the xsd.");
  }

  /**
   * Unlike fromValue, a null argument here throws a NullPointerException.
   */
  public static String toValue(ELinLTSClosure aValue) {
    return aValue.value();
  }

}
