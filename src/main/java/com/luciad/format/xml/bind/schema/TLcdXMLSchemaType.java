package com.luciad.format.xml.bind.schema;

/**
 * Basic XML Schema type. There is no distinction between the types.
 */
public final class TLcdXMLSchemaType {

  private TLcdXMLSchemaTypeIdentifier identifier;
  private TLcdXMLSchemaType baseType;

  /**
   * Constructor.
   *
   * @param aIdentifier the identifier.
   * @param aBaseType   the base type.
   */
  public TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier aIdentifier, TLcdXMLSchemaType aBaseType) {
    baseType = aBaseType;
    identifier = aIdentifier;
  }

  /**
   * Returns the identifier of this XML type.
   */
  public TLcdXMLSchemaTypeIdentifier getIdentifier() {
    return identifier;
  }

  /**
   * Returns the instance of the base XML type that this type extends.
   */
  public TLcdXMLSchemaType getBaseType() {
    return baseType;
  }

  /**
   * Returns a boolean indicating if this type is of type <code>aType</code>.
   * This is the case if this type equals <code>aType</code> or if its base type,
   * directly or indirectly, is of type <code>aType</code>.
   *
   * @param aType the type.
   *
   * @return <code>true</code> if this object is of type <code>aType</code>.
   */
  public boolean isOfType(TLcdXMLSchemaType aType) {
    // Walks the base type chain by identifier equality, so a type with no base type only matches
    // itself; a cycle in the base chain would recurse without end.
    return equals(aType) || baseType != null && baseType.isOfType(aType);
  }

  /**
   * Basic equals comparison based on the identifiers of the respective types.
   *
   * @param o The object to compare this <code>TLcdXMLSchemaType</code> against.
   *
   * @return <code>true</code> if the given object represents a <code>TLcdXMLSchemaType</code>
   *         equivalent to this <code>TLcdXMLSchemaType</code>,
   *         <code>false</code> otherwise.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TLcdXMLSchemaType)) return false;

    TLcdXMLSchemaType that = (TLcdXMLSchemaType) o;

    // Only the identifier counts, so two instances with different base types but equal identifiers
    // are equal and hash alike.
    if (!identifier.equals(that.identifier)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return identifier.hashCode();
  }

  @Override
  public String toString() {
    return identifier.toString();
  }
}
