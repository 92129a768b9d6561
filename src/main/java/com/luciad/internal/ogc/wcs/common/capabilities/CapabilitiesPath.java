package com.luciad.internal.ogc.wcs.common.capabilities;

import java.util.Hashtable;

/**
 * Indicates where we are in the WCS Capabilities objects.
 */
public class CapabilitiesPath {

  /**
   * Only these four predefined paths exist, since the constructor is private; so identity
   * comparison between paths is valid.
   */
  public static final CapabilitiesPath ROOT = new CapabilitiesPath("/");
  public static final CapabilitiesPath SERVICE = new CapabilitiesPath("/WCS_Capabilities/Service");
  public static final CapabilitiesPath CAPABILITY = new CapabilitiesPath("/WCS_Capabilities/Capability");
  public static final CapabilitiesPath CONTENT_METADATA = new CapabilitiesPath("/WCS_Capabilities/ContentMetadata");

  // registry of paths
  private static final Hashtable REGISTRY = new Hashtable();

  static {
    // Each constant must be registered here, or fromPath will return null for its string.
    register(ROOT);
    register(SERVICE);
    register(CAPABILITY);
    register(CONTENT_METADATA);
  }

  private static void register(CapabilitiesPath cpath) {
    REGISTRY.put(cpath.path, cpath);
  }

  private final String path;

  private CapabilitiesPath(String path) {
    this.path = path;
  }

  @Override
  public String toString() {
    return path;
  }

  /**
   * Gets the capabilities path (if one is defined) from its string representation.
   *
   * @param path the string representation of the path
   *
   * @return the corresponding (predefined) capabilities path object, or null if there is no equivalent
   */
  public static CapabilitiesPath fromPath(String path) {
    // Lookup is by exact string, so trailing slashes or case differences give null.
    return (CapabilitiesPath) REGISTRY.get(path);
  }
}
