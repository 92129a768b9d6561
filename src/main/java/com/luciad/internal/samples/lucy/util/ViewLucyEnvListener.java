/*
 * Listens to Lucy environment status events and destroys the Lightspeed view it was given once the
 * environment reports DISPOSED. The destroy runs on the AWT event thread. The view is held weakly,
 * so registering this listener does not keep an otherwise discarded view alive, and a view that
 * was already collected is simply skipped.
 */
package com.luciad.internal.samples.lucy.util;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyLucyEnvEvent;
import com.luciad.lucy.util.TLcyVetoException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;

import java.lang.ref.WeakReference;

/**
 * Destroys a weakly referenced Lightspeed view, which frees its graphics resources, when the Lucy
 * environment fires the status event that ends it (the same event on which the GXY and GL map
 * components release their views).
 */
public final class ViewLucyEnvListener implements ILcyLucyEnvListener {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ViewLucyEnvListener.class);

  private final WeakReference<ILspView> viewRef;

  public ViewLucyEnvListener(ILspView aView) {
    viewRef = new WeakReference<ILspView>(aView);
  }

  @Override
  public void lucyEnvStatusChanged(TLcyLucyEnvEvent aEvent) throws TLcyVetoException {
    final ILspView view = viewRef.get();
    // All other status events are ignored, as is a view that has been garbage collected.
    if (view != null && aEvent.getID() == TLcyLucyEnvEvent.DISPOSED) {
      // invokeNowOrLater runs the destroy at once when called on the event dispatch thread and
      // queues it otherwise. The final local holds the view strongly until the Runnable has run.
      TLcdAWTUtil.invokeNowOrLater(new Runnable() {
        @Override
        public void run() {
          try {
            view.destroy();
          } catch (Exception e) {
            // Logged rather than thrown, so a failing destroy cannot break the status event handling.
            LOGGER.warn("Destroying the Lightspeed view threw an exception", e);
          }
        }
      });
    }
  }
}
