/*
 * Passes style calls to a delegate but hides LayerTreeNode layers from it. For those layers,
 * hasItem and detachItem return false without asking the delegate.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.view.ILcdLayer;

class DelegatingStyleProvider implements LayerItemMapper {

  LayerItemMapper delegate;

  DelegatingStyleProvider( LayerItemMapper aItemMapper ) {
    delegate = aItemMapper;
  }

  @Override
  public ILcyLayerStyle getItem( ILcdLayer aLayer ) {
    // Unlike hasItem, this forwards even LayerTreeNode layers.
    return delegate.getItem( aLayer );
  }

  @Override
  public boolean hasItem( ILcdLayer aLayer ) {
    return !( aLayer instanceof LayerTreeNode ) && delegate.hasItem( aLayer );
  }

  @Override
  public void attachItem( ILcyLayerStyle aStyle, ILcdLayer aLayer ) {
    // Forwards every layer, including LayerTreeNode layers.
    delegate.attachItem( aStyle, aLayer );
  }

  @Override
  public boolean detachItem( ILcyLayerStyle aStyle, ILcdLayer aLayer ) {
    return !( aLayer instanceof LayerTreeNode ) && delegate.detachItem( aStyle, aLayer );
  }
}
