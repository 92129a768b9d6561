/*
 * Wraps a view's layer enumeration so that each element comes back cast to ILcdGXYLayer.
 * LayerControlAdapter.getLayers creates it, and nextElement delegates to nextLayer.
 */
package com.luciad.lucy.map;

import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.Enumeration;

class LayerEnumeration implements Enumeration {

  final Enumeration enumeration;
  final LayerControlAdapter owner;

  LayerEnumeration(LayerControlAdapter _owner, Enumeration aEnumeration) {
    super();
    owner = _owner;
    enumeration = aEnumeration;
  }

  @Override
  public boolean hasMoreElements() {
    return enumeration.hasMoreElements();
  }

  public ILcdGXYLayer nextLayer() {
    // An element that is not a layer makes this cast throw ClassCastException.
    return (ILcdGXYLayer) enumeration.nextElement();
  }

  @Override
  public Object nextElement() {
    return nextLayer();
  }
}
