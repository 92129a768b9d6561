package com.luciad.lucy.map.opengl;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyLucyEnvEvent;
import com.luciad.lucy.util.TLcyVetoException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;

/**
 * Listener that destroys the drawable of a weakly referenced ILcdGLView
 * when the Lucy environment fires the matching status event.
 */
final class DrawableDestroyListener implements ILcyLucyEnvListener {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(DrawableDestroyListener.class);

  private final WeakReference<ILcdGLView> viewRef;

  public DrawableDestroyListener(ILcdGLView aView) {
    this.viewRef = new WeakReference<ILcdGLView>(aView);
  }

  @Override
  public void lucyEnvStatusChanged(TLcyLucyEnvEvent aEvent) throws TLcyVetoException {
    final ILcdGLView view = viewRef.get();
    // DISPOSED is the status that triggers destruction; a view that was already collected needs
    // no cleanup.
    if (view != null && aEvent.getID() == TLcyLucyEnvEvent.DISPOSED) {
      // The drawable is destroyed on the AWT event thread, directly if already on it.
      TLcdAWTUtil.invokeNowOrLater(new Runnable() {
        @Override
        public void run() {
          String viewAsString = "no toString";
          try {
            ILcdGLDrawable drawable = view.getGLDrawable();
            if (drawable != null) {
              drawable.destroy();
            }
          } catch (Exception e) {
            // Exceptions are logged rather than thrown so a failing destroy cannot break the
            // environment's status event handling.
            LOGGER.warn("Destroying the drawable of the ILcdGLView [" + viewAsString + "] threw an exception", e);
          }
        }
      });
    }
  }
}
