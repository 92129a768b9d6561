/*
 * Concrete subclass that passes name, version, style and tile index unchanged to its superclass
 * constructor.
 */
package com.luciad.internal.fusion.core;

import com.luciad.fusion.tiling.TileIndex;

public class StyledResource extends StyledDescriptor {

  public StyledResource(String name, String version, String style, TileIndex index) {
    super(name, version, style, index);
  }
}
