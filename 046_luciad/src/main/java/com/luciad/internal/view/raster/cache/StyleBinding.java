/*
 * Holds an ALspStyle together with a LookupTableList in two final fields, set once by the
 * constructor and read back through getStyle and getRenderer.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.lookup.LookupTableList;

/**
 * This class pairs a {@link Style} with a {@link LookupTableList}.
 */
class StyleBinding {

  private final ALspStyle style;
  private final LookupTableList renderer;

  public StyleBinding(ALspStyle style, LookupTableList renderer) {
    this.style = style;
    this.renderer = renderer;
  }

  public ALspStyle getStyle() {
    return style;
  }

  public LookupTableList getRenderer() {
    return renderer;
  }
}
