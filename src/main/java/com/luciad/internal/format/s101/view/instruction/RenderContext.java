/*
 * Carries a feature, display settings and minimum map scale, all fixed at construction.
 */
package com.luciad.internal.format.s101.view.instruction;

import com.luciad.format.s101.display.DisplayMode;
import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.view.MapScale;

public class RenderContext {

  private final TLcdS101Feature feature;
  private final DisplaySettings catalogueSource;
  private final MapScale minScale;

  public RenderContext(TLcdS101Feature feature, DisplaySettings catalouge, MapScale minScale) {
    this.feature = feature;
    this.catalogueSource = catalouge;
    this.minScale = minScale;
  }

  public TLcdS101Feature getFeature() {
    return feature;
  }

  /**
   * Not cached: each call asks the settings passed as catalouge for their color palette, which is
   * returned as a DisplayMode.
   */
  public DisplayMode getCatalogue() {
    return catalogueSource.getColorPalette();
  }

  public MapScale getMinScale() {
    return minScale;
  }
}
