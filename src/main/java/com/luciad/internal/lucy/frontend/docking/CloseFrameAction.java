/*
 * Action behind "Close others" and "Close all" for a docked frame. The targets are the frames that
 * share the frame's parent container, found by following getNextFrame from the frame until the
 * walk comes round to it again, plus the frame itself for close all. The action is enabled when
 * any target's close action is enabled, and close all also needs the frame's own close action
 * enabled. Performing it collects the targets again and runs each enabled close action.
 */
package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

class CloseFrameAction extends AbstractAction {
  private DockableFrame frame;
  private boolean closeAll;

  @SuppressWarnings("unchecked")
  public CloseFrameAction(DockableFrame aDockableFrame, boolean aCloseAll) {
    super(aCloseAll ? com.luciad.lucy.util.language.TLcyLang.getString("Close all") : com.luciad.lucy.util.language.TLcyLang.getString("Close others"));
    frame = aDockableFrame;
    setEnabled(false);
    // closeAll is still false here, so the list leaves out the frame itself, and the frame's own
    // close action is checked separately below.
    List<DockableFrame> tDockableFrames = collectTargetFrames();
    if (!tDockableFrames.isEmpty()) {
      for (DockableFrame df : tDockableFrames) {
        if (df.getCloseAction().isEnabled()) {
          setEnabled(true);
        }
      }
      if (aCloseAll) {
        setEnabled(isEnabled() && frame.getCloseAction().isEnabled());
      }
    }
    closeAll = aCloseAll;
  }

  List<DockableFrame> collectTargetFrames() {
    List<DockableFrame> tDockableFrames = new ArrayList<DockableFrame>();
    final DockingManager tDockingManager = frame.getDockingManager();

    DockableFrame tCurrent = tDockingManager.getFrame(tDockingManager.getNextFrame(frame.getKey()));
    while (tCurrent != frame) {
      if (tCurrent.getParent() == frame.getParent()) {
        tDockableFrames.add(tCurrent);
      }
      tCurrent = tDockingManager.getFrame(tDockingManager.getNextFrame(tCurrent.getKey()));
    }
    if (closeAll) {
      tDockableFrames.add(frame);
    }
    return tDockableFrames;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    for (DockableFrame df : collectTargetFrames()) {
      closeFrame(df, e);
    }
  }

  private void closeFrame(DockableFrame dockableFrame, ActionEvent e) {
    Action closeAction = dockableFrame.getCloseAction();
    if (closeAction != null && closeAction.isEnabled()) {
      closeAction.actionPerformed(e);
    }
  }
}
