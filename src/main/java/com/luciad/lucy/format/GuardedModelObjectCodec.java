/*
 * Workspace codec that encodes a customizer panel only when the panel's object is a
 * TLcyDomainObjectContext whose model belongs to the format wrapper, and then defers to the
 * delegating superclass.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;

class GuardedModelObjectCodec extends DelegatingObjectCodec {

  final TLcySafeGuardFormatWrapper formatWrapper;

  GuardedModelObjectCodec( TLcySafeGuardFormatWrapper formatWrapper, com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec delegate ) {
    super( delegate );
    this.formatWrapper = formatWrapper;
  }

  @Override
  public boolean canEncodeObject( com.luciad.lucy.workspace.ALcyWorkspaceCodec codec, Object object, Object context ) {
    if ( object instanceof com.luciad.lucy.gui.customizer.ILcyCustomizerPanel ) {
      com.luciad.lucy.gui.customizer.ILcyCustomizerPanel holder = (com.luciad.lucy.gui.customizer.ILcyCustomizerPanel) object;

      if ( holder.getObject() instanceof com.luciad.lucy.util.context.TLcyDomainObjectContext ) {
        com.luciad.lucy.util.context.TLcyDomainObjectContext context2 = (com.luciad.lucy.util.context.TLcyDomainObjectContext) holder.getObject();

        // The model comes from the panel's own context object, while the codec's context argument
        // goes to the superclass unchanged.
        return formatWrapper.isModelOfFormat( context2.getModel() ) && super.canEncodeObject( codec, object, context );
      }
    }
    // An object that is not a customizer panel, or a panel whose object is not a domain object
    // context, gives false.
    return false;
  }
}
