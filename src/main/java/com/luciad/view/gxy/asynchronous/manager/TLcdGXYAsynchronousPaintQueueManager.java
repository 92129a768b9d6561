package com.luciad.view.gxy.asynchronous.manager;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousPaintQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Default <code>ILcdGXYAsynchronousPaintQueue</code> manager that can manage the paint queue for an <code>ILcdGXYView</code>.</p>
 *
 * <p>For each paint block it creates/updates an <code>ILcdGXYAsynchronousPaintQueue</code> based on the
 * <code>TLcdGXYAsynchronousPaintHint</code> it retrieves from the associated <code>ILcdGXYAsynchronousPaintHintProvider</code> for this block's layers.</p>
 *
 * <p>This <code>ILcdGXYAsynchronousPaintQueueManager</code> implementation is also capable of combining different <code>TLcdGXYAsynchronousPaintHint</code>s
 * together. This means that if multiple <code>ILcdGXYLayer</code>s of a single paint block have different hints, they will be combined into one hint value
 * by combining each of their properties.</p>
 *
 * <p>When it happens that two <code>ILcdGXYLayer</code>s have <code>TLcdGXYAsynchronousPaintHint</code>s that cannot be combined, they will be managed
 * by different asynchronous paint queues.</p>
 *
 * <p>When a paint hint doesn't define a value for a specific property, this <code>ILcdGXYAsynchronousPaintQueueManager</code>'s default value for that
 * property is used during the <code>TLcdGXYAsynchronousPaintQueue</code> creation.</p>
 *
 * <p>This <code>ILcdGXYAsynchronousPaintQueueManager</code> also has a reference to the <code>ILcdGXYAsynchronousPaintHintProvider</code> used to retrieve the preferences
 * for each layer.  The default <code>ILcdGXYAsynchronousPaintHintProvider</code> simply always returns an empty paint hint.</p>
 *
 * @see TLcdGXYAsynchronousPaintHint
 */
public class TLcdGXYAsynchronousPaintQueueManager extends ALcdGXYAsynchronousPaintQueueManager {

  private final ILcdGXYAsynchronousPaintHintProvider paintHintProvider;

  // Default paint hints, which are used when the provided TLcdGXYAsynchronousPaintHint doesn't contain values for specific properties

  private TLcdGXYAsynchronousPaintHint.Choice defaultPaintingMode = new TLcdGXYAsynchronousPaintHint.Choice(Integer.valueOf(0));
  private TLcdGXYAsynchronousPaintHint.Range defaultBorderFactor = new TLcdGXYAsynchronousPaintHint.Range(0.0, 0.4);
  private TLcdGXYAsynchronousPaintHint.Range defaultSkipDelay = new TLcdGXYAsynchronousPaintHint.Range(200.0, 1000.0);
  private TLcdGXYAsynchronousPaintHint.Range defaultSynchronousDelay = new TLcdGXYAsynchronousPaintHint.Range(25.0, 100.0);
  private TLcdGXYAsynchronousPaintHint.Range defaultThreadPriority = new TLcdGXYAsynchronousPaintHint.Range(1.0, 10.0);
  private TLcdGXYAsynchronousPaintHint.Range defaultIntermediateUpdateRange = new TLcdGXYAsynchronousPaintHint.Range(0.0, 0.0);
  private TLcdGXYAsynchronousPaintHint.Choice defaultInterruptPainting = new TLcdGXYAsynchronousPaintHint.Choice(true);
  private TLcdGXYAsynchronousPaintHint.Choice defaultInterruptMode = new TLcdGXYAsynchronousPaintHint.Choice(
      TLcdGXYAsynchronousPaintQueue.InterruptMode.NON_OVERLAPPING_PAINTS_ONLY);

  private Map<PaintBlock, TLcdGXYAsynchronousPaintHint> paintHintCache = new HashMap<PaintBlock, TLcdGXYAsynchronousPaintHint>();

  /**
   * This default constructor will use a default <code>ILcdGXYAsynchronousPaintHintProvider</code> which always returns an empty paint hint.
   */
  public TLcdGXYAsynchronousPaintQueueManager() {
    this(new ILcdGXYAsynchronousPaintHintProvider() {
      @Override
      public TLcdGXYAsynchronousPaintHint getPaintHint(ILcdGXYAsynchronousLayerWrapper aLayer) {
        // This default ILcdGXYAsynchronousPaintHintProvider always returns a default paint hint
        return new TLcdGXYAsynchronousPaintHint();
      }
    });
  }

  /**
   * Constructs a <code>TLcdGXYAsynchronousPaintQueueManager</code> with an associated <code>ILcdGXYAsynchronousPaintHintProvider</code>.
   *
   * @param aPaintHintProvider the <code>ILcdGXYAsynchronousPaintHintProvider</code> used to retrieve paint hints for each <code>ILcdGXYLayer</code>.
   */
  public TLcdGXYAsynchronousPaintQueueManager(ILcdGXYAsynchronousPaintHintProvider aPaintHintProvider) {
    this.paintHintProvider = aPaintHintProvider;
  }

  /**
   * <p>Evaluates the <code>TLcdGXYAsynchronousPaintHint</code> for all <code>ILcdGXYAsynchronousLayerWrapper</code>s of the given <code>PaintBlockList</code>.
   *
   * <p>If all paint hints are compatible, the original block will be edited by creating a new <code>ILcdGXYAsynchronousPaintQueue</code> for the block based on the given <code>ILcdGXYAsynchronousLayerWrapper</code>s
   * of the given <code>PaintBlock</code>.
   * This way, all <code>ILcdGXYAsynchronousLayerWrapper</code>s of the same paint block are drawn using the same <code>ILcdGXYAsynchronousPaintQueue</code>.</p>
   *
   * <p>Otherwise the given <code>PaintBlockList</code> will be split into smaller paint blocks, adding them to the given <code>PaintBlockList</code>.</p>
   */
  @Override
  public final void evaluateModifiedPaintBlocks(List<PaintBlock> aChangedPaintBlocks, ILcdGXYLayer aLayer) {
    // The cache is only valid during one evaluation. It is cleared before and after, so hints the
    // provider returns later are never served stale.
    paintHintCache.clear();
    // The split and remove steps edit this copy while the caller's list is being iterated, which
    // keeps that iteration free of concurrent modification.
    List<PaintBlock> changedPaintBlocks = new LinkedList<PaintBlock>(aChangedPaintBlocks);
    for (PaintBlock block : aChangedPaintBlocks) {
      // Splitting may add new child blocks and neighbours to the copy. Blocks that then lost their
      // queue or left the view's list are pruned straight after.
      splitIncompatibleBlocks(block, changedPaintBlocks);
      removeUnchangedBlocks(changedPaintBlocks);
    }
    List<PaintBlock> blocks = new LinkedList<PaintBlock>();
    // For all modified paint blocks, try to combine the paint hints of all layers
    for (PaintBlock block : changedPaintBlocks) {
      // Every block left here has a queue and was split to compatible layers, so this combination
      // is expected to be non-null.
      TLcdGXYAsynchronousPaintHint combinedPaintHint = combinePaintHints(block.getLayers());
      // The block's existing queue is passed in so that it is reused when the paint mode is
      // unchanged.
      ILcdGXYAsynchronousPaintQueue queue = createAsynchronousPaintQueue(combinedPaintHint, block.getAsynchronousPaintQueue());
      PaintBlock replacedBlock = replacePaintBlockSFCT(block, queue);
      blocks.add(replacedBlock);
      // The cache is keyed by the replacing block, because that is the instance the merge step
      // will look up.
      paintHintCache.put(replacedBlock, combinedPaintHint);
    }
    // Check whether two paint blocks could be merged into one.
    mergeAdjacentPaintBlocks(blocks);
    paintHintCache.clear();
  }

  @Override
  public final boolean canMergePaintBlocks(PaintBlock aPaintBlock, PaintBlock aAdjacentPaintBlock) {
    // Both the base class rules and hint compatibility must allow the merge.
    return super.canMergePaintBlocks(aPaintBlock, aAdjacentPaintBlock) && canCombineBlockHints(aPaintBlock, aAdjacentPaintBlock);
  }

  /**
   * This check combines the layer hints of both blocks one by one and fails as soon as any step
   * gives null.
   */
  private boolean canCombineBlockHints(PaintBlock aPaintBlock, PaintBlock aAdjacentPaintBlock) {
    // If one of the blocks has no asynchronous paint queue, you can always merge them.
    if (aPaintBlock.getAsynchronousPaintQueue() == null || aAdjacentPaintBlock.getAsynchronousPaintQueue() == null) {
      return true;
    } else {
      // If both blocks should be rendered asynchronously, the blocks can only be merged
      // when the paint hints of the layers of both paint blocks can be combined.
      List<ILcdGXYLayer> layers = new ArrayList<ILcdGXYLayer>();
      layers.addAll(aPaintBlock.getLayers());
      layers.addAll(aAdjacentPaintBlock.getLayers());
      TLcdGXYAsynchronousPaintHint hint = null;
      for (ILcdGXYLayer layer : layers) {
        if (hint == null) {
          // getLayerPaintHint never returns null, so the null check below only triggers on a
          // failed combine.
          hint = getLayerPaintHint(layer);
        } else {
          hint = combine(hint, getLayerPaintHint(layer));
        }
        if (hint == null) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Only asynchronous layer wrappers contribute hints. The result is null when any two of them are
   * incompatible.
   */
  private TLcdGXYAsynchronousPaintHint combinePaintHints(List<? extends ILcdGXYLayer> aLayers) {
    List<TLcdGXYAsynchronousPaintHint> paintHints = new ArrayList<TLcdGXYAsynchronousPaintHint>();
    for (ILcdGXYLayer layer : aLayers) {
      if (layer instanceof ILcdGXYAsynchronousLayerWrapper) {
        TLcdGXYAsynchronousPaintHint paintHint = getLayerPaintHint(layer);
        paintHints.add(paintHint);
      }
    }
    return combineAll(paintHints.toArray(new TLcdGXYAsynchronousPaintHint[paintHints.size()]));
  }

  private TLcdGXYAsynchronousPaintHint getLayerPaintHint(ILcdGXYLayer aLayer) {
    // The cast requires every layer passed here to be an ILcdGXYAsynchronousLayerWrapper.
    TLcdGXYAsynchronousPaintHint paintHint = paintHintProvider.getPaintHint((ILcdGXYAsynchronousLayerWrapper) aLayer);
    // A missing hint is treated as an empty hint, so it defers to the other hints and the manager
    // defaults.
    if (paintHint == null) {
      paintHint = new TLcdGXYAsynchronousPaintHint();
    }
    return paintHint;
  }

  private TLcdGXYAsynchronousPaintHint combineAll(TLcdGXYAsynchronousPaintHint... aPaintHints) {
    // Without any hints, an empty hint is returned, which combines with anything.
    if (aPaintHints.length == 0) {
      return new TLcdGXYAsynchronousPaintHint();
    }
    List<TLcdGXYAsynchronousPaintHint> result = new ArrayList<TLcdGXYAsynchronousPaintHint>();
    // Pairwise reduction: hints 0 and 1 and hints 2 and 3 are combined, an odd last hint is
    // carried over unchanged, and the method recurses on the shorter list. For five hints that
    // gives 5 -> 3 -> 2 -> 1. Any single failed combination makes the whole result null, and a
    // single hint is returned as it is.
    for (int i = 0; i < aPaintHints.length - 1; i += 2) {
      TLcdGXYAsynchronousPaintHint paintHint = aPaintHints[i];
      TLcdGXYAsynchronousPaintHint combinedPaintHint = combine(paintHint, aPaintHints[i + 1]);
      if (combinedPaintHint == null) {
        return null;
      }
      result.add(combinedPaintHint);
    }
    if (aPaintHints.length % 2 != 0) {
      result.add(aPaintHints[aPaintHints.length - 1]);
    }
    // Recursion stops once exactly one combined hint remains.
    if (result.size() == 1) {
      return result.get(0);
    }
    return combineAll(result.toArray(new TLcdGXYAsynchronousPaintHint[result.size()]));
  }

  /**
   * A worklist of blocks to try. A merged block is pushed to the front so that it is tried again
   * against its new neighbours until no merge applies.
   */
  private void mergeAdjacentPaintBlocks(List<PaintBlock> aChangedPaintBlocks) {
    List<PaintBlock> paintBlocks = new LinkedList<PaintBlock>();
    paintBlocks.addAll(aChangedPaintBlocks);
    while(!paintBlocks.isEmpty()) {
      PaintBlock block = paintBlocks.get(0);
      List<PaintBlock> blocks = getPaintBlocks();
      // Earlier merges can absorb a block, so its position is looked up again each time.
      int index = blocks.indexOf(block);
      // The block is no longer part of the paint block list
      if (index == -1) {
        paintBlocks.remove(block);
        continue;
      }
      boolean merged = false;
      // Try to merge with the element in front of it.
      if (index > 0) {
        PaintBlock neighbor = blocks.get(index - 1);
        TLcdGXYAsynchronousPaintHint paintHint = getMergedPaintHint(neighbor, block);
        if (paintHint != null) {
          // The block is merged into its predecessor. The predecessor survives and receives a
          // queue for the merged hint.
          mergePaintBlocksSFCT(neighbor, block);
          PaintBlock mergedBlock = replacePaintBlockSFCT(neighbor,
                                                         createAsynchronousPaintQueue(paintHint, neighbor.getAsynchronousPaintQueue()));
          paintBlocks.add(0, mergedBlock);
          // The merged block's hint is cached so the next attempt does not ask the provider again.
          paintHintCache.put(mergedBlock, paintHint);
          merged = true;
        }
      }
      // The following neighbour is only tried when the preceding merge did not happen.
      if (!merged) {
        // Try to merge with the element after it.
        if (index < blocks.size() - 1) {
          PaintBlock neighbor = blocks.get(index+1);
          TLcdGXYAsynchronousPaintHint paintHint = getMergedPaintHint(neighbor, block);
          if (paintHint != null) {
            // Here the following neighbour is merged into this block, so this block survives.
            mergePaintBlocksSFCT(block, neighbor);
            PaintBlock mergedBlock = replacePaintBlockSFCT(block,
                                                           createAsynchronousPaintQueue(paintHint, block.getAsynchronousPaintQueue()));
            paintBlocks.add(0, mergedBlock);
            paintHintCache.put(mergedBlock, paintHint);
          }
        }
      }
      // The processed block is removed. After a merge the merged block at the front is still
      // queued.
      paintBlocks.remove(block);
    }
  }

  /**
   * This returns the combined hint of both blocks when the base class allows the merge and their
   * hints are compatible, and null otherwise. Both block hints are cached, including null ones.
   */
  private TLcdGXYAsynchronousPaintHint getMergedPaintHint(PaintBlock aPaintBlock, PaintBlock anotherPaintBlock) {
    if (super.canMergePaintBlocks(aPaintBlock, anotherPaintBlock)) {
      TLcdGXYAsynchronousPaintHint hint = null;
      // containsKey is used instead of a null check because a cached null means incompatible, and
      // that result should not be recomputed.
      if (paintHintCache.containsKey(aPaintBlock)) {
        hint = paintHintCache.get(aPaintBlock);
      } else {
        hint = combinePaintHints(aPaintBlock.getLayers());
        paintHintCache.put(aPaintBlock, hint);
      }
      TLcdGXYAsynchronousPaintHint neighborHint = null;
      if (paintHintCache.containsKey(anotherPaintBlock)) {
        neighborHint = paintHintCache.get(anotherPaintBlock);
      } else {
        neighborHint = combinePaintHints(anotherPaintBlock.getLayers());
        paintHintCache.put(anotherPaintBlock, neighborHint);
      }
      return hint != null && neighborHint != null ? combineAll(hint, neighborHint) : null;
    }
    return null;
  }

  /**
   * Blocks without a queue are left whole. Otherwise the layers are walked from the top, and each
   * time the running hint stops combining, the layers above the current one are split into their
   * own block.
   */
  private void splitIncompatibleBlocks(PaintBlock aPaintBlock, List<PaintBlock> aChangedPaintBlocks) {
    if (aPaintBlock.getAsynchronousPaintQueue() == null) {
      return;
    }
    List<ILcdGXYLayer> layers = aPaintBlock.getLayers();

    TLcdGXYAsynchronousPaintHint paintHint = null;
    // Iterate backwards over the layers of the block.
    for (int i = layers.size() - 1; i >= 0; i--) {
      ILcdGXYAsynchronousLayerWrapper layerWrapper = (ILcdGXYAsynchronousLayerWrapper) layers.get(i);
      TLcdGXYAsynchronousPaintHint currentPaintHint = getLayerPaintHint(layerWrapper);
      if (paintHint == null) {
        paintHint = currentPaintHint;
      } else {
        paintHint = combine(paintHint, currentPaintHint);
      }
      if (paintHint == null) {
        // The current paint hint cannot be merged with the previous paint hints, so split off a new block after the current element.
        PaintBlock result = splitPaintBlockSFCT(aPaintBlock, i + 1);
        // Both the new tail block and this block are recorded as changed, so each gets a queue
        // rebuilt for its own layers.
        aChangedPaintBlocks.add(result); // Add the child block to the changed list.
        // Make sure that the parent block is also added to the changed list
        if (!aChangedPaintBlocks.contains(aPaintBlock)) {
          aChangedPaintBlocks.add(aPaintBlock);
        }
        List<PaintBlock> blocks = getPaintBlocks();
        int index = blocks.indexOf(result);
        // Add the next block to the modified blocks list, so we can verify if this block and the newly
        // created block can be merged again.
        if (index < blocks.size() - 1) {
          PaintBlock neighborBlock = blocks.get(index + 1);
          if (!aChangedPaintBlocks.contains(neighborBlock)) {
            aChangedPaintBlocks.add(neighborBlock);
          }
        }
        // The hint is restarted from the layer that broke compatibility, since that layer now
        // heads the remaining block.
        paintHint = currentPaintHint;
      }
    }
  }

  /**
   * Only blocks that are still in the view's list and still have a queue need new queues.
   */
  private void removeUnchangedBlocks(List<PaintBlock> aChangedPaintBlocks) {
    // The view's blocks are put in a set so that membership checks inside the loop are constant
    // time.
    Set<PaintBlock> blocks = new HashSet<PaintBlock>();
    blocks.addAll(getPaintBlocks());
    // Check which changed paint blocks are still present in the paint block list AND are currently managed by an ILcdGXYAsynchronousPaintQueue
    // Iterate backwards because we are removing elements.
    for (int i = aChangedPaintBlocks.size() - 1; i >= 0; i--) {
      PaintBlock block = aChangedPaintBlocks.get(i);
      if (block.getAsynchronousPaintQueue() == null || !blocks.contains(block)) {
        aChangedPaintBlocks.remove(i);
      }
    }
  }

  @Override
  protected final ILcdGXYAsynchronousPaintQueue createAsynchronousPaintQueue(List<ILcdGXYAsynchronousLayerWrapper> aLayers) {
    // Blocks are expected to be split into compatible layers beforehand, so a null hint here means
    // evaluation was not rerun after a hint changed.
    TLcdGXYAsynchronousPaintHint combinedPaintHint = combinePaintHints(aLayers);
    if(combinedPaintHint == null) {
      throw new UnsupportedOperationException("Combining the paint hints of ILcdGXYLayers which are part of the same PaintBlock returned null. Did you" +
                                              " forget to call evaluateModifiedPaintBlocks when the paint hint changed?");
    }
    return createAsynchronousPaintQueue(combinedPaintHint, null);
  }

  /**
   * Combines two given <code>TLcdGXYAsynchronousPaintHint</code> objects.
   *
   * @param aPaintHint the first paint hint to combine.
   * @param aAnotherPaintHint the second paint hint to combine.
   *
   * @return the combined paint hint or <code>null</code> if they cannot be combined.
   */
  protected TLcdGXYAsynchronousPaintHint combine(TLcdGXYAsynchronousPaintHint aPaintHint, TLcdGXYAsynchronousPaintHint aAnotherPaintHint) {
    // A new hint is built, so neither input's property map is changed.
    TLcdGXYAsynchronousPaintHint result = new TLcdGXYAsynchronousPaintHint();
    Map<String, TLcdGXYAsynchronousPaintHint.Combinable> paintHintProperties = aPaintHint.getProperties();
    Map<String, TLcdGXYAsynchronousPaintHint.Combinable> anotherPaintHintProperties = aAnotherPaintHint.getProperties();
    Set<String> keys = new HashSet<String>();
    keys.addAll(paintHintProperties.keySet());
    keys.addAll(anotherPaintHintProperties.keySet());
    for (String key : keys) {
      TLcdGXYAsynchronousPaintHint.Combinable firstValue = paintHintProperties.get(key);
      TLcdGXYAsynchronousPaintHint.Combinable secondValue = anotherPaintHintProperties.get(key);
      // A property both hints define must combine, or the two hints are incompatible and null is
      // returned. A property only one side defines is copied as is, so an empty hint combines with
      // anything.
      if (firstValue != null && secondValue != null) {
        TLcdGXYAsynchronousPaintHint.Combinable combinedProperty = firstValue.combine(secondValue);
        if (combinedProperty == null) {
          return null;
        } else {
          result.getProperties().put(key, combinedProperty);
        }
      } else if (firstValue != null || secondValue != null) {
        // If only one value is specified, use it as the value of the new paint hint.
        result.getProperties().put(key, firstValue != null ? firstValue : secondValue);
        // If they both don't have a value, don't add anything and continue
      }
    }
    return result;
  }

  /**
   * Creates or updates an <code>ILcdGXYAsynchronousPaintQueue</code> based on the given <code>TLcdGXYAsynchronousPaintHint</code>.
   *
   * @param aPaintHint the paint hint to use to generate the paint queue.
   * @param aPaintQueue the existing paint queue that is reused if possible, or <code>null</code>.
   *
   * @return the resulting paint queue.
   */
  protected ILcdGXYAsynchronousPaintQueue createAsynchronousPaintQueue(TLcdGXYAsynchronousPaintHint aPaintHint, ILcdGXYAsynchronousPaintQueue aPaintQueue) {
    // An existing queue is reused and reconfigured where possible, and a fresh one is created only
    // when none exists.
    if (aPaintQueue != null) {
      return updatePaintQueue(aPaintHint, (TLcdGXYAsynchronousPaintQueue) aPaintQueue);
    } else {
      return createDefaultPaintQueue(aPaintHint);
    }
  }

  private ILcdGXYAsynchronousPaintQueue createDefaultPaintQueue(TLcdGXYAsynchronousPaintHint aPaintHint) {
    int paintMode = getPaintMode(aPaintHint);
    double borderFactor = getBorderFactor(aPaintHint);
    int skipDelay = getSkipDelay(aPaintHint);
    int synchronousDelay = getSynchronousDelay(aPaintHint);
    int threadPriority = getThreadPriority(aPaintHint);
    int intermediateUpdateInterval = getIntermediateUpdateInterval(aPaintHint);
    TLcdGXYAsynchronousPaintQueue.InterruptMode interruptMode = getInterruptMode(aPaintHint);
    boolean interruptPaintingFlag = isInterruptPainting(aPaintHint);

    TLcdGXYAsynchronousPaintQueue result
        = new TLcdGXYAsynchronousPaintQueue(getGXYView(), paintMode, borderFactor, skipDelay, synchronousDelay);
    result.setPriority(threadPriority);
    result.setIntermediateUpdateInterval(intermediateUpdateInterval);
    result.setInterruptMode(interruptMode);
    result.setInterruptPainting(interruptPaintingFlag);
    return result;
  }

  private ILcdGXYAsynchronousPaintQueue updatePaintQueue(
      TLcdGXYAsynchronousPaintHint aPaintHint,
      TLcdGXYAsynchronousPaintQueue aAsynchronousPaintQueue) {
    // The paint mode is only set through the queue constructor here, so a different mode forces a
    // new queue instead of an update.
    int paintMode = getPaintMode(aPaintHint);
    if (paintMode != aAsynchronousPaintQueue.getPaintMode()) {
      return createDefaultPaintQueue(aPaintHint);
    }

    aAsynchronousPaintQueue.setBorderFactor(getBorderFactor(aPaintHint));
    aAsynchronousPaintQueue.setSynchronousDelay(getSynchronousDelay(aPaintHint));
    aAsynchronousPaintQueue.setSkipDelay(getSkipDelay(aPaintHint));
    aAsynchronousPaintQueue.setPriority(getThreadPriority(aPaintHint));
    aAsynchronousPaintQueue.setIntermediateUpdateInterval(getIntermediateUpdateInterval(aPaintHint));
    aAsynchronousPaintQueue.setInterruptMode(getInterruptMode(aPaintHint));
    aAsynchronousPaintQueue.setInterruptPainting(isInterruptPainting(aPaintHint));
    return aAsynchronousPaintQueue;
  }

  /**
   * When several modes are allowed, the preference is 1, then 2, then 0. A choice holding none of
   * these values is rejected.
   */
  private int getPaintMode(TLcdGXYAsynchronousPaintHint aPaintHint) {
    TLcdGXYAsynchronousPaintHint.Choice paintingMode = aPaintHint.getPaintingMode();
    if (paintingMode == null) {
      paintingMode = defaultPaintingMode;
    }
    Set<Object> possibleValues = paintingMode.getPossibleValues();
    if (possibleValues.contains(1)) {
      return 1;
    } else if (possibleValues.contains(2)) {
      return 2;
    } else if (possibleValues.contains(0)) {
      return 0;
    } else {
      throw new IllegalArgumentException("The paint hint [" + aPaintHint + "] does not contain a valid paint mode.");
    }
  }

  /**
   * The lower bound of the range is used. The default range [0.0, 0.4] gives 0.0.
   */
  private double getBorderFactor(TLcdGXYAsynchronousPaintHint aPaintHint) {
    TLcdGXYAsynchronousPaintHint.Range borderFactor = aPaintHint.getBorderFactor();
    if (borderFactor == null) {
      borderFactor = defaultBorderFactor;
    }
    return borderFactor.getMinimumValue();
  }

  private int getSkipDelay(TLcdGXYAsynchronousPaintHint aPaintHint) {
    TLcdGXYAsynchronousPaintHint.Range skipDelay = aPaintHint.getSkipDelay();
    if (skipDelay == null) {
      skipDelay = defaultSkipDelay;
    }
    // The lower bound is truncated to an int. The default range [200, 1000] gives 200.
    return (int) skipDelay.getMinimumValue();
  }

  private int getSynchronousDelay(TLcdGXYAsynchronousPaintHint aPaintHint) {
    TLcdGXYAsynchronousPaintHint.Range synchronousDelay = aPaintHint.getSynchronousDelay();
    if (synchronousDelay == null) {
      synchronousDelay = defaultSynchronousDelay;
    }
    // The lower bound is used. The default range [25, 100] gives 25.
    return (int) synchronousDelay.getMinimumValue();
  }

  private int getThreadPriority(TLcdGXYAsynchronousPaintHint aPaintHint) {
    TLcdGXYAsynchronousPaintHint.Range threadPriority = aPaintHint.getThreadPriority();
    if (threadPriority == null) {
      threadPriority = defaultThreadPriority;
    }
    // The lower bound is used. The default range [1, 10] gives 1.
    return (int) threadPriority.getMinimumValue();
  }

  private int getIntermediateUpdateInterval(TLcdGXYAsynchronousPaintHint aPaintHint) {
    TLcdGXYAsynchronousPaintHint.Range intermediateUpdateRange = aPaintHint.getIntermediateUpdateRange();
    if (intermediateUpdateRange == null) {
      intermediateUpdateRange = defaultIntermediateUpdateRange;
    }
    // Unlike the other ranges, the upper bound is used here. The default range [0, 0] gives 0.
    return (int) intermediateUpdateRange.getMaximumValue();
  }

  private TLcdGXYAsynchronousPaintQueue.InterruptMode getInterruptMode(TLcdGXYAsynchronousPaintHint aPaintHint) {
    TLcdGXYAsynchronousPaintHint.Choice interruptMode = aPaintHint.getInterruptMode();
    if (interruptMode == null) {
      interruptMode = defaultInterruptMode;
    }
    // NON_OVERLAPPING_PAINTS_ONLY wins when both modes are allowed, and any other value set is
    // rejected.
    Set<Object> possibleValues = interruptMode.getPossibleValues();
    if (possibleValues.contains(TLcdGXYAsynchronousPaintQueue.InterruptMode.NON_OVERLAPPING_PAINTS_ONLY)) {
      return TLcdGXYAsynchronousPaintQueue.InterruptMode.NON_OVERLAPPING_PAINTS_ONLY;
    } else if (possibleValues.contains(TLcdGXYAsynchronousPaintQueue.InterruptMode.ALWAYS)) {
      return TLcdGXYAsynchronousPaintQueue.InterruptMode.ALWAYS;
    } else {
      throw new IllegalArgumentException("The paint hint [" + aPaintHint + "] does not contain a valid interrupt mode.");
    }
  }

  private boolean isInterruptPainting(TLcdGXYAsynchronousPaintHint aPaintHint) {
    TLcdGXYAsynchronousPaintHint.Choice interruptPaintingFlag = aPaintHint.getInterruptPainting();
    if (interruptPaintingFlag == null) {
      interruptPaintingFlag = defaultInterruptPainting;
    }
    // true wins when both flags are allowed, and an empty choice is rejected.
    Set<Object> possibleValues = interruptPaintingFlag.getPossibleValues();
    if (possibleValues.contains(Boolean.TRUE)) {
      return true;
    } else if (possibleValues.contains(Boolean.FALSE)) {
      return false;
    } else {
      throw new IllegalArgumentException("The paint hint [" + aPaintHint + "] does not contain a valid interrupt painting flag.");
    }
  }

  /**
   * Returns the paint hint provider for this manager.
   *
   * @return the paint hint provider for this manager.
   */
  public ILcdGXYAsynchronousPaintHintProvider getPaintHintProvider() {
    return paintHintProvider;
  }

  /**
   * Returns the default paint mode used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code> (default: <code>0</code>).
   *
   * @return the default paint mode used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   */
  public TLcdGXYAsynchronousPaintHint.Choice getDefaultPaintingMode() {
    return defaultPaintingMode;
  }

  /**
   * Define the default paint mode that is used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   *
   * @param aDefaultPaintingMode the default paint mode to use.
   */
  public void setDefaultPaintingMode(TLcdGXYAsynchronousPaintHint.Choice aDefaultPaintingMode) {
    // The new default applies to queues created or updated later. Existing queues keep their
    // current settings until the next evaluation.
    this.defaultPaintingMode = aDefaultPaintingMode;
  }

  /**
   * Returns the default border factor used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code> (default: range <code>[0.0, 0.4]</code>).
   *
   * @return the default border factor used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   */
  public TLcdGXYAsynchronousPaintHint.Range getDefaultBorderFactor() {
    return defaultBorderFactor;
  }

  /**
   * Define the default border factor that is used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   *
   * @param aDefaultBorderFactor the default border factor to use.
   */
  public void setDefaultBorderFactor(TLcdGXYAsynchronousPaintHint.Range aDefaultBorderFactor) {
    this.defaultBorderFactor = aDefaultBorderFactor;
  }

  /**
   * Returns the default skip delay used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code> (default: range <code>[200, 1000]</code>).
   *
   * @return the default skip delay used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   */
  public TLcdGXYAsynchronousPaintHint.Range getDefaultSkipDelay() {
    return defaultSkipDelay;
  }

  /**
   * Define the default skip delay that is used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   *
   * @param aDefaultSkipDelay the default skip delay to use.
   */
  public void setDefaultSkipDelay(TLcdGXYAsynchronousPaintHint.Range aDefaultSkipDelay) {
    this.defaultSkipDelay = aDefaultSkipDelay;
  }

  /**
   * Returns the default synchronous delay used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code> (default: range <code>[25, 100]</code>).
   *
   * @return the default synchronous delay used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   */
  public TLcdGXYAsynchronousPaintHint.Range getDefaultSynchronousDelay() {
    return defaultSynchronousDelay;
  }

  /**
   * Define the default synchronous delay that is used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   *
   * @param aDefaultSynchronousDelay the default synchronous delay to use.
   */
  public void setDefaultSynchronousDelay(TLcdGXYAsynchronousPaintHint.Range aDefaultSynchronousDelay) {
    this.defaultSynchronousDelay = aDefaultSynchronousDelay;
  }

  /**
   * Returns the default thread priority used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code> (default: range <code>[1, 10]</code>).
   *
   * @return the default thread priority used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   */
  public TLcdGXYAsynchronousPaintHint.Range getDefaultThreadPriority() {
    return defaultThreadPriority;
  }

  /**
   * Define the default thread priority that is used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   *
   * @param aDefaultThreadPriority the default thread priority to use.
   */
  public void setDefaultThreadPriority(TLcdGXYAsynchronousPaintHint.Range aDefaultThreadPriority) {
    this.defaultThreadPriority = aDefaultThreadPriority;
  }

  /**
   * Returns the default intermediate update range used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code> (default: range <code>[0, 0]</code>).
   *
   * @return the default intermediate update range used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   */
  public TLcdGXYAsynchronousPaintHint.Range getDefaultIntermediateUpdateRange() {
    return defaultIntermediateUpdateRange;
  }

  /**
   * Define the default intermediate update interval that is used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   *
   * @param aDefaultIntermediateUpdateRange the default intermediate update interval to use.
   */
  public void setDefaultIntermediateUpdateRange(TLcdGXYAsynchronousPaintHint.Range aDefaultIntermediateUpdateRange) {
    this.defaultIntermediateUpdateRange = aDefaultIntermediateUpdateRange;
  }

  /**
   * Returns the default interrupt painting flag used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code> (default: <code>true</code>).
   *
   * @return the default interrupt painting flag used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   */
  public TLcdGXYAsynchronousPaintHint.Choice getDefaultInterruptPainting() {
    return defaultInterruptPainting;
  }

  /**
   * Define the default interrupt painting flag that is used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   *
   * @param aDefaultInterruptPainting the default interrupt painting flag to use.
   */
  public void setDefaultInterruptPainting(TLcdGXYAsynchronousPaintHint.Choice aDefaultInterruptPainting) {
    this.defaultInterruptPainting = aDefaultInterruptPainting;
  }

  /**
   * Returns the default interrupt mode used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>
   * (default: <code>TLcdGXYAsynchronousPaintQueue.InterruptMode.NON_OVERLAPPING_PAINTS_ONLY</code>).
   *
   * @return the default interrupt mode used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   */
  public TLcdGXYAsynchronousPaintHint.Choice getDefaultInterruptMode() {
    return defaultInterruptMode;
  }

  /**
   * Define the default interrupt mode that is used if not provided by a <code>TLcdGXYAsynchronousPaintHint</code>.
   *
   * @param aDefaultInterruptMode the default interrupt mode to use.
   */
  public void setDefaultInterruptMode(TLcdGXYAsynchronousPaintHint.Choice aDefaultInterruptMode) {
    this.defaultInterruptMode = aDefaultInterruptMode;
  }
}
