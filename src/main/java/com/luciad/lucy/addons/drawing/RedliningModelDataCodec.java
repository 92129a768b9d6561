/*
 * Reads legacy redlining model data from a workspace stream by passing the stream and model
 * reference to the decoder given at construction, while refusing all encoding.
 */
package com.luciad.lucy.addons.drawing;

import com.luciad.internal.lucy.addons.drawing.format.svg.TLcyRedToDrawingModelDecoder;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelReference;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes legacy redlining model data from a workspace stream; encoding is not supported.
 */
class RedliningModelDataCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Identifier handed back unchanged by getUID; it is stored as given, with no null check.
   */
  private final String uid;
  /**
   * Does all the reading; this codec only casts the reference and forwards the stream to it.
   */
  private final TLcyRedToDrawingModelDecoder decoder;

  public RedliningModelDataCodec( String aUid, TLcyRedToDrawingModelDecoder aDecoder ) {
    uid = aUid;
    decoder = aDecoder;
  }

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec aCodec, Object aObject, Object aAdditionalInfo ) {
    // Reporting false for every object matches encodeObject, which always throws.
    return false;
  }

  public Object createObject( ALcyWorkspaceCodec aCodec, Object aModelRef, InputStream aDataInputStream ) throws IOException {
    // aModelRef must be an ILcdModelReference or null; anything else throws ClassCastException.
    return decoder.decodeWithReference( aDataInputStream, (ILcdModelReference) aModelRef );

  }

  public void encodeObject( ALcyWorkspaceCodec aCodec, Object aModelReference, Object aAdditionalInfo, OutputStream aLayerOutputStream ) throws IOException {
    throw new UnsupportedOperationException( "Encoding not supported" );
  }

  @Override
  public String getUID() {
    return uid;
  }
}
