/*
 * Reads the platform version string of a context's platform, queried on each call.
 */
package com.luciad.internal.view.lightspeed.resources.opencl;

public class TLinCLPlatformInfo {

  private TLinCLContext context;

  TLinCLPlatformInfo(TLinCLContext aContext) {
    this.context = aContext;
  }

  public String getVersion() {
    return context.getPlatform().getStringValue(2305);
  }
}
