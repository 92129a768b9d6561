package com.luciad.lucy.gui;

import com.jidesoft.docking.DockableHolderPanel;
import com.luciad.internal.lucy.frontend.docking.DockingSupport;
import com.luciad.internal.lucy.gui.JideLicense;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.samples.lucy.frontend.dockableframes.DockableAppPaneDelegate;
import com.luciad.internal.samples.lucy.frontend.dockableframes.WorkspaceCodecDelegate;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * <p>
 * Factory for <code>ILcyApplicationPane</code> instances that allows to put
 * components in docked or floating windows. This factory also has an embedded
 * holder panel, to which docked and floating windows are attached.
 * </p>
 */
public class TLcyDockableApplicationPaneFactory implements ILcyApplicationPaneFactory {
  /**
   * This and PREFIX are passed to every WorkspaceCodecDelegate this factory creates.
   */
  private static final String MAIN_CLASS = "com.luciad.lucy.DockingFrontendMain";
  private static final String PREFIX = "DockingFrontendMain.";

  private final DockableAppPaneDelegate dockableFrames;
  private final DockableHolderPanel holderPanel;
  private WorkspaceCodecDelegate workspaceDelegate;
  private ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new factory of dockable application panes, supporting heavyweight
   * components and preferring the right side.
   *
   * @param aFrame the main frame of the application
   */
  public TLcyDockableApplicationPaneFactory(JFrame aFrame) {
    this(aFrame, true, true);
  }

  /**
   * Creates a new factory of dockable application panes.
   *
   * @param aFrame                 the main frame of the application
   * @param aSupportHeavyWeight    flag specifying whether we should use heavyweight or lightweight window for dockable windows
   * @param aPreferRightSide       flag specifying whether dockable windows should be placed on the right side by default
   */
  public TLcyDockableApplicationPaneFactory(JFrame aFrame, boolean aSupportHeavyWeight, boolean aPreferRightSide) {
    this(aFrame, aSupportHeavyWeight, aPreferRightSide, false);
  }

  /**
   * Creates a new factory of dockable application panes.
   *
   * @param aFrame                 the main frame of the application
   * @param aSupportHeavyWeight    flag specifying whether we should use heavyweight or lightweight window for dockable windows
   * @param aPreferRightSide       flag specifying whether dockable windows should be placed on the right side by default
   * @param aSupportUndoRedo       specifies whether to support undo/redo
   */
  public TLcyDockableApplicationPaneFactory(JFrame aFrame, boolean aSupportHeavyWeight, boolean aPreferRightSide, boolean aSupportUndoRedo) {
    // A null frame is rejected before the license check and before any docking component is
    // created.
    TLinCheck.checkNotNull(aFrame, "The frame must not be null");
    JideLicense.verifyJideLicense();
    holderPanel = DockingSupport.createDockingPanel(aFrame, aSupportHeavyWeight, aSupportUndoRedo);
    // The delegate uses the holder panel's docking manager, so the panes it creates are attached
    // to holderPanel.
    dockableFrames = new DockableAppPaneDelegate(holderPanel.getDockingManager(), aPreferRightSide);
  }

  /**
   * Returns the current Lucy environment.
   *
   * @return the current Lucy environment or <code>null</code> if none has been set.
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Initialize this factory with a valid instance of the <code>ILcyLucyEnv</code> in order to support
   * workspace changes.
   *
   * @param aLucyEnv the Lucy environment.
   */
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    // The delegate is unregistered from the previous environment before the environment is
    // replaced, so it stays registered with at most one environment. After a null environment the
    // old delegate is kept but no longer registered.
    if ( fLucyEnv != null && workspaceDelegate != null) {
      fLucyEnv.getWorkspaceManager().removeWorkspaceCodecDelegate(workspaceDelegate);
    }
    fLucyEnv = aLucyEnv;
    if (fLucyEnv != null) {
      // Each environment gets a new delegate that is bound to holderPanel.
      workspaceDelegate = new WorkspaceCodecDelegate(aLucyEnv, MAIN_CLASS, PREFIX, holderPanel);
      aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(workspaceDelegate);
    }
    // This call is always forwarded, including when the environment is null.
    dockableFrames.setLucyEnv(aLucyEnv);
  }

  /**
   * Returns the UI component to add to the frame of that application.
   *
   * @return the UI component to add to the frame of that application.
   */
  public Component getComponent() {
    // The caller must add this panel to the frame; docked and floating windows are attached to it.
    return holderPanel;
  }

  public ILcyApplicationPane createApplicationPane(ILcyApplicationPaneOwner aOwner) {
    return dockableFrames.createApplicationPane(aOwner);
  }

  /**
   * The location index is passed to the delegate unchanged.
   */
  public ILcyApplicationPane createApplicationPane(int aLocationIndex, ILcyApplicationPaneOwner aOwner) {
    return dockableFrames.createApplicationPane(aLocationIndex, aOwner);
  }
}
