/*
 * Adapts the view-based terrain elevation provider to GXY views. The constructor hands the
 * density-based provider to the superclass, and the GXY-named accessors only forward to its
 * setView and getView.
 */
package com.luciad.tea;

import com.luciad.view.gxy.ILcdGXYView;

/**
 * The terrain-analysis module's elevation provider based on a GXY view, written from what the
 * Lucy terrain analysis add-ons call: the view-based terrain elevation provider for an
 * <code>ILcdGXYView</code>.
 */
public class TLcdGXYViewBasedTerrainElevationProvider extends TLcdViewBasedTerrainElevationProvider<ILcdGXYView> {

  public TLcdGXYViewBasedTerrainElevationProvider(ALcdDensityBasedElevationProvider aDensityBasedProvider) {
    super(aDensityBasedProvider);
  }

  /**
   * Sets the view whose visible terrain layers give the elevations; <code>null</code> for none.
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    setView(aGXYView);
  }

  public ILcdGXYView getGXYView() {
    return getView();
  }
}
