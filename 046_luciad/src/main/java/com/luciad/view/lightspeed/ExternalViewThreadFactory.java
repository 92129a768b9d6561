/*
 * Builds worker threads for an ExternalView executor, each a minimum-priority daemon so it never
 * keeps the JVM alive, named with a counter shared by all external views.
 */
package com.luciad.view.lightspeed;

import java.util.concurrent.ThreadFactory;

class ExternalViewThreadFactory implements ThreadFactory {

  final ExternalView view;

  ExternalViewThreadFactory(ExternalView view) {
    this.view = view;
  }

  @Override
  public Thread newThread(Runnable r) {
    Thread t = new Thread(r, "TLspExternalView-" + ExternalView.threadCounter.getAndIncrement());
    t.setPriority(Thread.MIN_PRIORITY);
    t.setDaemon(true);
    return t;
  }
}
