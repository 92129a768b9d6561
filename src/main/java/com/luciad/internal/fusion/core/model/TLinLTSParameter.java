package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for TLinLTSParameter complex type.
 *
 */
public class TLinLTSParameter
    extends TLcdDataObject {

  /**
   * Binds to the parameter type, which declares id, name and unit in that order.
   */
  public TLinLTSParameter() {
    this(TLinLTSDataTypes.ParameterType);
  }

  public TLinLTSParameter(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the id property.
   *
   * @return possible object is
   * {@link String }
   */
  public String getId() {
    // Overrides the inherited id accessor, so generic code asking for this object's id gets this
    // String property.
    return (String) getValue(ID_PROPERTY);
  }

  /**
   * Sets the value of the id property.
   *
   * @param aValue allowed object is
   *               {@link String }
   */
  public void setId(String aValue) {
    setValue(ID_PROPERTY, aValue);
  }

  /**
   * Gets the value of the name property.
   *
   * @return possible object is
   * {@link String }
   */
  public String getName() {
    // Returns null when no name has been set.
    return (String) getValue(NAME_PROPERTY);
  }

  /**
   * Sets the value of the name property.
   *
   * @param aValue allowed object is
   *               {@link String }
   */
  public void setName(String aValue) {
    setValue(NAME_PROPERTY, aValue);
  }

  /**
   * Gets the value of the unit property.
   *
   * @return possible object is
   * {@link String }
   */
  public String getUnit() {
    // The unit is a plain String with no validation or default.
    return (String) getValue(UNIT_PROPERTY);
  }

  /**
   * Sets the value of the unit property.
   *
   * @param aValue allowed object is
   *               {@link String }
   */
  public void setUnit(String aValue) {
    setValue(UNIT_PROPERTY, aValue);
  }

  /**
   * The data property representing the {@link String id} property.
   */
  public static final TLcdDataProperty ID_PROPERTY = TLinLTSDataTypes.ParameterType.getDeclaredProperties().get(0);
  /**
   * The data property representing the {@link String name} property.
   */
  public static final TLcdDataProperty NAME_PROPERTY = TLinLTSDataTypes.ParameterType.getDeclaredProperties().get(1);
  /**
   * The data property representing the {@link String unit} property.
   */
  public static final TLcdDataProperty UNIT_PROPERTY = TLinLTSDataTypes.ParameterType.getDeclaredProperties().get(2);

}
