package com.luciad.wms.client.model;

/**
 * Stand-in for the WMS client module's service description (the module is not in the tree): the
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
