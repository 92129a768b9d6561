/*
 * Describes a vector data model: a machine name and a human-readable display name as strings, plus
 * a list of enumerations and a list of categories. Each category in turn lists its attributes. All
 * values are properties of the underlying data object, reached through handles that are resolved
 * once by index from the model type.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class VectorDataModelData extends TLcdDataObject {

  public static final TLcdDataProperty displayNameProperty = LtsDataModel.vectorDataModelType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty nameProperty = LtsDataModel.vectorDataModelType.getDeclaredProperties().get(1);
  /**
   * The two list properties have getters but no setters.
   */
  public static final TLcdDataProperty sectionsProperty = LtsDataModel.vectorDataModelType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty categoriesProperty = LtsDataModel.vectorDataModelType.getDeclaredProperties().get(3);

  public VectorDataModelData() {
    this(LtsDataModel.vectorDataModelType);
  }

  public VectorDataModelData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Property defining the human-readable name of this model.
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
   * Property defining the name of this model.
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
   * The list of sections.
   */
  public List<VectorEnumerationData> getSections() {
    // The cast to a typed list is unchecked because of generic erasure, so a list holding other
    // element types fails only when an element is read, not here.
    return (List<VectorEnumerationData>) getValue(sectionsProperty);
  }

  /**
   * The list of categories.
   */
  public List<VectorDataTypeData> getCategories() {
    return (List<VectorDataTypeData>) getValue(categoriesProperty);
  }
}
