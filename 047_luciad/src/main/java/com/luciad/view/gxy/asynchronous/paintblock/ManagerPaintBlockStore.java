/*
 * Connects the generic PaintBlockStore to a PaintBlockManager. Its hooks for creating the state of
 * a block, creating blocks and releasing queues become calls to the manager's
 * createAsynchronousPaintQueue, a new PaintBlock, and a reset of the AsyncPainter. setView also
 * keeps the per-view manager registration held through AccessorHolder in step with the store's
 * view.
 */
package com.luciad.view.gxy.asynchronous.paintblock;

import com.luciad.internal.view.LayerEntry;
import com.luciad.internal.view.overlay.AccessorHolder;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.AsyncPainter;
import com.luciad.view.gxy.asynchronous.PaintableLayer;

import java.util.List;

/**
 * A {@link PaintBlockStore} that delegates to a {@link PaintBlockManager}.
 */
class ManagerPaintBlockStore extends PaintBlockStore {

  final PaintBlockManager manager;

  ManagerPaintBlockStore(PaintBlockManager manager) {
    this.manager = manager;
  }

  @Override
  public void evaluateModifiedPaintBlocks(List<PaintBlock> paintBlocks, ILcdLayer layer) {
    // The layer is cast to ILcdGXYLayer, so passing a non-GXY layer raises ClassCastException.
    manager.evaluateModifiedPaintBlocks(paintBlocks, (ILcdGXYLayer) layer);
  }

  protected PaintBlock newPaintBlock(LayerEntry entry) {
    return new PaintBlock(manager, entry);
  }

  protected AsyncPainter createQueue(List<PaintableLayer> layers) {
    return manager.createAsynchronousPaintQueue(layers);
  }

  protected void stopPaintQueue(AsyncPainter queue) {
    try {
      queue.reset();
    } catch (InterruptedException e) {
      // An interrupted reset restores the interrupt flag instead of propagating the exception.
      Thread.currentThread().interrupt();
    }
  }

  @Override
  public void setView(ILcdView view) {
    // Order matters here. The old view is read before super.setView replaces it. Any manager
    // already registered on the new view is detached first. Only then is the old view's
    // registration cleared and this manager registered on the new view. Passing null just
    // detaches.
    ILcdGXYView oldView = manager.getGXYView();
    // detach the manager currently attached to the new view
    PaintBlockManager oldManager = view == null ? null : AccessorHolder.getAccessor().getPaintBlockManager((ILcdGXYView) view);
    if (oldManager != null) {
      oldManager.setGXYView(null);
    }
    super.setView(view);
    if (oldView != null) {
      AccessorHolder.getAccessor().setPaintBlockManager(oldView, (PaintBlockManager) null);
    }
    if (view != null) {
      AccessorHolder.getAccessor().setPaintBlockManager((ILcdGXYView) view, manager);
    }
  }

  @Override
  protected void releasePaintQueue(Object queue) {
    stopPaintQueue((AsyncPainter) queue);
  }

  @Override
  protected Object createStateForLayers(List layers) {
    return createQueue(layers);
  }

  @Override
  protected Object createPaintBlock(LayerEntry entry) {
    return newPaintBlock(entry);
  }
}
