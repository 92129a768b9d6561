/*
 * Runs one search on a background thread. It shows the busy cursor, starts a service connection
 * thread for the query, and then hands that thread to the dialog. The connection thread uses the
 * dialog's shared lock, filter, source and panel.
 */
package com.luciad.internal.lucy.util.connections;

class SearchTask implements Runnable {

  final String query;
  final ManageConnectionsDialog owner;


  SearchTask(ManageConnectionsDialog owner, String query) {
    this.owner = owner;
    this.query = query;
  }

  @Override
  public void run() {
    owner.showOptionsPanel();

    // Connect
    ServiceConnectThread thread = new ServiceConnectThread(
        owner.threadName,
        query,
        owner.searchLock,
        new FilterAdapter(this),
        owner.source,
        owner.getPanel(),
        true);
    thread.addStatusListener(owner.statusListener);
    thread.addStatusListener(new TaskStatusListener(this));
    thread.start();

    // The thread is stored on the dialog so a later search for the same trimmed URL is ignored and
    // a different URL cancels it.
    owner.searchThread = thread;
  }
}
