package com.luciad.lucy.addons.map;

import com.luciad.lucy.util.context.LayerContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LabelPainterSynchronizer implements PropertyChangeListener {

  final LabelPainterPanel panel;
  /**
   * Switched off by LabelPainterPanel.setObject while it reloads the properties.
   */
  boolean enabled;

  LabelPainterSynchronizer(LabelPainterPanel aLabelPainterPanelx) {
    panel = aLabelPainterPanelx;
    enabled = true;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    if (enabled) {
      // Every change rewrites the painter from the whole property map, not only from the changed
      // key. The panel's object must be a LayerContext whose layer is an TLcdGXYLayer.
      panel.headerHelper.readLegacyPainterStyle(panel.properties, "myPrefix.",
                                                (ILcdGXYPainter) (
                                                    (TLcdGXYLayer) ((LayerContext) panel.getObject()).getLayer()).
                                                    getGXYLabelPainterProvider(),
                                                ((LayerContext) panel.getObject()).getLayer().getModel());
    }
  }
}
