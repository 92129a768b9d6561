/*
 * Layer style provider whose capability queries answer only for layers the filter accepts.
 * getStyle and applyStyle go to the delegate without a filter check.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.view.ILcdLayer;

class GuardedMapHandler implements ILcyLayerStyleProvider {

  private final ILcyLayerStyleProvider delegate;
  private final com.luciad.util.ILcdFilter filter;
  final TLcySafeGuardFormatWrapper formatWrapper;

  public GuardedMapHandler( TLcySafeGuardFormatWrapper formatWrapper, ILcyLayerStyleProvider delegate, com.luciad.util.ILcdFilter filter ) {
    this.formatWrapper = formatWrapper;
    this.delegate = delegate;
    this.filter = filter;
  }

  @Override
  public ILcyLayerStyle getStyle( ILcdLayer layer ) {
    return delegate.getStyle( layer );
  }

  @Override
  public boolean canGetStyle( ILcdLayer layer ) {
    // Both can-methods check the filter before the delegate, so a rejected layer gives false
    // without asking the delegate.
    return filter.accept( layer ) && delegate.canGetStyle( layer );
  }

  @Override
  public void applyStyle( ILcyLayerStyle styleSource, ILcdLayer layer ) {
    // There is no filter check here; applying a style relies on canApplyStyle having returned true
    // for the layer.
    delegate.applyStyle( styleSource, layer );
  }

  @Override
  public boolean canApplyStyle( ILcyLayerStyle styleSource, ILcdLayer layer ) {
    return filter.accept( layer ) && delegate.canApplyStyle( styleSource, layer );
  }
}
