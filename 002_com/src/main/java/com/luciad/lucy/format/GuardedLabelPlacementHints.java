/*
 * Label placement source that answers only for GXY layers of the wrapper's format and returns the
 * delegate's hint for those.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.map.labeling.LabelPlacementHint;
import com.luciad.lucy.map.labeling.LabelPlacementSource;
import com.luciad.view.gxy.ILcdGXYLayer;

class GuardedLabelPlacementHints implements LabelPlacementSource {

  private final LabelPlacementSource delegate;
  final TLcySafeGuardFormatWrapper formatWrapper;

  GuardedLabelPlacementHints( TLcySafeGuardFormatWrapper formatWrapper, LabelPlacementSource delegate ) {
    this.formatWrapper = formatWrapper;
    this.delegate = delegate;
  }

  @Override
  public LabelPlacementHint getLabelPlacementHint( ILcdGXYLayer layer ) {
    if ( formatWrapper.isGXYLayerOfFormat( layer ) ) {
      return delegate.getLabelPlacementHint( layer );
    }
    // Layers of other formats get null, and the delegate is not asked about them.
    return null;
  }
}
