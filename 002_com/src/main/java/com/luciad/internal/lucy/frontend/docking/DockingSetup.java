package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.docking.DockableHolderPanel;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.utils.Lm;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Sets up JIDE docking functionality.
 */
public class DockingSetup {

  /**
   * Creates a docking panel for a specific frame. Optionally includes a undo/redo action.
   * @param aFrame the {@code JFrame} for which to create the docking panel.
   * @param aUseHeavyWeightComponents whether or not to use heavy weight components.
   * @param aUndoRedo whether or not to include undo/redo actions in the pop-up menu.
   * @return a docking panel.
   */
  public static DockableHolderPanel createDockingPanel(JFrame aFrame, boolean aUseHeavyWeightComponents, boolean aUndoRedo) {
    // disposeDocking resets this to null, which pairs with this call.
    Lm.setParent(aFrame);
    // The style is applied before the panel is created, and the listener reapplies it on later
    // look-and-feel changes.
    installLookAndFeelListener();
    // Create the docking panel

    DockableHolderPanel tDockableHolderPanel = new TypeUtil(aFrame);
    final DockingManager tDockingManager = tDockableHolderPanel.getDockingManager();
    tDockingManager.setUseFrameBounds(false);
    tDockingManager.setUseFrameState(false);
    tDockingManager.setUsePref(false);
    tDockingManager.setHeavyweightComponentEnabled(aUseHeavyWeightComponents);
    tDockingManager.setInitDelay(100);
    tDockingManager.setSteps(1);
    tDockingManager.setStepDelay(0);
    tDockingManager.setUndoLimit(10);
    tDockingManager.setPopupMenuCustomizer(new DockingPopupCustomizer(tDockingManager, aUndoRedo));
    tDockingManager.setTabbedPaneCustomizer(new DockingTabbedPaneCustomizer());
    tDockingManager.setInitSplitPriority(0);
    tDockingManager.getWorkspace().setAcceptDockableFrame(false);
    tDockingManager.setShowWorkspace(false);
    tDockingManager.setPreserveStateOnDragging(true);
    tDockingManager.setEasyTabDock(true);
    tDockingManager.setDoubleClickAction(1);
    tDockingManager.setDragAllTabs(false);
    tDockingManager.setAutohideAllTabs(false);
    tDockingManager.setGroupAllowedOnSidePane(false);
    tDockingManager.setFloatAllTabs(false);
    tDockingManager.setHideAllTabs(false);
    tDockingManager.setMaximizeAllTabs(false);

    // Closing the frame disposes the docking manager through disposeDocking.
    aFrame.addWindowListener(new ClosedWindowListener(tDockingManager));
    // Layout loading has already begun when the panel is returned.
    tDockingManager.beginLoadLayoutData();
    return tDockableHolderPanel;
  }

  /**
   * The style is applied once now, and then again on every look-and-feel change through the
   * listener.
   */
  private static void installLookAndFeelListener() {
    applyJideStyle();
    UIManager.addPropertyChangeListener(new LookAndFeelListener());
  }

  static void applyJideStyle() {
    final int FEW_STYLES = 6; // See LookAndFeelFactory constants
    // Reaching this branch after the other branch has set FEW_STYLES throws, so the order in which
    // the look and feel and JIDE are installed matters.
    if (com.luciad.internal.samples.common.gui.blacklime.b.eoS()) {
      // Check that the JIDE style hasn't been changed somewhere else
      if (LookAndFeelFactory.getDefaultStyle() == FEW_STYLES) {
        throw new IllegalStateException(
            "JIDE does not support to change its style without artifacts. You are likely installing BlackLimeLookAndFeel after the" +
            " JIDE style had been set. To avoid this, install the BlackLimeLookAndFeel before JIDE, for example from a main" +
            " method wrapper."
        );
      }
      LookAndFeelFactory.setDefaultStyle(0);
      LookAndFeelFactory.installJideExtension();
      com.luciad.internal.samples.common.gui.blacklime.b.eoV();
    } else {
      LookAndFeelFactory.setDefaultStyle(FEW_STYLES);
      LookAndFeelFactory.installJideExtension();
    }
  }

  /**
   * Disposes the specified docking manager. All its frames are removed and the manager is disposed.
   * @param aDockingManager the docking manager that has to be disposed.
   */
  static void disposeDocking(DockingManager aDockingManager) {
    // The parent set in createDockingPanel is cleared before the frames are removed and the
    // manager is disposed.
    Lm.setParent(null);
    aDockingManager.removeAllFrames();
    aDockingManager.dispose();
  }

  /**
   * Resets the docking layout.
   *
   * @param aDockingManager the docking framework where the docking layout has to be reset.
   */
  public static void resetLayout(DockingManager aDockingManager) {
    // Frame keys are split by hidden state before the reset, so each frame's visibility can be
    // restored afterwards.
    List<String> tHiddenFrameKeys = new ArrayList<String>();
    List<String> tVisibleFrameKeys = new ArrayList<String>();

    for (String tFrameKey : (List<String>) aDockingManager.getAllFrameNames()) {
      if (aDockingManager.getFrame(tFrameKey).isHidden()) {
        tHiddenFrameKeys.add(tFrameKey);
      } else {
        tVisibleFrameKeys.add(tFrameKey);
      }
    }

    // The undo history is discarded after the reset, so undo cannot return to the layout from
    // before it.
    aDockingManager.resetToDefault();
    aDockingManager.getUndoManager().discardAllEdits();

    // Hidden frames are hidden first and visible ones shown second, which restores the earlier
    // visibility in the default positions.
    for (String tFrameKey : tHiddenFrameKeys) {
      aDockingManager.hideFrame(tFrameKey);
    }

    for (String tFrameKey : tVisibleFrameKeys) {
      aDockingManager.showFrame(tFrameKey);
    }
  }

}
