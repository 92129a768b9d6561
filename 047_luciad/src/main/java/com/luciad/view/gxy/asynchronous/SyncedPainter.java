/*
 * Wraps a painter so that every method, clone included, first calls awaitPaintQueueEmpty on the
 * owning layer and then forwards to the wrapped painter. That covers object access, painting,
 * bounds, hit testing, anchors, snapping, cursors, display name and listeners. Return values and
 * TLcdNoBoundsException pass through unchanged, and the wrapper keeps no state beyond the layer
 * and the painter.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;

class SyncedPainter implements ILcdGXYPainter {
  final AsynchronousLayerWrapper layer;
  private ILcdGXYPainter painter;

  public SyncedPainter(AsynchronousLayerWrapper layer, ILcdGXYPainter painter) {
    this.layer = layer;
    this.painter = painter;
  }

  @Override
  public void setObject(Object obj) {
    // Setting the object only after the wait means it does not change on the wrapped painter until
    // awaitPaintQueueEmpty returns.
    layer.awaitPaintQueueEmpty();
    painter.setObject(obj);
  }

  @Override
  public Object getObject() {
    layer.awaitPaintQueueEmpty();
    return painter.getObject();
  }

  @Override
  public void paint(Graphics g, int locationIndex, ILcdGXYContext labelContext) {
    layer.awaitPaintQueueEmpty();
    painter.paint(g, locationIndex, labelContext);
  }

  /**
   * mbounds is filled in place by the wrapped painter. When it cannot compute bounds, its
   * TLcdNoBoundsException propagates to the caller.
   */
  @Override
  public void boundsSFCT(Graphics g, int locationIndex, ILcdGXYContext labelContext, ILcd2DEditableBounds mbounds) throws TLcdNoBoundsException {
    layer.awaitPaintQueueEmpty();
    painter.boundsSFCT(g, locationIndex, labelContext, mbounds);
  }

  @Override
  public boolean isTouched(Graphics g, int locationIndex, ILcdGXYContext labelContext) {
    layer.awaitPaintQueueEmpty();
    return painter.isTouched(g, locationIndex, labelContext);
  }

  /**
   * outPoint receives the anchor from the wrapped painter; a TLcdNoBoundsException from it is not
   * caught here.
   */
  @Override
  public void anchorPointSFCT(Graphics g, int locationIndex, ILcdGXYContext labelContext, Point outPoint) throws TLcdNoBoundsException {
    layer.awaitPaintQueueEmpty();
    painter.anchorPointSFCT(g, locationIndex, labelContext, outPoint);
  }

  @Override
  public boolean supportSnap(Graphics g, ILcdGXYContext labelContext) {
    layer.awaitPaintQueueEmpty();
    return painter.supportSnap(g, labelContext);
  }

  @Override
  public Object snapTarget(Graphics g, ILcdGXYContext labelContext) {
    layer.awaitPaintQueueEmpty();
    return painter.snapTarget(g, labelContext);
  }

  @Override
  public Cursor getCursor(Graphics g, int locationIndex, ILcdGXYContext labelContext) {
    layer.awaitPaintQueueEmpty();
    return painter.getCursor(g, locationIndex, labelContext);
  }

  @Override
  public String getDisplayName() {
    layer.awaitPaintQueueEmpty();
    return painter.getDisplayName();
  }

  /**
   * Listeners are registered on the wrapped painter itself, so the events they get carry whatever
   * source that painter sets.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    layer.awaitPaintQueueEmpty();
    painter.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    layer.awaitPaintQueueEmpty();
    painter.removePropertyChangeListener(listener);
  }

  /**
   * Object.clone copies both fields, so the copy shares this layer. It then gets its own clone of
   * the wrapped painter, so state set on one painter does not show on the other.
   */
  @Override
  public Object clone() {
    layer.awaitPaintQueueEmpty();
    try {
      SyncedPainter syncedEditor = (SyncedPainter) super.clone();
      syncedEditor.painter = (ILcdGXYPainter) painter.clone();
      return syncedEditor;
    } catch (CloneNotSupportedException e) {
      // CloneNotSupportedException is checked and clone declares none, so it becomes a
      // RuntimeException that keeps the cause.
      throw new RuntimeException("Cannot clone editor " + painter.getClass(), e);
    }
  }
}
