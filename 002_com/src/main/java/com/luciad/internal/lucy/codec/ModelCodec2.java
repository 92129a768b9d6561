package com.luciad.internal.lucy.codec;

import com.luciad.internal.lucy.util.config.ConfigUtil;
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
import java.util.List;

/**
 * Base class for codecs that save/reconstruct ModelContexts.
 * Implementations of this codec must implement 2 important steps:
 * <ul>
 * <li> Iff the model context has an {@link I identity}, this identity can be used to
 * find back the model context in an existing {@link ModelSourceCache model source}.
 * When an identity is available, the {@link #writeIdentity(Object,ALcyWorkspaceCodec, com.luciad.model.ModelContext, ALcyProperties)}
 * method must be implemented.
 * If no identity is available, the model context is characterized by its original index in the source.
 * </li>
 * <li>The model source needs to be described, e.g. in the form of a filename, an URL, ...
 * Using a specific {@link S source description}, the model context can be found back in
 * an existing source.</li>
 * </ul>
 *
 * Both these steps can again be subdivided in 2 steps: 1 <em>method</em> for saving the info
 * and 1 method for reconstructing the info.
 *
 */
public abstract class ModelCodec2<S, D extends ILcdModelDecoder, I> extends ALcyWorkspaceObjectCodec {

  /** Key to store the UUID of the root model container. */
  private static final String rootContainerUuidKey = "rootModelContainerUUID";

  /**
   * Stored under getPrefix() + this key as the list of integers that findModelByPath uses when no
   * identity was saved. Nothing in this class writes it; decodeOriginalIndex only reads it.
   */
  protected static final String originalIndexKey = "originalIndex";

  private final ILcdFilter<ILcdModel> modelFilter;

  private final String prefix;
  private final String uid;

  /**
   * Supplies the source key, the identity and both lookups; it is used for encoding and decoding
   * alike.
   */
  private final ModelSourceCache<S, D, I> modelHandler;
  private final D modelDecoder;

  /**
   * Creates a ModelCodec2 without ModelDecoder.
   *
   * @param aUID         The ID of this codec and of the objects that it encodes.
   * @param modelFilter  The filter for this codec.
   * @param prefix       The prefix that is used before all property keys.
   * @param handler      The model handler, responsible for finding back ModelContexts.
   */
  public ModelCodec2(String aUID, ILcdFilter<ILcdModel> modelFilter, String prefix, ModelSourceCache<S, D, I> handler) {
    this(aUID, modelFilter, prefix, handler, null);
  }

  /**
   * Creates a ModelCodec2 with a given ModelDecoder.
   *
   * @param aUID         The ID of this codec and of the objects that it encodes.
   * @param modelFilter  The filter for this codec.
   * @param prefix       The prefix that is used before all property keys.
   * @param handler      The model handler, responsible for finding back ModelContexts.
   * @param decoder      The model decoder.
   */
  public ModelCodec2(String aUID, ILcdFilter<ILcdModel> modelFilter, String prefix, ModelSourceCache<S, D, I> handler, D decoder) {
    uid = aUID;
    this.modelFilter = modelFilter;
    this.prefix = prefix;
    this.modelHandler = handler;
    modelDecoder = decoder;
  }

  public String getPrefix() {
    return prefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  protected ModelSourceCache<S, D, I> getModelHandler() {
    return modelHandler;
  }

  protected D getModelDecoder() {
    return modelDecoder;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aContext, Object aObject, Object aParent) {
    // The instanceof test must come first so both casts succeed. Models the handler has not cached
    // are refused, because writeModel needs their source key.
    return aObject instanceof ILcdModel && modelHandler.isCached((ILcdModel) aObject) && modelFilter.accept((ILcdModel) aObject);
  }

  /**
   * Encodes the model context to the given stream.
   *
   * @param aContext  The context used to encode.
   * @param aModel    The model context to encode to the stream.
   * @param aParent   The parent of the specified context.
   * @param aOutput   The output stream.
   * @throws IOException  If the given model context cannot be encoded.
   * @throws WorkspaceException if the save of this model was canceled
   */
  @Override
  public final void encodeObject(ALcyWorkspaceCodec aContext, Object aModel, Object aParent, OutputStream aOutput) throws IOException, WorkspaceException {
    // This check is repeated here because callers may skip canEncodeObject; it fails with
    // IOException instead of a ClassCastException.
    if (!canEncodeObject(aContext, aModel, aParent)) {
      throw new IOException("Cannot encode object[" + aModel + "]");
    }
    ILcdModel model = (ILcdModel) aModel;
    // All keys are collected in memory first, so a failure or a cancel in writeModel leaves the
    // output stream untouched.
    TLcyStringProperties properties = new TLcyStringProperties();
    writeModel(aContext, model, properties);
    new PropertyFileCodec().store(properties, aOutput);
  }

  protected void writeModel(ALcyWorkspaceCodec aContext, ILcdModel model, ALcyProperties properties) throws IOException, WorkspaceException {
    SourceKey sourceKey = modelHandler.getSourceKey(model);
    S sourceDescription = (S) sourceKey.getSource();
    // The root container UUID is always written, whichever branch follows. decodeModel passes it
    // to both lookups, and it may be null there when the key is absent.
    properties.putString(getPrefix() + rootContainerUuidKey, sourceKey.getInfo());

    I identityInfo = getModelHandler().getInfo(model);
    // Without both a known source and an identity, only describeSource's result is written and no
    // identity, so decoding falls back to the original index. If describeSource returns null, only
    // the UUID is saved, and decoding then logs a warning and returns null.
    if (sourceDescription == null || identityInfo == null) {
      S specificInfo = describeSource(model);
      if (specificInfo != null) {
        writeSourceDescription(aContext, properties, specificInfo);
      }
    } else {
      writeSourceDescription(aContext, properties, sourceDescription);
      writeIdentity(identityInfo, aContext, model, properties);
    }
  }

  /**
   * Describes the source of the given model when no source description or identity is known for it.
   * @param model The model to describe.
   * @return The document that describes the model.
   */
  protected abstract S describeSource(ILcdModel model);

  /**
   * Must write keys that decodeSourceDescription reads back; a null source on decoding makes
   * decodeModel give up.
   */
  protected abstract void writeSourceDescription(ALcyWorkspaceCodec aContext, ALcyProperties properties, S sourceDescription);

  /**
   * Called only when the handler knows both the source and the identity; decodeIdentity must read
   * back what is written here.
   */
  protected abstract void writeIdentity(I modelInfo, ALcyWorkspaceCodec aContext, ILcdModel model, ALcyProperties properties);

  /**
   * Reconstructs the model configured with this codec's configuration.
   *
   * @param aContext  The context during reconstruction.
   * @param aParent   The parent of this model. Ignored.
   * @param aInput    The model data.
   * @throws IOException  If no such model can be reconstructed.
   * @throws WorkspaceException
   */
  @Override
  public final Object createObject(ALcyWorkspaceCodec aContext, Object aParent, InputStream aInput) throws IOException, WorkspaceException {
    // A model that cannot be found gives null rather than an exception; see decodeModel.
    ALcyProperties properties = new PropertyFileCodec().loadFromStream(aInput);
    return decodeModel(aContext, properties);
  }

  protected ILcdModel decodeModel(ALcyWorkspaceCodec context, ALcyProperties properties) {
    // documents:
    Object sourceDescription = decodeSourceDescription(context, properties);
    String rootContainerUUID = properties.getString(getPrefix() + rootContainerUuidKey, null);
    // The source is checked before any identity is decoded, so no lookup runs without a source.
    if (sourceDescription == null) {
      context.getLogListener().warn(this, "createObject: source description of model could not be decoded");
      return null;
    }
    // models:
    try {
      // info's:
      Object info = decodeIdentity(context, properties);
      // A decoded identity takes precedence; the original index is read only when decodeIdentity
      // returns null.
      if (info != null) {
        return getModelHandler().findModelByInfo((S) sourceDescription, rootContainerUUID, (I) info);
      } else {
        List<Integer> originalIndex = decodeOriginalIndex(properties);
        return buildModel(context, originalIndex, (S) sourceDescription, rootContainerUUID);
      }
    } catch (Exception e) {
      // Any exception from a lookup is logged and turned into null, so createObject returns null
      // instead of throwing.
      SourceModelCodec.logDecodeError(this, String.valueOf(sourceDescription), e, context);
      return null;
    }
  }

  private List<Integer> decodeOriginalIndex(ALcyProperties properties) {
    // A missing key yields null, which buildModel treats as having nothing to look up.
    List<Integer> originalIndex = ConfigUtil.readIntegerList(properties, getPrefix() + originalIndexKey, (List)null);
    return originalIndex;
  }

  /**
   * Decode the information related to the model: additional identifying information.
   * @param aContext      The context of the decoding.
   * @param properties    The saved properties.
   * @return The decoded information, or <code>null</code> when no information can be found to find back the model
   */
  protected abstract I decodeIdentity(ALcyWorkspaceCodec aContext, ALcyProperties properties);


  /** Builds a model in general, even if the identifying information was not present. */
  protected ILcdModel buildModel(ALcyWorkspaceCodec aContext, List<Integer> originalIndex, S sourceDescription, String rootContainerUUID) throws IOException {
    // Reached only when no identity was decoded; without an index as well, the model cannot be
    // located.
    if (originalIndex != null) {
      return getModelHandler().findModelByPath(sourceDescription, rootContainerUUID, originalIndex);
    } else {
      aContext.getLogListener().warn(this, "createObject: neither the identifying information nor the original index of the model can be decoded from the workspace");
      return null;
    }
  }

  protected abstract S decodeSourceDescription(ALcyWorkspaceCodec aContext, ALcyProperties properties);

}
