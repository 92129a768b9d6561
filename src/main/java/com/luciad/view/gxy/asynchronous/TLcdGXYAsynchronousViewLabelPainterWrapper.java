package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.view.ILcdViewInvalidationListener;
import com.luciad.view.TLcdViewInvalidationEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewLabelPainter;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

/**
 * <p>View label painter wrapper that suppresses the labels of asynchronous layers
 * while their asynchronous paint queue is not empty, and invalidates the view
 * once those layers are done.</p>
 */
public class TLcdGXYAsynchronousViewLabelPainterWrapper implements ILcdGXYViewLabelPainter {

  /**
   * Must match the paint queue's invalidation message; invalidations carrying this text are
   * ignored by the handler to avoid rescheduling on our own repaints.
   */
  private static final String ASYNCHRONOUS_INVALIDATION = "Asynchronous paint update.";
  private final ILcdGXYView view;
  private ILcdGXYViewLabelPainter delegate;
  private RepaintScheduler scheduler;

  /**
   * Registers itself as an invalidation listener on the view at construction, so every instance
   * stays attached to that view.
   */
  public TLcdGXYAsynchronousViewLabelPainterWrapper(ILcdGXYView aView, ILcdGXYViewLabelPainter aViewLabelPainterDelegate, int aSkipDelay) {
    view = aView;
    delegate = aViewLabelPainterDelegate;
    scheduler = new RepaintScheduler(aSkipDelay);
    ViewInvalidationHandler listener = new ViewInvalidationHandler();
    TLinGXYViewUtil.addViewInvalidationListener(view, listener);
  }

  /**
   * Paints the labels of the layers in the specified view.
   * Labels of asynchronous layers that are still being painted are suppressed.
   * @param aGraphics The graphics to paint on.
   * @param aGXYView the view whose layers are labeled
   * @param aViewLabelPainterMode the view label painter mode
   * @throws CloneNotSupportedException
   */
  @Override
  public void paintLabel(Graphics aGraphics, ILcdGXYView aGXYView, int aViewLabelPainterMode) throws CloneNotSupportedException {
    paintLabel(aGraphics, aGXYView.layers(), aGXYView, aViewLabelPainterMode);
  }

  @Override
  public void paintLabel(Graphics aGraphics, Enumeration aEnumeration, ILcdGXYView aGXYView, int aViewLabelPainterMode) throws CloneNotSupportedException {
    delegate.paintLabel(aGraphics, Collections.enumeration(filterLayers(aEnumeration)), aGXYView, aViewLabelPainterMode);
  }

  /**
   * Non-GXY elements are dropped. A layer whose asynchronous paint is pending, or any wrapper
   * while a repaint is pending, is left out of this pass; a repaint is scheduled only if it has
   * something to show, that is labels or a selection.
   */
  private List filterLayers(Enumeration aList) {
    ArrayList layer_list = new ArrayList();
    while (aList.hasMoreElements()) {
      Object object = aList.nextElement();
      if (object instanceof ILcdGXYLayer) {
        ILcdGXYLayer gxy_layer = (ILcdGXYLayer) object;
        if (!hasPendingPaint(gxy_layer) && !isDelayed(gxy_layer)) {
          layer_list.add(gxy_layer);
        } else {
          // Only the first suppressed layer arms the timer; later ones in the same pass are not
          // added to the pending set while a repaint is already pending.
          if (!scheduler.isRepaintPending() && (gxy_layer.isLabeled() || gxy_layer.getSelectionCount() > 0)) {
            scheduler.scheduleRepaint(gxy_layer);
          }
        }
      }
    }
    return layer_list;
  }

  private boolean hasPendingPaint(ILcdGXYLayer aLayer) {
    if (aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      ILcdGXYAsynchronousPaintQueue queue = ((ILcdGXYAsynchronousLayerWrapper) aLayer).getGXYAsynchronousPaintQueue();
      return !queue.isEmpty();
    } else {
      return false;
    }
  }

  /**
   * While a repaint is pending, all asynchronous wrappers are held back, even ones whose queue is
   * already empty, so their labels appear together.
   */
  private boolean isDelayed(ILcdGXYLayer aLayer) {
    if (aLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
      return scheduler.isRepaintPending();
    } else {
      return false;
    }
  }

  @Override
  public Object clone() {
    try {
      // The delegate is cloned, but the scheduler and view are shared with the original, and the
      // clone is not registered as a listener of its own.
      TLcdGXYAsynchronousViewLabelPainterWrapper clone = (TLcdGXYAsynchronousViewLabelPainterWrapper) super.clone();
      clone.delegate = (ILcdGXYViewLabelPainter) delegate.clone();
      return clone;
    } catch (CloneNotSupportedException exc) {
      throw new InternalError("Could not clone " + this + "!");
    }
  }

  private class ViewInvalidationHandler implements ILcdViewInvalidationListener {

    @Override
    public void viewInvalidated(TLcdViewInvalidationEvent aEvent) {
      if (ASYNCHRONOUS_INVALIDATION.equals(aEvent.getMessage())) {
        // We can skip this
        return;
      }

      // A whole-view event or one from a wrapper only pushes out an already pending repaint; it
      // never starts one.
      if (aEvent.getLayer() == null || aEvent.getLayer() instanceof ILcdGXYAsynchronousLayerWrapper) {
        if (scheduler.isRepaintPending()) {
          scheduler.scheduleRepaint(null);
        }
      }
    }
  }

  /**
   * Utility class to process repaint requests with delay.
   * The delay causes repaints to be postponed as long as new repaint requests
   * come in.
   */
  private class RepaintScheduler implements ActionListener {

    /**
     * The repaint timer
     */
    private Timer timer;

    /**
     * Is a repaint pending ?
     */
    private boolean pending = false;

    private HashSet pendingLayers = new HashSet();

    public RepaintScheduler(int aDelay) {
      timer = new Timer(aDelay, this);
    }

    /**
     * Restarting the one-shot timer postpones the repaint by the full delay on every call, so a
     * steady stream of requests keeps delaying it.
     */
    private void scheduleRepaint(ILcdGXYLayer aGXYLayer) {
      // stop and start timer in case one is running
      timer.setRepeats(false);
      timer.restart();
      pending = true;

      //only non-null, when the trigger is a layer wrapper
      if (aGXYLayer != null) {
        pendingLayers.add(aGXYLayer);
      }
    }

    private boolean isRepaintPending() {
      return pending;
    }

    /**
     * The timer expired so do the "real" repaint
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      // Stops at the first layer still painting and waits another full delay; only when all
      // recorded layers are done is the set emptied and the view invalidated with the marker
      // message that the handler ignores.
      pending = false;
      Iterator iterator = pendingLayers.iterator();
      boolean delaySomeMore = false;
      while (iterator.hasNext() && !delaySomeMore) {
        Object o = iterator.next();
        if (hasPendingPaint((ILcdGXYLayer) o)) { //recheck if the layerwrapper is still having a pending paint
          delaySomeMore = true;
        }
      }

      if (delaySomeMore) {
        //activate again the timer
        scheduleRepaint(null);
      } else {
        //clean the list of pendingLayers, because this list is only used to
        // detect whether some of the layers is still being painted by the async paint thread
        pendingLayers.clear();
        view.invalidate(true, TLcdGXYAsynchronousViewLabelPainterWrapper.this, ASYNCHRONOUS_INVALIDATION);
      }
    }
  }
}
