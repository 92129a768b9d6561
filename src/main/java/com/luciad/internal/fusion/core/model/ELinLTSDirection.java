package com.luciad.internal.fusion.core.model;

/**
 * <p/>
 * Java class for LinLTSDirection.
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="LinLTSDirection">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Positive"/>
 *     &lt;enumeration value="Negative"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
public enum ELinLTSDirection {

  /**
   * Data along the axis is increasing.
   */
  POSITIVE("Positive"),

  /**
   * Data along the axis is decreasing.
   */
  NEGATIVE("Negative");

  /**
   * The XML value, for example "Positive" for POSITIVE.
   */
  private String xmlValue;


  ELinLTSDirection(String aValue) {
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
   * Returns null for null input so an absent attribute stays absent; an unknown or differently
   * cased string such as "positive" throws.
   */
  public static ELinLTSDirection fromValue(String aValue) {
    if (aValue == null) {
      return null;
    }

    for (ELinLTSDirection c : ELinLTSDirection.values()) {
      if (c.value().equals(aValue)) {
        return c;
      }
    }
    throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared in the xsd.");
  }

  /**
   * Not null-tolerant: a null direction throws a NullPointerException.
   */
  public static String toValue(ELinLTSDirection aValue) {
    return aValue.value();
  }

}
