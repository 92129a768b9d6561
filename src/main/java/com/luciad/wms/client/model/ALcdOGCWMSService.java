package com.luciad.wms.client.model;

/**
 * The WMS client's service description: the
 * Service section of a WMS capabilities document.
 */
public abstract class ALcdOGCWMSService {

  /**
   * @return the title of the service
   */
  public abstract String getServiceTitle();

  /**
   * @return the abstract (description) of the service
   */
  public abstract String getServiceAbstract();
}
