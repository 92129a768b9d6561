/*
 * Wraps one immutable path; equality, hash and text all come from that path, so two property names
 * are equal exactly when their paths are equal.
 */
package com.luciad.ogc.filter.model;

import javax.xml.namespace.QName;

/**
 * <p>An OGC expression whose value is the value of a property of the domain object, found by an
 * XPath. Similar to the OGC's <code>ogc:PropertyName</code> XML element.</p>
 */
public class TLcdOGCPropertyName implements ILcdOGCExpression {

  private final TLcdOGCXPath fXPath;

  /**
   * Creates a property name referring to the property at the given path.
   *
   * @param aXPath the path of the property.
   */
  public TLcdOGCPropertyName(TLcdOGCXPath aXPath) {
    fXPath = aXPath;
  }

  /**
   * Creates a property name referring to the property of the given qualified name.
   *
   * @param aName the name of the property.
   */
  public TLcdOGCPropertyName(QName aName) {
    // Uses the QName's local part as the expression and gives its unprefixed step the QName's
    // namespace URI. The result therefore equals a path built from the same name with a prefix
    // bound to that URI.
    this(new TLcdOGCXPath(aName.getLocalPart(), aName.getNamespaceURI()));
  }

  /**
   * Returns the path of the property.
   */
  public TLcdOGCXPath getXPath() {
    return fXPath;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof TLcdOGCPropertyName && fXPath.equals(((TLcdOGCPropertyName) aObject).fXPath);
  }

  @Override
  public int hashCode() {
    return fXPath.hashCode();
  }

  @Override
  public String toString() {
    return fXPath.toString();
  }
}
