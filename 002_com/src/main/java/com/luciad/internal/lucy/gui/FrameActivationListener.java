/*
 * Forwards activation and deactivation of one internal frame to its InternalFrameEntry, which
 * recomputes whether that frame is the desktop's selected one.
 */
package com.luciad.internal.lucy.gui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class FrameActivationListener extends InternalFrameAdapter {

  final MdiWindowManager manager;
  final InternalFrameEntry entry;

  FrameActivationListener(InternalFrameEntry _entry, MdiWindowManager _manager) {

    super();
    entry = _entry;
    manager = _manager;
  }

  public void internalFrameActivated(InternalFrameEvent ev) {

    entry.updateActive();
  }

  /**
   * Deactivation also recomputes, so the entry of a frame that loses selection fires active false.
   */
  public void internalFrameDeactivated(InternalFrameEvent ev) {

    entry.updateActive();
  }
}
