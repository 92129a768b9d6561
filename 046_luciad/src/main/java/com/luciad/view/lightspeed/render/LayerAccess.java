/*
 * Gives placement code outside DelegatingLayer access to its package-visible delegate. Each method
 * receives the layer and either returns that delegate or runs a LabelPlacer or delegate call on
 * it, so callers need only the layer object. An instance is installed through StyleAccessors by
 * DelegatingLayer's static initializer.
 */
package com.luciad.view.lightspeed.render;

import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.internal.view.label.placement.LabelCachePainter;
import com.luciad.internal.view.label.placement.LabelPlacementHandle;
import com.luciad.internal.view.paint.label.placement.LabelPlacementSupport;
import com.luciad.internal.view.label.placement.LabelPlacer;
import com.luciad.internal.view.label.placement.StyleAccessor;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

/**
 * Stateless; one shared instance serves every DelegatingLayer.
 */
class LayerAccess implements StyleAccessor {

  @Override
  public LabelPlacementSupport getDelegate(DelegatingLayer layer) {
    return layer.delegate;
  }

  /**
   * Only toggles the flag on the given layer's delegate.
   */
  @Override
  public void setTrigger(DelegatingLayer layer, boolean trigger) {
    layer.delegate.setTrigger(trigger);
  }

  @Override
  public void placeLabel(
      DelegatingLayer layer,
      final TLspLabelID label,
      LabelOptions options,
      ALspLabelLocations positionInfo,
      TLspPaintState labelStyle,
      TLspContext layerViewRef,
      boolean allowBadgeLocation,
      boolean dispatchCaching,
      ILcd3DEditablePoint anchorShape,
      LabelPlacementHandle postPlacementHandler) throws TLcdNoBoundsException {
    // LabelPlacer takes anchorShape before dispatchCaching, the reverse of this method's own
    // parameter order, so the arguments are swapped on purpose here.
    LabelPlacer.dispatchLabelPlacement(
        label, layer.delegate, options, positionInfo, labelStyle, layerViewRef, allowBadgeLocation, anchorShape, dispatchCaching, postPlacementHandler
    );
  }

  @Override
  public Object getCachedLabelObject(
      DelegatingLayer layer,
      TLspLabelID label,
      TLspPaintState labelStyle,
      TLspContext layerViewRef,
      boolean computeIcon,
      LabelPlacementHandle postPlacementHandler) throws TLcdNoBoundsException {

    // Returns whatever LabelPlacer finds or builds for the label, working on the layer's delegate.
    return LabelPlacer.getCachedLabelObject(
        label, layer.delegate, labelStyle, layerViewRef, computeIcon, postPlacementHandler
    );

  }

  @Override
  public LabelCachePainter createCachePainter(DelegatingLayer layer, Object key, TLspPaintRepresentation labelStyle, TLspPaintState representationType, TLspContext layerViewRef) {
    // The cache painter is built by the delegate itself.
    return layer.delegate.createCachePainter(key, labelStyle, representationType, layerViewRef);
  }
}
