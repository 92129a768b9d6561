/*
 * Workspace codec that encodes only when the context is an ILcdModel of the format wrapper's
 * format, and then defers to the delegating superclass.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;
import com.luciad.model.ILcdModel;

class GuardedModelCodec extends DelegatingObjectCodec {

  final TLcySafeGuardFormatWrapper formatWrapper;

  public GuardedModelCodec( TLcySafeGuardFormatWrapper formatWrapper, com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec delegate ) {
    super( delegate );
    this.formatWrapper = formatWrapper;
  }

  @Override
  public boolean canEncodeObject( com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object object, Object context ) {
    // A null or non-model context gives false before isModelOfFormat runs, so the cast cannot
    // fail.
    return context instanceof ILcdModel && formatWrapper.isModelOfFormat( (ILcdModel) context ) && super.canEncodeObject( aCodec, object, context );
  }
}
