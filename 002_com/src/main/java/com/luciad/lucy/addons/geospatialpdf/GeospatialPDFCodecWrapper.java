/*
 * Wraps another workspace object codec and hands every call to it: UID, encoding, object creation
 * and decoding are all passed straight through. Only canEncodeObject adds conditions. The format
 * supplies the model memory that this check consults, so models recorded there are refused by this
 * codec.
 */
package com.luciad.lucy.addons.geospatialpdf;

import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Delegates to the wrapped codec, except for models of type A and models
 * that are known to the format's model memory.
 */
class GeospatialPDFCodecWrapper extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec {

  final com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec wrappedCodec;
  final TLcyGeospatialPDFFormat format;


  GeospatialPDFCodecWrapper(TLcyGeospatialPDFFormat aFormat, com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec aWrappedCodec) {
    format = aFormat;
    wrappedCodec = aWrappedCodec;
  }

  @Override
  public String getUID() {
    return wrappedCodec.getUID();
  }

  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aO, Object aO1) {
    // Encodes only when all four tests pass: the wrapped codec accepts the object, the object is
    // an ILcdModel, it is not an A, and the model memory's fu check returns false. The wrapped
    // codec is asked first. The cast in the last test is reached only after the instanceof test
    // has passed.
    return wrappedCodec.canEncodeObject(aWorkspaceCodec, aO, aO1) &&
        aO instanceof ILcdModel &&
        !(aO instanceof A) &&
        !format.modelMemory.fu((ILcdModel) aO);
  }

  @Override
  public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aO, Object aO1, OutputStream aOutputStream) throws IOException, TLcyWorkspaceAbortedException {
    wrappedCodec.encodeObject(aWorkspaceCodec, aO, aO1, aOutputStream);
  }

  @Override
  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aO, InputStream aInputStream) throws IOException, TLcyWorkspaceAbortedException {
    return wrappedCodec.createObject(aWorkspaceCodec, aO, aInputStream);
  }

  @Override
  public void decodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aO, Object aO1, InputStream aInputStream) throws IOException, TLcyWorkspaceAbortedException {
    wrappedCodec.decodeObject(aWorkspaceCodec, aO, aO1, aInputStream);
  }
}
