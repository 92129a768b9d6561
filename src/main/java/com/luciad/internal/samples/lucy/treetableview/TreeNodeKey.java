/*
 * Identifies a tree node by the object, data type and property it stands for. It also carries an
 * optional label and secondary property for display. Equality and hashing use only the first three
 * fields, so keys that differ only in label or secondary property are equal. Static helpers turn a
 * property path into a display string.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.Objects;

public class TreeNodeKey {

  private final Object object;
  private final TLcdDataType dataType;
  private final TLcdDataProperty property;
  private final String label;
  private final TLcdDataProperty secondaryProperty;

  /**
   * The shorter constructors chain down to the full one, passing null for the omitted label and
   * secondary property.
   */
  public TreeNodeKey(Object aObject, TLcdDataType aDataType, TLcdDataProperty aProperty) {
    this(aObject, aDataType, aProperty, null);
  }

  public TreeNodeKey(Object aObject, TLcdDataType aDataType, TLcdDataProperty aProperty, String aLabel) {
    this(aObject, aDataType, aProperty, aLabel, null);
  }

  public TreeNodeKey(Object aObject, TLcdDataType aDataType, TLcdDataProperty aProperty, String aLabel, TLcdDataProperty aSecondaryProperty) {
    object = aObject;
    dataType = aDataType;
    property = aProperty;
    label = aLabel;
    secondaryProperty = aSecondaryProperty;
  }

  public Object getObject() {
    return object;
  }

  public TLcdDataType getDataType() {
    return dataType;
  }

  public TLcdDataProperty getProperty() {
    return property;
  }

  public TLcdDataProperty getSecondaryProperty() {
    return secondaryProperty;
  }

  /**
   * A data object reports its own data type's name. Otherwise dataType is used, which must then be
   * non-null.
   */
  public String getTypeDisplayName() {
    if (object instanceof ILcdDataObject) {
      return ((ILcdDataObject) object).getDataType().getDisplayName();
    }
    return dataType.getDisplayName();
  }

  /**
   * An explicit label wins. Without one, the property's display name is used, so property must
   * then be non-null.
   */
  public String getLabel() {
    if (label != null) {
      return label;
    }
    return property.getDisplayName();
  }

  /**
   * An empty array gives an empty string. Otherwise the last property's name is returned, so [a,
   * b] gives b's name.
   */
  public static String getLastDisplayName(TLcdDataProperty[] properties) {
    if (properties.length == 0) {
      return "";
    }
    return properties[properties.length - 1].getDisplayName();
  }

  /**
   * One property gives its plain name. [a, b, c] gives HTML "+ a", then "+ b" indented once, then
   * "- c" indented twice, where each indent is four &nbsp;.
   */
  public static String getPathDisplayName(TLcdDataProperty[] properties) {
    if (properties.length == 0) {
      return "";
    }
    if (properties.length == 1) {
      return properties[properties.length - 1].getDisplayName();
    }
    StringBuilder sb = new StringBuilder();
    sb.append("<html>");
    for (int i = 0; i < properties.length - 1; i++) {
      for (int j = 0; j < i; j++) {
        sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
      }
      sb.append("+ ");
      sb.append(properties[i].getDisplayName());
      sb.append("<br>");
    }
    // The last entry gets one indent per preceding entry, one level deeper than the line above it,
    // and is marked with a minus sign.
    for (int i = 0; i < properties.length - 1; i++) {
      sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
    }
    sb.append("- ");
    sb.append(properties[properties.length - 1].getDisplayName());
    sb.append("</html>");

    return sb.toString();
  }

  @Override
  public boolean equals(Object aO) {
    if (aO instanceof TreeNodeKey) {
      // Keys are equal when object, data type and property all match by Objects.equals, so a null
      // matches a null. super.equals only adds the same-instance case.
      return super.equals(aO) ||
             Objects.equals(object, ((TreeNodeKey) aO).getObject())
             && Objects.equals(dataType, ((TreeNodeKey) aO).getDataType())
             && Objects.equals(property, ((TreeNodeKey) aO).getProperty());
    }
    // For any other type this falls back to Object identity, so the result is false.
    return super.equals(aO);
  }

  @Override
  public int hashCode() {
    // Sums the hashes of the non-null fields onto a base of 31. These are the same three fields
    // equals compares, so equal keys share a hash.
    int i = 31;
    if (object != null) i += object.hashCode();
    if (dataType != null) i += dataType.hashCode();
    if (property != null) i += property.hashCode();
    return i;
  }
}
