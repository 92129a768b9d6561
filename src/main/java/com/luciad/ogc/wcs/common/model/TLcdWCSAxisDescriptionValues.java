package com.luciad.ogc.wcs.common.model;

/**
 * Range value for an axis description
 * 
 * 
 */

public class TLcdWCSAxisDescriptionValues extends TLcdWCSValueEnum {
  /**
   * 
   * Default constructor
   * 
   */
  public TLcdWCSAxisDescriptionValues() {
  }

  /** 
   * Returns the default value of this object.  
   * @return the default value of this object
   */
  public TLcdWCSTypedLiteral getDefault() {
    // Null until setDefault is called. Nothing checks that the default is one of the enumerated
    // values.
    return defaultValue;
  }
  /** 
   * Sets the default value of this object.  
   * @param aDefault the default value of this object
   */
  public void setDefault(TLcdWCSTypedLiteral aDefault) {
    defaultValue = aDefault;
  }
  private TLcdWCSTypedLiteral defaultValue;
}
