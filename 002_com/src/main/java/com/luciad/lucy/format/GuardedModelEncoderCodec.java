/*
 * Workspace codec that encodes only customizer panels for model encoders of its own format
 * wrapper. It accepts a panel whose object is a ModelEncoderContext holding a
 * TLcySafeGuardFormatWrapper.SafeModelEncoder bound to this exact wrapper, and then defers to the
 * delegating superclass.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;

class GuardedModelEncoderCodec extends DelegatingObjectCodec {

  final TLcySafeGuardFormatWrapper formatWrapper;

  public GuardedModelEncoderCodec( TLcySafeGuardFormatWrapper formatWrapper,
                                   com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec delegate ) {
    super( delegate );
    this.formatWrapper = formatWrapper;
  }

  @Override
  public boolean canEncodeObject( com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec,
                                  Object aObject,
                                  Object aContext ) {
    if ( aObject instanceof com.luciad.lucy.gui.customizer.ILcyCustomizerPanel ) {
      com.luciad.lucy.gui.customizer.ILcyCustomizerPanel holder = (com.luciad.lucy.gui.customizer.ILcyCustomizerPanel) aObject;
      if ( holder.getObject() instanceof com.luciad.lucy.util.context.ModelEncoderContext ) {
        com.luciad.lucy.util.context.ModelEncoderContext mec =
            (com.luciad.lucy.util.context.ModelEncoderContext) holder.getObject();
        // The wrapper is compared by identity, so an encoder from another
        // TLcySafeGuardFormatWrapper instance is refused. A context with a plain, unwrapped
        // encoder is refused as well.
        return ((mec.getModelEncoder() instanceof TLcySafeGuardFormatWrapper.SafeModelEncoder) &&
                (((TLcySafeGuardFormatWrapper.SafeModelEncoder) mec.getModelEncoder()).getFormatWrapper() == formatWrapper)) &&
               super.canEncodeObject( aCodec, aObject, aContext );
      }
    }
    // Any other object, including a panel whose object is not a ModelEncoderContext, gives false.
    return false;
  }
}
