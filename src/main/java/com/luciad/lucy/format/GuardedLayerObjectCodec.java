/*
 * Lets a wrapped workspace codec encode a customizer panel only when the panel holds a layer
 * context whose layer is a GXY layer of the wrapper's format. Checks run from panel type to
 * context type, layer type and format, and the wrapped codec is asked last, so it never sees
 * panels of other formats.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;
import com.luciad.view.gxy.ILcdGXYLayer;

class GuardedLayerObjectCodec extends DelegatingObjectCodec {

  final TLcySafeGuardFormatWrapper formatWrapper;

  GuardedLayerObjectCodec( TLcySafeGuardFormatWrapper formatWrapper, com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec delegate ) {
    super( delegate );
    this.formatWrapper = formatWrapper;
  }

  @Override
  public boolean canEncodeObject( com.luciad.lucy.workspace.ALcyWorkspaceCodec codec, Object object, Object context ) {
    if ( object instanceof com.luciad.lucy.gui.customizer.ILcyCustomizerPanel ) {
      com.luciad.lucy.gui.customizer.ILcyCustomizerPanel holder = (com.luciad.lucy.gui.customizer.ILcyCustomizerPanel) object;
      // Only panels holding a layer context are considered; everything else is refused.
      if ( holder.getObject() instanceof com.luciad.lucy.util.context.LayerContext ) {
        com.luciad.lucy.util.context.LayerContext context2 = (com.luciad.lucy.util.context.LayerContext) holder.getObject();

        // Non-GXY layers are refused before the format check, which only takes GXY layers.
        return context2.getLayer() instanceof ILcdGXYLayer &&
               formatWrapper.isGXYLayerOfFormat( (ILcdGXYLayer) context2.getLayer() ) &&
               super.canEncodeObject( codec, object, context );
      }
    }
    // Reached for non-panel objects and for panels whose object is not a layer context.
    return false;
  }
}
