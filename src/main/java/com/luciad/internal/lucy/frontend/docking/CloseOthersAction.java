package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.luciad.lucy.util.language.TLcyLang;

/**
 * Closes the frames sharing the parent of one frame, optionally including that frame.
 */
class CloseOthersAction extends AbstractAction {
  private DockableFrame frame;
  private boolean includeSelf;

  /**
   * Creates an action that closes all frames that share the parent of the passed in frame.
   *
   * @param aFrame       the frame to close others
   * @param aIncludeSelf If true, the frame the action is based on is included in closing
   */
  public CloseOthersAction(DockableFrame aFrame, boolean aIncludeSelf) {
    super(aIncludeSelf ? TLcyLang.getString("Close all") : TLcyLang.getString("Close others"));
    frame = aFrame;
    // Stays disabled unless at least one target frame has an enabled close action.
    setEnabled(false);
    List frameList = getTargetFrames();
    if (!frameList.isEmpty()) {
      //enable the action if one of the other target frames can be closed.
      for (Iterator iterator = frameList.iterator(); iterator.hasNext(); ) {
        if (((DockableFrame) iterator.next()).getCloseAction().isEnabled()) {
          setEnabled(true);
        }
      }
      //if aIncludeSelf, enabled should also depend on whether the current frame can be closed
      if (aIncludeSelf) {
        // Close all needs both another closable frame and a closable own frame.
        setEnabled(isEnabled() && frame.getCloseAction().isEnabled());
      }
    }
    includeSelf = aIncludeSelf;
  }

  List<DockableFrame> getTargetFrames() {
    List<DockableFrame> frameList = new ArrayList();
    DockingManager dockingManager = frame.getDockingManager();
    DockableFrame nextFrame = dockingManager.getFrame(dockingManager.getNextFrame(frame.getKey()));
    // Follows the manager's frame cycle until it returns to the starting frame, keeping only
    // siblings with the same parent.
    while (nextFrame != frame) {
      if (nextFrame.getParent() == frame.getParent()) {
        frameList.add(nextFrame);
      }
      nextFrame = dockingManager.getFrame(dockingManager.getNextFrame(nextFrame.getKey()));
    }
    if (includeSelf) {
      frameList.add(frame);
    }
    return frameList;
  }

  @Override
  public void actionPerformed(ActionEvent anEvent) {
    // Targets are recomputed at action time, so frames added after menu creation are included.
    for (DockableFrame dockableFrame : getTargetFrames()) {
      closeFrame(dockableFrame, anEvent);
    }
  }

  private void closeFrame(DockableFrame aFrame, ActionEvent e) {
    Action closeAction = aFrame.getCloseAction();
    // Frames without an enabled close action are skipped.
    if (closeAction != null && closeAction.isEnabled()) {
      closeAction.actionPerformed(e);
    }
  }
}
