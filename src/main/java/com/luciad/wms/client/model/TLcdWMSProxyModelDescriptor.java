/*
 * A model descriptor whose two-argument constructor fills in the fixed "WMS" type name, while the
 * three-argument one takes any type name; both pass everything on to TLcdModelDescriptor.
 */
package com.luciad.wms.client.model;

import com.luciad.model.TLcdModelDescriptor;

/**
 * The WMS client's model descriptor: describes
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

  public TLcdWMSProxyModelDescriptor(String aSourceName, String aTypeName, String aDisplayName) {
    super(aSourceName, aTypeName, aDisplayName);
  }
}
