package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for serviceException complex type.
 */
public class ServiceExceptionData extends TLcdDataObject {

  /**
   * Message precedes code in serviceExceptionType's declared order; swapping them there would swap
   * what these accessors return.
   */
  public static final TLcdDataProperty MESSAGE = LtsDataModel.serviceExceptionType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty CODE = LtsDataModel.serviceExceptionType.getDeclaredProperties().get(1);

  public ServiceExceptionData() {
    this(LtsDataModel.serviceExceptionType);
  }

  public ServiceExceptionData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the message property.
   */
  public String getMessage() {
    // A plain property getter on a TLcdDataObject, not a Throwable; it may return null.
    return (String) getValue(MESSAGE);
  }

  /**
   * Sets the value of the message property.
   */
  public void setMessage(String aValue) {
    setValue(MESSAGE, aValue);
  }

  /**
   * Gets the value of the code property.
   */
  public String getCode() {
    return (String) getValue(CODE);
  }

  /**
   * Sets the value of the code property.
   */
  public void setCode(String aValue) {
    setValue(CODE, aValue);
  }

}
