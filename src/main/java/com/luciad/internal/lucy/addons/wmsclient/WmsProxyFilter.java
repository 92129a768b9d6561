package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.util.ILcdFilter;
import com.luciad.wms.client.model.ALcdWMSProxy;

/**
 * Simple filter that accepts all WMS Proxy models.
 */
public class WmsProxyFilter implements ILcdFilter {
  /**
   * Accepts subclasses of ALcdWMSProxy as well; null is rejected.
   */
  public boolean accept(Object aObject) {
    return aObject instanceof ALcdWMSProxy;
  }
}
