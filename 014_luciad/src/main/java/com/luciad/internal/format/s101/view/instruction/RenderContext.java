package com.luciad.internal.format.s101.view.instruction;

import com.luciad.format.s101.display.DisplayMode;
import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.view.aH;

/**
 * Per-feature state passed to every instruction. minScale is stored but not read in these
 * instructions.
 */
public class RenderContext {

  private final TLcdS101Feature feature;
  private final DisplaySettings catalogueSource;
  private final aH minScale;

  public RenderContext(TLcdS101Feature feature, DisplaySettings catalouge, aH minScale) {
    this.feature = feature;
    this.catalogueSource = catalouge;
    this.minScale = minScale;
  }

  public TLcdS101Feature getFeature() {
    return feature;
  }

  /**
   * Returns the colour palette, which is read from the display settings on every call.
   */
  public DisplayMode getCatalogue() {
    return catalogueSource.getColorPalette();
  }

  public aH getMinScale() {
    return minScale;
  }
}
