/*
 * A name and version descriptor with a URL and a `TileIndex` used as its style. Both are set only
 * in the constructor and have no setters, so an instance does not change.
 */
package com.luciad.internal.fusion.core;

import com.luciad.fusion.tiling.TileIndex;

public class StyledDescriptor extends NamedVersioned {

  private final String url;
  private TileIndex style;

  protected StyledDescriptor(String name, String version, String url, TileIndex style) {
    super(name, version);
    this.url = url;
    this.style = style;
  }

  public String getUrl() {
    return url;
  }

  public TileIndex getStyle() {
    return style;
  }

}
