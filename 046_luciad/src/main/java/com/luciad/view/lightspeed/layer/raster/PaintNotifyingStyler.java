/*
 * Wraps a layer so that painting also tells an AbstractGridStyleManager about the current view.
 * For each pass that is neither transparent nor draping, updateView runs before painting is
 * delegated to the superclass. Every pass is painted regardless of that check.
 */
package com.luciad.view.lightspeed.layer.raster;

import com.luciad.internal.view.density.listener.AbstractGridStyleManager;
import com.luciad.internal.view.label.placement.StyleAccessors;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.render.DelegatingLayer;

import java.util.List;

class PaintNotifyingStyler extends DelegatingLayer {

  private final AbstractGridStyleManager styleSink;

  public PaintNotifyingStyler( AbstractGridStyleManager aStyleSink ) {
    StyleAccessors.getAccessor().setAccessor( this, true );
    styleSink = aStyleSink;
  }

  @Override
  public TLspPaintProgress paint( ILcdGLDrawable aPaintContext, List<PaintGroup> aPG,
                              TLspPaintPass aKey, TLspContext aLayerViewRef ) {
    // Transparent and draping passes skip the view update, so it runs at most once per qualifying
    // pass and never for those passes.
    if ( aKey.getPaintOpacity() != PaintOpacity.TRANSPARENT && aKey.getPaintDraping() != PaintDraping.DRAPING ) {
      styleSink.updateView( aLayerViewRef );
    }
    return super.paint( aPaintContext, aPG, aKey, aLayerViewRef );
  }
}
