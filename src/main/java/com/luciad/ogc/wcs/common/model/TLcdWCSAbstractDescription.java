package com.luciad.ogc.wcs.common.model;

/**
 * Aggregated descriptive information for most WCS content objects
 * 
 * 
 */
public class TLcdWCSAbstractDescription extends TLcdWCSAbstractDescriptionBase {

  /**
   * 
   * Default constructor
   *
   */
  public TLcdWCSAbstractDescription() {
  }

  /** 
   * Returns the description of this object.
   * @return the description of this object
   */
  public String getWCSDescription() {
    // Kept separately from the GML description held in the superclass. The two are not
    // synchronized.
    return wcsDescription;
  }
  /** 
   * Sets the description of this object.  
   * @param aWCSDescription the description of this object
   */
  public void setWCSDescription(String aWCSDescription) {
    wcsDescription = aWCSDescription;
  }

  private String wcsDescription;

  /** 
   * Returns the name of this object.  
   * @return the name of this object
   */
  public String getName() {
    return fName;
  }

  /** 
   * Sets The name of this object.  
   * @param aName the name of this object
   */
  public void setName(String aName) {
    // Separate from the GML names list in the superclass. Setting this does not add or change a
    // GML name.
    fName = aName;
  }

  private String fName;

  /** 
   * Returns the label of this object.
   * @return the label of this object
   */
  public String getLabel() {
    return label;
  }

  /** 
   * The label of this object.  
   * @param aLabel the label of this object
   */
  public void setLabel(String aLabel) {
    label = aLabel;
  }

  private String label;
}
