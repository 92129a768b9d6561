package com.luciad.internal.lucy.codec;

import com.luciad.internal.util.Preconditions;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.WorkspaceStatus;
import com.luciad.lucy.workspace.WorkspaceStatusListener;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * This class provides a cache system used for model encoding and decoding of the workspace.
 * <p>
 * The {@link #register} method caches the models and the additional information computed by {@link #computeInfo} using
 * a {@link WeakHashMap}, so that the models can be garbage collected when not used anymore.
 * <p>
 * If a model is not cached while decoding, it is decoded from its source using {@link #decodeModel(Object)}.
 */
public abstract class ModelSourceCache<S, D extends ILcdModelDecoder, I> implements WorkspaceStatusListener {

  /**
   * Keys are held weakly, so entries vanish once a model is garbage collected. Only children of
   * registered groups get an entry here, never the top-level model.
   */
  private final WeakHashMap<ILcdModel, CacheEntry<S, I>> modelInfo = new WeakHashMap<>();
  /**
   * Every ModelGroup in one registered tree shares one id. A registered non-group model gets its
   * own id.
   */
  private final WeakHashMap<ILcdModel, String> modelGroupIds = new WeakHashMap<>();
  /**
   * These decoding indexes hold strong references until clearIndexes runs.
   */
  private final HashMap<CacheEntry<S, I>, ArrayList<ILcdModel>> infoIndex = new HashMap<>();
  private final HashMap<CacheEntry<S, List<Integer>>, ArrayList<ILcdModel>> pathIndex = new HashMap<>();
  private final HashMap<SourceKey<S>, ILcdModel> resolvedKeys = new HashMap<>();
  /**
   * This set is never cleared, not even by clearIndexes. A failed source stays failed for the life
   * of this cache.
   */
  private final Set<ModelPath<S, I>> failedSources = new HashSet<>();

  private final TLcyWorkspaceManager workspaceRegistry;
  private D decoder;

  /**
   * Constructor, called by children classes to make a cache for a specific file type.
   */
  protected ModelSourceCache(TLcyWorkspaceManager aWorkspaceCodecRegistry) {
    workspaceRegistry = aWorkspaceCodecRegistry;
    // The cache listens to the registry so workspace status changes can clear its indexes.
    aWorkspaceCodecRegistry.addWorkspaceManagerListener(this);
  }

  /**
   * Sets the model decoder.
   *
   * @param aDecoder The model decoder.
   */
  public final void setDecoder(D aDecoder) {
    decoder = aDecoder;
  }

  protected final D getDecoder() {
    return decoder;
  }

  /**
   * Creates a cache entry for the given model, info and source. If the model is a group,
   * we will gather additional info for those children, and link them to the same group.
   *
   * @param aSource The source that was decoded
   * @param aModel The model that got decoded from the given source.
   */
  public void register(S aSource, ILcdModel aModel) {
    // The group id is assigned to the whole tree first, then each child's info is computed. The
    // top-level model gets an id but no info, which is what isGroupedOnly detects.
    registerModels(aSource, aModel, null, assignGroupId(aModel));
  }

  /**
   * Registers a model in this cache. This method will gather information
   * and add it to the this cache. If the given model is a {@link ModelGroup} than
   * we will recursively register the contained models.
   *
   * @param aSource The source file of the model.
   * @param aModel The current model.
   * @param aInfo The current additional information on all the previous models.
   * @param aGroupUUID Unique UUID linking all the models in the files.
   */
  private void registerModels(S aSource, ILcdModel aModel, I aInfo, String aGroupUUID) {
    if (aModel instanceof ModelGroup) {
      ModelGroup group = (ModelGroup) aModel;
      for (int i = 0; i < group.modelCount(); i++) {
        ILcdModel child = group.getModel(i);
        // A child's info is derived from its parent's info. Direct children of the registered
        // model receive null.
        I info = computeInfo(child, group, i, aInfo, aSource);

        // Registering the same child again replaces its earlier entry.
        modelInfo.put(child, new CacheEntry<>(new SourceKey<>(aSource, aGroupUUID), info));
        registerModels(aSource, child, info, aGroupUUID);
      }
    }
  }

  private String assignGroupId(ILcdModel aModel) {
    // An id already given is reused, so registering a model twice keeps the same group id.
    if (modelGroupIds.containsKey(aModel)) return modelGroupIds.get(aModel);

    String uuid = UUID.randomUUID().toString();
    if (aModel instanceof ModelGroup) {
      List<ModelGroup> subModels = new ArrayList<>();
      collectModels((ModelGroup) aModel, subModels);
      for (ModelGroup subModel : subModels) {
        modelGroupIds.put(subModel, uuid);
      }
    } else {
      modelGroupIds.put(aModel, uuid);
    }

    return uuid;
  }

  /**
   * Collects the groups in pre-order, including aGroup itself. Non-group children are skipped.
   */
  private void collectModels(ModelGroup aGroup, List<ModelGroup> aGroups) {
    aGroups.add(aGroup);
    for (int i = 0; i < aGroup.modelCount(); i++) {
      ILcdModel child = aGroup.getModel(i);
      if (child instanceof ModelGroup) collectModels((ModelGroup) child, aGroups);
    }
  }

  /**
   * Computes additional information for the given model.
   *
   * @param aModel The model in the group.
   * @param aGroup The parent model group for the given model.
   * @param aIndexInGroup The index in the group.
   * @param aGroupInfo The info flowing down the hierarchy.
   * @param aSource The source of type S
   * @return An additional info object that determines this model in the hierarchy
   */
  protected abstract I computeInfo(ILcdModel aModel, ModelGroup aGroup, int aIndexInGroup, I aGroupInfo, S aSource);

  /**
   * Returns the info object for the given model. This method is only allowed to be called when the workspace is written,
   * it will throw an exception otherwise.
   *
   * @param aModel The model to query.
   * @return An additional info object that determines this model in the hierarchy, or <code>null</code>.
   */
  final I getInfo(ILcdModel aModel) {
    Preconditions.checkTrue(workspaceRegistry.isEncodingWorkspace(), "Method should only be used during workspace encoding");
    CacheEntry<S, I> entry = modelInfo.get(aModel);
    return entry != null ? entry.getInfo() : null;
  }

  /**
   * Returns the source key for the given model. This method is only allowed to be called when the workspace is written,
   * it will throw an exception otherwise.
   *
   * @param aModel The model to query.
   * @return Its source key or <code>null</code>.
   */
  final SourceKey<S> getSourceKey(ILcdModel aModel) {
    Preconditions.checkTrue(workspaceRegistry.isEncodingWorkspace(), "Method should only be used during workspace encoding");
    CacheEntry<S, I> entry = modelInfo.get(aModel);
    return entry != null ? entry.getSourceKey() : null;
  }

  /**
   * Find a model by source and info. This method can only be called during decoding.
   * It will return the first model matching the given source and info.
   * If no such model has been previously cached, the provided source will be decoded.
   * If this resulted in the model, it will cache it internally.
   *
   * @param aSource  The source for the model.
   * @param aCacheId The cache Id/UUID encoded in the workspace, or <code>null</code>
   * @param aInfo    The info to find the model in the given source.
   * @return The loaded model, or null.
   */
  final ILcdModel findModelByInfo(S aSource, String aCacheId, I aInfo) throws IOException {
    Preconditions.checkTrue(workspaceRegistry.isDecodingWorkspace(), "Method should only be used during workspace decoding");

    return lookupModel(aSource, aCacheId, aInfo, infoIndex);
  }

  ILcdModel findModelByPath(S aSource, String aGroupUUID, List<Integer> aPath) throws IOException {
    Preconditions.checkTrue(workspaceRegistry.isDecodingWorkspace(), "Method should only be used during workspace decoding");

    return lookupModel(aSource, aGroupUUID, aPath, pathIndex);
  }

  private <X> ILcdModel lookupModel(S aSource, String aCacheId, X aInfo, HashMap<CacheEntry<S, X>, ArrayList<ILcdModel>> aMap) throws IOException {
    Preconditions.checkTrue(workspaceRegistry.isDecodingWorkspace(), "Method should only be used during workspace decoding");
    // Only these two maps are filled by indexModels, so any other map could never match.
    Preconditions.checkTrue(aMap == pathIndex || aMap == infoIndex, "The map parameter must be one of the maps which gets updated when calling updateCache");

    if (aInfo == null) {
      throw new IllegalArgumentException("Can not retrieve model for source[" + aSource + "] and info[" + aInfo + "]");
    }

    //without a cache id, use the one of the first indexed entry with the same source
    if (aCacheId == null) {
      // HashMap iteration order is unspecified. When one source was indexed under several group
      // ids, which id is chosen is arbitrary.
      Iterator<CacheEntry<S, X>> iterator = aMap.keySet().iterator();
      while (iterator.hasNext()) {
        CacheEntry<S, X> next = iterator.next();
        if (Objects.equals(next.getSourceKey().getSource(), aSource)) {
          aCacheId = next.getSourceKey().getInfo();
          break;
        }
      }
    }

    SourceKey<S> key = new SourceKey<>(aSource, aCacheId);

    //first check if this model has already been loaded
    ArrayList<ILcdModel> models = listIn(key, aInfo, aMap);

    // A cached model is removed when returned, so two identical requests yield two distinct
    // models. Once the list runs out, the source is decoded again.
    if (!models.isEmpty()) return models.remove(0);

    //Otherwise, load the model in the given source and extract the models.
    SourceKey<S> loadedModelKey = loadModelKey(key);
    //then can extract the model using the given info

    ArrayList<ILcdModel> modelContexts = listIn(loadedModelKey, aInfo, aMap);
    ILcdModel loadedModel = null;

    //remove the model to avoid duplicates
    if (!modelContexts.isEmpty()) loadedModel = modelContexts.remove(0);

    // Recording the failure makes later resolveModel calls for this source return null without
    // decoding.
    if (loadedModel == null) failedSources.add(new ModelPath<>(aSource));

    return loadedModel;
  }

  String getGroupId(ILcdModel aModelContext) {
    return modelGroupIds.get(aModelContext);
  }

  /**
   * Find a model by source. This method can only be called during decoding and will only return the
   * source model or the first model contained in the group.
   * If no such model has been previously loaded, the provided source will be decoded.
   * If this resulted in the model, it will cache it internally.
   *
   * @param aSource  The source for the model.
   * @param aCacheId The cache Id encoded  in the workspace, or <code>null</code>
   * @return The loaded model, or null.
   */
  public ILcdModel resolveModel(S aSource, String aCacheId) throws IOException {

    // A source that failed earlier is not decoded again.
    if (failedSources.contains(new ModelPath<>(aSource))) return null;

    SourceKey<S> key = new SourceKey<>(aSource, aCacheId);

    // Without a cache id, the first resolved key with the same source is reused; HashMap order
    // decides which one.
    if (aCacheId == null) {
      Iterator<SourceKey<S>> iterator = resolvedKeys.keySet().iterator();

      while (iterator.hasNext()) {
        SourceKey<S> next = iterator.next();
        if (next.getSource().equals(aSource)) {
          key = next;
          break;
        }
      }
    }
    //Fist check if the model has already been parsed
    if (!resolvedKeys.containsKey(key)) //if not load it and register the models
      key = loadModelKey(key);

    // This is null when decodeModel returned null.
    return resolvedKeys.get(key);
  }

  private SourceKey<S> loadModelKey(SourceKey<S> aKey) throws IOException {
    try {
      ILcdModel decoded = decodeModel(aKey.getSource());
      if (aKey.getInfo() == null && decoded != null) {
        // getGroupId only knows models that were registered, so the id stays null unless
        // decodeModel registered the decoded model.
        aKey = new SourceKey<>(aKey.getSource(), getGroupId(decoded));
      }

      //populate the indexes instead of parsing the model every time a model is requested
      resolvedKeys.put(aKey, decoded);
      indexModels(aKey, decoded, null, null);

      return aKey;
    } catch (Exception e) {
      failedSources.add(new ModelPath<>(aKey.getSource()));
      throw (IOException) new IOException().initCause(e);
    }
  }

  /**
   * This methods should be overriden so that it decodes the given aSource using
   * the correct {@link ILcdModelDecoder} and then return the decoded {@link ModelContext}.
   *
   * @param aSource A unique identifier for the model, as decoded by the subclasses of {@link ModelCodec}.
   * @return The decoded model
   */
  protected abstract ILcdModel decodeModel(S aSource) throws IOException;

  /**
   * Indexes every descendant, but not the top-level model itself, by info and by child-index path.
   * For example, the third child of the first child has path [0, 2], unless extendPath changes it.
   */
  private void indexModels(SourceKey<S> aSource, ILcdModel aModel, I aInfo, List<Integer> aPath) {
    if (aModel instanceof ModelGroup) {
      ModelGroup group = (ModelGroup) aModel;

      for (int i = 0; i < group.modelCount(); i++) {
        List<Integer> currentPath = appendIndex(aPath, i);
        ILcdModel child = group.getModel(i);

        I info = computeInfo(child, group, i, aInfo, aSource.getSource());

        // Children with equal info collect in one list in traversal order. lookupModel hands them
        // out in that order.
        listByInfo(aSource, info).add(child);

        // A null path drops this child from the path index. Its children then start a new path,
        // for example [2] instead of [0, 2].
        currentPath = extendPath(currentPath, child, group);

        if (currentPath != null) listByPath(aSource, currentPath).add(child);

        indexModels(aSource, child, info, currentPath);
      }
    }
  }

  /**
   * Extends the given path with any extra info as computed by the given model and its group.
   * The result should differentiate the model within its parent group as well as possible.
   * Return the given path if no further specialization is possible.
   * Return {@code null} to ignore the group in the resulting model path.
   *
   * @param aPath  The model path to be extended with extra info, or {@code null}
   * @param aModel The model
   * @param aGroup The model's group
   */
  protected List<Integer> extendPath(List<Integer> aPath, ILcdModel aModel, ModelGroup aGroup) {
    return aPath;
  }

  private ArrayList<ILcdModel> listByInfo(SourceKey<S> aSource, I aInfo) {
    return listIn(aSource, aInfo, infoIndex);
  }

  private ArrayList<ILcdModel> listByPath(SourceKey<S> aSource, List<Integer> aPath) {
    return listIn(aSource, aPath, pathIndex);
  }

  private <X> ArrayList<ILcdModel> listIn(SourceKey<S> aSource, X aInfo, HashMap<CacheEntry<S, X>, ArrayList<ILcdModel>> aMap) {
    // A miss stores an empty list, so lookups also add keys to the index.
    return aMap.computeIfAbsent(new CacheEntry<>(aSource, aInfo), s -> new ArrayList<>());
  }

  //returns true iff the model has a group id but no cached info
  public boolean isGroupedOnly(ILcdModel aModel) {
    // This is true for a registered top-level model, which has a group id but no cached info.
    return !modelInfo.containsKey(aModel) && modelGroupIds.containsKey(aModel);
  }

  public boolean isCached(ILcdModel aModel) {
    return modelInfo.containsKey(aModel);
  }

  /**
   * Returns a new list and leaves aPath unchanged. For example, [0, 1] with 2 gives [0, 1, 2], and
   * null with 3 gives [3].
   */
  protected static List<Integer> appendIndex(List<Integer> aPath, int aIndex) {
    List<Integer> result = new ArrayList<>();
    if (aPath != null) result.addAll(aPath);
    result.add(aIndex);
    return result;
  }

  //clear the indexes to free up memory
  private void clearIndexes() {
    // modelInfo, modelGroupIds and failedSources are kept.
    infoIndex.clear();
    pathIndex.clear();
    resolvedKeys.clear();
  }

  @Override
  public void workspaceStatusChanged(WorkspaceStatus aWorkspaceStatus) {
    // Only the status with ID 1 clears the decoding indexes. Every other status leaves them.
    if (aWorkspaceStatus.getID() == 1) {
      clearIndexes();
    }
  }
}
