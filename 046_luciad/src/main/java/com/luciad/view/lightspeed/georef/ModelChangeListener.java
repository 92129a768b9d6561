/*
 * GeorefGridLayerBuilder registers this listener on each style the grid model returns for usage
 * Nbm. On any property change it passes the style's cru() value with Nbm to
 * com.luciad.internal.view.e.l.e.a.j.a.
 */
package com.luciad.view.lightspeed.georef;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ModelChangeListener implements PropertyChangeListener {

  final GeorefGridLayerBuilder outerBuilder;

  ModelChangeListener(GeorefGridLayerBuilder aBuilder) {
    outerBuilder = aBuilder;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // The cast holds for styles registered in installModelLabelPainter; any other event source
    // fails here.
    com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle source = (com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle) event.getSource();
    com.luciad.internal.view.e.l.e.a.j.a(source.cru(), com.luciad.internal.view.f.c.n.Nbm);
  }
}
