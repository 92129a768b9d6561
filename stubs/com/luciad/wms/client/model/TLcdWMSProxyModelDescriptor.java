package com.luciad.wms.client.model;

import com.luciad.model.TLcdModelDescriptor;

/**
 * Stand-in for the WMS client module's model descriptor (the module is not in the tree): describes
 * a model that holds one {@link ALcdWMSProxy}.
 */
public class TLcdWMSProxyModelDescriptor extends TLcdModelDescriptor {

  /**
   * The type name of WMS proxy models.
   */
  public static final String TYPE_NAME = "WMS";

  public TLcdWMSProxyModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, TYPE_NAME, aDisplayName);
  }
}
