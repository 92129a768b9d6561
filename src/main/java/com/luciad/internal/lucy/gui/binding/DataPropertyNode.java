package com.luciad.internal.lucy.gui.binding;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;

/**
 * A node in the data property tree.
 */
class DataPropertyNode {

  /**
   * Complete path to the property.
   */
  final String path;

  /**
   * Natural name of the property.
   */
  private final String displayName;

  /**
   * Actual property.
   */
  final TLcdDataProperty property;

  /**
   * Creates a node for a property found in the model.
   *
   * @param aParentPath path of the parent.
   * @param aProperty   property, not {@code null}.
   */
  public DataPropertyNode(String aParentPath, TLcdDataProperty aProperty) {
    // Paths join property names from the root with dots; parent "address" and property "city" give
    // "address.city".
    path = !aParentPath.isEmpty() ? aParentPath + '.' + aProperty.getName() : aProperty.getName();
    displayName = aProperty.getDisplayName();
    property = aProperty;
  }

  /**
   * Creates a node based on the given path.
   * If the path is not valid the constructor throws an exception.
   *
   * @param aDomain domain in which the element was found
   * @param aPath    path for property translation.
   */
  public DataPropertyNode(TLcdDataType aDomain, String aPath) {
    // resolveProperty gives null for a path that does not resolve, which makes the next line
    // throw; callers check resolveProperty first.
    TLcdDataProperty property = resolveProperty(aDomain, aPath);
    path = aPath;
    displayName = property.getDisplayName();
    this.property = property;
  }

  /**
   * Checks whether the given object is a node with the same path.
   *
   * @param obj any object.
   * @return {@code true} if objects are pointing to the same.
   */
  @Override
  public boolean equals(Object obj) {
    // Equality and hash use only the path, so a node rebuilt from a stored key matches the node
    // the tree created for that property.
    return obj instanceof DataPropertyNode && ((DataPropertyNode) obj).path.equals(this.path);
  }

  /**
   * This is the hashcode of the path.
   *
   * @return integer identifier based on field path.
   */
  @Override
  public int hashCode() {
    return path.hashCode();
  }

  /**
   * Visual representation.
   *
   * @return name to display.
   */
  @Override
  public String toString() {
    // The tree shows the display name; the path is what gets stored.
    return displayName;
  }

  static TLcdDataProperty resolveProperty(TLcdDataType aDomain, String aPath) {
    try {
      // The last property of the expression is the one the path ends at; an empty result or an
      // IllegalArgumentException gives null.
      TLcdDataProperty[] properties = TLcdDataObjectExpressionLanguage.getExpressionProperties(aDomain, aPath);
      if (properties.length > 0) {
        return properties[properties.length - 1];
      }
    } catch (IllegalArgumentException ex) {
      // Ignore
    }
    return null;
  }

}
