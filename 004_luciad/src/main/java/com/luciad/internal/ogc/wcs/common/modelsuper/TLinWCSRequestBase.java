package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Java object class for RequestBaseType.
 */
public class TLinWCSRequestBase extends TLcdDataObject {

  /**
   * Bound by position in RequestBaseType's declared properties; service, version and extension
   * must keep the order 0, 1, 2 for these constants to stay correct.
   */
  public static final TLcdDataProperty SERVICE_PROPERTY = TLinWCSDataTypes.RequestBaseType.getDeclaredProperties().get(0);
  
  /**
   * Index 1 of RequestBaseType's declared properties.
   */
  public static final TLcdDataProperty VERSION_PROPERTY = TLinWCSDataTypes.RequestBaseType.getDeclaredProperties().get(1);
  
  /**
   * Index 2; adding a property before this one in the type would shift it.
   */
  public static final TLcdDataProperty EXTENSION_PROPERTY = TLinWCSDataTypes.RequestBaseType.getDeclaredProperties().get(2);

  /**
   * Creates a new instance of RequestBaseType.
   */
  public TLinWCSRequestBase() {
    // Routes through the typed constructor so subclasses built with a subtype share the same
    // property constants.
    this(TLinWCSDataTypes.RequestBaseType);
  }

  /**
   * Creates a new instance of a subtype of RequestBaseType, 
   * using the given TLcdDataType.
   */
  public TLinWCSRequestBase(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns the value of the service property of this RequestBaseType instance.
   */
  public String getService() {
    // Cast assumes the data type stores the service as a String; null when absent.
    return (String)getValue(SERVICE_PROPERTY);
  }

  /**
   * Sets the value of the service property of this RequestBaseType instance.
   */
  public void setService(String aValue) {
    setValue(SERVICE_PROPERTY, aValue);
  }

  /**
   * Returns the value of the version property of this RequestBaseType instance.
   */
  public String getVersion() {
    return (String)getValue(VERSION_PROPERTY);
  }

  /**
   * Sets the value of the version property of this RequestBaseType instance.
   */
  public void setVersion(String aValue) {
    setValue(VERSION_PROPERTY, aValue);
  }

  /**
   * Returns the value of the extension property of this RequestBaseType instance.
   */
  public TLinWCSExtension getExtension() {
    // Null when the request carries no extension.
    return (TLinWCSExtension)getValue(EXTENSION_PROPERTY);
  }

  /**
   * Sets the value of the extension property of this RequestBaseType instance.
   */
  public void setExtension(TLinWCSExtension aValue) {
    setValue(EXTENSION_PROPERTY, aValue);
  }

}
