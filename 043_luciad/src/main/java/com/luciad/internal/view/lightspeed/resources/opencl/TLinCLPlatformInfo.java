/*
 * Gives read-only access to the OpenCL platform of a TLinCLContext, passing every query to
 * context.getPlatform() at call time without caching anything.
 */
package com.luciad.internal.view.lightspeed.resources.opencl;

import java.util.Set;

public class TLinCLPlatformInfo {

  private TLinCLContext context;

  TLinCLPlatformInfo(TLinCLContext aContext) {
    context = aContext;
  }

  public String getName() {
    return context.getPlatform().getName();
  }

  public String getSpecVersion() {
    return context.getPlatform().getSpecVersion();
  }

  public String getProfile() {
    return context.getPlatform().getProfile();
  }

  public String getVendor() {
    return context.getPlatform().getVendor();
  }

  public String getICDSuffix() {
    return context.getPlatform().getICDSuffix();
  }

  public boolean isExtensionAvailable(String extension) {
    return context.getPlatform().isExtensionAvailable(extension);
  }

  public Set<String> getExtensions() {
    return context.getPlatform().getExtensions();
  }

  /**
   * The version object is returned in its string form.
   */
  public String getVersion() {
    return context.getPlatform().getVersion().toString();
  }
}
