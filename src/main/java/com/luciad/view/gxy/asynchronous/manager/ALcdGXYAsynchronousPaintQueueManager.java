package com.luciad.view.gxy.asynchronous.manager;

import com.luciad.internal.view.ALinPaintBlockManager;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousPaintQueue;

import java.util.List;

/**
 * This abstract class divides the layers of a view in paint blocks.
 * Every paint block has its own asynchronous paint queue.
 * <p>
 * To use this division, extend this class, and implement the method
 * {@link #evaluateModifiedPaintBlocks(java.util.List, com.luciad.view.gxy.ILcdGXYLayer)}.
 * <p>
 * In order to create new asynchronous paint queues, you have to implement the abstract method
 * {@link #createAsynchronousPaintQueue(java.util.List)}.
 */
public abstract class ALcdGXYAsynchronousPaintQueueManager {

  /**
   * The anonymous subclass adapts the generic internal block manager to this GXY API: every
   * callback is forwarded to this manager's abstract methods or wraps internal blocks in the
   * public PaintBlock type.
   */
  GXYAsynchronousPaintBlockManager blockManager = new GXYAsynchronousPaintBlockManager() {
    @Override
    public void evaluateModifiedPaintBlocks(List aChangedPaintBlocks, ILcdLayer aLayer) {
      // The cast assumes the view only holds GXY layers; any other layer type would raise a
      // ClassCastException here.
      ALcdGXYAsynchronousPaintQueueManager.this.evaluateModifiedPaintBlocks(aChangedPaintBlocks, (ILcdGXYLayer) aLayer);
    }

    protected ALcdGXYAsynchronousPaintQueueManager.PaintBlock createPaintBlock(ALinPaintBlockManager<ILcdGXYAsynchronousLayerWrapper, ILcdGXYAsynchronousPaintQueue, ALcdGXYAsynchronousPaintQueueManager.PaintBlock>.PaintBlock aPaintBlock) {
      return new ALcdGXYAsynchronousPaintQueueManager.PaintBlock(aPaintBlock);
    }

    protected ILcdGXYAsynchronousPaintQueue createPaintQueue(List<ILcdGXYAsynchronousLayerWrapper> aLayers) {
      return ALcdGXYAsynchronousPaintQueueManager.this.createAsynchronousPaintQueue(aLayers);
    }

    protected void destroyPaintQueue(ILcdGXYAsynchronousPaintQueue aResource) {
      // Resetting the queue is how a paint queue is destroyed when its block disappears, for
      // example after a merge or a replace.
      try {
        aResource.reset();
      } catch (InterruptedException e) {
        // reset may block and be interrupted; the interrupt flag is restored so callers further up
        // the stack still see it, and the queue is then left unreset.
        Thread.currentThread().interrupt();
      }
    }

    // The untyped hook is routed to the typed destroyPaintQueue, so overriding that method changes
    // how every shared resource is released.
    @Override
    protected void destroySharedResource(Object aResource) {
      destroyPaintQueue((ILcdGXYAsynchronousPaintQueue) aResource);
    }

    @Override
    protected Object createSharedResource(List aLayers) {
      return createPaintQueue(aLayers);
    }

    // Each internal block gets one public wrapper, so callers only ever see the GXY PaintBlock
    // type.
    @Override
    protected Object createPublicBlockImpl(ALinPaintBlockManager.PaintBlock aPaintBlock) {
      return createPaintBlock(aPaintBlock);
    }
  };

  /**
   * Creates a new paint queue manager.
   */
  protected ALcdGXYAsynchronousPaintQueueManager() {
  }

  /**
   * Sets the view to which this paint queue manager must be attached.
   *
   * @param aGXYView the view this paint queue manager will be attached to.
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    blockManager.setView(aGXYView);
  }

  /**
   * Returns the list of paint blocks.
   *
   * @return the list of paint blocks
   */
  public List<PaintBlock> getPaintBlocks() {
    return blockManager.getPublicPaintBlocks();
  }

  /**
   * Returns the paint block corresponding to a particular layer.
   *
   * @param aLayer a layer with a corresponding paint block
   *
   * @return the paint block corresponding to the layer
   */
  public PaintBlock getPaintBlock(ILcdGXYLayer aLayer) {
    // The cast relies on the internal manager having built its public blocks through
    // createPublicBlockImpl.
    return (PaintBlock) blockManager.getPublicPaintBlock(aLayer);
  }

  /**
   * This method is called when paint blocks have been modified.
   *
   * @param aChangedPaintBlocks the modified paint blocks
   * @param aAbsParentLayer the layer for which the paint blocks were modified
   */
  public abstract void evaluateModifiedPaintBlocks(List<PaintBlock> aChangedPaintBlocks, ILcdGXYLayer aAbsParentLayer);

  /**
   * Creates a new asynchronous paint queue for the given layers.
   *
   * @param aLayers the layers of which the contents should be asynchronously painted by the queue.
   *
   * @return a new asynchronous paint queue.
   */
  protected abstract ILcdGXYAsynchronousPaintQueue createAsynchronousPaintQueue(List<ILcdGXYAsynchronousLayerWrapper> aLayers);

  /**
   * Splits the given paint block in two paint blocks.
   *
   * @param aPaintBlockToSplitSFCT the paint block to be split.
   * @param aFirstBlockSize        the size of the first of the two paint blocks.
   */
  public final PaintBlock splitPaintBlockSFCT(PaintBlock aPaintBlockToSplitSFCT, int aFirstBlockSize) {
    // The block passed in is changed in place, keeping the first aFirstBlockSize layers; the
    // returned block holds the rest.
    return (PaintBlock) blockManager.splitPaintBlockSFCT(aPaintBlockToSplitSFCT, aFirstBlockSize);
  }

  /**
   * Indicates whether this paint queue manager can merge two paint blocks.
   *
   * @param aPaintBlock the first paint block to merge.
   * @param aAdjacentPaintBlock the paint block that is adjacent to the first paint block.
   *
   * @return <code>true</code> if the two paint blocks can be merged.
   */
  public boolean canMergePaintBlocks(PaintBlock aPaintBlock, PaintBlock aAdjacentPaintBlock) {
    return blockManager.canMergePaintBlocks(aPaintBlock, aAdjacentPaintBlock);
  }

  /**
   * Lets the paint queue manager merge two adjacent paint blocks.
   *
   * @param aPaintBlockSFCT the paint block to which the second block must be added.
   * @param aAdjacentPaintBlock the other paint block to merge.
   */
  public final void mergePaintBlocksSFCT(PaintBlock aPaintBlockSFCT, PaintBlock aAdjacentPaintBlock) {
    // aAdjacentPaintBlock is absorbed into aPaintBlockSFCT; callers can check canMergePaintBlocks
    // first.
    blockManager.mergePaintBlocksSFCT(aPaintBlockSFCT, aAdjacentPaintBlock);
  }

  /**
   * Replaces the given paint block by a paint block that uses the given paint queue.
   *
   * @param aPaintBlock  the paint block to replace.
   * @param aPaintQueue  the paint queue for the new paint block.
   *
   * @return the new paint block.
   */
  public final PaintBlock replacePaintBlockSFCT(PaintBlock aPaintBlock, ILcdGXYAsynchronousPaintQueue aPaintQueue) {
    return (PaintBlock) blockManager.replacePaintBlockSFCT(aPaintBlock, aPaintQueue);
  }

  /**
   * A group of layers that are painted by the same asynchronous paint queue.
   */
  public class PaintBlock {

    private final ALinPaintBlockManager.PaintBlock block;

    /**
     * The constructor is private, so only this manager can create blocks, and each block belongs
     * to a single manager instance.
     */
    private PaintBlock(ALinPaintBlockManager.PaintBlock aBlock) {
      block = aBlock;
    }

    /**
     * Returns the paint queue that is used for this paint block.
     * @return the paint queue that is used for this paint block.
     */
    public ILcdGXYAsynchronousPaintQueue getAsynchronousPaintQueue() {
      // The paint queue is the block's shared resource, created through
      // createAsynchronousPaintQueue.
      return (ILcdGXYAsynchronousPaintQueue) block.getSharedResource();
    }

    public List<ILcdGXYLayer> getLayers() {
      // The double cast only changes the generic type; it is valid as long as the view contains
      // GXY layers only.
      return (List<ILcdGXYLayer>) block.getLayers();
    }

    @Override
    public String toString() {
      return block.toString();
    }

  }

  /**
   * Returns the view associated with this paint queue manager.
   *
   * @return the view associated with this paint queue manager.
   */
  public ILcdGXYView getGXYView() {
    return (ILcdGXYView) blockManager.getView();
  }

}
