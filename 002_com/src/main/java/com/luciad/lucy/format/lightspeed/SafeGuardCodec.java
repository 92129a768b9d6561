/*
 * Workspace object codec that delegates to another codec but only offers to encode LspLayer
 * objects that the safeguard wrapper reports as layers of its format. After decoding, every
 * LspLayer the delegate created is registered with the wrapper.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.codec.DelegatingCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.io.IOException;
import java.io.InputStream;

class SafeGuardCodec extends DelegatingCodec {

  final TLcyLspSafeGuardFormatWrapper wrapper;

  public SafeGuardCodec( TLcyLspSafeGuardFormatWrapper wrapper, ALcyWorkspaceObjectCodec aDelegate ) {
    this.wrapper = wrapper;
    super( aDelegate );
  }

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aParent ) {
    // The type and format checks short-circuit, so the delegate is asked only about layers of this
    // format.
    return aObject instanceof LspLayer &&
           wrapper.isLayerOfFormat( ( LspLayer ) aObject ) &&
           super.canEncodeObject( aWorkspaceCodec, aObject, aParent );
  }

  @Override
  public Object createObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aParent, InputStream aProperties ) throws IOException {
    Object o = super.createObject( aWorkspaceCodec, aParent, aProperties );
    // Objects of other types, including null, are returned without being registered.
    if ( o instanceof LspLayer ) {
      wrapper.registerLayer( ( LspLayer ) o );
    }
    return o;
  }

  @Override
  public String toString() {
    return "SafeGuard[" + getDelegate() + "]";
  }


}
