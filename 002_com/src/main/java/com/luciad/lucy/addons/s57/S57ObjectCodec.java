/*
 * Domain object codec for S57 objects whose canEncodeObject returns false for every workspace
 * codec and object pair, whatever filter it was given.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.internal.lucy.codec.DomainObjectCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.util.ILcdFilter;

class S57ObjectCodec extends DomainObjectCodec {
  S57ObjectCodec(S57LayerFormat format, String shortName, ILcdFilter filter, String featureName) {
    super(shortName, filter, featureName);

    this.format = format;
  }

  final S57LayerFormat format;

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aObject2 ) {
    return false;
  }
}
