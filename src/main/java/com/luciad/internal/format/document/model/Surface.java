/*
 * Mutable holder for a surface type and two format strings. All of them are null until set.
 */
package com.luciad.internal.format.document.model;

public class Surface {

  /**
   * A format name exposed to callers; this class never assigns it to its own fields.
   */
  public final static String DEFAULT_FORMAT = "R8G8B8A8";

  private SurfaceType surfaceType;
  private String initFormat;
  private String format;

  public SurfaceType getSurfaceType() {
    return surfaceType;
  }

  public void setSurfaceType(SurfaceType surfaceType) {
    this.surfaceType = surfaceType;
  }

  public String getInitFormat() {
    return initFormat;
  }

  public void setInitFormat(String initFormat) {
    this.initFormat = initFormat;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }
}
