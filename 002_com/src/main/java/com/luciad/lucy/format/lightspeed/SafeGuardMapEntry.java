/*
 * Layer item mapper that passes calls to its delegate only for LspLayer layers the safeguard
 * wrapper recognizes as its format's. A null delegate counts as having no items and detaching
 * nothing.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;

class SafeGuardMapEntry implements LayerItemMapper {

  private final LayerItemMapper delegate;
  final TLcyLspSafeGuardFormatWrapper wrapper;

  SafeGuardMapEntry( TLcyLspSafeGuardFormatWrapper wrapper, LayerItemMapper aDelegate ) {
    this.wrapper = wrapper;
    this.delegate = aDelegate;
  }

  @Override
  public ILcyLayerStyle getItem( ILcdLayer aLayer ) {
    // Returns null when any check in hasItem fails, so the delegate's getItem is reached only when
    // the delegate itself reports an item for that layer.
    if ( hasItem( aLayer ) ) {
      return delegate.getItem( aLayer );
    }
    return null;
  }

  @Override
  public boolean hasItem( ILcdLayer aLayer ) {
    // The checks run in order and short-circuit: a null delegate, a non-LspLayer or a foreign
    // layer returns false before the delegate is called.
    return delegate != null &&
           aLayer instanceof LspLayer &&
           wrapper.isLayerOfFormat( ( LspLayer ) aLayer ) &&
           delegate.hasItem( aLayer );
  }

  @Override
  public void attachItem( ILcyLayerStyle aItem, ILcdLayer aLayer ) {
    // Attaching goes through detachItem, so the delegate attaches only when the layer passes the
    // same checks and the delegate's detach returns true.
    if ( detachItem( aItem, aLayer ) ) {
      delegate.attachItem( aItem, aLayer );
    }
  }

  @Override
  public boolean detachItem( ILcyLayerStyle aItem, ILcdLayer aLayer ) {
    return delegate != null &&
           aLayer instanceof LspLayer &&
           wrapper.isLayerOfFormat( ( LspLayer ) aLayer ) &&
           delegate.detachItem( aItem, aLayer );
  }

  @Override
  public String toString() {
    // Calls toString on wrapper.getFormat() directly, so the format must be non-null when this is
    // printed.
    return "SafeGuard[" + wrapper.getFormat().toString() + ", " + delegate + "]";
  }
}
