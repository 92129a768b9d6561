package com.luciad.view.gxy.asynchronous.paintblock;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.AsyncPainter;
import com.luciad.view.gxy.asynchronous.AsynchronousPaintQueue;
import com.luciad.view.gxy.asynchronous.InterruptMode;
import com.luciad.view.gxy.asynchronous.PaintableLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * A {@link PaintBlockManager} which will automatically instantiate paint queues depending on
 * the hints from the individual {@link PaintableLayer}s. This manager will group layer-PaintBlocks
 * with compatible hints, and assign them to the same paint queue.
 * </p>
 * <p>
 * Layer paint hints are retrieved via paint hint providers. This manager includes a {@link DefaultPaintHintProvider},
 * but allows the use of other providers.
 * </p>
 * <p>
 * There are a few properties that allow advanced configuration.
 * Specifically for the following paint hints, properties are available defining the default
 * value when no user-defined value is given:
 * <ul>
 *  <li>{@link #setDefaultPaintingMode(PossibleValuesHint)}</li>
 *  <li>{@link #setDefaultBorderFactor(RangeHint)}</li>
 *  <li>{@link #setDefaultSkipDelay(RangeHint)}</li>
 *  <li>{@link #setDefaultSynchronousDelay(RangeHint)}</li>
 *  <li>{@link #setDefaultThreadPriority(RangeHint)}</li>
 *  <li>{@link #setDefaultIntermediateUpdateRange(RangeHint)}</li>
 *  <li>{@link #setDefaultInterruptMode(PossibleValuesHint)}</li>
 * </ul>
 * </p>
 */
public class HintedPaintQueueManager extends PaintBlockManager {

  private final PaintHintProvider hintProvider;

  private PossibleValuesHint defaultPaintingMode;
  private RangeHint defaultBorderFactor;
  private RangeHint defaultSkipDelay;
  private RangeHint defaultSynchronousDelay;
  private RangeHint defaultThreadPriority;
  private RangeHint defaultIntermediateUpdateRange;
  private PossibleValuesHint defaultInterruptPainting;
  private PossibleValuesHint defaultInterruptMode;

  /**
   * Combined hints per block, valid only during one evaluateModifiedPaintBlocks call. They are
   * cleared at its start and end so no entry survives for a block that has since been split,
   * merged or replaced.
   */
  private Map<PaintBlock, PaintHints> paintHintCache;

  /**
   * Creates a new {@link HintedPaintQueueManager} with a simple {@link DefaultPaintHintProvider} provider.
   *
   * @see DefaultPaintHintProvider
   */
  public HintedPaintQueueManager() {
    this(new DefaultPaintHintProvider());
  }

  /**
   * Creates a new {@link HintedPaintQueueManager} with the given {@link PaintHintProvider}.
   *
   * @param aPaintHintProvider the PaintHintProvider
   */
  public HintedPaintQueueManager(PaintHintProvider aPaintHintProvider) {
    defaultPaintingMode = new PossibleValuesHint(0);
    defaultBorderFactor = new RangeHint(0.0, 0.4);
    defaultSkipDelay = new RangeHint(200, 1000);
    defaultSynchronousDelay = new RangeHint(25, 100);
    defaultThreadPriority = new RangeHint(1, 10);
    defaultIntermediateUpdateRange = new RangeHint(0, 0);
    defaultInterruptPainting = new PossibleValuesHint(true);
    defaultInterruptMode = new PossibleValuesHint(InterruptMode.NON_OVERLAPPING_PAINTS_ONLY);
    paintHintCache = new HashMap<PaintBlock, PaintHints>();
    hintProvider = aPaintHintProvider;
  }

  @Override
  public final void evaluateModifiedPaintBlocks(List<PaintBlock> aToEvaluate, ILcdGXYLayer aChangedLayer) {
    // Layer hints may have changed since the last evaluation, so earlier combined results must not
    // be reused.
    paintHintCache.clear();

    //Create and maintain a list containing split PaintBlocks
    List<PaintBlock> unmergeablePaintBlocks = new LinkedList<PaintBlock>(aToEvaluate);
    // Splitting appends new pieces and their right-hand neighbours to the copy, not to
    // aToEvaluate. This keeps the iteration over aToEvaluate unaffected.
    for (PaintBlock paintBlock : aToEvaluate) {
      splitUnmergeablePaintBlock(paintBlock, unmergeablePaintBlocks);
    }

    // Blocks without a paint queue, or no longer in getPaintBlocks(), get no hint-based queue and
    // take no part in merging.
    removeUnmanagedPaintBlocks(unmergeablePaintBlocks);

    //Iterate over all relevant PaintBlocks, and combine their paint hints
    List<PaintBlock> newPaintBlock = new LinkedList<PaintBlock>();
    for (PaintBlock paintBlock : unmergeablePaintBlocks) {
      List<? extends ILcdGXYLayer> layers = paintBlock.getLayers();
      PaintHints combinedHints = combinePaintHints(layers);

      // The block's existing queue is passed along so it can be updated in place when its painting
      // mode allows.
      PaintBlock newPB = replacePaintBlockSFCT(paintBlock, createAsynchronousPaintQueue(combinedHints, paintBlock.getPaintQueue()));
      newPaintBlock.add(newPB);
      // Keyed on the replacement block, because that is the instance mergeAdjacentPaintBlocks will
      // look up.
      paintHintCache.put(newPB, combinedHints);
    }

    //Merge PaintBlocks that have compatible hints
    mergeAdjacentPaintBlocks(newPaintBlock);
    // Dropped so the cache holds no reference to blocks that were replaced during merging.
    paintHintCache.clear();
  }

  @Override
  public final boolean canMergePaintBlocks(PaintBlock aLeftBlock, PaintBlock aRightBlock) {
    // Both the base-class merge rules and hint compatibility must hold.
    return super.canMergePaintBlocks(aLeftBlock, aRightBlock) && canMergeWithHints(aLeftBlock, aRightBlock);
  }

  private boolean canMergeWithHints(PaintBlock aLeftBlock, PaintBlock aRightBlock) {
    // When either block has no queue, hints are not consulted and the hint check passes.
    if (aLeftBlock.getPaintQueue() != null && aRightBlock.getPaintQueue() != null) {
      List<ILcdGXYLayer> layerList = new ArrayList<ILcdGXYLayer>();
      layerList.addAll(aLeftBlock.getLayers());
      layerList.addAll(aRightBlock.getLayers());

      PaintHints currentHints = null;
      // Folds left to right over both blocks' layers. A null from combine means some property has
      // no common value, so one queue cannot serve all layers.
      for (ILcdGXYLayer layer : layerList) {
        if (currentHints == null) {
          currentHints = paintHintOf(layer);
        } else {
          PaintHints hintOfLayer = paintHintOf(layer);
          currentHints = combine(currentHints, hintOfLayer);
        }

        if (currentHints == null) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Layers that are not PaintableLayer contribute no hints.
   */
  private PaintHints combinePaintHints(List<? extends ILcdGXYLayer> aLayers) {
    List<PaintHints> hintsList = new ArrayList<PaintHints>();
    for (ILcdGXYLayer layer : aLayers) {
      if (layer instanceof PaintableLayer) {
        hintsList.add(paintHintOf(layer));
      }
    }
    return combineHints(hintsList.toArray(new PaintHints[hintsList.size()]));
  }

  private PaintHints paintHintOf(ILcdGXYLayer aLayer) {
    // A null from the provider is treated as an empty hint, which constrains nothing and lets the
    // manager defaults apply. So this method never returns null.
    PaintHints hints = hintProvider.getPaintHint((PaintableLayer) aLayer);
    if (hints == null) {
      hints = new PaintHints();
    }
    return hints;
  }

  /**
   * Intersects pairwise in rounds. For example, five hints give [h0+h1, h2+h3, h4], then [h0..h3,
   * h4], then one result. Returns null as soon as any pair has no intersection. Callers must pass
   * at least one hint.
   */
  private PaintHints combineHints(PaintHints... aHints) {
    List<PaintHints> intermediateHintList = new ArrayList<PaintHints>();
    //A first pass, intersects hints two by two.
    for (int i = 0; i < aHints.length - 1; i += 2) {
      PaintHints combinedHints = combine(aHints[i], aHints[i + 1]);
      if (combinedHints == null) {
        return null;
      }
      intermediateHintList.add(combinedHints);
    }

    //In case an odd number of hints is given, the last is not yet intersected
    if (aHints.length % 2 != 0) {
      // The odd hint is carried unchanged into the next round.
      intermediateHintList.add(aHints[aHints.length - 1]);
    }

    //combine until only one is left
    if (intermediateHintList.size() == 1) {
      return intermediateHintList.get(0);
    } else {
      return combineHints(intermediateHintList.toArray(new PaintHints[intermediateHintList.size()]));
    }
  }

  /**
   * Work list of blocks to try merging. A merge result is pushed to the front, so it is retried
   * against its new neighbours until no further merge succeeds. Each merge lowers the block count,
   * which bounds the loop.
   */
  private void mergeAdjacentPaintBlocks(List<PaintBlock> aToEvaluate) {
    List<PaintBlock> toEvaluate = new LinkedList<PaintBlock>();
    toEvaluate.addAll(aToEvaluate);

    while (!toEvaluate.isEmpty()) {
      PaintBlock paintBlock = toEvaluate.get(0);

      // Re-read on every pass because merges change the block list.
      List<PaintBlock> paintBlockList = getPaintBlocks();
      int paintBlockIndex = paintBlockList.indexOf(paintBlock);
      // A block already absorbed into a neighbour is no longer listed and is only removed from the
      // work list.
      if (paintBlockIndex != -1) {
        boolean merged = false;
        //Check for merging with the PaintBlock before the to evaluate
        if (paintBlockIndex > 0) {
          PaintBlock previousPaintBlock = paintBlockList.get(paintBlockIndex - 1);
          // The previous block is tried first. The next block is tried only if this merge fails.
          PaintHints mergedHints = mergedHintOf(previousPaintBlock, paintBlock);
          if (mergedHints != null) {
            //Actual merge
            mergePaintBlocksSFCT(previousPaintBlock, paintBlock);
            // The left block survives the merge, so its queue is the one reused or replaced.
            PaintBlock mergePaintBlock = replacePaintBlockSFCT(previousPaintBlock, createAsynchronousPaintQueue(mergedHints, previousPaintBlock.getPaintQueue()));

            //Keep track (cache + toEvaluate list) of the new PaintBlock
            toEvaluate.add(0, mergePaintBlock);
            paintHintCache.put(mergePaintBlock, mergedHints);
            merged = true;
          }
        }

        //Check for merging with the PaintBlock after the to evaluate
        if (!merged && paintBlockIndex < paintBlockList.size() - 1) {
          PaintBlock nextPaintBlock = paintBlockList.get(paintBlockIndex + 1);
          PaintHints mergedHints = mergedHintOf(nextPaintBlock, paintBlock);
          if (mergedHints != null) {
            mergePaintBlocksSFCT(paintBlock, nextPaintBlock);
            PaintBlock mergePaintBlock = replacePaintBlockSFCT(paintBlock, createAsynchronousPaintQueue(mergedHints, paintBlock.getPaintQueue()));

            //Keep track (cache + toEvaluate list) of the new PaintBlock
            toEvaluate.add(0, mergePaintBlock);
            paintHintCache.put(mergePaintBlock, mergedHints);
          }
        }
      }
      // Removes the block just evaluated. A merge result added at the front stays and is evaluated
      // next.
      toEvaluate.remove(paintBlock);
    }
  }

  /**
   * Returns the combined hints of both blocks, or null when the base rules forbid the merge or the
   * hints are incompatible. Per-block results are cached for reuse within the same evaluation.
   */
  private PaintHints mergedHintOf(PaintBlock aLeftBlock, PaintBlock aRightBlock) {
    if (super.canMergePaintBlocks(aLeftBlock, aRightBlock)) {
      PaintHints leftHints = null;
      // containsKey rather than a null check, so a cached null (incompatible block) is also reused
      // instead of recomputed.
      if (paintHintCache.containsKey(aLeftBlock)) {
        leftHints = paintHintCache.get(aLeftBlock);
      } else {
        leftHints = combinePaintHints(aLeftBlock.getLayers());
        paintHintCache.put(aLeftBlock, leftHints);
      }

      PaintHints rightHints = null;
      if (paintHintCache.containsKey(aRightBlock)) {
        rightHints = paintHintCache.get(aRightBlock);
      } else {
        rightHints = combinePaintHints(aRightBlock.getLayers());
        paintHintCache.put(aRightBlock, rightHints);
      }

      if (leftHints == null || rightHints == null) {
        return null;
      }

      return combineHints(leftHints, rightHints);
    }

    return null;
  }

  /**
   * Methods which checks if the right and left side of the PaintBlock support the given paint hint separately.
   * If this is the case, the PaintBlock is split in two, and the new block is added to the return parameter.
   */
  private void splitUnmergeablePaintBlock(PaintBlock aToCheck, List<PaintBlock> aPaintBlockList) {
    if (aToCheck.getPaintQueue() != null) {
      //Combining hints from right to left
      List<? extends ILcdGXYLayer> layerList = aToCheck.getLayers();
      PaintHints currentHint = null;

      for (int i = layerList.size() - 1; i >= 0; i--) {
        // Assumes every layer of a block that has a queue is a PaintableLayer.
        PaintableLayer currentLayer = (PaintableLayer) layerList.get(i);
        PaintHints newHint = paintHintOf(currentLayer);

        if (currentHint == null) {
          currentHint = newHint;
        } else {
          currentHint = combine(currentHint, newHint);
        }

        if (currentHint == null) {
          PaintBlock newPaintBlock = splitPaintBlockSFCT(aToCheck, i + 1);
          aPaintBlockList.add(newPaintBlock);
          // The original block is added too, so both halves get new queues and take part in
          // merging.
          if (!aPaintBlockList.contains(aToCheck)) {
            aPaintBlockList.add(aToCheck);
          }

          //Add the paint block adjacent to the splitted paintblock to be reconsidered.
          List<PaintBlock> paintBlockList = getPaintBlocks();
          int splitPaintBlockIndex = paintBlockList.indexOf(newPaintBlock);
          // The block right after the split-off piece may now be mergeable with it, so it is
          // re-evaluated as well.
          if (splitPaintBlockIndex < paintBlockList.size() - 1) {
            PaintBlock nextPaintBlock = paintBlockList.get(splitPaintBlockIndex + 1);
            if (!aPaintBlockList.contains(nextPaintBlock)) {
              aPaintBlockList.add(nextPaintBlock);
            }
          }

          currentHint = newHint;
        }
      }
    }
  }

  /**
   * Iterates backwards so removing by index does not skip the following element. A HashSet keeps
   * each membership test constant time.
   */
  private void removeUnmanagedPaintBlocks(List<PaintBlock> aPaintBlockList) {
    Set<PaintBlock> managed = new HashSet<PaintBlock>();
    managed.addAll(getPaintBlocks());
    for (int i = aPaintBlockList.size() - 1; i >= 0; i--) {
      PaintBlock block = aPaintBlockList.get(i);
      if (block.getPaintQueue() == null || !managed.contains(block)) {
        aPaintBlockList.remove(i);
      }
    }
  }


  /**
   * Creates a paint queue for the combined paint hints of the given layers, using
   * {@link #createAsynchronousPaintQueue(PaintHints, AsyncPainter)}.
   *
   * @param aLayerList the layers managed by the paint block
   * @return a new paint queue for the combined paint hints of the layers
   * @throws UnsupportedOperationException when the paint hints of the layers cannot be combined
   */
  @Override
  protected final AsyncPainter createAsynchronousPaintQueue(List<PaintableLayer> aLayerList) {
    // A null result means the layers of one block have incompatible hints.
    PaintHints combinedHints = combinePaintHints(aLayerList);
    if (combinedHints == null) {
      throw new UnsupportedOperationException("Combining the paint hints of ILcdGXYLayers which are part of the same PaintBlock returned null. " +
                                              "Did you forget to call evaluateModifiedPaintBlocks when the paint hint changed?");
    }
    // This path always builds a fresh queue, because no previous queue is passed.
    return createAsynchronousPaintQueue(combinedHints, null);
  }

  /**
   * Combines/intersects two hints. The resulting hint should be a hint which is at least
   * as strict as both separate hints, yet allows as many values as possible.
   *
   * @param aFirstHints  first hint
   * @param aSecondHints second hint
   * @return the combined hint, containing all intersections if they exist, otherwise null is returned.
   */
  protected PaintHints combine(PaintHints aFirstHints, PaintHints aSecondHints) {
    // Always returns a new PaintHints and leaves both inputs unchanged. Hint objects present on
    // only one side are put into the result as the same instances.
    PaintHints result = new PaintHints();

    //Properties present in both hints are intersected, the others are copied as they are.
    Map<String, Hint> propertiesA = aFirstHints.getProperties();
    Map<String, Hint> propertiesB = aSecondHints.getProperties();
    Set<String> propertyNames = new HashSet<String>();
    propertyNames.addAll(propertiesA.keySet());
    propertyNames.addAll(propertiesB.keySet());
    for (String propertyName : propertyNames) {
      Hint hintA = propertiesA.get(propertyName);
      Hint hintB = propertiesB.get(propertyName);
      if (hintA != null && hintB != null) {
        Hint intersection = hintA.intersect(hintB);
        if (intersection == null) {
          // One empty intersection makes the whole combination fail, even if other properties
          // match.
          return null;
        }
        result.getProperties().put(propertyName, intersection);
      } else if (!(hintA == null && hintB == null)) {
        result.getProperties().put(propertyName, hintA != null ? hintA : hintB);
      }
    }
    return result;
  }

  /**
   * This method will create a paint queue for the given paint hints. If the paint queue is not null
   * this queue will be updated with as much as the current queue properties as possible,
   * and if this is not possible to conform to the hints, a new paint queue is created.
   *
   * @param aHints given hints which should conform to the paint queue output
   * @param aQueue previous paint queue
   * @return the given paint queue with updated properties, or a new paint queue satisfying the hints.
   */
  protected AsyncPainter createAsynchronousPaintQueue(PaintHints aHints, AsyncPainter aQueue) {
    if (aQueue != null) {
      // A non-null previous queue must be an AsynchronousPaintQueue, or this cast throws.
      return updateQueueFromHint(aHints, (AsynchronousPaintQueue) aQueue);
    } else {
      return newQueueFromHint(aHints);
    }
  }

  private AsyncPainter newQueueFromHint(PaintHints aHints) {
    int paintingMode = paintingModeOf(aHints);
    double borderFactor = borderFactorOf(aHints);
    int skipDelay = skipDelayOf(aHints);
    int syncDelay = synchronousDelayOf(aHints);
    int threadPriority = threadPriorityOf(aHints);
    int intermediateUpdate = intermediateUpdateRangeOf(aHints);
    InterruptMode interruptMode = interruptModeOf(aHints);
    boolean interruptPainting = interruptPaintingOf(aHints);

    AsynchronousPaintQueue queue = new AsynchronousPaintQueue(getGXYView(), paintingMode, borderFactor, skipDelay, syncDelay);
    queue.setPriority(threadPriority);
    queue.setPaintMode(intermediateUpdate);
    queue.setInterruptMode(interruptMode);
    queue.setSkipEnabled(interruptPainting);
    return queue;
  }

  private AsyncPainter updateQueueFromHint(PaintHints aHints, AsynchronousPaintQueue aQueue) {
    int paintingMode = paintingModeOf(aHints);
    //if the painting mode is changed, a new queue is created for the new painting mode
    if (paintingMode != aQueue.getPaintMode()) {
      return newQueueFromHint(aHints);
    }

    //Update the current queue with the new properties
    aQueue.setBorderFactor(borderFactorOf(aHints));
    aQueue.setSynchronousDelay(synchronousDelayOf(aHints));
    aQueue.setSkipDelay(skipDelayOf(aHints));
    aQueue.setPriority(threadPriorityOf(aHints));
    aQueue.setPaintMode(intermediateUpdateRangeOf(aHints));
    aQueue.setInterruptMode(interruptModeOf(aHints));
    aQueue.setSkipEnabled(interruptPaintingOf(aHints));
    return aQueue;
  }

  /**
   * Preference is 1, then 2, then 0, whatever order the values are in. The default {0} yields 0. A
   * hint holding none of these throws.
   */
  private int paintingModeOf(PaintHints aHints) {
    PossibleValuesHint hint = aHints.getPaintingMode();
    if (hint == null) {
      hint = defaultPaintingMode;
    }

    Set<Object> possibleValues = hint.getPossibleValues();
    if (possibleValues.contains(1)) {
      return 1;
    } else if (possibleValues.contains(2)) {
      return 2;
    } else if (possibleValues.contains(0)) {
      return 0;
    }
    throw new IllegalArgumentException("The paint hint [" + aHints + "] does not contain a valid paint mode.");
  }

  private double borderFactorOf(PaintHints aHints) {
    RangeHint hint = aHints.getBorderFactor();
    if (hint == null) {
      hint = defaultBorderFactor;
    }

    // Takes the lowest allowed value. The default range 0.0 to 0.4 gives 0.0.
    return hint.getMinimumValue();
  }

  private int skipDelayOf(PaintHints aHints) {
    RangeHint hint = aHints.getSkipDelay();
    if (hint == null) {
      hint = defaultSkipDelay;
    }
    // Lowest allowed value, truncated to int. The default gives 200.
    return (int) hint.getMinimumValue();
  }

  private int synchronousDelayOf(PaintHints aHints) {
    RangeHint hint = aHints.getSynchronousDelay();
    if (hint == null) {
      hint = defaultSynchronousDelay;
    }
    // Lowest allowed value, truncated to int. The default gives 25.
    return (int) hint.getMinimumValue();
  }

  private int threadPriorityOf(PaintHints aHints) {
    RangeHint hint = aHints.getThreadPriority();
    if (hint == null) {
      hint = defaultThreadPriority;
    }
    // Lowest allowed value, truncated to int. The default range 1 to 10 gives priority 1.
    return (int) hint.getMinimumValue();
  }

  private int intermediateUpdateRangeOf(PaintHints aHints) {
    RangeHint hint = aHints.getIntermediateUpdateRange();
    if (hint == null) {
      hint = defaultIntermediateUpdateRange;
    }
    // Unlike the other range hints, this takes the maximum. The default range 0 to 0 gives 0.
    return (int) hint.getMaximumValue();
  }

  private InterruptMode interruptModeOf(PaintHints aHints) {
    PossibleValuesHint hint = aHints.getInterruptMode();
    if (hint == null) {
      hint = defaultInterruptMode;
    }
    Set<Object> possibleValues = hint.getPossibleValues();
    // NON_OVERLAPPING_PAINTS_ONLY is preferred over ALWAYS whenever both are allowed.
    if (possibleValues.contains(InterruptMode.NON_OVERLAPPING_PAINTS_ONLY)) {
      return InterruptMode.NON_OVERLAPPING_PAINTS_ONLY;
    } else if (possibleValues.contains(InterruptMode.ALWAYS)) {
      return InterruptMode.ALWAYS;
    }
    throw new IllegalArgumentException("The paint hint [" + aHints + "] does not contain a valid interrupt mode.");
  }

  private boolean interruptPaintingOf(PaintHints aHints) {
    PossibleValuesHint hint = aHints.getInterruptPainting();
    if (hint == null) {
      hint = defaultInterruptPainting;
    }
    Set<Object> possibleValues = hint.getPossibleValues();
    // true is preferred whenever both flags are allowed.
    if (possibleValues.contains(true)) {
      return true;
    } else if (possibleValues.contains(false)) {
      return false;
    }
    throw new IllegalArgumentException("The paint hint [" + aHints + "] does not contain a valid interrupt painting flag.");
  }

  /**
   * @return the configured {@link PaintHintProvider}
   */
  public PaintHintProvider getPaintHintProvider() {
    return hintProvider;
  }

  /**
   * Returns the default painting mode, used when no painting mode has been specified.
   *
   * @return the default painting mode.
   */
  public PossibleValuesHint getDefaultPaintingMode() {
    return defaultPaintingMode;
  }

  /**
   * Configures the default painting mode, used when no painting mode has been specified.
   *
   * @param aDefaultPaintingMode the new default painting mode
   */
  public void setDefaultPaintingMode(PossibleValuesHint aDefaultPaintingMode) {
    // Defaults are read only when a queue is created or updated, so a change affects later
    // evaluations only. A null default throws once a layer leaves that hint unset.
    defaultPaintingMode = aDefaultPaintingMode;
  }

  /**
   * Returns the default border factor, used when no border factor has been specified.
   *
   * @return the default border factor.
   */
  public RangeHint getDefaultBorderFactor() {
    return defaultBorderFactor;
  }

  /**
   * Configures the default border factor, used when no border factor has been specified.
   *
   * @param aDefaultBorderFactor the new default border factor
   */
  public void setDefaultBorderFactor(RangeHint aDefaultBorderFactor) {
    defaultBorderFactor = aDefaultBorderFactor;
  }

  /**
   * Returns the default skip delay, used when no skip delay has been specified.
   *
   * @return the default skip delay.
   */
  public RangeHint getDefaultSkipDelay() {
    return defaultSkipDelay;
  }

  /**
   * Configures the default skip delay, used when no skip delay has been specified.
   *
   * @param aDefaultSkipDelay the new default skip delay
   */
  public void setDefaultSkipDelay(RangeHint aDefaultSkipDelay) {
    defaultSkipDelay = aDefaultSkipDelay;
  }

  /**
   * Returns the default synchronous delay, used when no synchronous delay has been specified.
   *
   * @return the default synchronous delay.
   */
  public RangeHint getDefaultSynchronousDelay() {
    return defaultSynchronousDelay;
  }

  /**
   * Configures the default synchronous delay, used when no synchronous delay has been specified.
   *
   * @param aDefaultSynchronousDelay the new default synchronous delay
   */
  public void setDefaultSynchronousDelay(RangeHint aDefaultSynchronousDelay) {
    defaultSynchronousDelay = aDefaultSynchronousDelay;
  }

  /**
   * Returns the default thread priority, used when no thread priority has been specified.
   *
   * @return the default thread priority.
   */
  public RangeHint getDefaultThreadPriority() {
    return defaultThreadPriority;
  }

  /**
   * Configures the default thread priority, used when no thread priority has been specified.
   *
   * @param aDefaultThreadPriority the new default thread priority
   */
  public void setDefaultThreadPriority(RangeHint aDefaultThreadPriority) {
    defaultThreadPriority = aDefaultThreadPriority;
  }

  /**
   * Returns the default intermediate update range, used when no intermediate update range has been specified.
   *
   * @return the default intermediate update range.
   */
  public RangeHint getDefaultIntermediateUpdateRange() {
    return defaultIntermediateUpdateRange;
  }

  /**
   * Configures the default intermediate update range, used when no intermediate update range has been specified.
   *
   * @param aDefaultIntermediateUpdateRange the new default intermediate update range
   */
  public void setDefaultIntermediateUpdateRange(RangeHint aDefaultIntermediateUpdateRange) {
    defaultIntermediateUpdateRange = aDefaultIntermediateUpdateRange;
  }

  /**
   * Returns the default interrupt painting, used when no interrupt painting has been specified.
   *
   * @return the default interrupt painting.
   */
  public PossibleValuesHint getDefaultInterruptPainting() {
    return defaultInterruptPainting;
  }

  /**
   * Configures the default interrupt painting, used when no interrupt painting has been specified.
   *
   * @param aDefaultInterruptPainting the new default interrupt painting
   */
  public void setDefaultInterruptPainting(PossibleValuesHint aDefaultInterruptPainting) {
    defaultInterruptPainting = aDefaultInterruptPainting;
  }

  /**
   * Returns the default interrupt mode, used when no interrupt mode has been specified.
   *
   * @return the default interrupt mode.
   */
  public PossibleValuesHint getDefaultInterruptMode() {
    return defaultInterruptMode;
  }

  /**
   * Configures the default interrupt mode, used when no interrupt mode has been specified.
   *
   * @param aDefaultInterruptMode the new default interrupt mode
   */
  public void setDefaultInterruptMode(PossibleValuesHint aDefaultInterruptMode) {
    defaultInterruptMode = aDefaultInterruptMode;
  }
}
