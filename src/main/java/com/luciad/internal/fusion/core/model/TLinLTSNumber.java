package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for TLinLTSNumber complex type.
 *
 */
public class TLinLTSNumber
    extends TLcdDataObject {

  /**
   * Binds to the number type; VALUE_PROPERTY and TYPE_PROPERTY are both resolved against it.
   */
  public TLinLTSNumber() {
    this(TLinLTSDataTypes.NumberType);
  }

  public TLinLTSNumber(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the value property.
   *
   * @return possible object is
   * {@link String }
   */
  public String getValueObject() {
    // The value is kept as a String, not parsed, so callers convert it according to getType().
    return (String) getValue(VALUE_PROPERTY);
  }

  /**
   * Sets the value of the value property.
   *
   * @param aValue allowed object is
   *               {@link String }
   */
  public void setValueObject(String aValue) {
    setValue(VALUE_PROPERTY, aValue);
  }

  /**
   * Gets the value of the type property.
   *
   * @return possible object is
   * {@link ELinLTSType }
   */
  public ELinLTSType getType() {
    // Returns null when no type is set; no default is applied here.
    return (ELinLTSType) getValue(TYPE_PROPERTY);
  }

  /**
   * Sets the value of the type property.
   *
   * @param aValue allowed object is
   *               {@link ELinLTSType }
   */
  public void setType(ELinLTSType aValue) {
    setValue(TYPE_PROPERTY, aValue);
  }

  /**
   * The data property representing value
   */
  public static final TLcdDataProperty VALUE_PROPERTY = TLinLTSDataTypes.NumberType.getProperties().get(0);
  /**
   * The data property representing the {@link ELinLTSType type} property.
   */
  public static final TLcdDataProperty TYPE_PROPERTY = TLinLTSDataTypes.NumberType.getDeclaredProperties().get(0);
}
