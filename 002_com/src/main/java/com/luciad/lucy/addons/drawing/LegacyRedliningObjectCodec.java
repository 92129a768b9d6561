/*
 * Workspace codec for legacy redlining domain objects: canEncodeObject always returns false, so it
 * never accepts an object for encoding, and the UID, model filter and prefix go straight to
 * DomainObjectCodec.
 */
package com.luciad.lucy.addons.drawing;

import com.luciad.internal.lucy.codec.DomainObjectCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.util.ILcdFilter;

class LegacyRedliningObjectCodec extends DomainObjectCodec {
  final TLcyLegacyDrawingFormat format;

  LegacyRedliningObjectCodec( TLcyLegacyDrawingFormat aFormat, String aUid, ILcdFilter aModelFilter, String aPrefix ) {
    super( aUid, aModelFilter, aPrefix );
    format = aFormat;
  }

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aValue ) {
    return false;
  }
}
