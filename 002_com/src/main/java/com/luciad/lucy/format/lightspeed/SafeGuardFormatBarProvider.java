/*
 * Limits a delegate format bar provider to Lightspeed views and to layers that the wrapper
 * recognises as belonging to its format. Every bar it creates is wrapped in a SafeGuardFormatBar
 * carrying the given layer filter. The view and layer tests run before the delegate is asked.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.view.lightspeed.ILspView;

/**
 * Delegates to the delegate bar provider and adds some extra 'LayerOfFormat' checks.
 */
class SafeGuardFormatBarProvider extends com.luciad.lucy.gui.b.b {
  final TLcyLspSafeGuardFormatWrapper wrapper;
  private final com.luciad.lucy.gui.b.b delegateBar;
  private final com.luciad.util.ILcdFilter layerFilter;

  SafeGuardFormatBarProvider(TLcyLspSafeGuardFormatWrapper aWrapper, com.luciad.lucy.gui.b.b aDelegateBar, com.luciad.util.ILcdFilter aLayerFilter) {
    wrapper = aWrapper;
    delegateBar = aDelegateBar;
    layerFilter = aLayerFilter;
  }

  @Override
  public boolean canCreateFormatBar(com.luciad.view.ILcdView aView, com.luciad.view.ILcdLayer aLayer) {
    // A null layer passes the layer test; a non-null layer must be an ILspLayer of the wrapper's
    // format. The delegate is consulted only if both earlier tests pass.
    return
        aView instanceof ILspView
        &&
        (aLayer == null || aLayer instanceof com.luciad.view.lightspeed.layer.ILspLayer && wrapper.isLayerOfFormat((com.luciad.view.lightspeed.layer.ILspLayer) aLayer))
        &&
        delegateBar.canCreateFormatBar(aView, aLayer);
  }

  @Override
  public com.luciad.lucy.gui.b.a createFormatBar(com.luciad.view.ILcdView aViewCustomizationContext, com.luciad.view.ILcdLayer aLayer) {
    // No check is repeated here; the created bar's own filter governs later layer changes through
    // its canSetLayer.
    return new SafeGuardFormatBar(delegateBar.createFormatBar(aViewCustomizationContext, aLayer), layerFilter);
  }

  @Override
  public String toString() {
    return "SafeGuard[" + wrapper.getFormat().toString() + ", " + delegateBar + "]";
  }
}
