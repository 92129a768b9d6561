/*
 * A leaf layer for one DWG element type. Each call to gC passes the new flag and this layer's
 * painter provider on to the factory, then fires a property change event.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.dwg.gxy.TLcdDWGGXYPainterProvider;
import com.luciad.internal.lucy.map.d_2;

import java.beans.PropertyChangeEvent;

class DWGLeafLayer extends d_2
{
  private final TLcdDWGGXYPainterProvider painterProvider;

  private final TLcyDWGDecoderAddOn.DWGFormat.DWGLeafLayerFactory factory;

  DWGLeafLayer(TLcyDWGDecoderAddOn.DWGFormat.DWGLeafLayerFactory aFactory,
               com.luciad.model.ILcdModel aModel, String aElementTypeName, TLcdDWGGXYPainterProvider painterProvider)
  {
    super(aModel,
          aElementTypeName);
    factory = aFactory;
    this.painterProvider = painterProvider;
  }

  public void gC(boolean aValue)
  {
    super.gC(aValue);
    // The superclass runs first, then the factory, then the listeners. The event has an empty name
    // and null values, so listeners learn only that something changed.
    factory.a(aValue, painterProvider);
    // Notify listeners that the layer changed.
    firePropertyChangeEvent(new PropertyChangeEvent(this, "", null, null));
  }
}
