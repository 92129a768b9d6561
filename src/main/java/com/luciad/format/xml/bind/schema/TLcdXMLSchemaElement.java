/*
 * Immutable value for an element declaration that links its identifier, its schema type and the
 * head of its substitution group. That head is itself an element, so following
 * getSubstitutionGroup walks up a chain of heads. Equality and hashing use the identifier alone.
 */
package com.luciad.format.xml.bind.schema;

/**
 * An XML Schema element declaration: its identifier, its type and the head of the substitution
 * group it belongs to.
 */
public final class TLcdXMLSchemaElement {

  private final TLcdXMLSchemaElementIdentifier identifier;
  private final TLcdXMLSchemaType type;
  private final TLcdXMLSchemaElement substitutionGroup;

  /**
   * Constructor.
   *
   * @param aIdentifier        the identifier of the element.
   * @param aType              the type of the element.
   * @param aSubstitutionGroup the head of the substitution group of the element, or <code>null</code>.
   */
  public TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier aIdentifier, TLcdXMLSchemaType aType, TLcdXMLSchemaElement aSubstitutionGroup) {
    identifier = aIdentifier;
    type = aType;
    substitutionGroup = aSubstitutionGroup;
  }

  /** Returns the identifier of this element. */
  public TLcdXMLSchemaElementIdentifier getIdentifier() {
    return identifier;
  }

  /** Returns the type of this element. */
  public TLcdXMLSchemaType getType() {
    return type;
  }

  /** Returns the head of the substitution group of this element, or <code>null</code>. */
  public TLcdXMLSchemaElement getSubstitutionGroup() {
    return substitutionGroup;
  }

  /** Elements are equal when their identifiers are equal. */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // Type and substitution group are ignored, so two declarations with the same identifier but
    // different types are equal.
    return identifier.equals(((TLcdXMLSchemaElement) o).identifier);
  }

  @Override
  public int hashCode() {
    // Consistent with equals, since both rest only on the identifier.
    return identifier.hashCode();
  }

  @Override
  public String toString() {
    return identifier + " : " + type;
  }
}
