/*
 * Reads a model reference back from a workspace entry. The stream holds java.util.Properties text,
 * which is loaded whole and passed to q.n, and q.n's result is returned; the model argument is not
 * used.
 */
package com.luciad.lucy.addons.drawing;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.reference.q;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Decodes legacy model references from a workspace stream; encoding is not supported.
 */
class RedliningModelReferenceCodec extends ALcyWorkspaceObjectCodec {

  private final String uid;

  public RedliningModelReferenceCodec( String aUid ) {
    uid = aUid;
  }

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec aCodec, Object aObject, Object aAdditionalInfo ) {
    return false;
  }

  public Object createObject( ALcyWorkspaceCodec aCodec, Object aModelRef, InputStream aDataInputStream ) throws IOException {
    Properties modelRefProperties = new Properties();
    // Properties.load reads key=value lines until the stream ends and throws IOException on a read
    // failure, which propagates to the caller.
    modelRefProperties.load( aDataInputStream );
    return q.n( "", modelRefProperties );
  }

  public void encodeObject( ALcyWorkspaceCodec aCodec, Object aModelReference, Object aAdditionalInfo, OutputStream aLayerOutputStream ) throws IOException {
    throw new UnsupportedOperationException( "Encoding not supported" );
  }

  @Override
  public String getUID() {
    return uid;
  }
}
