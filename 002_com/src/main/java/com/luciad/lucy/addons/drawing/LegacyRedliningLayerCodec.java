/*
 * Workspace codec for legacy redlining GXY layers that never claims an object for encoding; its
 * constructor arguments go unchanged to LayerEncoder, with layerFactory passed as the
 * NodeFactoryContract.
 */
package com.luciad.lucy.addons.drawing;

import com.luciad.internal.lucy.codec.LayerEncoder;
import com.luciad.internal.lucy.codec.NodeFactoryContract;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.util.ILcdFilter;

class LegacyRedliningLayerCodec extends LayerEncoder {
  final TLcyLegacyDrawingFormat format;

  LegacyRedliningLayerCodec( TLcyLegacyDrawingFormat aFormat, String aUid, ILcdFilter aModelFilter, ILcyLucyEnv aEnvironment, String aShortkeyPrefix,
                             NodeFactoryContract layerFactory ) {
    super( aUid, aModelFilter, aEnvironment, aShortkeyPrefix, layerFactory );
    format = aFormat;
  }

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aValue ) {
    return false;
  }
}
