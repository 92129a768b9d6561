package com.luciad.ogc.wcs.common.model;

/**
 * Description of a coverage axis
 * 
 * 
 */

public class TLcdWCSAxisDescription extends TLcdWCSAbstractDescription {
  /**
   * 
   * Default constructor
   * 
   */
  public TLcdWCSAxisDescription() {
  }

  /** 
   * Returns the reference system of this object.
   * @return the refsys value of this object
   */
  public String getRefSys() {
    // Stored as given. No check ties it to refSysLabel.
    return refSys;
  }
  /** 
   * Sets the reference system of this object.  
   * @param aRefSys the refsys value of this object
   */
  public void setRefSys(String aRefSys) {
    refSys = aRefSys;
  }

  /**
   * Holds both this value and refSysLabel independently. Either may be null.
   */
  private String refSys;


  /** 
   * Returns the reference system label of this object
   * @return the refsys label of this object
   */
  public String getRefSysLabel() {
    return refSysLabel;
  }

  /** 
   * Sets the reference system label of this object.
   * @param aRefSysLabel the refsys label of this object
   */
  public void setRefSysLabel(String aRefSysLabel) {
    refSysLabel = aRefSysLabel;
  }

  private String refSysLabel;

  /** 
   * Returns the semantic type of this object.  
   * 
   * @return the semantic type of this object
   */
  public String getSemantic() {
    return semantic;
  }

  /** 
   * Set the semantic type of this object.  
   * @param aSemantic the semantic type of this object
   */
  public void setSemantic(String aSemantic) {
    semantic = aSemantic;
  }

  private String semantic;


  /** 
   * Returns the valid values of this object.  
   * @see TLcdWCSAxisDescriptionValues
   * @return the valids values of this object
   */
  public TLcdWCSAxisDescriptionValues getValues() {
    // May be null until setValues is called. Callers must check before use.
    return values;
  }

  /** 
   * Sets the values of this object.  
   * @param aValues the values of this object
   */
  public void setValues(TLcdWCSAxisDescriptionValues aValues) {
    // Stores the reference. Later changes to aValues are seen through this object.
    values = aValues;
  }
  private TLcdWCSAxisDescriptionValues values;
}
