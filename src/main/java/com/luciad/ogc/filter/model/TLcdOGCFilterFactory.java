/*
 * Static helpers, in a class that cannot be instantiated, that build literals, property names and
 * equality conditions.
 */
package com.luciad.ogc.filter.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import javax.xml.XMLConstants;

/**
 * Creates the parts of OGC filters.
 */
public final class TLcdOGCFilterFactory {

  private TLcdOGCFilterFactory() {
  }

  /**
   * Creates a literal with the given value.
   *
   * @param aValue the value, such as a {@code String} or a {@code Number}.
   * @return the literal.
   */
  public static TLcdOGCLiteral literal(Object aValue) {
    return new TLcdOGCLiteral(aValue);
  }

  /**
   * Creates a property name for a chain of properties that starts at the given type: the property
   * names separated by slashes, in no namespace.
   */
  public static TLcdOGCPropertyName property(TLcdDataType aType, TLcdDataProperty... aPropertyPath) {
    // Rejects an empty path and a path whose first property is not among aType's properties; only
    // the first property is checked against aType.
    if (aPropertyPath.length == 0 || !aType.getProperties().contains(aPropertyPath[0])) {
      throw new IllegalArgumentException("The property path must start with a property of " + aType);
    }
    StringBuilder path = new StringBuilder();
    for (TLcdDataProperty property : aPropertyPath) {
      // Joins the names with slashes and adds no leading slash; properties named road and name
      // give "road/name".
      path.append(path.length() == 0 ? "" : "/").append(property.getName());
    }
    // With the null namespace URI, every unprefixed step resolves to no namespace.
    return new TLcdOGCPropertyName(new TLcdOGCXPath(path.toString(), XMLConstants.NULL_NS_URI));
  }

  /**
   * Creates the condition that both expressions are equal.
   */
  public static TLcdOGCBinaryComparisonOperator eq(ILcdOGCExpression aFirstExpression, ILcdOGCExpression aSecondExpression) {
    return new TLcdOGCBinaryComparisonOperator(TLcdOGCBinaryComparisonOperator.EQUAL, aFirstExpression, aSecondExpression);
  }
}
