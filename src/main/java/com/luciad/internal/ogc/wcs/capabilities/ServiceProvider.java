/*
 * Holds a title, summary and version string for a service provider, plus the capability section it
 * belongs to. The section is a CapabilityPath, so it can only be one of that class's constants or
 * null; all four fields start null.
 */
package com.luciad.internal.ogc.wcs.capabilities;

public class ServiceProvider {

  private String title;
  private String summary;
  private String version;

  public String getTitle() {
    return title;
  }

  public void setTitle(String aTitle) {
    title = aTitle;
  }

  public String getSummary() {
    return summary;
  }

  public void setSummary(String aSummary) {
    summary = aSummary;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String aVersion) {
    version = aVersion;
  }

  private CapabilityPath sectionPath;

  public CapabilityPath getSectionPath() {
    return sectionPath;
  }

  public void setSectionPath(CapabilityPath aSectionPath) {
    sectionPath = aSectionPath;
  }
}
