package com.luciad.internal.lucy.codec;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Abstract model codec. Basic encoding/decoding of the source
 * of file based models.
 * Subclasses should override:
 * - describeModel(ModelContext) to extract model source and other relevant information
 * - encodeSource(ALcyWorkspaceCodec, ALcyProperties, S) to encode the model
 * - decodeSource(ALcyWorkspaceCodec, ALcyProperties) to decode the model
 */
public abstract class ModelCodec<S, D extends ILcdModelDecoder> extends ALcyWorkspaceObjectCodec {
  /**
   * Stores the group id so decoding can resolve the same decoded tree for every model that came
   * from it.
   */
  private final static String topLevelModelUuidKey = "topLevelModelUUID";

  private final String uid;
  private final ILcdFilter<ILcdModel> filter;
  private final ModelSourceCache<S, D, ?> modelCache;
  private final String prefix;

  /**
   * Constructor.
   *
   * @param aUID The unique id for this codec.
   * @param aPrefix The state of the codec will be stored in the {@link com.luciad.lucy.util.properties.ALcyProperties} with this prefix.
   * @param aFilter Filters the objects that will be encoded.
   * @param aModelCache Manages the models as they are loaded on the workspace.
   */
  public ModelCodec(String aUID, String aPrefix, ILcdFilter<ILcdModel> aFilter, ModelSourceCache<S, D, ?> aModelCache) {
    uid = aUID;
    prefix = aPrefix;
    filter = aFilter;
    modelCache = aModelCache;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceEncoder, Object aObject, Object aOwner) {
    // Only models with a group id but no cached info are accepted, which means registered
    // top-level models. Children of a registered group are rejected.
    return aObject instanceof ILcdModel && modelCache.isGroupedOnly((ILcdModel) aObject) && filter.accept(
      (ILcdModel) aObject);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void encodeObject(ALcyWorkspaceCodec aWorkspaceEncoder, Object aObject, Object aOwner,
                                 OutputStream aOutputStream) throws IOException,
                                                                    WorkspaceException {
    // encodeObject checks acceptance again, so a direct call with an unacceptable object throws
    // IOException without writing anything.
    if (!canEncodeObject(aWorkspaceEncoder, aObject, aOwner)) {
      throw new IOException("Cannot encode object [" + aObject + "]");
    }
    TLcyStringProperties properties = new TLcyStringProperties();
    encodeModel(aWorkspaceEncoder, (ILcdModel) aObject, properties);

    // Save the properties to the output stream
    new PropertyFileCodec().store(properties, aOutputStream);
  }

  /**
   * Encodes the model source and the unique model cache identifier.
   *
   * @param aWorkspaceEncoder The workspace encoder.
   * @param aModel            The model to encode.
   * @param aProperties       The properties to store the state of the model in.
   */
  protected void encodeModel(ALcyWorkspaceCodec aWorkspaceEncoder, ILcdModel aModel, ALcyProperties aProperties) throws IOException,
                                                                                                                            WorkspaceException {
    S source = describeModel(aModel);
    encodeSource(aWorkspaceEncoder, aProperties, source);

    if (aModel != null) {// encode the unique model cache identifier
      final String topLevelModelUuidValue = modelCache.getGroupId(aModel);
      // On decoding, this id is passed to resolveModel as the cache id.
      aProperties.putString(getPrefix() + topLevelModelUuidKey, topLevelModelUuidValue);
    }
  }

  /**
   * Returns the prefix with which the state of the model will be stored.
   *
   * @return The prefix.
   */
  protected final String getPrefix() {
    return prefix;
  }

  /**
   * Method computing the source of a {@link com.luciad.model.ModelContext}.
   *
   * @param aObject the ModelContext.
   * @return whatever you want as long it can be retrieved from your {@link com.luciad.model.ILcdModelDecoder}.
   */
  protected abstract S describeModel(ILcdModel aObject);

  /**
   * Encodes the model source.
   *
   * @param aWorkspaceEncoder The workspace encoder.
   * @param aProperties       The properties to store the state of the model in.
   * @param source            The source of the model to encode as returned by {@link #describeModel(ModelContext)}.
   */
  protected abstract void encodeSource(ALcyWorkspaceCodec aWorkspaceEncoder, ALcyProperties aProperties, S source);

  /**
   * {@inheritDoc}
   */
  @Override
  public final Object createObject(ALcyWorkspaceCodec aWorkspaceDecoder, Object aOwner, InputStream aInputStream) throws IOException,
                                                                                                                     WorkspaceException {
    // All decoding happens in createObject. The result may be null.
    return decodeModel(aWorkspaceDecoder, new PropertyFileCodec().loadFromStream(aInputStream));
  }

  /**
   * Decodes the model.
   *
   * @param aWorkspaceDecoder The workspace decoder.
   * @param aProperties       The properties that store the state of the model.
   * @return The decoded model.
   */
  protected ILcdModel decodeModel(ALcyWorkspaceCodec aWorkspaceDecoder, ALcyProperties aProperties) throws IOException,
                                                                                                              WorkspaceException {
    S decoded = decodeSource(aWorkspaceDecoder, aProperties);

    // This is null when the key is absent. resolveModel then reuses any resolved key for the same
    // source.
    String modelCacheId = aProperties.getString(getPrefix() + topLevelModelUuidKey, null);

    ILcdModel model = null;
    if (decoded != null) {
      try {
        model = modelCache.resolveModel(decoded, modelCacheId);
      } catch (Exception e) {
        SourceModelCodec.logDecodeError(this, String.valueOf(decoded), e, aWorkspaceDecoder);
      }
    } else {
      // An undecodable source is reported to the log listener, and null is returned.
      aWorkspaceDecoder.getLogListener().fail("createObject: source description of model could not be decoded");
    }
    return model;
  }

  /**
   * Decodes the source used to decode the model.
   *
   * @param aWorkspaceDecoder The workspace decoder.
   * @param aProperties       The properties that store the state of the model.
   * @return The source of the model.
   */
  protected abstract S decodeSource(ALcyWorkspaceCodec aWorkspaceDecoder, ALcyProperties aProperties);

  /**
   * {@inheritDoc}
   */
  @Override
  public String getUID() {
    return uid;
  }
}
