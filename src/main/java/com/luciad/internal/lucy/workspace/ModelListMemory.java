package com.luciad.internal.lucy.workspace;

import com.luciad.internal.util.TLinCheck;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Caches models and offers functionality to load them from the cache upon decoding or to generate identifying
 * information during encoding.
 * <p/>
 * This class is used by {@link ModelListCodec} and {@link TopLevelModelCodec}.
 * <p/>
 * Models are identified by an identifying information (see template parameter I) and the source descriptor (see
 * template parameter S). The source descriptor should suffice to load the top level model again.
 */

public abstract class ModelListMemory<S, D extends ILcdModelDecoder, I> implements ILcyWorkspaceManagerListener {

  /**
   * Weakly tracks {@link ModelInfo} for each model (sub model). The {@link ModelInfo} is generated during encoding.
   */
  private final WeakHashMap<ILcdModel, ModelInfo<S, I>> modelInfos = new WeakHashMap<ILcdModel, ModelInfo<S, I>>();

  /**
   * Weakly maps a top level model (and the model containers inside it) to an unique identifier.
   */
  private final WeakHashMap<ILcdModel, String> topLevelUUIDs = new WeakHashMap<ILcdModel, String>();

  /**
   * Building up upon the cache, the list of models which ModelInfo points to the mapped models. This map is built
   * during decoding.
   */
  private final HashMap<ModelInfo<S, I>, ArrayList<ILcdModel>> modelsByInfo = new HashMap<ModelInfo<S, I>, ArrayList<ILcdModel>>();

  /**
   * Building up upon the cache, the list of models which ModelInfo points to the mapped models. This map is built
   * during decoding.
   */
  private final HashMap<ModelInfo<S, List<Integer>>, ArrayList<ILcdModel>> modelsByIndices = new HashMap<ModelInfo<S, List<Integer>>, ArrayList<ILcdModel>>();

  /**
   * Building up upon the cache, the list of top level models which SourceContainer points to the mapped models. This
   * map is built during decoding.
   */
  private final HashMap<SourceContainer<S>, ILcdModel> modelsBySource = new HashMap<SourceContainer<S>, ILcdModel>();

  /**
   * Sources for which decoding failed.
   */
  private final Set<ModelPath<S, I>> failedSources = new HashSet<ModelPath<S, I>>();

  private final TLcyWorkspaceManager workspaceManager;
  private D modelDecoder;

  /**
   * Registering in the constructor means the decode caches flush on workspace status events for
   * this object's whole life. This class never removes the listener.
   */
  protected ModelListMemory(TLcyWorkspaceManager aWorkspaceManager) {
    workspaceManager = aWorkspaceManager;
    aWorkspaceManager.addWorkspaceManagerListener(this);
  }

  /**
   * Sets the model decoder.
   */
  public final void setModelDecoder(D aModelDecoder) {
    modelDecoder = aModelDecoder;
  }

  /**
   * Returns a model decoder set through {@link #setModelDecoder(com.luciad.model.ILcdModelDecoder)}.
   */
  protected final D getModelDecoder() {
    return modelDecoder;
  }

  /**
   * Registers a top level model indexing its sub models and generating identifiers.
   */
  public void registerSource(S aSourceDescription, ILcdModel aTopLevelModel) {
    // The UUID is fetched before the children are cached, so every sub model's SourceContainer
    // carries the tree's UUID. The top-level model itself gets no ModelInfo, which is what makes
    // isRootOnly true for it.
    cacheChildren(aSourceDescription, aTopLevelModel, null, getOrCreateTopLevelUUID(aTopLevelModel));
  }

  /**
   * Computes identifiers from a source descriptor and the sub model hierarchy.
   */
  private void cacheChildren(S aSourceDescription, ILcdModel aModelList, I aIdentifyingInformation, String aTopLevelModelUUID) {
    if (aModelList instanceof ILcdModelContainer) {
      ILcdModelContainer modelContainer = (ILcdModelContainer) aModelList;
      // Children are visited depth first, each receiving its parent's identifier, with null for
      // direct children of the top level. indexChildren calls computeChildIdentifier in the same
      // order with the same arguments, so equal trees give equal identifiers on encode and decode.
      for (int i = 0; i < modelContainer.modelCount(); i++) {
        ILcdModel childModel = modelContainer.getModel(i);
        // Defines the identifying information for each sub model.
        I childIdentifier = computeChildIdentifier(childModel, modelContainer, i, aIdentifyingInformation, aSourceDescription);
        // A model reached more than once, or registered again, keeps only the last ModelInfo
        // written.
        modelInfos.put(childModel, new ModelInfo<S, I>(new SourceContainer<S>(aSourceDescription, aTopLevelModelUUID), childIdentifier));
        cacheChildren(aSourceDescription, childModel, childIdentifier, aTopLevelModelUUID);
      }
    }
  }

  /**
   * Gets or creates a top level model identifier. Every model container in the tree of aTopLevelModel gets mapped to
   * the same unique UUID.
   */
  private String getOrCreateTopLevelUUID(ILcdModel aTopLevelModel) {
    // An existing UUID is kept, so registering a tree again, or any container inside it, returns
    // the identifier already written to workspaces.
    if (topLevelUUIDs.containsKey(aTopLevelModel)) {
      return topLevelUUIDs.get(aTopLevelModel);
    } else {
      String identifier = UUID.randomUUID().toString();
      // Every nested container maps to the tree's UUID, so getCachedUUID answers for any container
      // of the tree, not only its root.
      if (aTopLevelModel instanceof ILcdModelContainer) {
        List<ILcdModelContainer> modelContainers = new ArrayList<ILcdModelContainer>();
        collectContainers((ILcdModelContainer) aTopLevelModel, modelContainers);
        for (ILcdModelContainer modelContainer : modelContainers) {
          topLevelUUIDs.put((ILcdModel) modelContainer, identifier);
        }
      } else {
        topLevelUUIDs.put(aTopLevelModel, identifier);
      }
      return identifier;
    }
  }

  /**
   * Collects all ILcdModelContainer into aModelContainersSFCT, including the ones inside other ILcdModelContainer,
   * recursive.
   */
  private void collectContainers(ILcdModelContainer aModelContainer, List<ILcdModelContainer> aModelContainersSFCT) {
    // Pre-order: the container is added first, then its nested containers. Leaf models are not
    // collected.
    aModelContainersSFCT.add(aModelContainer);
    for (int i = 0; i < aModelContainer.modelCount(); i++) {
      ILcdModel childModel = aModelContainer.getModel(i);
      if (childModel instanceof ILcdModelContainer) {
        collectContainers((ILcdModelContainer) childModel, aModelContainersSFCT);
      }
    }
  }

  /**
   * Returns the identifying information for a sub model, based on the identifying information of the parent model and
   * its location within the source descriptor. Informally speaking, two models of different source descriptors may not
   * share the same identifying information, unless they are virtually the same.
   *
   * @param aModel                            The sub mode.
   * @param aModelContainer                   The parent model container which contains the sub model.
   * @param aIndex                            The index of the sub model inside its parent model container.
   * @param aParentIdentifyingInformationOrNull The identifying information belonging to the parent model container or null.
   * @param aSourceDescription                The descriptor for the source from which the model was loaded
   */
  protected abstract I computeChildIdentifier(ILcdModel aModel, ILcdModelContainer aModelContainer,
                                              int aIndex, I aParentIdentifyingInformationOrNull,
                                              S aSourceDescription);

  /**
   * Retrieves identifying information from a model tree. The model tree must be the model tree which was originally
   * used to decoded the workspace.
   */
  final I getIdentifyingInfo(ILcdModel aModel) {
    // Only valid while encoding. Returns null for a model never cached as a sub model, such as a
    // top-level model.
    TLinCheck.checkTrue(workspaceManager.isEncodingWorkspace(),
            "Method should only be used during workspace encoding");
    ModelInfo<S, I> modelInfo = modelInfos.get(aModel);
    return modelInfo != null ? modelInfo.getIdentifyingInfo() : null;
  }

  /**
   * Retrieves the source descriptor from a model tree. The model tree must be the model tree which was originally used
   * to decode the workspace.
   */
  final SourceContainer<S> getSourceContainer(ILcdModel aModel) {
    TLinCheck.checkTrue(workspaceManager.isEncodingWorkspace(),
            "Method should only be used during workspace encoding");
    ModelInfo<S, I> modelInfo = modelInfos.get(aModel);
    return modelInfo != null ? modelInfo.getSourceContainer() : null;
  }

  /**
   * Finds a model based on its source descriptor and additional information, which allows to uniquely specify a model
   * within the source. This method should be used during the decoding only.
   *
   * @param aSourceDescription   The description of the source to attempt to load.
   * @param aTopLevelModelUUID   The unique identifier of the top level model. Can be null, in which case all models with
   *                             the given source are searched.
   * @param aIdentifyingInformation The additional information, which allows to a locate the desired model (e.g. the name of
   *                             the model in the data source)
   */
  final ILcdModel findModel(S aSourceDescription, String aTopLevelModelUUID, I aIdentifyingInformation) throws IOException {
    // Unlike getModel, this path does not consult failedSources, so a failed source is loaded
    // again on each call.
    TLinCheck.checkTrue(workspaceManager.isDecodingWorkspace(),
                        "Method should only be used during workspace decoding");

    return lookupModel(aSourceDescription, aTopLevelModelUUID, aIdentifyingInformation, modelsByInfo);
  }

  /**
   * Finds a model based on its source descriptor its index within the model tree during encoding, which allows to
   * uniquely specify a model within the source. This method should be used during the decoding only.
   *
   * @param aSourceDescription   The description of the source to attempt to load.
   * @param aTopLevelModelUUID   The unique identifier of the top level model. Can be null, in which case all models with
   *                             the given source are searched.
   * @param aOriginalIndices The indices at which to find the model within the source.
   */
  ILcdModel findModelByIndices(S aSourceDescription, String aTopLevelModelUUID, List<Integer> aOriginalIndices) throws IOException {
    TLinCheck.checkTrue(workspaceManager.isDecodingWorkspace(),
                        "Method should only be used during workspace decoding");

    return lookupModel(aSourceDescription, aTopLevelModelUUID, aOriginalIndices, modelsByIndices);
  }

  private <X> ILcdModel lookupModel(S aSourceDescription, String aTopLevelModelUUID, X aOriginalIndices,
                                    HashMap<ModelInfo<S, X>, ArrayList<ILcdModel>> aMap) throws IOException {
    TLinCheck.checkTrue(workspaceManager.isDecodingWorkspace(),
                        "Method should only be used during workspace decoding");
    TLinCheck.checkTrue((Object) aMap == modelsByIndices || (Object) aMap == modelsByInfo,
                        "The map parameter must be one of the maps which gets updated when calling updateCache");
    // A null key is rejected because ModelInfo's equals and hashCode dereference it.
    if (aOriginalIndices == null) {
      throw new IllegalArgumentException("Can not retrieve model for source[" + aSourceDescription + "] and info[" + aOriginalIndices + "]");
    }

    // With no UUID, the first cached entry for the source wins. HashMap order is unspecified, so
    // with several trees from one source the chosen tree is arbitrary.
    if (aTopLevelModelUUID == null) {
      for (ModelInfo<S, X> key : aMap.keySet()) {
        if (Objects.equals(key.getSourceContainer().getSourceDescription(), aSourceDescription)) {
          aTopLevelModelUUID = key.getSourceContainer().getModelIdentifier();
          break;
        }
      }
    }

    // The exact same model is needed. First we check if the model is already loaded.
    SourceContainer<S> sourceDescriptionContainer = new SourceContainer<S>(aSourceDescription, aTopLevelModelUUID);
    // Removing hands each cached model out only once, so two workspace entries with the same key
    // receive distinct model instances, in indexing order.
    ArrayList<ILcdModel> models = modelsForKey(sourceDescriptionContainer, aOriginalIndices, aMap);
    if (!models.isEmpty()) {
      return models.remove(0);
    } else {
      // we didn't find a model yet, now we need to load the source to search deeper
      sourceDescriptionContainer = loadSource(sourceDescriptionContainer);
      ArrayList<ILcdModel> modelList = modelsForKey(sourceDescriptionContainer, aOriginalIndices, aMap);
      ILcdModel model = null;
      if (!modelList.isEmpty()) {
        model = modelList.remove(0);
      }

      // A miss even after loading marks the whole source as failed, and getModel then answers null
      // for it without loading.
      if (model == null) {
        failedSources.add(new ModelPath<S, I>(aSourceDescription));
      }
      return model;
    }
  }

  /**
   * Null for a model that was never registered.
   */
  String getCachedUUID(ILcdModel aTopLevelModel) {
    return topLevelUUIDs.get(aTopLevelModel);
  }

  /**
   * Gets a model with the given descriptor.
   *
   * @param aSourceDescription The detailed path.
   * @return The model or null if no such model was found.
   */
  public ILcdModel getModel(S aSourceDescription, String aTopLevelModelUUID) throws IOException {
    // A source that failed before returns null without another attempt. flushCache does not clear
    // failedSources, so this lasts for the object's lifetime.
    if (failedSources.contains(new ModelPath<S, I>(aSourceDescription))) {
      return null;
    }

    SourceContainer<S> sourceDescriptionContainer = new SourceContainer<S>(aSourceDescription, aTopLevelModelUUID);
    // As in lookupModel, a null UUID takes an arbitrary cached tree of this source. If there is
    // none, the null-UUID container itself is loaded.
    if (aTopLevelModelUUID == null) {
      for (SourceContainer<S> descriptionContainer : modelsBySource.keySet()) {
        if (descriptionContainer.getSourceDescription().equals(aSourceDescription)) {
          sourceDescriptionContainer = descriptionContainer;
          break;
        }
      }
    }

    // Unlike lookupModel, the top-level model stays in the map, so repeated requests return the
    // same instance.
    if (!modelsBySource.containsKey(sourceDescriptionContainer)) {
      sourceDescriptionContainer = loadSource(sourceDescriptionContainer);
    }

    return modelsBySource.get(sourceDescriptionContainer);
  }

  /**
   * Loads the source and caches its sub models.
   *
   * @return The descriptor from which the source was loaded. This can be the provided descriptor, or a newly created
   *         descriptor which carries the identifier of the loaded top level model.
   * @throws IOException if an error occurs during the loading operation.
   */
  private SourceContainer<S> loadSource(SourceContainer<S> aSourceDescriptionContainer) throws IOException {
    try {
      // getCachedUUID is only non-null if the loaded model was registered through registerSource.
      // Otherwise the container keeps a null identifier.
      ILcdModel model = loadModel(aSourceDescriptionContainer.getSourceDescription());
      if (aSourceDescriptionContainer.getModelIdentifier() == null && model != null) {
        aSourceDescriptionContainer = new SourceContainer<S>(aSourceDescriptionContainer.getSourceDescription(),
                                                             getCachedUUID(model));
      }
      // A null model is stored as well, so getModel returns null for it later without loading
      // again.
      modelsBySource.put(aSourceDescriptionContainer, model);
      indexChildren(aSourceDescriptionContainer, model, null, (List<Integer>) null);
      return aSourceDescriptionContainer;
    } catch (Exception e) {
      failedSources.add(new ModelPath<S, I>(aSourceDescriptionContainer.getSourceDescription()));
      throw (IOException) new IOException().initCause(e);
    }
  }

  /**
   * Loads the top level model from the data source specified by its source description.
   *
   * @param aSourceDescription The descriptor allowing to locate and load the model.
   *
   * @throws IOException if an error occurs during reading.
   */
  protected abstract ILcdModel loadModel(S aSourceDescription) throws IOException;

  /**
   * Indexes the children of the given model, i.e. scans the model and generates all identifiers and related information
   * for this model and all its sub models.
   *
   * @param aSourceDescriptionContainer       The source descriptor.
   * @param aModel                            The model for which child information is cached.
   * @param aParentIdentificationOrNull       The identifier of the parent model, or null.
   * @param aIndexList The indices which identify the model within the model tree which was used to decode the workspace.
   */
  private void indexChildren(SourceContainer<S> aSourceDescriptionContainer, ILcdModel aModel, I aParentIdentificationOrNull, List<Integer> aIndexList) {
    if (aModel instanceof ILcdModelContainer) {
      ILcdModelContainer modelContainer = (ILcdModelContainer) aModel;
      for (int i = 0; i < modelContainer.modelCount(); i++) {
        ILcdModel model = modelContainer.getModel(i);
        // The identifier must be non-null here, because modelsByInfo hashes it through ModelInfo.
        I idInfo = computeChildIdentifier(model, modelContainer, i, aParentIdentificationOrNull, aSourceDescriptionContainer.getSourceDescription());
        modelsByInfo(aSourceDescriptionContainer, idInfo).add(model);
        List<Integer> indexList = appendIndex(aIndexList, i);
        // Example: child 2 of child 0 of the top level gets [0, 2]. If adjustIndices returns null,
        // the model gets no index entry and its children restart from an empty path, so its child
        // 1 gets [1].
        indexList = adjustIndices(indexList, model, modelContainer);
        if (indexList != null) {
          modelsByIndices(aSourceDescriptionContainer, indexList).add(model);
        }
        indexChildren(aSourceDescriptionContainer, model, idInfo, indexList);
      }
    }
  }

  /**
   * Can be overridden to adjust the indices or prevent addition of a model.
   *
   * @param aCurrentIndices The current array of indices
   * @param aSubModel       The sub model for which an entry is being made.
   * @return The corrected array of indices or null if no entry should be made.
   */
  protected List<Integer> adjustIndices(List<Integer> aCurrentIndices, ILcdModel aSubModel, ILcdModelContainer aModelContainer) {
    // The default keeps every path unchanged and indexes every model.
    return aCurrentIndices;
  }

  /**
   * Converts an entry to a list of ILcdModels which can be used
   * to modify the content of the array.
   *
   * @param aSourceDescriptionContainer The descriptor.
   * @param aOriginalIndex          The index.
   * @return The list of models.
   */
  private ArrayList<ILcdModel> modelsByInfo(SourceContainer<S> aSourceDescriptionContainer,
                                            I aOriginalIndex) {
    // Returns the live list stored in the map, so adding to it updates the cache.
    return modelsForKey(aSourceDescriptionContainer, aOriginalIndex, modelsByInfo);
  }

  /**
   * Converts an entry to a list of ILcdModels which can be used
   * to modify the content of the array.
   *
   * @param aSourceDescriptionContainer The descriptor.
   * @param aOriginalIndex          The index.
   * @return The list of models.
   */
  private ArrayList<ILcdModel> modelsByIndices(SourceContainer<S> aSourceDescriptionContainer,
                                               List<Integer> aOriginalIndex) {
    return modelsForKey(aSourceDescriptionContainer, aOriginalIndex, modelsByIndices);
  }

  private <X> ArrayList<ILcdModel> modelsForKey(SourceContainer<S> aSourceDescriptionContainer,
                                                X aOriginalIndex,
                                                HashMap<ModelInfo<S, X>, ArrayList<ILcdModel>> aMap) {
    // computeIfAbsent stores an empty list for an unknown key, so plain lookups also leave entries
    // behind, which the UUID scan in lookupModel can match.
    ModelInfo<S, X> key = new ModelInfo<S, X>(aSourceDescriptionContainer, aOriginalIndex);
    return aMap.computeIfAbsent(key, k -> new ArrayList<ILcdModel>());
  }

  /**
   * Returns true when the given model was registered as a top level model or model container, but is not known as a
   * sub model of a registered model tree.
   *
   * @param aModel any model.
   *
   * @return true if the model was already known but isn't a sub model of a model tree.
   */
  public boolean isRootOnly(ILcdModel aModel) {
    // isRootOnly and isIndexed never both hold for one model. This splits encoding between
    // TopLevelModelCodec and ModelListCodec.
    return !modelInfos.containsKey(aModel) && topLevelUUIDs.containsKey(aModel);
  }

  /**
   * Returns true when the given model is part of a model tree
   * that was registered.
   *
   * @param aModel any model.
   *
   * @return true if the model was already known and is part of a model tree.
   */
  public boolean isIndexed(ILcdModel aModel) {
    return modelInfos.containsKey(aModel);
  }

  /**
   * Flushes the cache.
   */
  private void flushCache() {
    // Only the decode-side maps are cleared. modelInfos and topLevelUUIDs depend on their weak
    // keys, and failedSources persists.
    modelsByInfo.clear();
    modelsByIndices.clear();
    modelsBySource.clear();
  }

  /**
   * Flushes the cache
   *
   * @param aEvent the event.
   */
  @Override
  public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
    // Only WORKSPACE_DECODING_ENDED events flush the cache. All other status changes keep it.
    if (aEvent.getID() == TLcyWorkspaceManagerEvent.WORKSPACE_DECODING_ENDED) {
      flushCache();
    }
  }


  /**
   * Returns a copy of the given list with the given integer appended.
   *
   * @param aArray A list, or null.
   * @param aInt   An integer
   * @return The resulting list.
   */
  protected static List<Integer> appendIndex(List<Integer> aArray, int aInt) {
    // A new list on every call keeps sibling paths from sharing storage. appendIndex([0, 2], 1)
    // gives [0, 2, 1] and leaves [0, 2] unchanged, and appendIndex(null, 1) gives [1].
    List<Integer> copy = new ArrayList<Integer>();
    if (aArray != null) {
      copy.addAll(aArray);
    }
    copy.add(aInt);
    return copy;
  }


  /**
   * <p>Class serving as a key in the maps used during decoding.</p>
   */
  private static final class ModelInfo<S, I> {
    private final SourceContainer<S> sourceContainer;
    private final I identifyingInfo;

    public ModelInfo(SourceContainer<S> aSourceDescriptionContainer, I aIdentifyingInformation) {
      sourceContainer = aSourceDescriptionContainer;
      identifyingInfo = aIdentifyingInformation;
    }

    public SourceContainer<S> getSourceContainer() {
      return sourceContainer;
    }

    private I getIdentifyingInfo() {
      return identifyingInfo;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      // For List<Integer> keys, List.equals compares elements, so separately built paths match.
      // Both fields must be non-null.
      ModelInfo that = (ModelInfo) o;
      return identifyingInfo.equals(that.identifyingInfo)
              && sourceContainer.equals(that.sourceContainer);
    }

    @Override
    public int hashCode() {
      return 31 * sourceContainer.hashCode() + identifyingInfo.hashCode();
    }
  }

  /**
   * <p>Class serving as a key in the map used for keeping track of failed source locations.</p>
   */
  protected static final class ModelPath<S, I> {
    private final S sourceName;
    private final I identifyingInfo;

    public ModelPath(S aSourceName) {
      // This class only creates the null-info form, so failures are tracked per source rather than
      // per model.
      this(aSourceName, null);
    }

    public ModelPath(S aSourceName, I aIdentifyingInformation) {
      sourceName = aSourceName;
      identifyingInfo = aIdentifyingInformation;
    }

    public S getSourceName() {
      return sourceName;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      ModelPath that = (ModelPath) o;

      return (
              (identifyingInfo == null ? that.identifyingInfo == null : identifyingInfo.equals(that.identifyingInfo)) &&
              sourceName.equals(that.sourceName)
      );
    }

    @Override
    public int hashCode() {
      return 31 * sourceName.hashCode() + (identifyingInfo != null ? identifyingInfo.hashCode() : 0);
    }

    @Override
    public String toString() {
      return "ModelPath{" +
             "source='" + sourceName + '\'' +
             ", info=" + identifyingInfo +
             '}';
    }
  }

  /**
   * <p>Class serving as a key in the maps used during decoding.</p>
   */
  static final class SourceContainer<S> {
    private final S sourceDescription;
    private final String modelIdentifier;

    private SourceContainer(S aSourceDescription, String aModelIdentifier) {
      sourceDescription = aSourceDescription;
      modelIdentifier = aModelIdentifier;
    }

    public S getSourceDescription() {
      return sourceDescription;
    }

    public String getModelIdentifier() {
      return modelIdentifier;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      SourceContainer that = (SourceContainer) o;

      // A null identifier matches only another null identifier. sourceDescription must be
      // non-null, since equals and hashCode dereference it.
      if (modelIdentifier != null ? !modelIdentifier.equals(that.modelIdentifier) : that.modelIdentifier != null)
        return false;
      if (!sourceDescription.equals(that.sourceDescription)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = sourceDescription.hashCode();
      result = 31 * result + (modelIdentifier != null ? modelIdentifier.hashCode() : 0);
      return result;
    }
  }
}
