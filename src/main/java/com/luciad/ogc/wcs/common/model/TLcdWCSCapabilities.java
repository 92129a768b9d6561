package com.luciad.ogc.wcs.common.model;

/**
 * the capabilities of the service.
 * 
 * 
 */

public class TLcdWCSCapabilities {
  /**
   * 
   * Default constructor
   * 
   */
  public TLcdWCSCapabilities() {
  }

  /** 
   * Returns the update sequence number of this object.  
   * @return the updatesequence of this object
   */
  public String getUpdateSequence() {
    // Stored as a string, so no ordering between sequence values is applied here.
    return updateSequence;
  }
  /** 
   * Sets the update sequence number of this object.  
   * @param aUpdateSequence the updatesequence of this object
   */
  public void setUpdateSequence(String aUpdateSequence) {
    updateSequence = aUpdateSequence;
  }

  private String updateSequence;

  /** 
   * Sets the version of this object.  
   * @param aVersion the version of this object
   */
  public void setVersion(String aVersion) {
    // The version string is stored as given. Nothing checks it against the other parts.
    fVersion = aVersion;
  }

  /** 
   * Gets the version of this object.  
   * @return the version of this object
   */
  public String getVersion() {
    return fVersion;
  }

  private String fVersion;

  /** 
   * Returns the service identification information of this object.  
   * @return the service information of this object
   */
  public TLcdWCSService getService() {
    // Each part of the capabilities stays null until its setter is called. Readers must handle a
    // missing service, capability or content part.
    return service;
  }

  /** 
   * Sets the service information of this object.  
   * @param aService the service  information of this object
   */
  public void setService(TLcdWCSService aService) {
    service = aService;
  }

  private TLcdWCSService service;

  /** 
   * Returns the operations metadata information of this object.  
   * @return the operations metadata of this object
   */
  public TLcdWCSOperationsMetadata getCapability() {
    // Holds operations metadata, which is a TLcdWCSOperationsMetadata despite the getter's name.
    return capability;
  }

  /** 
   * Sets the operations metadata information of this object.  
   * @param aCapability the operations metadata information of this object
   */
  public void setCapability(TLcdWCSOperationsMetadata aCapability) {
    capability = aCapability;
  }

  private TLcdWCSOperationsMetadata capability;

  /** 
   * Returns the content metadata information of this object.  
   * @return the content metadata information of this object
   */
  public TLcdWCSContentMetadata getContentMetadata() {
    return contentMetadata;
  }

  /** 
   * Sets the content metadata information of this object.  
   * @param aContentMetadata the content metadata information of this object
   */
  public void setContentMetadata(TLcdWCSContentMetadata aContentMetadata) {
    contentMetadata = aContentMetadata;
  }
  private TLcdWCSContentMetadata contentMetadata;

}
