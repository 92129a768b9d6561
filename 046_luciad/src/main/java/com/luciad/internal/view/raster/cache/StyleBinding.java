package com.luciad.internal.view.raster.cache;

import com.luciad.view.lightspeed.style.BaseStyle;
import com.luciad.view.lightspeed.lookup.LookupTableList;

/**
 * This class pairs a {@link Style} with a {@link LookupTableList}.
 */
class StyleBinding {

  private final BaseStyle style;
  private final LookupTableList renderer;

  /**
   * Both references are stored as given; neither is checked for null.
   */
  public StyleBinding(BaseStyle style, LookupTableList renderer) {
    this.style = style;
    this.renderer = renderer;
  }

  public BaseStyle getStyle() {
    return style;
  }

  public LookupTableList getRenderer() {
    return renderer;
  }
}
