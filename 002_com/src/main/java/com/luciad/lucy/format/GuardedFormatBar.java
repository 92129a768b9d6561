/*
 * Format bar that wraps another bar and refuses layers its filter rejects. Getting the layer and
 * the component, and setting accepted layers, all go to the wrapped bar. The constructor registers
 * a forwarder, so the delegate's property changes are fired again from this bar.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.gui.formatbar.FormatBar;
import com.luciad.view.ILcdLayer;

import java.awt.Component;

class GuardedFormatBar extends FormatBar {

  private final FormatBar delegate;
  private final com.luciad.util.ILcdFilter filter;

  GuardedFormatBar( FormatBar delegate, com.luciad.util.ILcdFilter filter ) {
    this.delegate = delegate;
    this.filter = filter;
    delegate.addPropertyChangeListener( new FormatBarPropertyForwarder( this ) );
  }

  @Override
  public boolean canSetLayer( ILcdLayer layer ) {
    // A null layer skips the filter and leaves the decision to the delegate: canSetLayer(null)
    // returns delegate.canSetLayer(null).
    return ((layer == null) || filter.accept( layer )) && delegate.canSetLayer( layer );
  }

  @Override
  public ILcdLayer getLayer() {
    return delegate.getLayer();
  }

  @Override
  public void setLayer( ILcdLayer layer ) {
    if ( layer != null && !filter.accept( layer ) ) {
      // A non-null layer that the filter rejects throws IllegalArgumentException before the
      // delegate is reached.
      throw new IllegalArgumentException( "Can't set layer " + layer + " on this format bar" );
    }
    delegate.setLayer( layer );
  }

  @Override
  protected void updateForLayer( ILcdLayer layer, ILcdLayer previousLayer ) {
    // This bar keeps no layer of its own, because setLayer goes to the delegate, so calling
    // updateForLayer here throws.
    throw new UnsupportedOperationException( "Can't call updateForLayer directly" );
  }

  @Override
  public Component getComponent() {
    return delegate.getComponent();
  }
}
