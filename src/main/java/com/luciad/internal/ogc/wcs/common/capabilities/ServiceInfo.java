/*
 * Holds a service title and version plus an ordered list of string values, kept in a raw Vector.
 */
package com.luciad.internal.ogc.wcs.common.capabilities;

import java.util.Vector;

public class ServiceInfo {

  // element types
  private String title;
  private String version;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  // inline lists
  private Vector values = new Vector();

  public void addValue(String value) {
    values.addElement(value);
  }

  public int getValueCount() {
    return values.size();
  }

  public void removeValue(int i) {
    // Removing shifts every later value down one index; an index outside 0..count-1 makes Vector
    // throw.
    values.removeElementAt(i);
  }

  public String getValue(int i) {
    // The cast holds because addValue accepts only strings.
    return (String) values.elementAt(i);
  }

}
