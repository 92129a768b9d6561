/*
 * Defines a fixed set of capability section paths and lets callers map a path string back to one
 * of them. The constructor is private, so the four constants are the only instances and can be
 * compared by identity.
 */
package com.luciad.internal.ogc.wcs.capabilities;

import java.util.Hashtable;

public class CapabilityPath {

  public static final CapabilityPath ROOT = new CapabilityPath("/");
  public static final CapabilityPath SERVICE = new CapabilityPath("/WCS_Capabilities/Service");
  public static final CapabilityPath CAPABILITY = new CapabilityPath("/WCS_Capabilities/Capability");
  public static final CapabilityPath CONTENT_METADATA = new CapabilityPath("/WCS_Capabilities/ContentMetadata");

  /**
   * Declared after the constants, so it is still null while they are constructed; registration
   * therefore happens in the static block below, not in the constructor.
   */
  private static final Hashtable REGISTRY = new Hashtable();

  static {
    register(ROOT);
    register(SERVICE);
    register(CAPABILITY);
    register(CONTENT_METADATA);
  }

  private static void register(CapabilityPath aCapabilityPath) {
    REGISTRY.put(aCapabilityPath.path, aCapabilityPath);
  }

  private final String path;

  private CapabilityPath(String aPath) {
    path = aPath;
  }

  @Override
  public String toString() {
    return path;
  }

  /**
   * Returns null for any string that is not one of the four registered paths; a null argument
   * makes Hashtable.get throw a NullPointerException.
   */
  public static CapabilityPath fromPath(String aPath) {
    return (CapabilityPath) REGISTRY.get(aPath);
  }
}
