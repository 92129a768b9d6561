/*
 * Leaf layer for one DWG sub-layer. When its visibility is changed through jp, it applies the
 * change in the superclass first. It then passes the new flag and its DWG layer to the owning
 * factory's setPainterFlag, and finally fires a property change with an empty name and null values
 * so listeners are notified.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.map.d_2;

import java.beans.PropertyChangeEvent;

class DwgLeafLayer extends d_2 {


  DwgLeafLayer(TLcyDWGDecoderAddOn$DWGFormat$DWGLeafLayerFactory aFormat, com.luciad.model.ILcdModel aModel, String aLabel,
               com.luciad.format.dwg.gxy.e aDwgLayer) {
    super(aModel, aLabel);
    factory = aFormat;
    dwgLayer = aDwgLayer;
  }

  @Override
  public void jp(boolean aVisibility) {
    super.jp(aVisibility);

    factory.setPainterFlag(aVisibility, dwgLayer);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "", null, null));
  }

  final com.luciad.format.dwg.gxy.e dwgLayer;
  final TLcyDWGDecoderAddOn$DWGFormat$DWGLeafLayerFactory factory;

}
