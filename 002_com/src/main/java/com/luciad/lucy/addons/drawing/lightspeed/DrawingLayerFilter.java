/*
 * Accepts only LspLayer instances that the given drawing format reports as its own; any other
 * layer type is rejected before the format is asked.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;

class DrawingLayerFilter implements ILcdFilter<ILcdLayer> {

  final LcyLspDrawingFormatImpl format;

  DrawingLayerFilter( LcyLspDrawingFormatImpl format ) {
    this.format = format;
  }

  @Override
  public boolean accept( ILcdLayer aLayer ) {
    return aLayer instanceof LspLayer && format.isLayerOfFormat( (LspLayer) aLayer );
  }
}
