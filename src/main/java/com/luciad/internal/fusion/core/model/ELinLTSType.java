package com.luciad.internal.fusion.core.model;

/**
 * <p/>
 * Java class for LinLTSType.
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="LinLTSType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Float"/>
 *     &lt;enumeration value="Double"/>
 *     &lt;enumeration value="Long"/>
 *     &lt;enumeration value="Integer"/>
 *     &lt;enumeration value="Short"/>
 *     &lt;enumeration value="Byte"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
public enum ELinLTSType {

    /**
     * Decimal type
     */
    FLOAT("Float"),

    /**
     * Decimal type
     */
    DOUBLE("Double"),

    /**
     * The integer types carry no doc; they map to "Long", "Integer", "Short" and "Byte" in the
     * XML.
     */
    LONG("Long"),

    INTEGER("Integer"),

    SHORT("Short"),

    BYTE("Byte");

  /**
   * The XML value, spelled with a leading capital, for example "Float" for FLOAT.
   */
  private String xmlValue;

  ELinLTSType(String aValue) {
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
   * Exact, case-sensitive lookup, so "float" or "FLOAT" throws; null input returns null.
   */
  public static ELinLTSType fromValue(String aValue) {
    if (aValue == null) {
      return null;
    }

    for (ELinLTSType c : ELinLTSType.values()) {
      if (c.value().equals(aValue)) {
        return c;
      }
    }
    throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared in the xsd.");
  }

  /**
   * A null argument throws a NullPointerException.
   */
  public static String toValue(ELinLTSType aValue) {
    return aValue.value();
  }
  
}
