package com.luciad.internal.view;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.TLcdLayeredEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Base class for concrete implementations to control shared resource management for consecutive layers in a view.
 * This class performs all heavy-duty management for which subclasses themselves provide the policy logic in the
 * {@link #evaluateModifiedPaintBlocks(java.util.List, ILcdLayer)} (need to evaluate the layers for links between shared resources).</p>
 * <p>A shared resource, or no shared resource, is coupled to a paint block. Such a block contains a list of consecutive
 * layers that have the same shared resource.</p>
 *
 * @param <L> The layer type.
 * @param <R> The 'resource' type that will be shared between multiple layers.
 * @param <B> A public wrapper around a PaintBlock.
 */
@SuppressWarnings("JavaDoc")
public abstract class ALinPaintBlockManager<L extends ILcdLayer, R, B> {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALinPaintBlockManager.class.getName());
  private boolean fTraceEnabled = sLogger.isTraceEnabled();
  private ILcdView fView;
  private ILcdLayered fLayered;
  private Set<ILcdLayer> fAsynchronousLayers = new HashSet<ILcdLayer>();
  private LinkedList<PaintBlock> fPaintBlocks = new LinkedList<PaintBlock>();
  // internal map with all layers associated to their PaintBlock for quick retrieval
  Map<ILcdLayer, PaintBlock> fLayerToPaintBlock = new HashMap<ILcdLayer, PaintBlock>();
  // map with all public blocks registered for quick retrieval
  private Map<B, PaintBlock> fPublicBlockToPaintBlock = new HashMap<B, PaintBlock>();
  private Set<PaintBlock> fModifiedPaintBlocks = new HashSet<PaintBlock>();
  private boolean fTrackModifications = true;
  private boolean fImmediate = true;
  private boolean fUpdatePending = false;
  private int fPendingLayerChanges = 0;
  private ILcdLayer fPendingLayer = null;

  private LayeredChangeListener fLayeredChangeListener = new LayeredChangeListener();
  private ILcdLayeredListener fHierarchyAddListener = new HierarchyAddListener();
  private ILcdLayeredListener fHierarchyRemoveListener = new HierarchyRemoveListener();
  private PropertyChangeListener fCachedLayersListener = new CachedLayersListener();
  private AsynchronousPropertyListener fAsynchronousPropertyListener = new AsynchronousPropertyListener();

  protected ALinPaintBlockManager() {
  }

  public void setView(ILcdView aView) {
    // the immediate flag is off while the paint blocks are being set up;
    // the collected shared resource changes are applied at the end
    fImmediate = false;
    if (fView != null) {
      // clean old contents
      dispose();
    }
    if (aView != null) {
      fView = aView;
      ((ILcdTreeLayered) fView).getRootNode().addHierarchyLayeredListener(fHierarchyAddListener);
      ((ILcdTreeLayered) fView).addLayeredListener(fHierarchyRemoveListener);

      fLayered = retrieveLayered(aView);
      // create paint blocks
      Enumeration layers = fLayered.layers();
      // Tracks whether the previous layer ended up in a block without a resource, so consecutive
      // such layers share one block.
      boolean previousLayerIsSynchronousLayer = false;
      while (layers.hasMoreElements()) {
        ILcdLayer layer = (ILcdLayer) layers.nextElement();
        boolean shouldManageAsynchronousLayer = isValidAsynchronousLayer(layer);
        // A layer gets its own resource only when it is both manageable and currently has
        // asynchronous behavior on; otherwise it joins the block without a resource.
        if (shouldManageAsynchronousLayer && isAsynchronousBehaviorEnabled(layer)) {
          List<L> list = Arrays.<L>asList((L) layer);
          R resource = createSharedResource(list);
          PaintBlock paintBlock = new PaintBlock(resource, layer);
          registerPublicBlock(paintBlock);
          appendPaintBlock(paintBlock);
          previousLayerIsSynchronousLayer = false;
        }
        else {
          // create 1 PaintBlock for all contiguous synchronous layers without resource
          if (previousLayerIsSynchronousLayer) {
            PaintBlock lastPaintBlock = fPaintBlocks.get(fPaintBlocks.size() - 1);
            lastPaintBlock.addLayer(layer);
          }
          else {
            PaintBlock paintBlock = new PaintBlock(null, layer);
            registerPublicBlock(paintBlock);
            appendPaintBlock(paintBlock);
          }
          previousLayerIsSynchronousLayer = true;
        }

        // notify sub classes of the new layer
        initLayer(layer, shouldManageAsynchronousLayer);
      }

      fView.addPropertyChangeListener(fCachedLayersListener);
      fLayered.addLayeredListener(fLayeredChangeListener);

      // Evaluates all blocks created above; no priority layer because no single layer triggered
      // this.
      updateModifiedBlocks(null);
    }
    fImmediate = true;
    setNonImmediateSharedResources();
  }

  protected ILcdLayered retrieveLayered(ILcdView aView) {
    return (ILcdLayered) aView;
  }

  /**
   * Wraps the provided shared resource so that the resource is not visible for
   * users using this class
   *
   * @param aSharedResource the shared resource to wrap, non-null
   * @return a wrapper around aSharedResource
   */
  protected abstract R wrapSharedResource(R aSharedResource);

  protected abstract boolean isAsynchronousBehaviorEnabled(ILcdLayer aLayer);

  private void dispose() {
    Enumeration layers = fLayered.layers();
    while (layers.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      cleanupLayer(layer);
      // Only layers that received a shared resource are reset; others never had one set by this
      // class.
      if (fAsynchronousLayers.contains(layer))
        setSharedResource(null, (L) layer, false);
    }
    fView.removePropertyChangeListener(fCachedLayersListener);
    fLayered.removeLayeredListener(fLayeredChangeListener);
    ((ILcdTreeLayered) fView).getRootNode().removeHierarchyLayeredListener(fHierarchyAddListener);
    ((ILcdTreeLayered) fView).removeLayeredListener(fHierarchyRemoveListener);

    fPaintBlocks.clear();
    fModifiedPaintBlocks.clear();
    fLayerToPaintBlock.clear();
    fAsynchronousLayers.clear();
    fPublicBlockToPaintBlock.clear();

    // Forces immediate mode so deferred resource changes are flushed before the view is released,
    // then restores the mode the caller was in.
    boolean oldValue = fImmediate;
    fImmediate = true;
    setNonImmediateSharedResources();
    fImmediate = oldValue;

    fView = null;
    fLayered = null;
  }

  /**
   * Set the provided shared resource on the provided layer
   *
   * @param aPaintResource     The shared resource to set on the layer
   * @param aLayer             The layer for which to set the shared resource
   * @param aImmediate         flag indicating if the change needs to take place immediately (when possible).
   *                           If false then the change may be collected and executed
   *                           further down the line. This flag can be ignored if it's not possible to execute the call
   *                           in a delayed manner.
   */
  protected abstract void setSharedResource(R aPaintResource, L aLayer, boolean aImmediate);

  /**
   * Callback method that tells the subclass a new layer was added and initialized by this class
   *
   * @param aLayer                     the layer added
   * @param aAsynchronousLayerToManage indicates if the layer will be asynch managed (it can be synch managed)
   */
  protected void initLayer(ILcdLayer aLayer, boolean aAsynchronousLayerToManage) {
    if (aAsynchronousLayerToManage) {
      aLayer.addPropertyChangeListener(fAsynchronousPropertyListener);
    }
  }

  /**
   * Callback method that tells the subclass a layer was removed and will be cleaned up by this class
   *
   * @param aLayer the layer removed and to be cleaned up
   */
  protected void cleanupLayer(ILcdLayer aLayer) {
    aLayer.removePropertyChangeListener(fAsynchronousPropertyListener);
  }

  /**
   * @return the resulting paint blocks mapped to their public variant - in the same
   *         order as they appear in the layer tree.
   */
  public List<B> getPublicPaintBlocks() {
    ArrayList<B> result = new ArrayList<B>();
    for (PaintBlock block : fPaintBlocks)
      result.add(block.getB());
    return Collections.unmodifiableList(result);
  }

  /**
   * @return an unmodifiable list with the paint blocks, in the same order as they appear in the layer tree
   */
  public List<PaintBlock> getPaintBlocks() {
    return Collections.unmodifiableList(fPaintBlocks);
  }

  /**
   * Returns the public paint block of the PaintBlock containing the specified layer.
   *
   * @param aLayer The layer for which to get the public paint block.
   * @return the public paint block containing the provided layer or null if there's no paint block containing the layer.
   */
  public B getPublicPaintBlock(ILcdLayer aLayer) {
    PaintBlock block = fLayerToPaintBlock.get(aLayer);
    return block == null ? null : block.getB();
  }

  /**
   * Returns the PaintBlock containing the specified layer.
   *
   * @param aLayer The layer for which to get the paint block.
   * @return the paint block containing the provided layer or null if there's no paint block containing the layer.
   */
  public PaintBlock getPaintBlock(ILcdLayer aLayer) {
    return fLayerToPaintBlock.get(aLayer);
  }

  /**
   * Evaluate the provided modified paint blocks to determine if any layers need to be linked
   * (same paint on multiple layers).
   * <p/>
   * The paintblocks that need to be evaluated are passed in the order they appear in the layer tree.
   *
   * @param aModifiedPublicPaintBlocks the paint blocks that have changed layers
   * @param aPriorityLayer             the layer that triggered the evaluation, or null
   */
  public abstract void evaluateModifiedPaintBlocks(List<B> aModifiedPublicPaintBlocks, ILcdLayer aPriorityLayer);

  // Shared resource related methods

  private B registerPublicBlock(PaintBlock aPaintBlock) {
    // The public wrapper is the key for later lookups; replace, split and merge always go through
    // it via findPaintBlock.
    B BImpl = createPublicBlockImpl(aPaintBlock);
    fPublicBlockToPaintBlock.put(BImpl, aPaintBlock);
    aPaintBlock.setB(BImpl);
    return BImpl;
  }

  protected abstract B createPublicBlockImpl(PaintBlock aPaintBlock);

  PaintBlock findPaintBlock(B aB) {
    PaintBlock paintBlock = fPublicBlockToPaintBlock.get(aB);
    // A null public block maps to a null PaintBlock without an exception; a non-null block must
    // still be registered.
    if (aB != null && paintBlock == null)
      throw new IllegalArgumentException("Could not find paint block: " + aB + "; check if it's still present.");
    return paintBlock;
  }

  private void updateModifiedBlocks(ILcdLayer aLayer) {
    if (!fModifiedPaintBlocks.isEmpty()) {
      List<PaintBlock> blocksToInclude = new ArrayList<PaintBlock>();
      for (PaintBlock paintBlock : fModifiedPaintBlocks) {
        // Skips modified blocks that have been removed since they were marked, e.g. blocks emptied
        // by removeLayer.
        if (fPaintBlocks.contains(paintBlock))
          blocksToInclude.add(paintBlock);
      }
      // Sorts by position in fPaintBlocks because fModifiedPaintBlocks is a HashSet without order,
      // and subclasses get the blocks in layer order.
      Collections.sort(blocksToInclude, createIndexComparator());
      List<PaintBlock> blocks = mergeEmptyNeighbors(blocksToInclude, 0);

      List<B> result = new ArrayList<B>();
      // Blocks without a shared resource are merged above but are never passed to the subclass.
      for (PaintBlock block : blocks) {
        if (block.getSharedResource() != null)
          result.add(block.getB());
      }
      if (!result.isEmpty())
        evaluateModifiedPaintBlocks(result, aLayer);

      fModifiedPaintBlocks.clear();
      // Ends the non-immediate phase begun by the listener or setView, so the collected
      // setSharedResource calls are applied in one go.
      fImmediate = true;
      setNonImmediateSharedResources();
    }
  }

  protected abstract void setNonImmediateSharedResources();

  Comparator<PaintBlock> createIndexComparator() {
    return new Comparator<PaintBlock>() {
      @Override
      public int compare(PaintBlock aO1, PaintBlock aO2) {
        return compareByIndex(aO1, aO2);
      }

      public int compareByIndex(PaintBlock aPaintBlock, PaintBlock anotherPaintBlock) {
        // Index difference gives ascending layer order; indexOf on a LinkedList makes each
        // comparison linear in the number of blocks.
        return fPaintBlocks.indexOf(aPaintBlock) - fPaintBlocks.indexOf(anotherPaintBlock);
      }
    };
  }

  private List<PaintBlock> mergeEmptyNeighbors(List<PaintBlock> aPaintBlocks, int aStartIndex) {
    List<PaintBlock> result = new LinkedList<PaintBlock>(aPaintBlocks);
    // Only neighbors in the sorted input are compared, and they are merged only if they are also
    // directly adjacent in fPaintBlocks, e.g. blocks at positions 2 and 3 merge, 2 and 4 do not.
    for (int i = aStartIndex; i < aPaintBlocks.size() - 1; i++) {
      PaintBlock paintBlock = aPaintBlocks.get(i);
      PaintBlock nextPaintBlock = aPaintBlocks.get(i + 1);
      if (paintBlock.getSharedResource() == null &&
          nextPaintBlock.getSharedResource() == null &&
          fPaintBlocks.indexOf(paintBlock) + 1 == fPaintBlocks.indexOf(nextPaintBlock)) {
        int index = aPaintBlocks.indexOf(paintBlock);
        mergePaintBlocksSFCT(paintBlock.getB(), nextPaintBlock.getB());
        result.remove(paintBlock);
        result.remove(nextPaintBlock);
        result.add(index, paintBlock);
        // merging can have side effects, so recheck the list starting from the merged block
        return mergeEmptyNeighbors(result, index);
      }
    }
    // Returns the input list, not result, when nothing more was merged; on a recursive call the
    // input is the result list of the caller.
    return aPaintBlocks;
  }

  private void markModified(PaintBlock aPaintBlock) {
    if (fTrackModifications) {
      fModifiedPaintBlocks.add(aPaintBlock);
    }
  }

  private void onLayerAdded(ILcdLayer aLayer, int aIndex) {
    if (fTraceEnabled) {
      sLogger.trace("Layer [" + getLayerLabel(aLayer) + "] added. Will determine shared resource");
    }

    boolean validLayer = isValidAsynchronousLayer(aLayer)
                         && isAsynchronousBehaviorEnabled(aLayer);
    insertLayer(aLayer, aIndex, validLayer, true);
  }

  /**
   * Method for creating a resource that may later be shared between layers.
   *
   * @param aLayers the layers that will share this resource
   * @return the newly created resource
   */
  protected abstract R createSharedResource(List<L> aLayers);

  /**
   * Signs the end of usage of the given shared resource and allows for clean up
   * of resources.
   * This method is called when it can be guaranteed that the passed aResource will not be used by any
   * layer again and that it can be safely destroyed.
   *
   * @param aResource the resource that will no longer be used
   */
  protected void destroySharedResource(R aResource) {
  }

  private PaintBlock insertLayer(ILcdLayer aLayer, int aIndex, boolean aValidLayer, boolean aNewLayer) {
    // The resource is created before the layer leaves its old block, so a moved layer with a
    // resource always gets a new one instead of keeping the old block's.
    R resource = aValidLayer ? createSharedResource(Arrays.asList((L) aLayer)) : null;

    if (!aNewLayer) {
      PaintBlock currentBlock = fLayerToPaintBlock.get(aLayer);
      if (currentBlock != null) {
        // Detaching a moved layer first can empty and remove its old block, which marks the
        // neighbor blocks as modified.
        currentBlock.removeLayer(aLayer);
      }
    }

    List<PaintBlock> neighBorPaintBlocks = new ArrayList<PaintBlock>();

    // Neighbors are looked up by current position in the layered, so they reflect the state after
    // the add or move.
    ILcdLayer leftNeighborLayer = getNeighborLayer(true, aLayer);
    if (leftNeighborLayer != null)
      neighBorPaintBlocks.add(fLayerToPaintBlock.get(leftNeighborLayer));

    ILcdLayer rightNeighborLayer = getNeighborLayer(false, aLayer);
    if (rightNeighborLayer != null)
      neighBorPaintBlocks.add(fLayerToPaintBlock.get(rightNeighborLayer));

    // case 1: aLayer has no cachable resource. If there is an adjacent block without cachable resource, we only
    //         have to add the layer to the adjacent block.
    if (resource == null) {
      // The left neighbor block is tried first, so a layer between two blocks without a resource
      // joins the left one.
      for (PaintBlock block : neighBorPaintBlocks) {
        if (block.getSharedResource() == null) {
          block.addLayer(aLayer);
          return block;
        }
      }
    }
    PaintBlock paintBlock = new PaintBlock(resource, aLayer);
    registerPublicBlock(paintBlock);
    // case 2: no neighbor layers: append resource to managers
    if (neighBorPaintBlocks.size() == 0) {
      appendPaintBlock(paintBlock);
    }
    // case 3: 1 neighbor layer: prepend or append resource to managers
    else if (neighBorPaintBlocks.size() == 1) {
      // With one neighbor the layer is at an end of the list: index 0 means it is first, otherwise
      // it is last.
      if (aIndex == 0)
        insertPaintBlock(0, paintBlock);
      else {
        appendPaintBlock(paintBlock);
      }
    }
    // case 4: 2 neighbor layers
    else {
      // if the neighbor managers are not the same, insert the resource between the neighbors
      if (neighBorPaintBlocks.get(0) != neighBorPaintBlocks.get(1)) {
        // Different neighbor blocks means the layer sits at a boundary, so the new block goes
        // right after the left neighbor's block.
        insertPaintBlock(fPaintBlocks.indexOf(neighBorPaintBlocks.get(0)) + 1, paintBlock);
      }
      // case 5: same neighbor manager:
      // split off the layers after the left neighbor into a new block,
      // then insert the new block between both parts
      else {
        // Only blocks with a shared resource are ever split here: a block without one would have
        // taken the new layer in case 1, unless the new layer has a resource itself. The left part
        // keeps the layers up to and including the layer at aIndex - 1; the detached tail gets a
        // fresh resource in splitBlock.
        markModified(splitBlock(neighBorPaintBlocks.get(0),
                                detachTrailingLayers(neighBorPaintBlocks.get(0),
                                                     neighBorPaintBlocks.get(0).getLayers().indexOf(fLayered.getLayer(aIndex - 1)) + 1),
                                null));
        markModified(neighBorPaintBlocks.get(0));
        // Recomputed after the split, because the split part now sits directly after the left part
        // and the new block must go between them.
        insertPaintBlock(fPaintBlocks.indexOf(neighBorPaintBlocks.get(0)) + 1, paintBlock);
      }
    }
    return paintBlock;
  }

  private void onLayerRemoved(ILcdLayer aLayer, int aIndex) {
    if (fTraceEnabled) {
      sLogger.trace("Layer [" + getLayerLabel(aLayer) + "] removed. Will update shared resource");
    }
    PaintBlock paintBlock = fLayerToPaintBlock.get(aLayer);
    // Assumes every removed layer was registered; a layer missing from fLayerToPaintBlock ends in
    // a NullPointerException here.
    paintBlock.removeLayer(aLayer);
  }

  private void onLayerMoved(ILcdLayer aLayer, int aOriginalIndex, int aNewIndex) {
    if (fTraceEnabled) {
      sLogger.trace("Layer [" + getLayerLabel(aLayer) + "] moved from [" + aOriginalIndex + "] to [" +
                    aNewIndex + "]. Will determine shared resource");
    }

    // A moved layer keeps a resource only if it had one before the move.
    boolean validLayer = fAsynchronousLayers.contains(aLayer);
    insertLayer(aLayer, aNewIndex, validLayer, false);
  }

  private ILcdLayer getNeighborLayer(boolean aSmallerIndex, ILcdLayer aLayer) {
    int index = fLayered.indexOf(aLayer);
    // Returns null at either end of the layer list; the layer must be in fLayered, otherwise
    // indexOf yields a position that is not at either end.
    if (index == 0 && aSmallerIndex)
      return null;
    if (!aSmallerIndex && index == fLayered.layerCount() - 1)
      return null;
    return aSmallerIndex ? fLayered.getLayer(index - 1) : fLayered.getLayer(index + 1);
  }

  // Methods to work on paint blocks

  private void appendPaintBlock(PaintBlock aPaintBlock) {
    insertPaintBlock(fPaintBlocks.size(), aPaintBlock);
  }

  private void insertPaintBlock(int aIndex, PaintBlock aPaintBlock) {
    fPaintBlocks.add(aIndex, aPaintBlock);
    markModified(aPaintBlock);
    // Both neighbors of an inserted block are marked as modified because the new block may change
    // how they link up.
    if (aIndex > 0)
      markModified(fPaintBlocks.get(aIndex - 1));
    if (aIndex < fPaintBlocks.size() - 1)
      markModified(fPaintBlocks.get(aIndex + 1));
  }

  private void removePaintBlock(PaintBlock aPaintBlock) {
    fPaintBlocks.remove(aPaintBlock);
    // The public wrapper is deregistered, so later calls with it throw in findPaintBlock.
    fPublicBlockToPaintBlock.remove(aPaintBlock.getB());
    markModified(aPaintBlock);
  }

  private boolean canSplitBlock(PaintBlock aPaintBlockToSplit, int aFirstBlockSize) {
    // Both parts must keep at least one layer: for a 4-layer block, sizes 1 to 3 are accepted.
    if (aFirstBlockSize <= 0 || aFirstBlockSize >= aPaintBlockToSplit.getLayers().size()) {
      return false;
    }
    // Blocks without a shared resource are never split through the public method.
    if (aPaintBlockToSplit.getSharedResource() == null) {
      return false;
    }
    return fPaintBlocks.contains(aPaintBlockToSplit);
  }

  /**
   * Splits the given paint block after its first aFirstBlockSize layers. The remaining layers are moved
   * into a new paint block that is placed right after the given one.
   *
   * @param aPaintBlockToSplitSFCT the Paintblock to split
   * @param aFirstBlockSize        the number of layers to be kept in the first paint block
   * @return The new Paintblock containing the remaining layers.
   */
  public final B splitPaintBlockSFCT(B aPaintBlockToSplitSFCT, int aFirstBlockSize) {
    PaintBlock paintBlockToSplit = findPaintBlock(aPaintBlockToSplitSFCT);
    if (!canSplitBlock(paintBlockToSplit, aFirstBlockSize)) {
      throw new IllegalArgumentException("Invalid arguments passed to the splitPaintBlockSFCT method.");
    }
    boolean originalValue = fTrackModifications;
    try {
      // Splits requested by the subclass are not tracked, so they do not trigger another
      // evaluation round.
      fTrackModifications = false;
      List<ILcdLayer> layersToAdd = detachTrailingLayers(paintBlockToSplit, aFirstBlockSize);
      return splitBlock(paintBlockToSplit, layersToAdd, null).getB();
    }
    finally {
      fTrackModifications = originalValue;
    }
  }

  private PaintBlock splitBlock(PaintBlock aPaintBlockToSplit, List<ILcdLayer> aLayersToSplit, R aPaintResource) {
    // A null resource for a block that has one means the split-off layers get a newly created
    // resource; for a block without a resource the new block has none either.
    if ((aPaintResource == null) && (aPaintBlockToSplit.getSharedResource() != null)) {
      List<L> layers = new ArrayList<L>();
      for (ILcdLayer layer : aLayersToSplit) {
        layers.add((L) layer);
      }
      aPaintResource = createSharedResource(layers);
    }
    boolean originalValue = setListenForExternalChanges(false);
    try {
      if (fTraceEnabled) {
        sLogger.trace("Will split [" + aPaintBlockToSplit + "] after layer [" + getLayerLabel(aLayersToSplit.get(aLayersToSplit.size() - 1)) + "]");
      }
      PaintBlock result = new PaintBlock(aPaintResource, aLayersToSplit);
      registerPublicBlock(result);
      // The new block always goes directly after the split block, keeping the layer order of the
      // blocks.
      insertPaintBlock(fPaintBlocks.indexOf(aPaintBlockToSplit) + 1, result);
      return result;
    }
    finally {
      setListenForExternalChanges(originalValue);
    }
  }

  /**
   * Returns true when both blocks can be merged.
   * Blocks with a shared resource cannot be merged if the result would contain both the last cached
   * background layer and the first layer after it.
   *
   * @param aPaintBlock         the first PaintBlock to be included in the merge
   * @param aAdjacentPaintBlock the second PaintBlock to be included in the merge
   * @return true if both blocks can be merged together.
   */
  public boolean canMergePaintBlocks(B aPaintBlock, B aAdjacentPaintBlock) {
    if (fPublicBlockToPaintBlock.containsKey(aPaintBlock) && fPublicBlockToPaintBlock.containsKey(aAdjacentPaintBlock)) {
      PaintBlock paintBlock = findPaintBlock(aPaintBlock);
      PaintBlock adjacentPaintBlock = findPaintBlock(aAdjacentPaintBlock);
      // Blocks with and without a shared resource never merge.
      if (paintBlock.getSharedResource() == null && adjacentPaintBlock.getSharedResource() != null ||
          paintBlock.getSharedResource() != null && adjacentPaintBlock.getSharedResource() == null) {
        return false;
      }

      if (fPaintBlocks.contains(paintBlock) && fPaintBlocks.contains(adjacentPaintBlock)) {
        PaintBlock firstPaintBlock = getFirstBlock(paintBlock, adjacentPaintBlock);
        // Only blocks that are directly next to each other in fPaintBlocks can be merged.
        if (firstPaintBlock == null) {
          return false;
        }
        if (paintBlock.getSharedResource() != null) {  //background and real-time layers never mix
          int number = getNumberOfCachedBackgroundLayers();
          // Checked only when the cached part is neither empty nor the whole layer list, so both
          // boundary layers exist.
          if (number > 0 && number < fLayered.layerCount()) {
            ILcdLayer lastBackgroundLayer = fLayered.getLayer(number - 1);
            if (paintBlock.getLayers().contains(lastBackgroundLayer) ||
                adjacentPaintBlock.getLayers().contains(lastBackgroundLayer)) {
              ILcdLayer firstRealTimeLayer = fLayered.getLayer(number);
              if (paintBlock.getLayers().contains(firstRealTimeLayer) ||
                  adjacentPaintBlock.getLayers().contains(firstRealTimeLayer)) {
                return false;
              }
            }
          }
        }
        return true;
      }
    }
    return false;
  }

  /**
   * The number of layers, that have a shared resource representing them in cache.
   * This method can be overriden to indicate "special" regions, such as the transition between cached background layers and non-cached real time layers.
   *
   * @return The number of cached background layers at the start of the layer tree.
   */
  protected int getNumberOfCachedBackgroundLayers() {
    return 0;
  }

  /**
   * @param aPaintBlockSFCT     the PaintBlock that receives the layers of the adjacent block
   * @param aAdjacentPaintBlock the adjacent PaintBlock whose layers are moved into aPaintBlockSFCT
   */
  public final void mergePaintBlocksSFCT(B aPaintBlockSFCT, B aAdjacentPaintBlock) {
    boolean previous = setListenForExternalChanges(false);
    try {
      boolean originalMarkAsChangedValue = fTrackModifications;
      try {
        fTrackModifications = false;
        if (fTraceEnabled) {
          sLogger.trace("Merging " + aPaintBlockSFCT + " and " + aAdjacentPaintBlock);
        }
        mergeBlocks(findPaintBlock(aPaintBlockSFCT), findPaintBlock(aAdjacentPaintBlock));
      }
      finally {
        fTrackModifications = originalMarkAsChangedValue;
      }
    }
    finally {
      setListenForExternalChanges(previous);
    }
  }

  private PaintBlock mergeBlocks(PaintBlock aPaintBlock, PaintBlock aAdjacentPaintBlock) {
    PaintBlock firstPaintBlock;
    firstPaintBlock = getFirstBlock(aPaintBlock, aAdjacentPaintBlock);
    // The adjacent block's layers are moved in an order where each one touches a layer already in
    // the target block, as addLayer requires: forward when the target is first, in reverse when it
    // is second.
    moveLayers(aAdjacentPaintBlock, aPaintBlock, aPaintBlock != firstPaintBlock);

    return aPaintBlock;
  }

  private void moveLayers(PaintBlock aFromBlock, PaintBlock aToBlock, boolean aReverseOrder) {
    List<ILcdLayer> layersToMove = new LinkedList<ILcdLayer>(aFromBlock.getLayers());
    if (!aReverseOrder) {
      for (ILcdLayer layer : layersToMove) {
        aFromBlock.removeLayer(layer);
        aToBlock.addLayer(layer);
      }
    }
    else {
      for (int i = layersToMove.size() - 1; i >= 0; i--) {
        ILcdLayer layer = layersToMove.get(i);
        aFromBlock.removeLayer(layer);
        aToBlock.addLayer(layer);
      }
    }
  }

  private boolean canReplaceResource(PaintBlock aPaintBlock, R aPaintResource) {
    if (!fPaintBlocks.contains(aPaintBlock)) {
      return false;
    }
    // A block without a shared resource cannot receive one by replacement; only null is allowed
    // for it.
    if (aPaintBlock.getSharedResource() == null && aPaintResource != null) {
      return false;
    }
    if (aPaintResource != null) {
      for (PaintBlock block : fPaintBlocks) {
        // A resource may be owned by at most one block; it is compared by identity.
        if (block != aPaintBlock && aPaintResource == block.getSharedResource()) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * This method will remove all layers from the given paint block and add
   * them to a new PaintBlock containing aPaintResource, at the same position.
   *
   * @param aPaintBlock    the currently existing block to replace
   * @param aPaintResource the resource wrapped by the new block created from the given set of layers. If null and the
   *                       block has a shared resource, a new shared resource is created.
   * @return The new PaintBlock, or the given one if its resource is unchanged.
   */
  public final B replacePaintBlockSFCT(B aPaintBlock, R aPaintResource) {
    // control the arguments
    PaintBlock paintBlock = findPaintBlock(aPaintBlock);
    if (!canReplaceResource(paintBlock, aPaintResource)) {
      throw new IllegalArgumentException("Invalid arguments passed to the replacePaintBlockSFCT method.");
    }

    if (aPaintResource == null && paintBlock.getSharedResource() != null) {
      List<ILcdLayer> layers = paintBlock.getLayers();
      List<L> layers2 = new ArrayList<L>();
      for (ILcdLayer layer : layers) {
        layers2.add((L) layer);
      }
      aPaintResource = createSharedResource(layers2);
    }

    boolean previous = setListenForExternalChanges(false);
    try {
      if (aPaintResource != paintBlock.getSharedResource()) {

        boolean originalMarkAsChangedValue = fTrackModifications;
        try {
          fTrackModifications = false;

          if (fTraceEnabled) {
            sLogger.trace("Replacing [" + paintBlock + "] by a new based on " + describeResource(aPaintResource));
          }
          int index = fPaintBlocks.indexOf(paintBlock);
          List<ILcdLayer> layers = new LinkedList<ILcdLayer>(paintBlock.getLayers());
          for (ILcdLayer layer : layers) {
            paintBlock.removeLayer(layer);
          }
          PaintBlock result = new PaintBlock(aPaintResource, layers);
          registerPublicBlock(result);
          // The old block is removed as its last layer leaves it, so the new block is inserted at
          // the same index.
          insertPaintBlock(index, result);
          return result.getB();
        }
        finally {
          fTrackModifications = originalMarkAsChangedValue;
        }
      }
      return paintBlock.getB();
    }
    finally {
      setListenForExternalChanges(previous);
    }
  }

  private PaintBlock getFirstBlock(PaintBlock aPaintBlock, PaintBlock aAdjacentPaintBlock) {
    int firstIndex = fPaintBlocks.indexOf(aPaintBlock);
    int secondIndex = fPaintBlocks.indexOf(aAdjacentPaintBlock);
    if (Math.abs(firstIndex - secondIndex) == 1) {
      return firstIndex < secondIndex ? aPaintBlock : aAdjacentPaintBlock;
    }
    return null;
  }

  private List<ILcdLayer> detachTrailingLayers(PaintBlock aPaintBlockToSplit, int aFirstBlockSize) {
    List<ILcdLayer> layers = aPaintBlockToSplit.getLayers();
    LinkedList<ILcdLayer> layersToAdd = new LinkedList<ILcdLayer>();
    // Walks from the end so that the indexes of the remaining layers stay valid; adding at the
    // head keeps the detached layers in their original order.
    for (int i = layers.size() - 1; i >= aFirstBlockSize; i--) {
      ILcdLayer layer = layers.get(i);
      aPaintBlockToSplit.removeLayer(layer);
      layersToAdd.add(0, layer);
    }
    return layersToAdd;
  }

  /**
   * @return the view on which this object is working
   */
  public ILcdView getView() {
    return fView;
  }

  /**
   * @return the {@link ILcdLayered} retrieved from the view
   */
  public ILcdLayered getLayered() {
    return fLayered;
  }

  private void updateCachedBackgroundLayers(int aOriginalNumberOfBackgroundLayers) {
    fImmediate = false;
    aOriginalNumberOfBackgroundLayers = convertNumberOfBackgroundLayers(aOriginalNumberOfBackgroundLayers);
    int numberOfCachedBackgroundLayers = getNumberOfCachedBackgroundLayers();
    int count = fLayered.layerCount();
    // Marks the blocks on both sides of the old boundary so their links are evaluated again.
    if (aOriginalNumberOfBackgroundLayers != 0 && count > 1 && aOriginalNumberOfBackgroundLayers < count) {
      ILcdLayer lastBackgroundLayer = fLayered.getLayer(aOriginalNumberOfBackgroundLayers - 1);
      ILcdLayer firstRealTimeLayer = fLayered.getLayer(aOriginalNumberOfBackgroundLayers);

      markModified(fLayerToPaintBlock.get(lastBackgroundLayer));
      markModified(fLayerToPaintBlock.get(firstRealTimeLayer));
    }
    if (numberOfCachedBackgroundLayers != 0 && count > 1 && numberOfCachedBackgroundLayers < count) {
      ILcdLayer lastBackgroundLayer = fLayered.getLayer(numberOfCachedBackgroundLayers - 1);
      ILcdLayer firstRealTimeLayer = fLayered.getLayer(numberOfCachedBackgroundLayers);

      PaintBlock backgroundPaintBlock = fLayerToPaintBlock.get(lastBackgroundLayer);
      PaintBlock realTimePaintBlock = fLayerToPaintBlock.get(firstRealTimeLayer);
      // A shared block that spans the new background/real-time boundary is split right after the
      // last background layer.
      if (backgroundPaintBlock == realTimePaintBlock &&
          backgroundPaintBlock.getSharedResource() != null) {
        splitPaintBlockSFCT(backgroundPaintBlock.getB(), backgroundPaintBlock.getLayers().indexOf(lastBackgroundLayer) + 1);
        markModified(backgroundPaintBlock);
      }
    }
    updateModifiedBlocks(null);
    fImmediate = true;
  }

  protected int convertNumberOfBackgroundLayers(int aNumberOfBackgroundLayers) {
    return aNumberOfBackgroundLayers;
  }


  private void flushPendingUpdate() {
    // Blocks evaluation while a subtree insertion is still delivering its per-layer events, so the
    // subclass sees the paint blocks once, after all those events are in, with the last added
    // layer as the priority layer.
    if (fPendingLayerChanges == 0 && fUpdatePending) {
      fUpdatePending = false;
      updateModifiedBlocks(fPendingLayer);
      fPendingLayer = null;
    }
  }

  private String describeResource(R aPaintResource) {
    if (aPaintResource == null) {
      return "null (no shared resource)";
    }
    return aPaintResource.toString();
  }

  private static String getLayerLabel(ILcdLayer aLayer) {
    if (aLayer.getLabel() != null) {
      return aLayer.getLabel();
    }

    return aLayer.toString();
  }

  private static String layersToString(List<? extends ILcdLayer> aLayers) {
    String result = "[";
    for (ILcdLayer layer : aLayers) {
      result += ("[" + getLayerLabel(layer) + "]");
    }
    result += ("]");
    return result;
  }

  protected abstract boolean isValidAsynchronousLayer(ILcdLayer aLayer);

  /**
   * <p>Class used to represent a sequence of layers that are connected by one shared resource.</p>
   * <p>It contains a shared resource of type R.</p>
   */
  public class PaintBlock {
    private final R resource;
    private LinkedList<ILcdLayer> layers;
    private R publicResource;
    private B publicBlock;

    private PaintBlock(R aSharedResource, List<ILcdLayer> aOrderedLayers) {
      resource = aSharedResource;

      layers = new LinkedList<ILcdLayer>();
      // publicResource is first the raw resource and is then set again to the wrapper, or to null
      // when there is no resource.
      publicResource = aSharedResource;
      if (aSharedResource != null) {
        publicResource = wrapSharedResource(aSharedResource);
      }
      else {
        publicResource = null;
      }

      for (ILcdLayer aOrderedLayer : aOrderedLayers) {
        addLayer(aOrderedLayer);
      }
    }

    private PaintBlock(R aSharedResource, ILcdLayer... aOrderedLayers) {
      this(aSharedResource, Arrays.asList(aOrderedLayers));
    }

    public R getSharedResource() {
      return resource;
    }

    public R getPublicPaintBlockResource() {
      return publicResource;
    }

    public List<ILcdLayer> getLayers() {
      return Collections.unmodifiableList(layers);
    }

    void addLayer(ILcdLayer aLayer) {
      // A layer is in at most one block and at most once; it is also registered in
      // fLayerToPaintBlock.
      if (layers.contains(aLayer)) {
        throw new IllegalArgumentException("Layer [" + getLayerLabel(aLayer) + "] cannot be added twice to [" + this + "]");
      }

      PaintBlock storedBlock = fLayerToPaintBlock.get(aLayer);
      if (storedBlock != null && storedBlock != this) {
        throw new UnsupportedOperationException("Layer [" + getLayerLabel(aLayer) + "] cannot be added to two PaintBlocks at the same time");
      }

      if (layers.isEmpty()) {
        layers.add(aLayer);
      }
      else {
        // Layers must join at an edge of the block: after their left neighbor, or else before
        // their right neighbor.
        ILcdLayer leftNeighbor = getNeighborLayer(true, aLayer);
        if (layers.contains(leftNeighbor)) {
          layers.add(layers.indexOf(leftNeighbor) + 1, aLayer);
        }
        else {
          ILcdLayer rightNeighborLayer = getNeighborLayer(false, aLayer);
          if (!layers.contains(rightNeighborLayer)) {
            throw new UnsupportedOperationException("The layer [" + getLayerLabel(aLayer) + "] cannot be added to [" + this + "] since it is not an adjacent layer");
          }
          layers.add(layers.indexOf(rightNeighborLayer), aLayer);
        }
      }

      // Only manageable layers in a block with a resource get it set; layers without a resource
      // keep their current one.
      if (resource != null && isValidAsynchronousLayer(aLayer)) {
        fAsynchronousLayers.add(aLayer);
        setSharedResource(publicResource, (L) aLayer, fImmediate);
      }
      fLayerToPaintBlock.put(aLayer, this);

      markModified(this);

      if (fTraceEnabled) {
        sLogger.trace("Layer [" + getLayerLabel(aLayer) + "] added to [" + this + "]");
      }
    }

    void removeLayer(ILcdLayer aLayer) {
      if (!layers.contains(aLayer)) {
        throw new UnsupportedOperationException("The layer [" + getLayerLabel(aLayer) + "] cannot be removed from this PaintBlock[" + this + "] since it is not contained in this resource");
      }

      // Read before the layer is removed from fAsynchronousLayers below, to know whether its
      // resource must be reset.
      boolean validLayer = fAsynchronousLayers.contains(aLayer);
      layers.remove(aLayer);
      fLayerToPaintBlock.remove(aLayer);

      // cleanup paint block in case there is no remaining layer
      if (getLayers().isEmpty()) {
        int currentIndex = fPaintBlocks.indexOf(this);
        // Neighbors of an emptied block are marked because they may now be adjacent and mergeable.
        if (currentIndex > 0) {
          markModified(fPaintBlocks.get(currentIndex - 1));
        }
        if (currentIndex < fPaintBlocks.size() - 1) {
          markModified(fPaintBlocks.get(currentIndex + 1));
        }
        removePaintBlock(this);
        R sharedResource = getSharedResource();
        if (sharedResource != null) {
          // The resource is destroyed only when the block's last layer leaves; it can no longer be
          // reached through a block.
          destroySharedResource(sharedResource);
        }
        if (fTraceEnabled) {
          sLogger.trace("Empty PaintBlock[" + this + "]-index[" + currentIndex + "] removed");
        }
      }
      else {
        markModified(this);
      }

      fAsynchronousLayers.remove(aLayer);

      // the layer no longer uses the shared resource
      if (validLayer)
        setSharedResource(null, (L) aLayer, fImmediate);

      if (fTraceEnabled) {
        sLogger.trace("Layer [" + getLayerLabel(aLayer) + "] removed from [" + this + "]");
      }
    }

    public String toString() {
      return "Paint block " + hashCode() + ": layers" + layersToString(layers) + "-resource[" + describeResource(resource) + "]";
    }

    /**
     * Setter for the Public Paint Block
     *
     * @param aB the public Paint Block
     */
    public void setB(B aB) {
      publicBlock = aB;
    }

    /**
     * Getter for the Public Paint Block
     * @return the Public Paint Block
     */
    public B getB() {
      return publicBlock;
    }
  }

  private class LayeredChangeListener implements ILcdLayeredListener {
    public void layeredStateChanged(TLcdLayeredEvent aLayeredEvent) {
      fImmediate = false;
      ILcdLayer layer = aLayeredEvent.getLayer();
      setListenForExternalChanges(false);
      switch (aLayeredEvent.getID()) {
      // The event IDs are matched by their numeric values; the case labels name their meaning.
      case 3: { // layer added
        boolean shouldManageLayer = isValidAsynchronousLayer(layer);
        onLayerAdded(layer, aLayeredEvent.getNewIndex());
        // initLayer runs after the insertion, so the listener is added once the layer is already
        // in a block.
        initLayer(layer, shouldManageLayer);
        break;
      }
      case 5: // layer removed
        onLayerRemoved(aLayeredEvent.getLayer(), aLayeredEvent.getOriginalIndex());
        cleanupLayer(layer);
        break;
      case 9: // layer moved
        onLayerMoved(aLayeredEvent.getLayer(), aLayeredEvent.getOriginalIndex(), aLayeredEvent.getNewIndex());
        break;
      default:
        break;
      }
      setListenForExternalChanges(true);
      // Marks an update as due; it runs here only if no subtree changes are still pending,
      // otherwise the hierarchy listeners flush it later.
      fUpdatePending = true;
      flushPendingUpdate();
    }
  }

  /**
   * Hook for subclasses to ignore external changes during internal operations
   *
   * @param aEnabled indicate new value
   * @return the previous value
   */
  protected boolean setListenForExternalChanges(boolean aEnabled) {
    return false;
  }

  private class AsynchronousPropertyListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      if ("asynchronous".equals(aPropertyChangeEvent.getPropertyName())) {
        fImmediate = false;
        L layer = (L) aPropertyChangeEvent.getSource();
        // The new value is unboxed without a check, so a null value throws a NullPointerException.
        boolean asynchronous = (Boolean) aPropertyChangeEvent.getNewValue();
        if (asynchronous) {
          addAsynchronousLayer(layer);
        }
        else {
          removeAsynchronousLayer(layer);
        }
        updateModifiedBlocks(layer);
        fImmediate = true;
      }
    }

    private void addAsynchronousLayer(L aLayer) {
      boolean originalValue = setListenForExternalChanges(false);
      try {
        insertLayer(aLayer, fLayered.indexOf(aLayer), true, false);
      }
      finally {
        setListenForExternalChanges(originalValue);
      }
    }

    private void removeAsynchronousLayer(L aLayer) {
      boolean originalValue = setListenForExternalChanges(false);
      try {
        // The resource is cleared at once, not deferred, before the layer moves to a block without
        // a resource.
        setSharedResource(null, aLayer, true);
        insertLayer(aLayer, fLayered.indexOf(aLayer), false, false);
      }
      finally {
        setListenForExternalChanges(originalValue);
      }
    }
  }

  private class HierarchyAddListener implements ILcdLayeredListener {
    public void layeredStateChanged(TLcdLayeredEvent aLayeredEvent) {
      ILcdLayer layer = aLayeredEvent.getLayer();
      // Adds the number of layers in the added subtree, so updates wait until a removal event has
      // come in for each of them; HierarchyRemoveListener counts them back down and
      // flushPendingUpdate runs only once the counter is back at zero.
      fPendingLayerChanges += TLcdLayerTreeNodeUtil.getLayerCount(layer);
      fPendingLayer = layer;
      flushPendingUpdate();
    }
  }

  private class HierarchyRemoveListener implements ILcdLayeredListener {
    public void layeredStateChanged(TLcdLayeredEvent aLayeredEvent) {
      // Each removal event on the tree lowers the pending counter raised by HierarchyAddListener;
      // the modified blocks are evaluated only when it reaches zero again.
      fPendingLayerChanges--;
      flushPendingUpdate();
    }
  }

  private class CachedLayersListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      if ("numberOfCachedBackgroundLayers".equals(aPropertyChangeEvent.getPropertyName())) {
        // Passes the old count; the new count is read from getNumberOfCachedBackgroundLayers.
        updateCachedBackgroundLayers((Integer) aPropertyChangeEvent.getOldValue());
      }
    }
  }

}
