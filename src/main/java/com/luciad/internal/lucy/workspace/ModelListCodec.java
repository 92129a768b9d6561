package com.luciad.internal.lucy.workspace;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Basic functionality for codecs that are capable of encoding and decoding of models which are part of a model tree.
 * <p/>
 * A model is encoded and decoded by using the {@link ModelListMemory}.
 */
public abstract class ModelListCodec<S, D extends ILcdModelDecoder, I> extends ALcyWorkspaceObjectCodec {
  /**
   * Holds the tree UUID of the model's source container, stored under getPrefix().
   */
  private static final String rootModelContainerUUIDKey = "rootModelContainerUUID";

  /**
   * This class only reads this key. Decoding by indices needs a list stored under getPrefix() +
   * originalIndexKey.
   */
  protected static final String originalIndexKey = "originalIndex";

  private final ILcdFilter<ILcdModel> modelFilter;

  private final String prefix;

  private final String uid;

  private final ModelListMemory<S, D, I> modelListMemory;

  private final D modelDecoder;

  public ModelListCodec(String aUID, ILcdFilter<ILcdModel> aModelFilter, String aPrefix, ModelListMemory<S, D, I> aModelListMemory) {
    // Without a decoder, getModelDecoder returns null.
    this(aUID, aModelFilter, aPrefix, aModelListMemory, null);
  }

  /**
   * Creates a new ModelListCodec.
   *
   * @param aUID              the unique identifier for the workspace object codec.
   * @param aModelFilter      the filter used for deciding whether a specific codec can be used to encode a given
   *                          model.
   * @param aPrefix           the prefix to be used for all properties.
   * @param aModelListMemory the memory of models (and model lists).
   * @param aModelDecoder     a model decoder.
   */
  public ModelListCodec(String aUID, ILcdFilter<ILcdModel> aModelFilter, String aPrefix, ModelListMemory<S, D, I> aModelListMemory, D aModelDecoder) {
    uid = aUID;
    modelFilter = aModelFilter;
    prefix = aPrefix;
    modelListMemory = aModelListMemory;
    modelDecoder = aModelDecoder;
  }

  public String getPrefix() {
    return prefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  protected ModelListMemory<S, D, I> getModelListMemory() {
    return modelListMemory;
  }

  protected D getModelDecoder() {
    return modelDecoder;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Registered top-level containers are left to TopLevelModelCodec; a registered top-level model
    // that is no container is saved by its source alone (see encodeModel).
    return aObject instanceof ILcdModel && (modelListMemory.isIndexed((ILcdModel) aObject)
        || modelListMemory.isRootOnly((ILcdModel) aObject) && !(aObject instanceof ILcdModelContainer))
        && modelFilter.accept((ILcdModel) aObject);
  }

  @Override
  public final void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      // This check guarantees that getSourceContainer in encodeModel finds an entry when reached
      // through this method, unless the model is a registered top-level one.
      throw new IOException("Cannot encode object[" + aObject + "]");
    }
    ILcdModel model = (ILcdModel) aObject;
    ALcyProperties config = new TLcyStringProperties();
    encodeModel(aWSCodec, model, config);
    new TLcyStringPropertiesCodec().encode(config, aOut);
  }

  /**
   * Encode a model as properties. The default implementation encodes the model by delegating to the more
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
    // Only valid while encoding. A registered top-level model has no container: it has no identifying
    // information either, and is described by describeSource under the UUID of its tree.
    ModelListMemory.SourceContainer<S> sourceDescriptionContainer = modelListMemory.getSourceContainer(aModel);
    S sourceDescription = sourceDescriptionContainer != null ? sourceDescriptionContainer.getSourceDescription() : null;
    // The UUID is written in both branches, so decoding can limit the search to the original tree.
    aPropertiesSFCT.putString(getPrefix() + rootModelContainerUUIDKey, sourceDescriptionContainer != null ? sourceDescriptionContainer.getModelIdentifier() : modelListMemory.getCachedUUID(aModel));
    I idInfo = getModelListMemory().getIdentifyingInfo(aModel);
    if (sourceDescription != null && idInfo != null) {
      encodeSource(aWSCodec, aPropertiesSFCT, sourceDescription);
      encodeIdentifier(idInfo, aWSCodec, aModel, aPropertiesSFCT);
    } else {
      sourceDescription = describeSource(aModel);
      if (sourceDescription != null) {
        encodeSource(aWSCodec, aPropertiesSFCT, sourceDescription);
      }
    }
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
   * Encodes the identifier as properties
   *
   * @param aIdentifyingInformation The identifying information of the model.
   * @param aWSCodec                The workspace codec.
   * @param aModel                  The model instance.
   * @param aConfiguration          The code configuration.
   */
  protected abstract void encodeIdentifier(I aIdentifyingInformation, ALcyWorkspaceCodec aWSCodec, ILcdModel aModel, ALcyProperties aConfiguration);

  /**
   * Read a code object from the workspace. The default implemation decodes the object by defering to the more specific
   * methods, such as {@link #decodeSource(com.luciad.lucy.workspace.ALcyWorkspaceCodec, com.luciad.lucy.util.properties.ALcyProperties)}
   */
  @Override
  public final Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties config = new TLcyStringPropertiesCodec().decode(aIn);
    return decodeModel(aWSCodec, config);
  }

  /**
   * Decodes the model found. The default implementation delegates to the more specific methods, such as {@link
   * #decodeSource(com.luciad.lucy.workspace.ALcyWorkspaceCodec, com.luciad.lucy.util.properties.ALcyProperties)}
   *
   * @param aWSCodec The workspace codec.
   * @param aConfig  The configuration to decode from.
   * @return the model, or null if it could not be decoded.
   */
  protected ILcdModel decodeModel(ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfig) {
    S sourceDescription = decodeSource(aWSCodec, aConfig);
    String rootModelContainerUUID = aConfig.getString(getPrefix() + rootModelContainerUUIDKey, null);
    if (sourceDescription == null) {
      aWSCodec.getLogListener().warn(this, "createObject: source description of model could not be decoded");
      return null;
    }

    try {
      // Identifying information takes precedence. Indices are only read when decodeIdentifier
      // returns null.
      I idInfo = decodeIdentifier(aWSCodec, aConfig);
      if (idInfo != null) {
        return modelListMemory.findModel(sourceDescription, rootModelContainerUUID, idInfo);
      }

      List<Integer> originalIndexList = decodeOriginalIndices(aConfig);
      return decodeByIndices(aWSCodec, originalIndexList, sourceDescription, rootModelContainerUUID);

    } catch (Exception e) {
      ModelCodec.logLoadFailure(this, String.valueOf(sourceDescription), e, aWSCodec);
      return null;
    }
  }

  private List<Integer> decodeOriginalIndices(ALcyProperties aConfig) {
    // An absent key gives null, which decodeByIndices reports as a warning instead of a lookup.
    return LcyPropertyUtils.readIntList(aConfig, getPrefix() + originalIndexKey, (List<Integer>) null);
  }

  /**
   * Decodes the model identifier if available, otherwise null
   *
   * @param aWSCodec     The workspace codec.
   * @param aConfiguration The configuration.
   * @return the identifier or null
   */
  protected abstract I decodeIdentifier(ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration);

  /**
   * Decodes model identified by its indices.
   *
   * @param aWSCodec            The workspace codec.
   * @param aOriginalIndices The original indices
   * @param aSourceDescription  The source from which to decode the model.
   * @param aRootModelContainerUUID           The uuid of an ancestor model, which can be used to refine search scope. If null, all models are searched.
   */
  protected ILcdModel decodeByIndices(ALcyWorkspaceCodec aWSCodec,
                                      List<Integer> aOriginalIndices, S aSourceDescription, String aRootModelContainerUUID) throws IOException {
    // findModelByIndices hands out each indexed model once and reloads the source when none are
    // left. Without either, the model was saved by its source alone (a registered top-level model),
    // and is decoded from it again.
    if (aOriginalIndices != null) {
      return modelListMemory.findModelByIndices(aSourceDescription, aRootModelContainerUUID, aOriginalIndices);
    } else {
      return modelListMemory.getModel(aSourceDescription, aRootModelContainerUUID);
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

}
