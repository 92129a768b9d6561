/*
 * Weakly held listener for one layer. When the S-101 settings change, it copies them into a
 * freshly parsed style sheet under the layer.s101painter. prefix and applies that sheet to the
 * layer it tracks.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.b.m;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;

class PainterStyleSynchronizer extends ALcdWeakPropertyChangeListener<ILcdGXYLayer> {
  private final com.luciad.lucy.ILcyLucyEnv lucy;

  PainterStyleSynchronizer(ILcdGXYLayer aLayer, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    super(aLayer);
    lucy = lucyEnv;
  }

  protected void updatePainterStyle(ILcdGXYLayer aProvider, PropertyChangeEvent aEvent) {
    // The event source must be an m; any other source throws ClassCastException here.
    m aModel = (m) aEvent.getSource();
    C lPainterStyler = new C(lucy);

    com.luciad.internal.lucy.k.f lParser = new com.luciad.internal.lucy.k.f();
    com.luciad.internal.lucy.k.b lStylesheet = lParser.dmk();

    String lStylePrefix = "layer.s101painter.";
    com.luciad.internal.lucy.addons.j.b.b.a(aModel, lStylePrefix, lStylesheet.getProperties());

    // The sheet is applied with b only when a accepts it for this layer.
    if (lPainterStyler.a(lStylesheet, aProvider)) {
      lPainterStyler.b(lStylesheet, aProvider);
    }
  }

  @Override
  protected void propertyChangeImpl(ILcdGXYLayer aObject, PropertyChangeEvent aEvent) {
    updatePainterStyle(aObject, aEvent);
  }
}
