package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Describes one attribute of a vector category: its names, whether it is required, and its type as
 * a string.
 */
public class VectorDataPropertyData extends TLcdDataObject {

  /**
   * These indices follow the declaration order of vectorDataPropertyType.
   */
  public static final TLcdDataProperty displayNameProperty = LtsDataModel.vectorDataPropertyType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty nameProperty = LtsDataModel.vectorDataPropertyType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty requiredProperty = LtsDataModel.vectorDataPropertyType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty typeProperty = LtsDataModel.vectorDataPropertyType.getDeclaredProperties().get(3);

  public VectorDataPropertyData() {
    this(LtsDataModel.vectorDataPropertyType);
  }

  public VectorDataPropertyData(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Property defining the human-readable name of this property.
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
   * Property defining the name of this property.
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
   * Property declaring whether the property is required.
   *
   * @return The required flag, or null if not specified.
   */

  public Boolean getRequired() {
    // This is a boxed Boolean, unlike the primitive flags elsewhere. An unset flag stays null
    // rather than becoming false, so check before unboxing.
    return (Boolean) getValue(requiredProperty);
  }

  public void setRequired(Boolean value) {
    setValue(requiredProperty, value);
  }

  /**
   * Property defining the type of property data.
   *
   * @return A string.
   */

  public String getType() {
    // The type is free text. Nothing here checks it against the TypeData labels.
    return (String) getValue(typeProperty);
  }

  public void setType(String value) {
    setValue(typeProperty, value);
  }
}
