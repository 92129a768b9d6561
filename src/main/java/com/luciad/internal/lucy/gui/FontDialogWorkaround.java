/*
 * The caller creates the object before a dialog opens. On more than one processor this schedules
 * DeadlockPreventionTask every 1000 ms after a 1000 ms delay. The caller may point the object at
 * the dialog's component later and calls done afterwards to cancel the timer. The task runs on the
 * timer's own thread, reads the shared dialogComponent field, climbs to the root thread group, and
 * looks through every thread by name.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;

/* Works around a color chooser deadlock by periodically interrupting the
   threads named SyntheticImageGenerator while the dialog component is not showing.
   Only active on systems with more than one processor.
 */
public class FontDialogWorkaround {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(FontDialogWorkaround.class.getName());

  private static boolean multipleProcessors = Runtime.getRuntime().availableProcessors() > 1;
  private Timer deadlockTimer = new Timer("JColorChooser deadlock workaround Timer");
  private JComponent dialogComponent;
  private DeadlockPreventionTask workaroundTask = new DeadlockPreventionTask();

  public FontDialogWorkaround(JComponent aComponent) {
    dialogComponent = aComponent;

    if (multipleProcessors) {
      deadlockTimer.schedule(workaroundTask, 1000L, 1000L);
    }
  }

  public void done() {
    if (multipleProcessors) {
      deadlockTimer.cancel();
    }
  }

  public void setComponent(JComponent aComponent) {
    dialogComponent = aComponent;
  }

  private class DeadlockPreventionTask extends TimerTask {
    private ThreadGroup getRootThreadGroup() {
      ThreadGroup tg = Thread.currentThread().getThreadGroup();
      ThreadGroup ptg;
      while ((ptg = tg.getParent()) != null) {
        tg = ptg;
      }
      return tg;
    }

    Thread[] enumerateThreads() {
      ThreadGroup root = getRootThreadGroup();
      // Doubles the array until enumerate returns fewer threads than fit, because a full array may
      // have dropped some. With 5 threads the sizes tried are 2, 4 and 8, and the copy holds 5.
      int nAlloc = 1;
      int n = 0;
      Thread[] threads;
      do {
        nAlloc *= 2;
        threads = new Thread[nAlloc];
        n = root.enumerate(threads, true);
      } while (n == nAlloc);
      Thread[] result = new Thread[n];
      for (int i = 0; i < n; i++) {
        result[i] = threads[i];
      }
      return result;
    }

    ArrayList findThreadsByName(String name) {
      ArrayList result = new ArrayList();
      Thread[] threads = enumerateThreads();
      for (int i = 0; i < threads.length; i++) {
        if (threads[i].getName().equals(name)) {
          result.add(threads[i]);
        }
      }
      return result;
    }

    @Override
    public void run() {
      // Does nothing while the component is on screen. With no component set, the search runs on
      // every tick.
      if (dialogComponent != null && dialogComponent.isShowing()) {
        return;
      }
      try {
        ArrayList threads = findThreadsByName("SyntheticImageGenerator");
        if (!threads.isEmpty()) {
          if (dialogComponent == null) {
            sLogger.warn("Color Chooser Deadlock Prevented, Dialog Wasn't Created.");
          } else {
            sLogger.warn("Color Chooser Deadlock Prevented.");
          }
        }
        for (int i = 0; i < threads.size(); i++) {
          ((Thread) threads.get(i)).interrupt();
        }
        // More than one matching thread is logged separately, with the count.
        if (threads.size() > 1) {
          sLogger.warn("There are " + threads.size() + " threads called SyntheticImageGenerator running");
        }
      }
      catch (SecurityException e) {
        sLogger.warn("Color Chooser Deadlock Not Prevented.");
      }
    }
  }
}
