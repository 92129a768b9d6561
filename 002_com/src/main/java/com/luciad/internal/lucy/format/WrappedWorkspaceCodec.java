/*
 * Passes every workspace codec operation on to another codec and reports that codec's UID, except
 * that it refuses to encode IdentifiedModelNode objects.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.boundedmodel.IdentifiedModelNode;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class WrappedWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  final ALcyWorkspaceObjectCodec delegate;
  final WrappedModelListTreeNodeFormat owner;


  WrappedWorkspaceCodec(WrappedModelListTreeNodeFormat aOwner, ALcyWorkspaceObjectCodec aDelegate) {
    owner = aOwner;
    delegate = aDelegate;
  }

  @Override
  public String getUID() {
    // Reporting the delegate's UID gives the wrapper and the delegate one shared identity.
    return delegate.getUID();
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParentObject) {
    // The type check comes first, so the delegate is never asked about IdentifiedModelNode
    // objects.
    return !(aObject instanceof IdentifiedModelNode) && delegate.canEncodeObject(aCodec, aObject, aParentObject);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParentObject, OutputStream aOutputStream) throws IOException, WorkspaceException {
    // Encoding, creating and decoding go straight to the delegate; only the encode check differs
    // from it.
    delegate.encodeObject(aCodec, aObject, aParentObject, aOutputStream);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aRuntimeObject, InputStream aInputStream) throws IOException, WorkspaceException {
    return delegate.createObject(aCodec, aRuntimeObject, aInputStream);
  }

  @Override
  public void decodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParentObject, InputStream aInputStream) throws IOException, WorkspaceException {
    delegate.decodeObject(aCodec, aObject, aParentObject, aInputStream);
  }

}
