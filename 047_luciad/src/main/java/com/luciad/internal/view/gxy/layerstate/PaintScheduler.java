/*
 * Turns asynchronous paint results into invalidations and repaints of the view held by an
 * AsyncPainter, posting them to its paint thread. Two single-shot Swing timers drive the cycle:
 * markPending arms one with the painter's queueLimit delay and startRepaintTimer arms the other
 * with its asyncMode delay, each calling back through a handler object. Fields are read and
 * written under the paint thread's lock, which the posted repaint runnable also takes.
 */
package com.luciad.internal.view.gxy.layerstate;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.view.graphics.BufferedImageGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.Iterator;

import javax.swing.Timer;

class PaintScheduler {

  private final AsyncPainter painter;
  private final Timer repaintTimer;
  private final Timer updateTimer;
  boolean pending; // Set by markPending, cleared by clearPending
  private boolean painting; // A repaint has been posted to the view but has not run yet

  PaintScheduler(AsyncPainter aPainter) {
    painter = aPainter;
    // The 200 ms given here does not decide firing, because each restart is preceded by
    // setRepeats(false) and a new initial delay.
    repaintTimer = new Timer(200, new StartCycleHandler(this));
    updateTimer = new Timer(200, new EndCycleHandler(this));
    pending = false;
    painting = false;
  }

  final void flushPending() {
    synchronized (painter.getPaintThread().lock) {
      if (!painter.isEmpty()) {
        paintAsync(null);
        startRepaintTimer();
      }
    }
  }

  final void clearPending() {
    synchronized (painter.getPaintThread().lock) {
      pending = false;
      if (painter.isEmpty()) {
        paintAsync(null);
      }
    }
  }

  final void paintAsync(final Iterator<ILcdGXYLayer> aModelsToPaint) {
    synchronized (painter.getPaintThread().lock) {
      TLinThreadInvocationUtil.invokeLaterInPaintThread(painter.view, new Runnable() {
        @Override
        public void run() {
          // A null iterator invalidates the whole view; otherwise each given layer is invalidated.
          // The iterator is consumed later on the paint thread, so the caller must not advance it
          // afterwards.
          if (aModelsToPaint != null) {
            while (aModelsToPaint.hasNext()) {
              ILcdGXYLayer layer = aModelsToPaint.next();
              painter.view.logLayerInfo(layer, false, painter.traceSource, "Asynchronous paint update.");
            }
          } else {
            painter.view.logInfo(false, painter.traceSource, "Asynchronous paint update.");
          }
        }
      });
      // Post at most one repaint at a time
      if (!painting && painter.view.isAutoUpdate()) {
        // Three calls before the paint thread catches up post three invalidation runnables but one
        // repaint, because painting stays true until that repaint runs.
        painting = true;
        TLinThreadInvocationUtil.invokeLaterInPaintThread(painter.view, new Runnable() {
          @Override
          public void run() {
            synchronized (painter.getPaintThread().lock) {
              painting = false;
            }
            if (painter.view instanceof BufferedImageGXYView) {
              painter.view.logInfo(true, painter.traceSource, "Asynchronous paint update.");
            } else {
              painter.view.repaint();
            }
          }
        });
      }
    }
  }

  final void markPending() {
    synchronized (painter.getPaintThread().lock) {
      pending = true;
      updateTimer.setRepeats(false);
      updateTimer.setInitialDelay(painter.queueLimit);
      // restart drops any firing still due, so repeated calls keep pushing the timer back by
      // queueLimit.
      updateTimer.restart();
    }
  }

  final void startRepaintTimer() {
    synchronized (painter.getPaintThread().lock) {
      repaintTimer.setRepeats(false);
      repaintTimer.setInitialDelay(painter.asyncMode);
      repaintTimer.restart();
    }
  }

  final boolean isPending() {
    synchronized (painter.getPaintThread().lock) {
      return pending;
    }
  }
}
