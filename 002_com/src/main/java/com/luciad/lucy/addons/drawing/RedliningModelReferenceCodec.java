package com.luciad.lucy.addons.drawing;

import com.luciad.lucy.workspace.WorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceObjectCodec;
import com.luciad.reference.q;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Decodes legacy model references from a workspace stream; encoding is not supported.
 */
class RedliningModelReferenceCodec extends WorkspaceObjectCodec {

  private final String uid;

  public RedliningModelReferenceCodec( String aUid ) {
    uid = aUid;
  }

  @Override
  public boolean canEncodeObject( WorkspaceCodec aCodec, Object aObject, Object aAdditionalInfo ) {
    return false;
  }

  public Object createObject( WorkspaceCodec aCodec, Object aModelRef, InputStream aDataInputStream ) throws IOException {
    Properties modelRefProperties = new Properties();
    // The stream is read as a java.util.Properties file, so ISO 8859-1 with escapes applies.
    modelRefProperties.load( aDataInputStream );
    // The properties are passed with an empty key prefix, so they must be stored without one.
    return q.n( "", modelRefProperties );
  }

  public void encodeObject( WorkspaceCodec aCodec, Object aModelReference, Object aAdditionalInfo, OutputStream aLayerOutputStream ) throws IOException {
    throw new UnsupportedOperationException( "Encoding not supported" );
  }

  @Override
  public String getUID() {
    return uid;
  }
}
