/*
 * Holds an image's url, sid and name as plain strings. The getter is named getURL, while the
 * setter is named setUrl.
 */
package com.luciad.internal.format.collada.elements.general;

public class ImageInfo {
  private String url;
  private String sid;
  private String name;

  public String getURL() {
    return url;
  }

  public void setUrl(String aUrl) {
    this.url = aUrl;
  }

  public String getSid() {
    return sid;
  }

  public void setSid(String aSid) {
    this.sid = aSid;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    this.name = aName;
  }
}
