/*
 * Reads the features of a legacy redlining model from a workspace stream into a model that already
 * exists, using the decoder handed in by the model workspace codec; writing is refused.
 */
package com.luciad.lucy.addons.drawing;

import com.luciad.internal.lucy.addons.drawing.format.svg.TLcyRedToDrawingModelDecoder;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes legacy redlining model features for a given model from a workspace stream; encoding is not supported.
 */
class RedliningModelFeaturesCodec extends ALcyWorkspaceObjectCodec {

  private final String uid;
  /**
   * RedliningModelWorkspaceCodec passes in the same decoder that it gives to the data codec and to
   * its SourceModelCodec.
   */
  private final TLcyRedToDrawingModelDecoder decoder;

  public RedliningModelFeaturesCodec( String aUid, TLcyRedToDrawingModelDecoder aDecoder ) {
    uid = aUid;
    decoder = aDecoder;
  }

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec aCodec, Object aObject, Object aAdditionalInfo ) {
    return false;
  }

  public Object createObject( ALcyWorkspaceCodec aCodec, Object aModelRef, InputStream aDataInputStream ) throws IOException {
    // Only an ILcdModel target is decoded into, and the decoder's result is returned; any other
    // value, including null, returns null without reading the stream.
    if ( aModelRef instanceof ILcdModel ) {
      return decoder.decodeIntoModel( aDataInputStream, (ILcdModel) aModelRef );
    } else {
      return null;
    }
  }

  public void encodeObject( ALcyWorkspaceCodec aCodec, Object aModelReference, Object aAdditionalInfo, OutputStream aLayerOutputStream ) throws IOException {
    throw new UnsupportedOperationException( "Encoding not supported" );
  }

  @Override
  public String getUID() {
    return uid;
  }
}
