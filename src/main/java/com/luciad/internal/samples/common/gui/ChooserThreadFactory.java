/*
 * Creates the low-priority daemon worker threads used by FileChooser.createExecutor, numbering
 * their names with the static FileChooser.threadCount counter.
 */
package com.luciad.internal.samples.common.gui;

import java.util.concurrent.ThreadFactory;

class ChooserThreadFactory implements ThreadFactory {
  final FileChooser owner;

  ChooserThreadFactory( FileChooser owner ) {
    this.owner = owner;
  }

  public Thread newThread( Runnable r ) {
    Thread thread = new Thread( r, "Background Directory Chooser Executor " + FileChooser.threadCount++ );
    // Daemon threads do not keep the JVM running once other threads end.
    thread.setDaemon( true );
    thread.setPriority( Thread.MIN_PRIORITY );
    return thread;
  }
}
