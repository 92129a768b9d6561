/*
 * Wraps a format bar so that canSetLayer also requires the given filter to accept the layer, while
 * the layer, the values and the component all come from the wrapped bar. The constructor
 * subscribes a PropertyChangeForwarder to the wrapped bar, so property changes that the wrapped
 * bar fires are fired again by this bar.
 */
package com.luciad.lucy.format.lightspeed;

import java.awt.Component;

/**
 * Wraps another format bar. Ensures that only layers accepted by the given filter
 * can be set.
 * Most calls are forwarded to the wrapped format bar.
 */
class SafeGuardFormatBar extends com.luciad.lucy.gui.b.a {
  private final com.luciad.lucy.gui.b.a wrappedBar;
  private final com.luciad.util.ILcdFilter layerFilter;

  SafeGuardFormatBar(com.luciad.lucy.gui.b.a aWrappedBar, com.luciad.util.ILcdFilter aLayerFilter) {
    wrappedBar = aWrappedBar;
    layerFilter = aLayerFilter;
    wrappedBar.addPropertyChangeListener(new PropertyChangeForwarder(this));
  }

  com.luciad.lucy.gui.b.a getWrappedBar() {
    return wrappedBar;
  }

  @Override
  public boolean canSetLayer(com.luciad.view.ILcdLayer aLayer) {
    // A null layer skips the filter but still needs the wrapped bar's approval; a non-null layer
    // needs both the filter and the wrapped bar to agree.
    return (aLayer == null || layerFilter.accept(aLayer)) && wrappedBar.canSetLayer(aLayer);
  }

  @Override
  public com.luciad.view.ILcdLayer getLayer() {
    return wrappedBar.getLayer();
  }

  @Override
  public void setLayer(com.luciad.view.ILcdLayer aLayer) {
    // Forwards without applying the filter, so the filter takes effect only through canSetLayer.
    wrappedBar.setLayer(aLayer);
  }

  @Override
  public Object getValue(String key) {
    return wrappedBar.getValue(key);
  }

  @Override
  public void putValue(String key, Object value) {
    wrappedBar.putValue(key, value);
  }

  @Override
  protected void updateForLayer(com.luciad.view.ILcdLayer aLayer, com.luciad.view.ILcdLayer aLayer1) {
    // Layer updates happen in the wrapped bar, because setLayer goes straight to it; calling this
    // hook on the wrapper throws.
    throw new UnsupportedOperationException("Can't call updateForLayer directly");
  }

  @Override
  public Component getComponent() {
    return wrappedBar.getComponent();
  }

  @Override
  public String toString() {
    return "SafeGuard[" + wrappedBar + "]";
  }
}
