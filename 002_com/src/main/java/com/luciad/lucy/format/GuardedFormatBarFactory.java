/*
 * Format bar factory that creates bars only for GXY views and for layers the filter accepts, and
 * wraps each bar from the delegate in a GuardedFormatBar that uses the same filter.
 */
package com.luciad.lucy.format;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;

class GuardedFormatBarFactory extends com.luciad.lucy.gui.formatbar.FormatBarFactory {

  private final com.luciad.lucy.gui.formatbar.FormatBarFactory delegate;
  private final com.luciad.util.ILcdFilter filter;

  public GuardedFormatBarFactory( com.luciad.lucy.gui.formatbar.FormatBarFactory delegate, com.luciad.util.ILcdFilter filter ) {
    this.delegate = delegate;
    this.filter = filter;
  }

  @Override
  public boolean canCreateFormatBar( ILcdView view, ILcdLayer layer ) {
    // All three checks must pass: the layer is null or accepted, the view is an ILcdGXYView, and
    // the delegate agrees. A non-GXY view gives false without asking the delegate.
    return ((layer == null) || filter.accept( layer )) && (view instanceof ILcdGXYView) && delegate.canCreateFormatBar( view, layer );
  }

  @Override
  public com.luciad.lucy.gui.formatbar.FormatBar createFormatBar( ILcdView view, ILcdLayer layer ) {
    // No check is repeated here, so the guard applies only when callers ask canCreateFormatBar
    // first. The returned bar still enforces the filter in setLayer.
    return new GuardedFormatBar( delegate.createFormatBar( view, layer ), filter );
  }
}
