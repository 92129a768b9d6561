/*
 * A `StyledDescriptor` with a public constructor that passes its URL and style straight through.
 */
package com.luciad.internal.fusion.core;

import com.luciad.fusion.tiling.TileIndex;

public class ServiceDescriptor extends StyledDescriptor {
  public ServiceDescriptor(String name, String version, String url, TileIndex style) {
    super(name, version, url, style);
  }
}
