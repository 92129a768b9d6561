package com.luciad.lucy.format;

import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.StyleSource;
import com.luciad.util.LayerFilter;
import com.luciad.view.ILcdLayer;

/**
 * Defers wrapping the delegate until a mapper method is first called, so the map manager's
 * asynchronous support is only looked up then.
 */
class LazyDelegatingHandler implements LayerItemMapper {

  final TLcyAsynchronousFormatWrapper wrapper;
  final LayerItemMapper delegate;
  final LayerFilter filter;
  private LayerItemMapper cachedDelegate;

  LazyDelegatingHandler( TLcyAsynchronousFormatWrapper wrapper, LayerItemMapper delegate, LayerFilter filter ) {
    this.wrapper = wrapper;
    this.delegate = delegate;
    this.filter = filter;
  }

  @Override
  public StyleSource getItem( ILcdLayer aLayer ) {
    return getDelegate().getItem( aLayer );
  }

  @Override
  public boolean hasItem( ILcdLayer aLayer ) {
    return getDelegate().hasItem( aLayer );
  }

  @Override
  public void attachItem( StyleSource aItem, ILcdLayer aLayer ) {
    getDelegate().attachItem( aItem, aLayer );
  }

  @Override
  public boolean detachItem( StyleSource aItem, ILcdLayer aLayer ) {
    return getDelegate().detachItem( aItem, aLayer );
  }

  // the wrapped delegate is created on first use
  private LayerItemMapper getDelegate() {
    // A null result from wrapLayerItemMapper is not kept, so the wrapping is tried again on the
    // next call.
    if ( cachedDelegate == null ) {
      cachedDelegate = wrapper.getLucyEnv().getMapManager().getAsynchronousSupport().wrapLayerItemMapper( delegate, filter );
    }
    return cachedDelegate;
  }
}
