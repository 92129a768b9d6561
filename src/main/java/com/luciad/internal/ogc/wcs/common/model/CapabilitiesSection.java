/*
 * Fixed set of capabilities section identifiers, each keyed by a slash-separated path. The four
 * instances are static constants registered in a name table, so forName can find one from its
 * exact path string. The constructor is private, so no other instances exist.
 */
package com.luciad.internal.ogc.wcs.common.model;

import java.util.Hashtable;

public class CapabilitiesSection {
  public static final CapabilitiesSection ROOT_SECTION = new CapabilitiesSection("/");
  public static final CapabilitiesSection SERVICE_SECTION = new CapabilitiesSection("/WCS_Capabilities/Service");
  public static final CapabilitiesSection CAPABILITY_SECTION = new CapabilitiesSection("/WCS_Capabilities/Capability");
  public static final CapabilitiesSection CONTENT_METADATA_SECTION = new CapabilitiesSection("/WCS_Capabilities/ContentMetadata");

  /**
   * Maps each path string to its constant and is filled only by the static block below.
   */
  private static final Hashtable sectionsByName = new Hashtable();

  static {
    // Static initializers run in textual order, so these calls must stay after the constant
    // declarations; otherwise null would be passed to Hashtable.put, which throws.
    register(ROOT_SECTION);
    register(SERVICE_SECTION);
    register(CAPABILITY_SECTION);
    register(CONTENT_METADATA_SECTION);
  }

  private static void register(CapabilitiesSection aSection) {
    sectionsByName.put(aSection.fName, aSection);
  }


  private final String fName;

  private CapabilitiesSection(String aName) {
    fName = aName;
  }

  @Override
  public String toString() {
    return fName;
  }

  /**
   * Returns null for any path that was not registered, including a differently cased one; a null
   * argument throws, as Hashtable does not accept null keys.
   */
  public static CapabilitiesSection forName(String aString) {
    return (CapabilitiesSection) CapabilitiesSection.sectionsByName.get(aString);
  }
}
