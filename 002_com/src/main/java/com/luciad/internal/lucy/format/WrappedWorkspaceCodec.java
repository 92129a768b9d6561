package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.boundedmodel.IdentifiedModelNode;
import com.luciad.lucy.workspace.WorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Passes every call to the delegate except canEncodeObject. It reports the delegate's UID, so it
 * stands in for the delegate under the same identifier.
 */
class WrappedWorkspaceCodec extends WorkspaceObjectCodec {

  final WorkspaceObjectCodec delegate;
  final WrappedModelListTreeNodeFormat owner;


  WrappedWorkspaceCodec(WrappedModelListTreeNodeFormat aOwner, WorkspaceObjectCodec aDelegate) {
    owner = aOwner;
    delegate = aDelegate;
  }

  @Override
  public String getUID() {
    return delegate.getUID();
  }

  @Override
  public boolean canEncodeObject(WorkspaceCodec aCodec, Object aObject, Object aParentObject) {
    // IdentifiedModelNode objects are refused, so the delegate never encodes them.
    return !(aObject instanceof IdentifiedModelNode) && delegate.canEncodeObject(aCodec, aObject, aParentObject);
  }

  @Override
  public void encodeObject(WorkspaceCodec aCodec, Object aObject, Object aParentObject, OutputStream aOutputStream) throws IOException, WorkspaceException {
    delegate.encodeObject(aCodec, aObject, aParentObject, aOutputStream);
  }

  @Override
  public Object createObject(WorkspaceCodec aCodec, Object aRuntimeObject, InputStream aInputStream) throws IOException, WorkspaceException {
    return delegate.createObject(aCodec, aRuntimeObject, aInputStream);
  }

  @Override
  public void decodeObject(WorkspaceCodec aCodec, Object aObject, Object aParentObject, InputStream aInputStream) throws IOException, WorkspaceException {
    delegate.decodeObject(aCodec, aObject, aParentObject, aInputStream);
  }

}
