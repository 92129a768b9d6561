package com.luciad.view.gxy.asynchronous.paintblock;

import com.luciad.view.gxy.asynchronous.AsyncPainter;
import com.luciad.view.gxy.asynchronous.PaintableLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.List;

/**
 * Manages the paint blocks of a view: groups of layers that share one paint queue.
 */
public abstract class PaintBlockManager {

  /**
   * Block state is kept in the store, which calls back into this manager to create blocks and
   * queues.
   */
  PaintBlockStore store = new ManagerPaintBlockStore(this);

  /**
   * Creates a new paint block manager.
   */
  protected PaintBlockManager() {
  }

  /**
   * Associates a view with this paint block manager.
   *
   * @param gxyView the view to manage the paint blocks of
   */
  public void setGXYView(ILcdGXYView gxyView) {
    // The store also detaches whichever manager was previously attached to the new view, and
    // releases the old view.
    store.setView(gxyView);
  }

  /**
   * Returns all paint blocks of this paint block manager.
   *
   * @return a list of {@link PaintBlock}
   */
  public List<PaintBlock> getPaintBlocks() {
    return store.getPaintBlocks();
  }

  /**
   * Returns the paint block which contains the given layer.
   *
   * @param layer the layer that should be contained in the paint block
   * @return the paint block which contains the given layer.
   */
  public PaintBlock getPaintBlock(ILcdGXYLayer layer) {
    return (PaintBlock) store.getPaintBlock(layer);
  }

  /**
   * Called when paint blocks were modified, so that the manager can act on it,
   * for instance by calling {@link #splitPaintBlockSFCT}.
   *
   * @param paintBlocks the modified paint blocks
   * @param selectedLayer the layer involved in the modification
   */
  public abstract void evaluateModifiedPaintBlocks(List<PaintBlock> paintBlocks, ILcdGXYLayer selectedLayer);

  /**
   * Creates a new asynchronous paint queue for these asynchronous layers.
   *
   * @param layers a list of asynchronous layers.
   * @return a paint queue for a list of asynchronous layers
   */
  protected abstract AsyncPainter createAsynchronousPaintQueue(List<PaintableLayer> layers);

  /**
   * Splits a paint block.
   *
   * @param paintBlock the paint block to be split
   * @param firstLayerIndex the first layer to be in the new paint block
   * @return the second part of the split PaintBlock
   */
  public final PaintBlock splitPaintBlockSFCT(PaintBlock paintBlock, int firstLayerIndex) {
    // Both halves remain managed by the same store, and evaluateModifiedPaintBlocks may be called
    // back as a result.
    return (PaintBlock) store.splitPaintBlock(paintBlock, firstLayerIndex);
  }

  /**
   * Returns true if the two paint blocks can be merged to a single paint block.
   *
   * @param block1 the first block
   * @param block2 the second block
   * @return true if the two paint blocks can be merged to a single paint block.
   */
  public boolean canMergePaintBlocks(PaintBlock block1, PaintBlock block2) {
    return store.canMergePaintBlocks(block1, block2);
  }

  /**
   * Merges the two paint blocks.
   *
   * @param block1 the first paint block
   * @param block2 the second paint block
   */
  public final void mergePaintBlocksSFCT(PaintBlock block1, PaintBlock block2) {
    store.mergePaintBlocks(block1, block2);
  }

  /**
   * Replaces the paint queue of a paint block by a new paint queue.
   *
   * @param paintBlock the paint block whose paint queue should be set to the new <code>AsyncPainter</code>
   * @param paintQueue the new paint queue the specified block should get.
   * @return the resulting paint block
   */
  public final PaintBlock replacePaintBlockSFCT(PaintBlock paintBlock, AsyncPainter paintQueue) {
    // The result may be a different PaintBlock instance from the one passed in, so callers should
    // keep the returned block.
    return (PaintBlock) store.replacePaintBlock(paintBlock, paintQueue);
  }

  /**
   * Returns the gxy view of this manager
   *
   * @return the gxy view of this manager
   */
  public ILcdGXYView getGXYView() {
    return (ILcdGXYView) store.getView();
  }
}
