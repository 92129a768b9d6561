/*
 * Wraps a workspace object codec so that canEncodeObject accepts only GXY layers the format
 * wrapper reports as its own, and only when the wrapped codec also accepts them.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;
import com.luciad.view.gxy.ILcdGXYLayer;

class GuardedGXYLayerCodec extends DelegatingObjectCodec {

  final TLcySafeGuardFormatWrapper formatWrapper;

  public GuardedGXYLayerCodec( TLcySafeGuardFormatWrapper formatWrapper,
                               com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec objectCodec ) {
    super( objectCodec );
    this.formatWrapper = formatWrapper;
  }

  /**
   * The && chain short-circuits, so the cast runs only after the instanceof test passes.
   */
  @Override
  public boolean canEncodeObject( com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object object, Object context ) {
    // Only GXY layers of this format reach the delegate; any other object is refused.
    return object instanceof ILcdGXYLayer && formatWrapper.isGXYLayerOfFormat( (ILcdGXYLayer) object ) && super.canEncodeObject( aCodec, object, context );
  }
}
