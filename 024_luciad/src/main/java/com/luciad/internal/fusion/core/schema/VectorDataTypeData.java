/*
 * A category within a vector data model: a name, a display name and a list of attribute
 * descriptions, all kept as properties of the data object. Getters cast the stored values, and
 * setters exist only for the two strings.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class VectorDataTypeData extends TLcdDataObject {

  public static final TLcdDataProperty displayNameProperty = LtsDataModel.vectorDataTypeType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty nameProperty = LtsDataModel.vectorDataTypeType.getDeclaredProperties().get(1);
  /**
   * Index 2 must stay the attributes list in the category type's declaration order.
   */
  public static final TLcdDataProperty attributesProperty = LtsDataModel.vectorDataTypeType.getDeclaredProperties().get(2);

  public VectorDataTypeData() {
    this(LtsDataModel.vectorDataTypeType);
  }

  public VectorDataTypeData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Property defining the human-readable name of this category.
   *
   * @return A string.
   */

  public String getDisplayName() {
    return (String) getValue(displayNameProperty);
  }

  public void setDisplayName(String value) {
    setValue(displayNameProperty, value);
  }

  /**
   * Property defining the name of this category.
   *
   * @return A string.
   */

  public String getName() {
    return (String) getValue(nameProperty);
  }

  public void setName(String value) {
    setValue(nameProperty, value);
  }

  /**
   * The list of attributes.
   */
  public List<VectorDataPropertyData> getAttributes() {
    // Unchecked cast: an element of the wrong type raises ClassCastException only when it is taken
    // out of the list.
    return (List<VectorDataPropertyData>) getValue(attributesProperty);
  }
}
