/*
 * Wraps another enumeration and casts each element to ILspLayer, so nextElement and nextLayer
 * return the same typed value. An element that is not a layer fails with ClassCastException.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Enumeration;

class LayerEnumeration implements Enumeration {
  final Enumeration enumeration;
  final LightspeedLayerControl owner;

  LayerEnumeration(LightspeedLayerControl aOwner, Enumeration aEnumeration) {
    owner = aOwner;
    enumeration = aEnumeration;
  }

  @Override
  public boolean hasMoreElements() {
    return enumeration.hasMoreElements();
  }

  public ILspLayer nextLayer() {
    return (ILspLayer) enumeration.nextElement();
  }

  @Override
  public Object nextElement() {
    return nextLayer();
  }
}
