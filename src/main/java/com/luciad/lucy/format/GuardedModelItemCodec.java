package com.luciad.lucy.format;

import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;

/**
 * This codec will delegate to another codec if the encoded object describes a domain object
 * encoded by the given {@code formatWrapper}. If the domain object described is not
 * encoded by the {@code formatWrapper} this codec should not be able to encode the object.
 */
class GuardedModelItemCodec extends DelegatingObjectCodec {

  final TLcySafeGuardFormatWrapper formatWrapper;

  GuardedModelItemCodec( TLcySafeGuardFormatWrapper formatWrapper, com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec delegate ) {
    super( delegate );
    this.formatWrapper = formatWrapper;
  }

  @Override
  public boolean canEncodeObject( com.luciad.lucy.workspace.ALcyWorkspaceCodec codec, Object object, Object context ) {
    if ( object instanceof com.luciad.lucy.gui.customizer.ILcyCustomizerPanel ) {
      com.luciad.lucy.gui.customizer.ILcyCustomizerPanel holder = (com.luciad.lucy.gui.customizer.ILcyCustomizerPanel) object;
      // Only panels holding a model context are considered.
      if ( holder.getObject() instanceof com.luciad.lucy.util.context.ModelContext ) {
        com.luciad.lucy.util.context.ModelContext context2 = (com.luciad.lucy.util.context.ModelContext) holder.getObject();

        // The delegate is only asked once the model is known to belong to this format.
        return formatWrapper.isModelOfFormat( context2.getModel() ) && super.canEncodeObject( codec, object, context );
      }
    }
    return false;
  }
}
