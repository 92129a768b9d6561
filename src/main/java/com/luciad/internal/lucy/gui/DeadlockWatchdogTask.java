/*
 * Timer task for a ColorChooserDeadlockGuard: while the guard's component is not showing, it
 * interrupts every live thread named "SyntheticImageGenerator" and logs a warning. Threads are
 * found by climbing to the root thread group and enumerating it recursively. A SecurityException
 * during search or interrupt is caught and logged.
 */
package com.luciad.internal.lucy.gui;

import java.util.ArrayList;
import java.util.TimerTask;

class DeadlockWatchdogTask extends TimerTask {
  final ColorChooserDeadlockGuard owner;

  DeadlockWatchdogTask(ColorChooserDeadlockGuard owner) {
    this.owner = owner;
  }

  /**
   * Climbs getParent until it returns null; the last group reached is the root that contains all
   * others.
   */
  private ThreadGroup rootThreadGroup() {
    ThreadGroup rootThreadGroup, current;

    current = Thread.currentThread().getThreadGroup();
    while ((rootThreadGroup = current.getParent()) != null) {
      current = rootThreadGroup;
    }
    return current;
  }

  Thread[] enumerateAllThreads() {
    final ThreadGroup rootThreadGroup = rootThreadGroup();
    Thread[] enumThreadsArray;
    int enumCount;
    int size = 1;
    // Size doubles each pass: 2, 4, 8. Enumerate drops threads that don't fit, so a full array may
    // be incomplete and is retried; 5 threads fill 2 and 4, then 8 holds 5 and the loop ends.
    do {
      enumThreadsArray = new Thread[size *= 2];
      enumCount = rootThreadGroup.enumerate(enumThreadsArray, /* recurse into subgroups = */ true);
      // If the array was filled completely, some threads may be missing,
      // so the enumeration is repeated with a bigger array
    } while (enumCount == size);
    // Here the enumCount value contains the occupied number of the enumThreadsArray elements
    final Thread[] threads = new Thread[enumCount];
    // Copies only the counted entries, so callers never see null slots.
    for (int i = 0; i < threads.length; i++) {
      threads[i] = enumThreadsArray[i];
    }
    return threads;
  }

  ArrayList findThreadsNamed(String name) {
    ArrayList result = new ArrayList();
    Thread[] threads = enumerateAllThreads();
    for (int i = 0; i < threads.length; i++) {
      if (threads[i].getName().equals(name)) {
        result.add(threads[i]);
      }
    }
    return result;
  }

  @Override
  public void run() {
    // A showing component ends the check; a null component, not yet set on the guard, does not.
    if (owner.component != null && owner.component.isShowing()) {
      return;
    }

    try {
      ArrayList syntheticImageGenerators = findThreadsNamed("SyntheticImageGenerator");
      if (!syntheticImageGenerators.isEmpty()) {
        if (owner.component == null) {
          ColorChooserDeadlockGuard.sLogger.warn("Color Chooser Deadlock Prevented, Dialog Wasn't Created.");
        } else {
          ColorChooserDeadlockGuard.sLogger.warn("Color Chooser Deadlock Prevented.");
        }
      }
      // Every match is interrupted, and a second warning below reports when more than one existed.
      for (int i = 0; i < syntheticImageGenerators.size(); i++) {
        ((Thread) syntheticImageGenerators.get(i)).interrupt();
      }
      if (syntheticImageGenerators.size() > 1) {
        ColorChooserDeadlockGuard.sLogger.warn("There are " + syntheticImageGenerators.size() + " threads called SyntheticImageGenerator running");
      }
    } catch (SecurityException e) {
      ColorChooserDeadlockGuard.sLogger.warn("Color Chooser Deadlock Not Prevented.");
    }
  }

}
