/*
 * Holds a service's title, description, version and capabilities path, each null until set.
 */
package com.luciad.internal.ogc.wcs.common.capabilities;

/**
 * In-memory representation of the service capabilities.
 */
public class ServiceCapabilities {

  private String title;
  private String description;
  private String version;
  /**
   * CapabilitiesPath has a private constructor and only four static instances, so this is either
   * null or one of those four predefined paths.
   */
  private CapabilitiesPath path;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public CapabilitiesPath getPath() {
    return path;
  }

  public void setPath(CapabilitiesPath path) {
    this.path = path;
  }

}
