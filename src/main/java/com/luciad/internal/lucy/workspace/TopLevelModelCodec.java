package com.luciad.internal.lucy.workspace;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Basic functionality for codecs that are capable of encoding and decoding top level models.
 * <p/>
 * A top level model is encoded and decoded by using the {@link ModelListMemory}.
 */
public abstract class TopLevelModelCodec<S, D extends ILcdModelDecoder> extends ALcyWorkspaceObjectCodec {
  /**
   * Stored under getPrefix(), so several codecs can share one properties set.
   */
  private static final String topLevelModelUUIDKey = "topLevelModelUUID";

  private final String uid;
  private final ILcdFilter<ILcdModel> modelFilter;
  private final ModelListMemory<S, D, ?> modelListMemory;
  private final String prefix;

  public TopLevelModelCodec(String aUID, String aPrefix, ILcdFilter<ILcdModel> aModelFilter, ModelListMemory<S, D, ?> aModelListMemory) {
    uid = aUID;
    prefix = aPrefix;
    modelFilter = aModelFilter;
    modelListMemory = aModelListMemory;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Only registered top-level models qualify. Sub models pass isIndexed instead and go to
    // ModelListCodec.
    return aObject instanceof ILcdModel && modelListMemory.isRootOnly((ILcdModel) aObject)
      && modelFilter.accept((ILcdModel) aObject);
  }

  @Override
  public final void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    // Rejected objects raise IOException before anything is written to aOut.
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IOException("Cannot encode object [" + aObject + "]");
    }
    ALcyProperties configuration = new TLcyStringProperties();
    encodeModel(aWSCodec, (ILcdModel) aObject, configuration);
    new TLcyStringPropertiesCodec().encode(configuration, aOut);
  }

  /**
   * Encode a top level model as properties. The default implementation encodes the model by delegating to the more
   * specific methods, such as {@link #encodeSource(com.luciad.lucy.workspace.ALcyWorkspaceCodec, com.luciad.lucy.util.properties.ALcyProperties,
   * Object)}.
   * <p/>
   * It is not recommend to overwrite this method. Instead, override any of the more specific methods: {@link
   * #describeSource(com.luciad.model.ILcdModel)}, {@link #encodeSource(com.luciad.lucy.workspace.ALcyWorkspaceCodec,
   * com.luciad.lucy.util.properties.ALcyProperties, Object) }
   *
   * @param aWSCodec         The workspace codec.
   * @param aModel           The model to encodeObject.
   * @param aPropertiesSFCT The resulting configuration
   */
  protected void encodeModel(ALcyWorkspaceCodec aWSCodec, ILcdModel aModel, ALcyProperties aPropertiesSFCT) throws IOException, TLcyWorkspaceAbortedException {
    // describeSource is called even when aModel is null.
    encodeSource(aWSCodec, aPropertiesSFCT, describeSource(aModel));
    if (aModel != null) {
      // Null for a model never registered in modelListMemory. Writing it lets decoding pick the
      // same tree when several trees were loaded from one source.
      String topLevelModelUUID = modelListMemory.getCachedUUID(aModel);
      aPropertiesSFCT.putString(getPrefix() + topLevelModelUUIDKey, topLevelModelUUID);
    }
  }

  protected final String getPrefix() {
    return prefix;
  }

  /**
   * Returns a source description for the given model. This source description can be presented to {@link
   * #encodeSource(com.luciad.lucy.workspace.ALcyWorkspaceCodec, com.luciad.lucy.util.properties.ALcyProperties,
   * Object)} to encode the source. This description is also used to reload the model when the workspace is decoded
   * again.
   *
   * @param aModel a model.
   *
   * @return a source description.
   */
  protected abstract S describeSource(ILcdModel aModel);

  /**
   * Encode the given source.
   *
   * @param aWSCodec         The workspace codec.
   * @param aPropertiesSFCT The configuration to encode in.
   * @param aSource          A source object.
   */
  protected abstract void encodeSource(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT, S aSource);

  /**
   * Read a code object from the workspace. The default implemation decodes the object by defering to the more specific
   * methods, such as {@link #decodeSource(com.luciad.lucy.workspace.ALcyWorkspaceCodec, com.luciad.lucy.util.properties.ALcyProperties)}
   */
  @Override
  public final Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
    return decodeModel(aWSCodec, configuration);
  }

  /**
   * Decodes the model found. The default implementation delegates to the more specific methods, such as {@link
   * #decodeSource(com.luciad.lucy.workspace.ALcyWorkspaceCodec, com.luciad.lucy.util.properties.ALcyProperties)}
   *
   * @param aWSCodec       The workspace codec.
   * @param aConfiguration The configuration to decode from.
   * @return the model, or null if it could not be decoded.
   */
  protected ILcdModel decodeModel(ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration) throws IOException, TLcyWorkspaceAbortedException {
    S sourceDescription = decodeSource(aWSCodec, aConfiguration);
    // A missing key gives null, and getModel then takes any cached tree of that source.
    String topLevelModelUUID = aConfiguration.getString(getPrefix() + topLevelModelUUIDKey, null);

    if (sourceDescription != null) {
      // Load failures are logged and yield null so workspace decoding continues. Exceptions from
      // decodeSource above are not caught here.
      try {
        return modelListMemory.getModel(sourceDescription, topLevelModelUUID);
      } catch (Exception e) {
        ModelCodec.logLoadFailure(this, String.valueOf(sourceDescription), e, aWSCodec);
        return null;
      }
    } else {
      aWSCodec.getLogListener().fail("createObject: source description of model could not be decoded");
      return null;
    }
  }

  /**
   * Decodes the source description from encoded properties.
   *
   * @param aWSCodec  The workspace codec.
   * @param aConfiguration The configuration to decode from.
   * @return the source description.
   */
  protected abstract S decodeSource(ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration);


  @Override
  public String getUID() {
    return uid;
  }
}
