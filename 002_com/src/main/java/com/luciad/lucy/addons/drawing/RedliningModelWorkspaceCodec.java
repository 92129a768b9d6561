/*
 * Reads legacy redlining models from workspace entries in one of two layouts. On construction it
 * registers three companion codecs with the workspace manager, whose UIDs are this codec's UID
 * plus ".modelDataCodec", ".modelFeaturesCodec" or ".modelReferenceCodec". Each construction
 * therefore adds three more registrations. The same model decoder goes to the data and features
 * codecs and to the fallback SourceModelCodec.
 */
package com.luciad.lucy.addons.drawing;

import com.luciad.internal.lucy.addons.drawing.format.svg.TLcyRedToDrawingModelDecoder;
import com.luciad.internal.lucy.codec.SourceModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Decodes legacy redlining models from a workspace, and registers the codecs for the legacy model data,
 * model features and model references.
 */
class RedliningModelWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  private static final String SOURCE_NAME_KEY = "sourceName";
  private static final String FEATURES_KEY = "modelFeatures";

  private final String uid;
  private final String keyPrefix;

  /**
   * Handles the layout in which the entry names its source; it is built once in the constructor
   * and reused for every such entry.
   */
  private SourceModelCodec sourceCodec = null;

  public RedliningModelWorkspaceCodec( String aUid, String aKeyPrefix, ILcyLucyEnv aLucyEnv, TLcyRedToDrawingModelDecoder aModelDecoder, ILcdFilter aLayerFilter ) {
    uid = aUid;
    keyPrefix = aKeyPrefix;
    sourceCodec = new SourceModelCodec( aUid, aLayerFilter, aModelDecoder, aKeyPrefix );
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec( new RedliningModelDataCodec( aUid + ".modelDataCodec", aModelDecoder ) );
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec( new RedliningModelFeaturesCodec( aUid + ".modelFeaturesCodec", aModelDecoder ) );
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec( new RedliningModelReferenceCodec( aUid + ".modelReferenceCodec" ) );
  }

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec aCodec, Object aObject, Object aAdditionalInfo ) {
    return false;
  }

  public Object createObject( ALcyWorkspaceCodec aCodec, Object aModelRef, InputStream aDataInputStream ) throws IOException {
    Properties properties = new Properties();
    properties.load( aDataInputStream );

    // Example: with key prefix "TLcyRedliningAddOn." this tests "TLcyRedliningAddOn.sourceName".
    // If that key is present, the model is loaded through sourceCodec. Otherwise the value under
    // "TLcyRedliningAddOn.modelFeatures" is resolved as a workspace reference, and a missing
    // features key passes null to decodeReference.
    if ( properties.getProperty( keyPrefix + SOURCE_NAME_KEY ) != null ) {
      //use the legacy SourceModelCodec
      return sourceCodec.loadModel( aCodec, aModelRef, properties );
    } else {
      //decode the referenced model features
      return aCodec.decodeReference( properties.getProperty( keyPrefix + FEATURES_KEY ) );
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
