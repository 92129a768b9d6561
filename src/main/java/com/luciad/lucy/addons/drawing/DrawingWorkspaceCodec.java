/*
 * Restores drawing models and their features from a workspace, and refuses all encoding:
 * canEncodeObject returns false and encodeObject throws. The constructor builds a ModelCodec and
 * registers three nested decode-only codecs with the workspace manager, each with a UID derived
 * from this codec's UID. createObject reads a properties stream and picks its path by key. If the
 * prefixed source name key is present, the model is loaded through the ModelCodec. Otherwise the
 * prefixed features value is handed to the workspace codec's decodeReference.
 */
package com.luciad.lucy.addons.drawing;

import com.luciad.internal.lucy.addons.drawing.format.svg.TLcyRedToDrawingModelDecoder;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Decodes drawing models and their features from workspaces. Encoding is not supported.
 */
class DrawingWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Both keys are looked up with the prefix in front; for example, prefix "drawing." reads
   * "drawing.sourceName" and "drawing.modelFeatures".
   */
  private static final String SOURCE_NAME = "sourceName";
  private static final String MODEL_FEATURES_KEY = "modelFeatures";

  private final String uid;
  private final String prefix;

  /**
   * Assigned once in the constructor; createObject relies on it being set.
   */
  private ModelCodec modelFactory = null;

  public DrawingWorkspaceCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, TLcyRedToDrawingModelDecoder aModelDecoder, ILcdFilter aModelFilter) {
    uid = aUID;
    prefix = aPrefix;
    modelFactory = new ModelCodec(uid, aModelFilter, aModelDecoder, prefix);
    // Each constructed instance registers three more codecs, named "<uid>.modelDataCodec",
    // "<uid>.modelFeaturesCodec" and "<uid>.modelReferenceCodec".
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new ModelDataCodec(uid + ".modelDataCodec", aModelDecoder));
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new ModelFeaturesCodec(uid + ".modelFeaturesCodec", aModelDecoder));
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new ModelReferenceCodec(uid + ".modelReferenceCodec"));

  }


  /**
   * Returning false for every object keeps the workspace from choosing this codec to encode, so
   * encodeObject is never meant to be reached.
   */
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return false;
  }


  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    Properties properties = new Properties();
    properties.load(aIn);

    String source_name = properties.getProperty(prefix + SOURCE_NAME);
    // Only the presence of the key decides the path. An empty source name still loads a model.
    if (source_name != null) {
      return modelFactory.loadModel(aWSCodec, aParent, properties);
    }
    // If the features key is also absent, null is passed to decodeReference.
    return aWSCodec.decodeReference(properties.getProperty(prefix + MODEL_FEATURES_KEY));
  }


  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    throw new UnsupportedOperationException("Encoding not supported");
  }

  public String getUID() {
    return uid;
  }

  private static class ModelDataCodec extends ALcyWorkspaceObjectCodec {

    private final String uid;
    private final TLcyRedToDrawingModelDecoder modelDecoder;

    public ModelDataCodec(String aUID, TLcyRedToDrawingModelDecoder aModelDecoder) {
      uid = aUID;
      modelDecoder = aModelDecoder;
    }

    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      return false;
    }

    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
      // The parent must be a model reference; any other non-null parent fails the cast with a
      // ClassCastException.
      return modelDecoder.decodeWithReference(aIn, (ILcdModelReference) aParent);
    }

    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
      throw new UnsupportedOperationException("Encoding not supported");
    }

    public String getUID() {
      return uid;
    }

  }

  private static class ModelFeaturesCodec extends ALcyWorkspaceObjectCodec {

    private final String uid;
    private final TLcyRedToDrawingModelDecoder modelDecoder;

    public ModelFeaturesCodec(String aUID, TLcyRedToDrawingModelDecoder aModelDecoder) {
      uid = aUID;
      modelDecoder = aModelDecoder;
    }

    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      return false;
    }

    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
      // A null or non-model parent yields null instead of an exception, so features are only
      // decoded into an existing model.
      if (aParent instanceof ILcdModel) {
        return modelDecoder.decodeIntoModel(aIn, (ILcdModel) aParent);
      } else {
        return null;
      }
    }

    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
      throw new UnsupportedOperationException("Encoding not supported");
    }

    public String getUID() {
      return uid;
    }
  }

  private static class ModelReferenceCodec extends ALcyWorkspaceObjectCodec {
    private final String uid;

    public ModelReferenceCodec(String aUID) {
      uid = aUID;
    }

    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      return false;
    }

    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
      Properties properties = new Properties();
      properties.load(aIn);
      // An empty prefix is passed, so the reference is read from the stored keys as they are.
      return TLcdModelReferenceFactory.createModelReference("", properties);
    }

    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
      throw new UnsupportedOperationException("Encoding not supported");
    }

    public String getUID() {
      return uid;
    }
  }
}
