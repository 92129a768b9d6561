/*
 * Wraps another workspace object codec, reporting its own UID and limiting what it encodes to
 * objects an extra filter accepts; all other behaviour comes from DelegatingCodec.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.codec.DelegatingCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.ILcdFilter;

class GXYLayerCodec extends DelegatingCodec {

  private String uid;

  private ILcdFilter objectFilter;

  public GXYLayerCodec(ALcyWorkspaceObjectCodec aDelegate, String aUID, ILcdFilter aObjectFilter) {
    super(aDelegate);
    uid = aUID;
    objectFilter = aObjectFilter;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aOptions) {
    // The filter is checked first, so the delegate is never asked about rejected objects.
    return objectFilter.accept(aObject) && super.canEncodeObject(aCodec, aObject, aOptions);
  }

}
