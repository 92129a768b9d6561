/*
 * Wraps a label painter so that every method, clone included, first calls awaitPaintQueueEmpty on
 * the owning layer and then forwards to the wrapped painter. Results and TLcdNoBoundsException
 * from the wrapped painter reach the caller unchanged.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Rectangle;

class SyncedLabelPainter implements GXYLabelPainter {
  final AsynchronousLayerWrapper layer;
  private GXYLabelPainter labelPainter;

  public SyncedLabelPainter(AsynchronousLayerWrapper layer, GXYLabelPainter labelPainter) {
    this.layer = layer;
    this.labelPainter = labelPainter;
  }

  @Override
  public void setObject(Object obj) {
    layer.awaitPaintQueueEmpty();
    labelPainter.setObject(obj);
  }

  @Override
  public Object getObject() {
    layer.awaitPaintQueueEmpty();
    return labelPainter.getObject();
  }

  @Override
  public void setLocationIndex(int locationIndex) {
    layer.awaitPaintQueueEmpty();
    labelPainter.setLocationIndex(locationIndex);
  }

  @Override
  public int getLocationIndex() {
    layer.awaitPaintQueueEmpty();
    return labelPainter.getLocationIndex();
  }

  @Override
  public void paintLabel(Graphics g, int locationIndex, ILcdGXYContext labelContext) {
    layer.awaitPaintQueueEmpty();
    labelPainter.paintLabel(g, locationIndex, labelContext);
  }

  @Override
  public int getPossibleLocationCount(Graphics g) {
    layer.awaitPaintQueueEmpty();
    return labelPainter.getPossibleLocationCount(g);
  }

  /**
   * outLabelBounds is filled by the wrapped painter, and its double result is returned as is.
   */
  @Override
  public double labelBoundsSFCT(Graphics g, int locationIndex, ILcdGXYContext labelContext, Rectangle outLabelBounds) throws TLcdNoBoundsException {
    layer.awaitPaintQueueEmpty();
    return labelPainter.labelBoundsSFCT(g, locationIndex, labelContext, outLabelBounds);
  }


  /**
   * The shallow copy from Object.clone keeps the same layer, but its painter field is replaced
   * with a clone of the wrapped label painter. This way the copy and the original paint through
   * separate painters.
   */
  @Override
  public Object clone() {
    layer.awaitPaintQueueEmpty();
    try {
      SyncedLabelPainter syncedEditor = (SyncedLabelPainter) super.clone();
      syncedEditor.labelPainter = (GXYLabelPainter) labelPainter.clone();
      return syncedEditor;
    } catch (CloneNotSupportedException e) {
      // Wraps the checked CloneNotSupportedException unchecked, keeping it as cause.
      throw new RuntimeException("Cannot clone editor " + labelPainter.getClass(), e);
    }
  }
}
