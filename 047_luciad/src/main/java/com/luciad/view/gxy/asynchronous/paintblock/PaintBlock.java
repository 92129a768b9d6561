package com.luciad.view.gxy.asynchronous.paintblock;

import com.luciad.internal.view.LayerEntry;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.AsyncPainter;

import java.util.List;

/**
 * A <code>PaintBlock</code> object contains an {@link AsyncPainter} and a list of
 * layers that share this painting queue.
 *
 * @see PaintBlockManager
 */
public class PaintBlock {

  /**
   * The layers and the queue are read live from this entry rather than copied, so a split or merge
   * shows through.
   */
  private final LayerEntry data;
  final PaintBlockManager manager;

  PaintBlock(PaintBlockManager manager, LayerEntry data) {
    this.manager = manager;
    this.data = data;
  }

  /**
   * Returns the painting queue of this <code>PaintBlock</code>.
   *
   * @return the painting queue of this <code>PaintBlock</code>.
   */
  public AsyncPainter getPaintQueue() {
    return (AsyncPainter) data.getPaintQueue();
  }

  /**
   * Returns the list of layers in this <code>PaintBlock</code>.
   *
   * @return the list of layers in this <code>PaintBlock</code>.
   */
  public List<ILcdGXYLayer> getLayers() {
    // This is an unchecked double cast: the entry's layers are assumed to all be GXYLayer
    // instances.
    return (List<ILcdGXYLayer>) (List) data.getLayers();
  }

  @Override
  public String toString() {
    return data.toString();
  }
}
