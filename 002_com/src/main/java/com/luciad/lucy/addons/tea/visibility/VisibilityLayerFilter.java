package com.luciad.lucy.addons.tea.visibility;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Used by the {@link com.luciad.lucy.transfer.UndoableTransferHandler} to filter the layers that must be accepted.
 */
class VisibilityLayerFilter
  implements ILcdFilter<ILcdLayer> {

  final VisibilityFormatAddOn format;

  VisibilityLayerFilter( VisibilityFormatAddOn aFormat ) {
    format = aFormat;
  }

  @Override
  public boolean accept( ILcdLayer aCandidate ) {
    // Non-GXY layers are rejected before the cast. GXY layers are accepted only if the format
    // recognizes them.
    return aCandidate instanceof ILcdGXYLayer && format.isGXYLayerOfFormat( (ILcdGXYLayer) aCandidate );
  }
}
