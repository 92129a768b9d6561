package com.luciad.internal.gui.swing;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.WeakReference;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * RepaintManager used to check whether methods from the JComponent class are call from the AWT Event Dispatch Thread
 * Repaint are allowed from other threads
 *
 */
public class TLinCheckThreadViolationRepaintManager extends RepaintManager {
  /**
   * Messages are logged under the RepaintManager class.
   */
  private static ILcdLogger logger = TLcdLoggerFactory.getLogger(RepaintManager.class);

  public void addInvalidComponent(JComponent aComponent) {
    checkThread(aComponent);
    super.addInvalidComponent(aComponent);
  }

  public void addDirtyRegion(final JComponent aJComponent, int x, int y, int width, int height) {
    checkThread(aJComponent);
    super.addDirtyRegion(aJComponent, x, y, width, height);
  }

  /**
   * Only calls off the event thread are inspected. The stack is walked from the innermost frame
   * outward.
   */
  private void checkThread(JComponent c) {
    if (!SwingUtilities.isEventDispatchThread()) {
      Exception exception = new Exception("Swing Threading violation: accessed from " + Thread.currentThread());
      boolean repaint = false;
      boolean fromSwing = false;
      boolean imageUpdate = false;
      StackTraceElement[] stackTrace = exception.getStackTrace();
      for (StackTraceElement st : stackTrace) {
        // A javax.swing frame outside a repaint frame means Swing itself issued the repaint.
        // SwingWorker frames do not count.
        if (repaint && st.getClassName().startsWith("javax.swing.") &&
            !st.getClassName().startsWith("javax.swing.SwingWorker")) {
          fromSwing = true;
        }
        if (repaint && "imageUpdate".equals(st.getMethodName())) {
          imageUpdate = true;
        }
        if ("repaint".equals(st.getMethodName())) {
          repaint = true;
          // Reset on every repaint frame, so only frames outside the outermost repaint decide
          // fromSwing.
          fromSwing = false;
        }
        // Documents loaded through JEditorPane.read off the event thread are never reported.
        if ("read".equals(st.getMethodName()) && "javax.swing.JEditorPane".equals(st.getClassName())) {
          return;
        }
      }
      // Ignore spurious warnings due to Component.imageUpdate.
      if (imageUpdate) {
        return;
      }
      // Calls without a repaint, such as invalidation, are always reported.
      if (!repaint) {
        // validate and invalidation should happen on the EDT
      }
      else if (!fromSwing) {
        // Application code may call repaint from any thread; only repaints issued by Swing code
        // are reported.
        return;
      }
      // Only repeats for the same component as the last report are skipped; alternating components
      // are each logged.
      if ((lastReportedComponent != null) && (c == lastReportedComponent.get())) {
        return;
      }
      lastReportedComponent = new WeakReference<JComponent>(c);
      logger.error(exception.getMessage(), exception);
    }
  }

  private WeakReference<JComponent> lastReportedComponent;

  /**
   * Instances are created only through install.
   */
  private TLinCheckThreadViolationRepaintManager() {
  }

  /**
   * Sets an instance of this class as the current RepaintManager
   */
  public static void install() {
    // The manager is set on the event thread, and the caller waits until it is installed.
    TLinThreadInvocationUtil.invokeAndWaitInSwingThread(new Runnable() {
      public void run() {
        RepaintManager.setCurrentManager(new TLinCheckThreadViolationRepaintManager());
      }
    });
  }

  /**
   * Sets an (Swing) default RepaintManager instance as the current RepaintManager.
   */
  public static void uninstall() {
    TLinThreadInvocationUtil.invokeAndWaitInSwingThread(new Runnable() {
      public void run() {
        // Installs a fresh default manager, not the one that was current before install.
        RepaintManager.setCurrentManager(new RepaintManager());
      }
    });
  }
}
