package com.luciad.lucy.format;

import com.luciad.lucy.map.LayerStyleProvider;
import com.luciad.lucy.map.StyleSource;
import com.luciad.view.Layer;

/**
 * Style provider whose can-methods apply the layer filter; getStyle and applyStyle do not check it
 * and rely on callers asking first.
 */
class GuardedMapHandler implements LayerStyleProvider {

  private final LayerStyleProvider delegate;
  private final com.luciad.util.ILcdFilter filter;
  final TLcySafeGuardFormatWrapper formatWrapper;

  public GuardedMapHandler( TLcySafeGuardFormatWrapper formatWrapper, LayerStyleProvider delegate, com.luciad.util.ILcdFilter filter ) {
    this.formatWrapper = formatWrapper;
    this.delegate = delegate;
    this.filter = filter;
  }

  @Override
  public StyleSource getStyle( Layer layer ) {
    return delegate.getStyle( layer );
  }

  @Override
  public boolean canGetStyle( Layer layer ) {
    // Unlike the format bar, a null layer is passed to the filter here.
    return filter.accept( layer ) && delegate.canGetStyle( layer );
  }

  @Override
  public void applyStyle( StyleSource styleSource, Layer layer ) {
    delegate.applyStyle( styleSource, layer );
  }

  @Override
  public boolean canApplyStyle( StyleSource styleSource, Layer layer ) {
    return filter.accept( layer ) && delegate.canApplyStyle( styleSource, layer );
  }
}
