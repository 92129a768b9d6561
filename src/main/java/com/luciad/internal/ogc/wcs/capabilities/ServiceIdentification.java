/*
 * Holds a title, a version and an ordered list of keyword strings for a service. Keywords are
 * added at the end and read or removed by index; removal shifts later keywords down, and an index
 * outside the list makes the Vector throw ArrayIndexOutOfBoundsException.
 */
package com.luciad.internal.ogc.wcs.capabilities;

import java.util.Vector;

public class ServiceIdentification {

  private String title;
  private String version;

  public String getTitle() {
    return title;
  }

  public void setTitle(String aTitle) {
    title = aTitle;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String aVersion) {
    version = aVersion;
  }

  private Vector keywords = new Vector();

  public void addKeyword(String aKeyword) {
    keywords.addElement(aKeyword);
  }

  public int getKeywordCount() {
    return keywords.size();
  }

  public void removeKeyword(int aIndex) {
    keywords.removeElementAt(aIndex);
  }

  public String getKeyword(int aIndex) {
    return (String) keywords.elementAt(aIndex);
  }
}
