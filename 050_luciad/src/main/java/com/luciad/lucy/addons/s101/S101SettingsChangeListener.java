package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.view.TLcdS101DisplaySettings;
import com.luciad.lucy.map.C;
import com.luciad.util.d_2;
import com.luciad.view.gxy.A;

import java.beans.PropertyChangeEvent;

class S101SettingsChangeListener extends d_2<A> {

  private final com.luciad.lucy.d lucy;

  S101SettingsChangeListener(A layer, com.luciad.lucy.d lucy) {
    super(layer);
    this.lucy = lucy;
  }

  protected void updateLayerStyle(A layer, PropertyChangeEvent event) {
    // The cast holds because this listener is only added to TLcdS101DisplaySettings instances.
    TLcdS101DisplaySettings source = (TLcdS101DisplaySettings) event.getSource();
    C styler = new C(lucy);
    com.luciad.internal.lucy.k.b styleSet = new com.luciad.internal.lucy.k.f().cvI();
    // Property keys in the style set carry this prefix.
    String PREFIX = "layer.s101painter.";
    // The style set is rebuilt from the whole settings object on every event, not only from the
    // changed property.
    com.luciad.internal.lucy.addons.j.b.b.a(source, PREFIX, styleSet.getProperties());
    if (styler.a(styleSet, layer)) {
      styler.b(styleSet, layer);
    }
  }

  protected void propertyChangeImpl(Object source, PropertyChangeEvent event) {
    updateLayerStyle((A) source, event);
  }
}
