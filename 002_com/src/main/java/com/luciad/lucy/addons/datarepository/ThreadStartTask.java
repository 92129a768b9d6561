/*
 * Starts the given decode thread when run; RepositoryNodeItem queues it with invokeLater, so the
 * start happens on the Swing event thread.
 */
package com.luciad.lucy.addons.datarepository;

class ThreadStartTask implements Runnable {

  final Thread thread;
  final RepositoryNodeItem owner;

  ThreadStartTask(RepositoryNodeItem ownerNode, Thread decodeThread) {
    owner = ownerNode;
    thread = decodeThread;
  }

  @Override
  public void run() {
    thread.start();
  }
}
