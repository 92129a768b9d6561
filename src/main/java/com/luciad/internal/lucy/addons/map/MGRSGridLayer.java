/*
 * Keeps an MGRS grid layer's main style and its north overlay label in step with a shared grid
 * style source. The constructor applies both styles once, then registers a listener on the style
 * source so that each property change rebuilds them. The listener reaches the layer through a weak
 * reference.
 */
package com.luciad.internal.lucy.addons.map;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.samples.gxy.grid.GridPainter;
import com.luciad.internal.samples.gxy.grid.mgrs.DefaultGridStyles;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.map.TLcdMGRSGridLayer;
import com.luciad.view.map.TLcdMGRSGridOverlayLabelBuilder;
import com.luciad.view.map.TLcdMGRSGridStyle;

import java.beans.PropertyChangeEvent;

/**
 *         A TLcdMGRSGridLayer whose style follows the grid settings.
 */
public class MGRSGridLayer extends TLcdMGRSGridLayer implements GridProvider {

  /**
   * The underlying grid model
   */
  private final DefaultGridStyles gridModel = new DefaultGridStyles();

  /**
   * The grid label.
   */
  private TLcdMGRSGridOverlayLabelBuilder overlayLabelBuilder;

  /**
   * Creates a MGRSGridLayer.
   */
  public MGRSGridLayer() {
    // The styles are applied before the listener is added, so the layer has a style even if the
    // source never fires.
    updateGridStyle();
    gridModel.getStyleSource().addPropertyChangeListener(new GridLayerListener(this));
  }

  /**
   * Rebuilds both styles from the current settings. It is called by the constructor and again on
   * each change of the style source.
   */
  private void updateGridStyle() {
    //main grid style
    TLcdMGRSGridStyle gridStyle = gridModel.createMgrsStyle(true);
    setMGRSGridStyle(gridStyle);

    //overlay label
    TLcdMGRSGridStyle overlayLabelStyle = gridModel.createOverlayStyle(true);
    // The old label is removed first; without this, each settings change would add another label
    // at the north position. At construction the builder is still null, so nothing is removed.
    if (overlayLabelBuilder != null) {
      removeOverlayLabel(overlayLabelBuilder);
    }
    overlayLabelBuilder = TLcdMGRSGridOverlayLabelBuilder
            .newBuilder()
            .content(TLcdMGRSGridOverlayLabelBuilder.Content.COMMON_VIEW_COORDINATE)
            .style(overlayLabelStyle);
    addOverlayLabel(overlayLabelBuilder, TLcdOverlayLayout.Location.NORTH);
  }

  /**
   * Returns the style source itself, so changes made through it reach this layer through the
   * listener.
   */
  @Override
  public GridPainter getGrid() {
    return gridModel.getStyleSource();
  }

  private static class GridLayerListener extends ALcdWeakPropertyChangeListener<MGRSGridLayer> {

    public GridLayerListener(MGRSGridLayer aGridLayer) {
      super(aGridLayer);
    }

    /**
     * Restyles the layer for any property change, whatever its name.
     */
    protected void propertyChangeImpl(MGRSGridLayer aGridLayer,
                                      PropertyChangeEvent aPropertyChangeEvent) {
      aGridLayer.updateGridStyle();
    }
  }
}
