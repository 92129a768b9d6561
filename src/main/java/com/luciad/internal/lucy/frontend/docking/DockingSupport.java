package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.docking.DockableHolderPanel;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.utils.Lm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.UIManager;

import com.luciad.internal.samples.common.gui.blacklime.BlackLimeSupport;

public class DockingSupport {

  /**
   * Returns a holder panel whose docking manager is configured and already in layout-loading
   * state.
   */
  public static DockableHolderPanel createDockingPanel(JFrame aFrame, boolean useHeavyHeightComponents, boolean aAddUndoRedo) {
    // needs to be invoked before the first call to getDockingManager()
    Lm.setParent(aFrame);

    // The JIDE style has to be applied before the docking panel creates its components.
    installLookAndFeelListener();

    DockableHolderPanel docking = new DockingHolderPanel(aFrame);
    DockingManager dockingManager = docking.getDockingManager();
    // Frame bounds, frame state and preferences are not taken over by the docking manager.
    dockingManager.setUseFrameBounds(false);
    dockingManager.setUseFrameState(false);
    dockingManager.setUsePref(false);
    dockingManager.setHeavyweightComponentEnabled(useHeavyHeightComponents);

    //no animation while docking:
    dockingManager.setInitDelay(100);
    // One step with no delay makes docking changes immediate.
    dockingManager.setSteps(1);
    dockingManager.setStepDelay(0);
    // Keeps at most 10 layout edits for undo and redo.
    dockingManager.setUndoLimit(10);

    dockingManager.setPopupMenuCustomizer(new DockingPopupMenuCustomizer(dockingManager, aAddUndoRedo));
    dockingManager.setTabbedPaneCustomizer(new TabPaneCustomizer());

    dockingManager.setInitSplitPriority(0);

    // Prevent docking to the entire frame
    dockingManager.getWorkspace().setAcceptDockableFrame(false);
    // ensure that it's not shown
    dockingManager.setShowWorkspace(false);

    //drag and drop customization:
    dockingManager.setPreserveStateOnDragging(true);

    //easily allow tabbed docking:
    dockingManager.setEasyTabDock(true);

    dockingManager.setDoubleClickAction(1);

    dockingManager.setDragAllTabs(false);
    dockingManager.setAutohideAllTabs(false);
    dockingManager.setGroupAllowedOnSidePane(false);
    dockingManager.setFloatAllTabs(false);
    dockingManager.setHideAllTabs(false);
    dockingManager.setMaximizeAllTabs(false);

    // dispose the docking manager when the frame is closed
    aFrame.addWindowListener(new DockingWindowCloseListener(dockingManager));

    // Starts layout loading; callers are expected to add frames and finish loading themselves.
    dockingManager.beginLoadLayoutData();

    return docking;
  }

  /**
   * Applies the JIDE style and installs a listener that reapplies it whenever the look and feel changes.
   */
  private static void installLookAndFeelListener() {
    applyJideStyle();

    UIManager.addPropertyChangeListener(new LookAndFeelChangeListener());
  }

  static void applyJideStyle() {
    if (BlackLimeSupport.isBlackLimeActive()) {
      // Style 6 is set only in the branch below, so reaching it here means JIDE was styled before
      // BlackLime was installed.
      if (LookAndFeelFactory.getDefaultStyle() == 6) {
        throw new IllegalStateException("JIDE does not support to change its style without artifacts." +
                                        " You are likely installing BlackLimeLookAndFeel after the JIDE style had been set." +
                                        " To avoid this, install the BlackLimeLookAndFeel before JIDE, for example from a main method wrapper.");
      }
      LookAndFeelFactory.setDefaultStyle(0);
      LookAndFeelFactory.installJideExtension();
      // Installed after the JIDE extension so the BlackLime settings take precedence.
      BlackLimeSupport.installBlackLimeExtension();//make sure the full BLACK LIME look and feel is applied
    } else {
      LookAndFeelFactory.setDefaultStyle(6);
      LookAndFeelFactory.installJideExtension();
    }
  }

  /**
   * Get rid of the docking manager.
   */
  static void disposeDocking(DockingManager aDockingManager) {
    // Clears the parent set in createDockingPanel so the closed frame is not kept referenced.
    Lm.setParent(null);
    aDockingManager.removeAllFrames();
    aDockingManager.dispose();
  }

  public static void resetLayout(DockingManager aDockingManager) {
    // remember which frames are hidden and which are shown, and restore that after resetting to default
    List notShown = new ArrayList();
    List shown = new ArrayList();
    for (Iterator iterator = aDockingManager.getAllFrameNames().iterator(); iterator.hasNext(); ) {
      String frame = (String) iterator.next();
      if (aDockingManager.getFrame(frame).isHidden()) {
        notShown.add(frame);
      } else {
        shown.add(frame);
      }
    }
    // resetToDefault changes visibility, so the remembered state is reapplied afterwards.
    aDockingManager.resetToDefault();
    // Dropping the edits keeps undo from returning to the pre-reset layout.
    aDockingManager.getUndoManager().discardAllEdits();
    for (Iterator iterator = notShown.iterator(); iterator.hasNext(); ) {
      aDockingManager.hideFrame((String) iterator.next());
    }
    for (Iterator iterator = shown.iterator(); iterator.hasNext(); ) {
      aDockingManager.showFrame((String) iterator.next());
    }

  }
}
