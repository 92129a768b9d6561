/*
 * Holds the worker thread under its own lock; clear marks the thread as finished or cancelled.
 */
package com.luciad.internal.lucy.ui.popup.selection;

class ThreadHolder {
  private Thread thread;

  ThreadHolder(Thread thread) {
    this.thread = thread;
  }

  synchronized Thread getThread() {
    return thread;
  }
  synchronized void clear() {
    thread = null;
  }
}
