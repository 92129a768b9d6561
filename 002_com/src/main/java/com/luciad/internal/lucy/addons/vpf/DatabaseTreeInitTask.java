/*
 * Runnable that calls applySettings on a filled SettingsApplier and passes it the log listener of
 * the workspace context.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

class DatabaseTreeInitTask implements Runnable {
  final SettingsApplier tree;
  final ALcyWorkspaceCodec context;
  final DatabaseTreeCodec codec;

  DatabaseTreeInitTask(DatabaseTreeCodec codec, SettingsApplier tree, ALcyWorkspaceCodec context) {
    this.codec = codec;
    this.tree = tree;
    this.context = context;
  }

  public void run() {
    tree.applySettings(context.getLogListener());
  }
}
