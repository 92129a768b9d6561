package com.luciad.internal.view.opencl;

import java.util.Set;

/**
 * The class offers handy convenience methods to gather information about the different OpenCL platforms.
 */
public class ClPlatformInfo {

  /**
   * Every getter queries the platform of this context on each call; nothing is cached.
   */
  private OpenClContext context;
  /**
   * Query codes passed to the platform's getStringInfo.
   */
  private static final int BUILT_IN_KERNELS_PARAM = 0x920;

  private static final int CL_PLATFORM_PROFILE = 0x0900;
  private static final int CL_PLATFORM_VERSION = 0x0901;
  private static final int CL_PLATFORM_NAME = 0x0902;
  private static final int CL_PLATFORM_VENDOR = 0x0903;


  ClPlatformInfo(OpenClContext context) {
    this.context = context;
  }

  /**
   * Returns the name of the OpenCL platform.
   *
   * @return the name of the OpenCL platform.
   */
  public String getName() {
    return context.getPlatform().getStringInfo(CL_PLATFORM_NAME);
  }

  /**
   * Returns the version of the OpenCL platform as a string.
   *
   * @return the version of the OpenCL platform as a string.
   */
  public String getVersionInfo() {
    return context.getPlatform().getStringInfo(CL_PLATFORM_VERSION);
  }

  /**
   * Returns the profile of the OpenCL platform.
   *
   * @return the profile of the OpenCL platform.
   */
  public String getProfile() {
    return context.getPlatform().getStringInfo(CL_PLATFORM_PROFILE);
  }

  /**
   * Returns the vendor of the OpenCL platform.
   *
   * @return the vendor of the OpenCL platform.
   */
  public String getVendor() {
    return context.getPlatform().getStringInfo(CL_PLATFORM_VENDOR);
  }

  /**
   * Returns whether or not a given extension is available.
   *
   * @param extensionName the name of the extension.
   * @return <code>true</code> if the extension is available.
   */
  public boolean isExtensionAvailable(String extensionName) {
    // Matches whole extension names in the platform's set only. A prefix of a name does not match.
    return context.getPlatform().getExtensions().contains(extensionName);
  }

  /**
   * Returns the built in kernels of the OpenCL platform.
   *
   * @return the built in kernels of the OpenCL platform.
   */
  public String getBuiltInKernels() {
    return context.getPlatform().getStringInfo(BUILT_IN_KERNELS_PARAM);
  }

  /**
   * Returns the extensions of the OpenCL platform.
   *
   * @return the extensions of the OpenCL platform.
   */
  public Set<String> getExtensions() {
    return context.getPlatform().getExtensions();
  }

  /**
   * Returns the version of the OpenCL platform.
   *
   * @return the version of the OpenCL platform.
   */
  public String getVersion() {
    // Same query as getVersionInfo, so both return the same string.
    return context.getPlatform().getStringInfo(CL_PLATFORM_VERSION);
  }
}
