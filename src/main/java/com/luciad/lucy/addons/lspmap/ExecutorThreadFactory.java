/*
 * Makes the thread that CreateMapAction's single-thread executor uses for map creation: a named
 * daemon thread, so it does not keep the JVM alive, running at minimum priority.
 */
package com.luciad.lucy.addons.lspmap;

import java.util.concurrent.ThreadFactory;

class ExecutorThreadFactory implements ThreadFactory {
  final CreateMapAction action;

  ExecutorThreadFactory(CreateMapAction action) {
    this.action = action;
  }

  @Override
  public Thread newThread(Runnable r) {
    Thread result = new Thread(r, "Lsp Application Pane Executor");
    result.setDaemon(true);
    result.setPriority(Thread.MIN_PRIORITY);
    return result;
  }
}
