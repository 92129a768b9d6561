package com.luciad.lucy.addons.workspace;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.Component;

/**
 * When invoked, handles the data source given at construction time by opening
 * it as a new workspace. This runnable is meant to be posted to the event
 * dispatch thread (EDT).
 */
class DataSourceOpener implements Runnable {
  final String path;
  final Object dataSource;
  final WorkspaceDataSourceHandler handler;

  DataSourceOpener(WorkspaceDataSourceHandler handler, String aPath, Object aDataSource) {
    this.handler = handler;
    path = aPath;
    dataSource = aDataSource;
  }

  @Override
  public void run() {
    // Checked again when run, because the handler's addon can change between scheduling and
    // running. If the check fails, nothing opens and no error is raised.
    if (handler.canHandleDataSource(path, dataSource)) {
      Component parent = TLcdAWTUtil.findParentFrame(dataSource);
      handler.addon.openWorkspace(parent, path);
    }
  }
}
