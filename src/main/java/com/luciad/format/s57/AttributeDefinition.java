package com.luciad.format.s57;

/**
 * The definition of an S-57 attribute.
 */
public class AttributeDefinition {

  /**
   * The acronym may be null when the definition was built from a code only.
   */
  private String acronym;
  private int code;
  private AttributeType type;

  /**
   * Constructs a new, uninitialized attribute definition.
   */
  AttributeDefinition() {
  }

  /**
   * Constructs a new attribute definition with only a code.
   *
   * @param code the S-57 code of this attribute
   */
  AttributeDefinition(int code) {
    this.code = code;
  }

  /**
   * Constructs a new, initialized attribute definition.
   *
   * @param code    the S-57 code of this attribute
   * @param name    the acronym of this attribute
   * @param type    the attribute type of this attribute
   */
  public AttributeDefinition(int code, String name, AttributeType type) {
    this.acronym = name;
    this.code = code;
    this.type = type;
  }

  /**
   * Returns the acronym of this attribute.
   *
   * @return the acronym of this attribute.
   */
  public String getAcronym() {
    return acronym;
  }

  void setAcronym(String acronym) {
    this.acronym = acronym;
  }

  /**
   * Returns the S-57 code of this attribute.
   *
   * @return the S-57 code of this attribute
   */
  public int getCode() {
    return code;
  }

  void setCode(int code) {
    this.code = code;
  }

  /**
   * Returns the attribute type of this attribute.
   *
   * @return the attribute type of this attribute.
   */
  public AttributeType getType() {
    return type;
  }

  void setType(AttributeType type) {
    this.type = type;
  }

  /**
   * Two definitions are equal when their classes and codes match. Acronym and type are ignored, so
   * a bare code-only definition equals a full one with the same code.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final AttributeDefinition that = (AttributeDefinition) o;
    return code == that.code;
  }

  @Override
  public int hashCode() {
    // Uses the code alone, in line with equals.
    return code;
  }

  @Override
  public String toString() {
    return acronym;
  }
}
