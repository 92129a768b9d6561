/*
 * Only reads legacy area of interest layers from a workspace. It reports that no object can be
 * encoded, and encodeObject throws UnsupportedOperationException if it is called anyway. Reading
 * is left to the superclass, which receives the identifier, layer class name, customizer factory
 * and environment.
 */
package com.luciad.lucy.addons.map;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Handles decoding of legacy area of interest layers. These are not encoded anymore.
 *
 */
class LegacyAreaOfInterestCodec extends com.luciad.internal.samples.lucy.tableview.W {

  LegacyAreaOfInterestCodec( TLcyGotoAreaOfInterestAddOn aOwner,
                             String aUId,
                             String aLayerClassName,
                             com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory aCustomizerFactory,
                             com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    super( aUId, aLayerClassName, aCustomizerFactory, aLucyEnv );
    owner = aOwner;
  }

  final TLcyGotoAreaOfInterestAddOn owner;


  @Override
  public boolean canEncodeObject( com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aObjectContext ) {
    // Refuses every object, whatever its type or context.
    return false;
  }

  @Override
  public void encodeObject( com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aObjectContext, OutputStream aOutputStream ) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    throw new UnsupportedOperationException("Legacy codec: should only be used for decoding");
  }

}
