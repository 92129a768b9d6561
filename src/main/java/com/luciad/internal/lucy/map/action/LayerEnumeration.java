package com.luciad.internal.lucy.map.action;

import com.luciad.view.ILcdLayer;

import java.util.Enumeration;

/**
 * An <code>Enumeration</code> decorator for enumerations of layers.
 * A <code>null</code> enumeration is treated as an empty one.
 * Note that this wrapper also has a <code>nextLayer</code> method,
 * which saves from casting back to the <code>Layer</code> interface.
 *
 */
class LayerEnumeration implements Enumeration {

  final Enumeration delegate;

  LayerEnumeration(Enumeration aNavigator) {
    delegate = aNavigator;
  }

  @Override
  public boolean hasMoreElements() {
    // A null delegate reports no elements, which is how ViewUtils represents views without layers.
    return delegate != null && delegate.hasMoreElements();
  }

  public ILcdLayer nextLayer() {
    // Throws ClassCastException if the delegate yields something other than a Layer.
    return (ILcdLayer) delegate.nextElement();
  }

  @Override
  public Object nextElement() {
    return nextLayer();
  }

}
