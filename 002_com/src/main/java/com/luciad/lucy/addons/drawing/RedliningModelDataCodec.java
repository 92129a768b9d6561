package com.luciad.lucy.addons.drawing;

import com.luciad.internal.lucy.addons.drawing.format.svg.TLcyRedToDrawingModelDecoder;
import com.luciad.lucy.workspace.WorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceObjectCodec;
import com.luciad.model.ILcdModelReference;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes legacy redlining model data from a workspace stream; encoding is not supported.
 */
class RedliningModelDataCodec extends WorkspaceObjectCodec {

  private final String uid;
  private final TLcyRedToDrawingModelDecoder decoder;

  public RedliningModelDataCodec( String aUid, TLcyRedToDrawingModelDecoder aDecoder ) {
    uid = aUid;
    decoder = aDecoder;
  }

  @Override
  public boolean canEncodeObject( WorkspaceCodec aCodec, Object aObject, Object aAdditionalInfo ) {
    return false;
  }

  public Object createObject( WorkspaceCodec aCodec, Object aModelRef, InputStream aDataInputStream ) throws IOException {
    // aModelRef must be an ILcdModelReference or null; anything else throws ClassCastException.
    return decoder.decodeStream( aDataInputStream, (ILcdModelReference) aModelRef );

  }

  public void encodeObject( WorkspaceCodec aCodec, Object aModelReference, Object aAdditionalInfo, OutputStream aLayerOutputStream ) throws IOException {
    throw new UnsupportedOperationException( "Encoding not supported" );
  }

  @Override
  public String getUID() {
    return uid;
  }
}
