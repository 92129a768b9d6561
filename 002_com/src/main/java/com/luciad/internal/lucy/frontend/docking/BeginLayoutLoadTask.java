/*
 * Marks the layout as not loaded, starts the docking manager's layout load and hides the content
 * container until ShowContentTask makes it visible again.
 */
package com.luciad.internal.lucy.frontend.docking;

class BeginLayoutLoadTask implements Runnable {
  final DockableFrameWorkspaceCodec codec;

  BeginLayoutLoadTask(DockableFrameWorkspaceCodec aCodec) {
    codec = aCodec;
  }

  @Override
  public void run() {
    codec.layoutLoaded = false;
    codec.dockableHolder.getDockingManager().beginLoadLayoutData();
    codec.dockableHolder.getDockingManager().getContentContainer().setVisible(false);
  }
}
