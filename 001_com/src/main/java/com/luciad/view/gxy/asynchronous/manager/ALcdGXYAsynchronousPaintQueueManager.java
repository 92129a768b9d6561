package com.luciad.view.gxy.asynchronous.manager;

import com.luciad.internal.view.ALinPaintBlockManager;
import com.luciad.internal.view.gxy.ALinGXYViewAccessor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;

import java.util.List;

/**
 * <p>Partitions a GXY view into paint blocks, and assigns a shared resource to every paint block. This shared
 * resource is an {@link ILcdGXYAsynchronousPaintQueue}. Layers that are in the same paint block share the same
 * paint queue.</p>
 *
 * @see ILcdGXYAsynchronousLayerWrapper
 * @see ILcdGXYAsynchronousLayerWrapper
 */
public abstract class ALcdGXYAsynchronousPaintQueueManager {

  PaintQueueBlockManager paintBlockManager;

  /**
   * Default constructor.
   */
  protected ALcdGXYAsynchronousPaintQueueManager() {
    // The anonymous block manager does the partitioning; this class only adapts its untyped blocks
    // and resources to the GXY types, so every public method here delegates to it.
    paintBlockManager = new PaintQueueBlockManager() {

      @Override
      public void evaluateModifiedPaintBlocks(List<ALcdGXYAsynchronousPaintQueueManager.PaintBlock> aModifiedPaintBlocks, ILcdLayer aLayer) {
        // The cast holds because this manager is only ever attached to a GXY view through
        // setGXYView.
        ALcdGXYAsynchronousPaintQueueManager.this.evaluateModifiedPaintBlocks(aModifiedPaintBlocks, (ILcdGXYLayer) aLayer);
      }

      protected ALcdGXYAsynchronousPaintQueueManager.PaintBlock createPaintBlock(ALinPaintBlockManager<ILcdGXYAsynchronousLayerWrapper, ILcdGXYAsynchronousPaintQueue, ALcdGXYAsynchronousPaintQueueManager.PaintBlock>.PaintBlock aPaintBlock) {
        return new ALcdGXYAsynchronousPaintQueueManager.PaintBlock(aPaintBlock);
      }

      protected ILcdGXYAsynchronousPaintQueue createPaintQueue(List<ILcdGXYAsynchronousLayerWrapper> aLayers) {
        return createAsynchronousPaintQueue(aLayers);
      }

      protected void resetPaintQueue(ILcdGXYAsynchronousPaintQueue aResource) {
        try {
          aResource.reset();
        } catch (InterruptedException e) {
          // The interrupt is restored rather than swallowed so that code further up the thread
          // still sees it after the queue reset is cut short.
          Thread.currentThread().interrupt();
        }
      }

      @Override
      public void setView(ILcdView aView) {
        // The current view is read before super.setView replaces it, so its back-reference can be
        // cleared afterwards.
        ILcdGXYView previousView = getGXYView();

        ALcdGXYAsynchronousPaintQueueManager previousPaintQueueManager;
        if (aView != null) {
          // A view holds at most one paint queue manager, so whichever manager the new view
          // already has is detached first.
          previousPaintQueueManager = ALinGXYViewAccessor.getAccessor().getPaintQueueManager((ILcdGXYView) aView);
        } else {
          previousPaintQueueManager = null;
        }

        if (previousPaintQueueManager != null) {
          // The call leads back into setView with null on that other manager, so it releases its
          // own view link before this one takes over.
          previousPaintQueueManager.setGXYView(null);
        }
        super.setView(aView);

        if (previousView != null) {
          // The old view's link is cleared before the new link is set; when both are the same
          // view, the new link is what remains.
          ALinGXYViewAccessor.getAccessor().setPaintQueueManager(previousView, null);
        }
        if (aView != null) {
          ALinGXYViewAccessor.getAccessor().setPaintQueueManager((ILcdGXYView) aView, ALcdGXYAsynchronousPaintQueueManager.this);
        }
      }

      // Untyped entry points that delegate to the typed implementations above.
      @Override
      protected void destroySharedResource(Object aResource) {
        // Destroying a block's shared resource only resets its paint queue; the queue object is
        // not otherwise disposed of here.
        resetPaintQueue((ILcdGXYAsynchronousPaintQueue) aResource);
      }

      @Override
      protected Object createSharedResource(List aLayers) {
        return createPaintQueue(aLayers);
      }

      @Override
      protected Object createPublicBlockImpl(ALinPaintBlockManager.PaintBlock aBlock) {
        return createPaintBlock(aBlock);
      }
    };
  }

  /**
   * Returns the attached view.
   *
   * @return the view that this paint queue manager is currently assigned to
   */
  public ILcdGXYView getGXYView() {
    return (ILcdGXYView) paintBlockManager.getView();
  }

  /**
   * Method to set the view on which this ALcdGXYAsynchronousPaintQueueManager will be used.
   * Only one ALcdGXYAsynchronousPaintQueueManager per view is allowed: a manager that was previously
   * assigned to the given view is detached from it.
   *
   * @param aGXYView the view that this paint queue manager should be assigned to.
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    paintBlockManager.setView(aGXYView);
  }

  /**
   * Returns the paint blocks that this paint queue manager manages.
   *
   * @return the paint blocks that this paint queue manager manages
   */
  public List<PaintBlock> getPaintBlocks() {
    return paintBlockManager.getPublicPaintBlocks();
  }

  /**
   * Evaluates a modified paint block, or a paint block from which a layer was removed.
   *
   * @param aModifiedPaintBlocks A list of modified paint blocks.
   * @param aGXYLayer            The layer to which these modified paint blocks belong.
   */
  public abstract void evaluateModifiedPaintBlocks(List<PaintBlock> aModifiedPaintBlocks, ILcdGXYLayer aGXYLayer);

  /**
   * Allows subclasses to create the paint queue for a paint block.
   *
   * @param aPaintLayers The layers that will be added to the paint queue.
   *
   * @return an asynchronous paint queue
   */
  protected abstract ILcdGXYAsynchronousPaintQueue createAsynchronousPaintQueue(List<ILcdGXYAsynchronousLayerWrapper> aPaintLayers);

  /**
   * Splits a paint block.
   *
   * @param aPaintBlockToSplitSFCT the paint block to be split
   * @param aFirstBlockSize        the desired size for the first part of the block
   *
   * @return the remaining paint block.
   */
  public final PaintBlock splitPaintBlockSFCT(PaintBlock aPaintBlockToSplitSFCT, int aFirstBlockSize) {
    return (PaintBlock) paintBlockManager.splitPaintBlockSFCT(aPaintBlockToSplitSFCT, aFirstBlockSize);
  }

  /**
   * Determines whether the two paint blocks can be merged.
   *
   * @param aPaintBlock         a paint block
   * @param aAdjacentPaintBlock an adjacent paint block
   *
   * @return <code>true</code> if the two paint blocks can be merged, <code>false</code> otherwise
   */
  public boolean canMergePaintBlocks(PaintBlock aPaintBlock, PaintBlock aAdjacentPaintBlock) {
    return paintBlockManager.canMergePaintBlocks(aPaintBlock, aAdjacentPaintBlock);
  }

  /**
   * Merges two paint blocks to one paint block.
   *
   * @param aPaintBlockSFCT     the first paint block
   * @param aAdjacentPaintBlock the second paint block
   */
  public final void mergePaintBlocksSFCT(PaintBlock aPaintBlockSFCT, PaintBlock aAdjacentPaintBlock) {
    paintBlockManager.mergePaintBlocksSFCT(aPaintBlockSFCT, aAdjacentPaintBlock);
  }

  /**
   * Replaces the {@link ILcdGXYAsynchronousPaintQueue} of the paint block.
   *
   * @param aPaintBlock the paint block whose paint queue should be replaced.
   * @param aPaintQueue the new paint queue for the paint block.
   *
   * @return the paint block whose resource is replaced.
   */
  public final PaintBlock replacePaintBlockSFCT(PaintBlock aPaintBlock, ILcdGXYAsynchronousPaintQueue aPaintQueue) {
    return (PaintBlock) paintBlockManager.replacePaintBlockSFCT(aPaintBlock, aPaintQueue);
  }

  public class PaintBlock {

    private final ALinPaintBlockManager.PaintBlock block;

    private PaintBlock(ALinPaintBlockManager.PaintBlock aBlock) {
      block = aBlock;
    }

    public ILcdGXYAsynchronousPaintQueue getAsynchronousPaintQueue() {
      // The shared resource is always the paint queue made by createAsynchronousPaintQueue or set
      // through replacePaintBlockSFCT, so the cast holds.
      return (ILcdGXYAsynchronousPaintQueue) block.getSharedResource();
    }

    public List<ILcdGXYLayer> getLayers() {
      // The double cast goes through a raw List because the block's layers are the asynchronous
      // layer wrappers, which are themselves GXY layers.
      return (List<ILcdGXYLayer>) (List) block.getLayers();
    }

    @Override
    public String toString() {
      return block.toString();
    }
  }

}
