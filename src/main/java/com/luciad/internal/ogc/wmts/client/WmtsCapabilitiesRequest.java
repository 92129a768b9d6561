package com.luciad.internal.ogc.wmts.client;

import com.luciad.internal.ogc.common.request.KvpRequest;
import com.luciad.internal.ogc.wmts.WmtsConstants;

/**
 * <p>This class encapsulates a GetCapabilities request for a WMTS server. It sets the
 * <samp>Service</samp>, <samp>Request</samp> and <samp>Version</samp> query parameters.</p>
 */
public class WmtsCapabilitiesRequest extends KvpRequest {

  /**
   * Version is taken from WmtsConstants.VERSION. Only these three fixed parameters are set here.
   */
  public WmtsCapabilitiesRequest() {
    putParameter("Version", WmtsConstants.WMTS_VERSION);
    putParameter("Service", "WMTS");
    putParameter("Request", "GetCapabilities");
  }

  public String getVersion() {
    return getParameterAsString("Version");
  }

}
