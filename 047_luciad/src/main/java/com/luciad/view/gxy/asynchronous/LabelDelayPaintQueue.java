package com.luciad.view.gxy.asynchronous;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.GXYPainter2;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * <p>
 * This paint queue prevents labels from flickering by delaying the painting of
 * layer's labels and selection as much as possible until the bodies of every
 * layer in the gxyview has been painted.
 * </p>
 */
@Deprecated
public class LabelDelayPaintQueue implements GXYPainter2 {

  private static final String ASYNC_PAINT_MESSAGE = "Asynchronous paint update.";

  final ILcdGXYView view;

  private GXYPainter2 painter;

  RepaintTimer timer;

  /**
   * Constructs a new LabelDelayPaintQueue for the given <code>GXYView</code> that delegates
   * painting to the given painter and delays repaints by the given timer delay.
   *
   * @param aView the <code>GXYView</code> on which this paint queue is going to handle paintings.
   */
  public LabelDelayPaintQueue(ILcdGXYView aView, GXYPainter2 aPainter, int aTimerDelay) {
    view = aView;
    painter = aPainter;
    timer = new RepaintTimer(this, aTimerDelay);
    InvalidationListener invalidationListener = new InvalidationListener(this);
    // The listener is added here and never removed, so the view keeps this queue reachable.
    view.addViewInvalidationListener(invalidationListener);
  }

  @Override
  public void paintBackground(Graphics aGraphics, ILcdGXYView aView, int aFlags) throws CloneNotSupportedException {
    paintLayers(aGraphics, aView.layers(), aView, aFlags);
  }

  @Override
  public void paintLayers(Graphics aGraphics, Enumeration aList, ILcdGXYView aView, int aFlags) throws CloneNotSupportedException {
    // The list is rebuilt on every paint, so it holds only layers that are not deferred at that
    // moment.
    List items = filterItems(aList);
    Enumeration filteredList = Collections.enumeration(items);
    painter.paintLayers(aGraphics, filteredList, aView, aFlags);
  }

  private List filterItems(Enumeration aList) {
    List result = new ArrayList();
    while (aList.hasMoreElements()) {
      Object element = aList.nextElement();
      if (element instanceof ILcdGXYLayer) {
        ILcdGXYLayer layer = (ILcdGXYLayer) element;
        // A layer whose bodies are still being painted, or any PaintableLayer while a timer is
        // pending, is left out of this paint entirely.
        if (hasBodies(layer) || isSkippingPaint(layer)) {
          // Only the first deferred layer that has labels or a selection schedules the repaint.
          // Layers found while the timer is pending are not added to its pending set.
          if (!timer.isPending() && (layer.isLabeled() || (layer.getSelectionCount() > 0))) {
            timer.scheduleRepaint(layer);
          }
        } else {
          result.add(layer);
        }
      }
    }
    return result;
  }

  final boolean hasBodies(ILcdGXYLayer aLayer) {
    if (aLayer instanceof PaintableLayer) {
      // A PaintableLayer has bodies while its painter still has queued work. Other layers never
      // count as having bodies.
      return !((PaintableLayer) aLayer).getPainter().isEmpty();
    } else {
      return false;
    }
  }

  private boolean isSkippingPaint(ILcdGXYLayer aLayer) {
    if (aLayer instanceof PaintableLayer) {
      return timer.isPending();
    } else {
      return false;
    }
  }

  @Override
  public Object clone() {
    LabelDelayPaintQueue result;
    try {
      result = (LabelDelayPaintQueue) super.clone();
      // The painter is cloned so that the clone does not share it. The timer, however, is still
      // shared with the original.
      result.painter = (GXYPainter2) painter.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Could not clone " + this + "!");
    }

    return result;
  }

}
