/*
 * Keeps an XY grid layer's style in step with the grid painter of a style factory. The constructor
 * applies the style once, then registers a listener that reaches the layer through a weak
 * reference, so each painter property change creates and sets a fresh style.
 */
package com.luciad.internal.lucy.addons.map;

import com.luciad.internal.samples.gxy.grid.GridPainter;
import com.luciad.internal.samples.gxy.grid.XYGridStyleFactory;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.map.TLcdXYGridLayer;
import com.luciad.view.map.TLcdXYGridStyle;

import java.beans.PropertyChangeEvent;

/**
 *         A TLcdXYGridLayer whose style follows the grid settings.
 */
public class XYGridLayer extends TLcdXYGridLayer implements GridProvider {

  /**
   * The underlying grid model
   */
  private final XYGridStyleFactory gridModel = new XYGridStyleFactory();

  /**
   * Creates an XYGridLayer.
   */
  public XYGridLayer() {
    updateGridStyle();
    // Registration follows the first update, so the layer has a style even if the painter never
    // fires.
    gridModel.getGridPainter().addPropertyChangeListener(new GridLayerListener(this));
  }

  private void updateGridStyle() {
    TLcdXYGridStyle gridStyle = gridModel.createGridStyle();
    setXYGridStyle(gridStyle);
  }

  /**
   * Returns the painter whose changes drive restyling of this layer.
   */
  @Override
  public GridPainter getGrid() {
    return gridModel.getGridPainter();
  }

  private static class GridLayerListener extends ALcdWeakPropertyChangeListener<XYGridLayer> {

    public GridLayerListener(XYGridLayer aGridLayer) {
      super(aGridLayer);
    }

    /**
     * Any property change, whatever its name, replaces the whole style.
     */
    protected void propertyChangeImpl(XYGridLayer aGridLayer,
                                      PropertyChangeEvent aPropertyChangeEvent) {
      aGridLayer.updateGridStyle();
    }
  }
}
