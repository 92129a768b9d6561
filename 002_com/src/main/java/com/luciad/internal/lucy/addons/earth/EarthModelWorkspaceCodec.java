/*
 * Stores and restores earth repository models in a workspace by routing each model to one of two
 * source-model codecs, one built on the elevation decoder and one on the default decoder. Encoding
 * writes a properties block with an elevation flag ahead of the delegated data. createObject reads
 * that flag back to pick the codec that loads the model, while decodeObject picks by inspecting
 * the existing model's descriptor instead.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.internal.lucy.codec.SourceModelCodec;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A workspace object codec for models of the {@link EarthRepositoryFormat}.
 */
class EarthModelWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  private String uid;
  private String keyPrefix;
  private SourceModelCodec defaultCodec;
  private SourceModelCodec elevationCodec;
  /**
   * Suffix appended to keyPrefix, so with a prefix of "p." the stored key is "p.iselevation".
   */
  private static final String ELEVATION_KEY = "iselevation";

  /**
   * Creates a new EarthModelWorkspaceCodec.
   *
   * @param aUid                   the codec's unique ID.
   * @param aModelFilter           a filter which will be used to select only supported models for this
   *                               codec.
   * @param aFormatID              prefix used as the codec ID.
   * @param aElevationModelDecoder the model decoder used for elevation models.
   * @param aModelDecoder          the model decoder used for all other models.
   */
  public EarthModelWorkspaceCodec(String aUid,
                                  ILcdFilter aModelFilter,
                                  String aFormatID,
                                  ILcdModelDecoder aElevationModelDecoder,
                                  ILcdModelDecoder aModelDecoder) {
    uid = aUid;
    keyPrefix = aFormatID;
    // Both delegates share the UID, filter and format ID and differ only in the decoder, so the
    // choice between them rests on the elevation test in the encode and decode methods and on the
    // stored flag in createObject.
    elevationCodec = new SourceModelCodec(aUid, aModelFilter, aElevationModelDecoder, aFormatID);
    defaultCodec = new SourceModelCodec(aUid, aModelFilter, aModelDecoder, aFormatID);
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aReferences) {
    return defaultCodec.canEncodeObject(aWorkspaceCodec, aObject, aReferences) ||
           elevationCodec.canEncodeObject(aWorkspaceCodec, aObject, aReferences);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec,
                           Object aObject,
                           Object aReferences,
                           OutputStream aOutputStream) throws IOException {
    ILcdModelDescriptor ds = ((ILcdModel) aObject).getModelDescriptor();
    // A model counts as elevation only when its descriptor is a RasterModelDescriptor reporting
    // isElevation; any other descriptor, including null, routes to the default codec.
    boolean eu = (ds instanceof RasterModelDescriptor) && ((RasterModelDescriptor) ds).isElevation();
    TLcyStringProperties props = new TLcyStringProperties();
    props.put(keyPrefix + ELEVATION_KEY, Boolean.toString(eu));
    // The flag block is written first on the same stream, ahead of whatever the chosen delegate
    // writes.
    new PropertyFileCodec().store(props, aOutputStream);
    if (eu) {
      elevationCodec.encodeObject(aWorkspaceCodec, aObject, aReferences, aOutputStream);
    } else {
      defaultCodec.encodeObject(aWorkspaceCodec, aObject, aReferences, aOutputStream);
    }
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec,
                             Object aReferences,
                             InputStream aInputStream) throws IOException {
    Properties props = new Properties();
    // Properties.load reads the stream to its end, so the whole stored content is parsed into
    // props, and loadModel receives that map rather than the stream.
    props.load(aInputStream);
    // Only a value of "true", ignoring case, selects the elevation codec; "false" or any other
    // value goes to the default codec.
    if (props.getProperty(keyPrefix + ELEVATION_KEY).equalsIgnoreCase("true")) {
      return elevationCodec.loadModel(aWorkspaceCodec, aReferences, props);
    } else {
      return defaultCodec.loadModel(aWorkspaceCodec, aReferences, props);
    }
  }

  @Override
  public void decodeObject(ALcyWorkspaceCodec aWorkspaceCodec,
                           Object aObject,
                           Object aReferences,
                           InputStream aInputStream) throws IOException {
    ILcdModelDescriptor ds = ((ILcdModel) aObject).getModelDescriptor();
    // Repeats the elevation test from encodeObject on the already created model instead of reading
    // the stored flag.
    boolean eu = (ds instanceof RasterModelDescriptor) && ((RasterModelDescriptor) ds).isElevation();
    if (eu) {
      elevationCodec.decodeObject(aWorkspaceCodec, aObject, aReferences, aInputStream);
    } else {
      defaultCodec.decodeObject(aWorkspaceCodec, aObject, aReferences, aInputStream);
    }
  }
}
