/*
 * Plain holder for one image's id, init-from and format strings, each null until its setter runs
 * and returned exactly as stored.
 */
package com.luciad.internal.format.collada.elements.images;

/**
 * Represents an &lt;image&gt;-element in a collada document.
 */
public class Image {

  private String id;
  private String initFrom;
  private String format;

  public String getId() {
    return id;
  }

  public void setId(String aId) {
    id = aId;
  }

  public String getInitFrom() {
    return initFrom;
  }

  public void setInitFrom(String aInitFrom) {
    initFrom = aInitFrom;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String aFormat) {
    format = aFormat;
  }
}
