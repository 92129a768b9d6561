/*
 * Builds a docking panel inside the given frame and acts as a pane factory by passing each pane
 * request straight to a DockingApplicationPaneFactory bound to that panel's docking manager.
 * setLucyEnv moves the registration of a DockableFrameWorkspaceCodec from the old environment's
 * workspace manager to the new one, so the holder panel's layout is kept with that environment's
 * workspace, and then hands the environment on to the pane factory.
 */
package com.luciad.lucy.gui;

import com.jidesoft.docking.DockableHolderPanel;
import com.luciad.internal.lucy.frontend.docking.DockableFrameWorkspaceCodec;
import com.luciad.internal.lucy.frontend.docking.DockingApplicationPaneFactory;
import com.luciad.internal.lucy.frontend.docking.DockingSetup;
import com.luciad.internal.lucy.gui.LicenseVerifier;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * Hosts application panes in a docking panel and keeps the docking layout in the current ILcyLucyEnv's
 * workspace.
 */
public class DockingFrontend implements PaneFactory {
  /**
   * Main class name and key prefix handed to the workspace codec each time one is made; their
   * meaning lies with the codec.
   */
  private static final String MAIN_CLASS_NAME = "com.luciad.lucy.DockingFrontendMain";
  private static final String KEY_PREFIX = "DockingFrontendMain.";

  private final DockingApplicationPaneFactory frontend;
  private final DockableHolderPanel holderPanel;

  private DockableFrameWorkspaceCodec workspaceCodec;
  private ILcyLucyEnv lucyEnv;

  public DockingFrontend(JFrame aParentFrame) {
    this(aParentFrame, true, true);
  }

  public DockingFrontend(JFrame aParentFrame, boolean aCreateRootFrame, boolean aSupplyDefaultMenuBar) {
    this(aParentFrame, aCreateRootFrame, aSupplyDefaultMenuBar, false);
  }

  public DockingFrontend(JFrame aParentFrame,
                         boolean aCreateContentPane,
                         boolean aSupplyDefaultMenuBar,
                         boolean aFullLook) {
    // A null frame fails here, before the license check or any docking component is built.
    Preconditions.checkNotNull(aParentFrame, "The frame must not be null");
    LicenseVerifier.verifyJideLicense();
    // The panel comes first because the pane factory on the next line needs its docking manager.
    holderPanel = DockingSetup.createDockingPanel(aParentFrame, aCreateContentPane, aFullLook);
    frontend = new DockingApplicationPaneFactory(holderPanel.getDockingManager(), aSupplyDefaultMenuBar);
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    // Unregisters the codec made for the previous environment so its workspace manager stops
    // holding it; on the first call both fields are still null and nothing is removed.
    if (lucyEnv != null && workspaceCodec != null) {
      lucyEnv.getWorkspaceManager().unregister((ALcyWorkspaceCodecDelegate) workspaceCodec);
    }

    lucyEnv = aLucyEnv;

    if (lucyEnv != null) {
      // A new codec is made for each environment because it is bound to the ILcyLucyEnv it is given.
      workspaceCodec = new DockableFrameWorkspaceCodec(lucyEnv, MAIN_CLASS_NAME, KEY_PREFIX, holderPanel);
      lucyEnv.getWorkspaceManager().register((ALcyWorkspaceCodecDelegate) workspaceCodec);
    }

    // Passed on even when null, so the pane factory holds the same environment as this object.
    frontend.setLucyEnv(lucyEnv);
  }

  public Component getComponent() {
    return holderPanel;
  }

  @Override
  public ApplicationPane createApplicationPane(com.luciad.lucy.gui.ILcyApplicationPaneOwner aInfo) {
    return frontend.createApplicationPane(aInfo);
  }

  @Override
  public ApplicationPane createApplicationPane(int aSlotIndex, com.luciad.lucy.gui.ILcyApplicationPaneOwner aInfo) {
    return frontend.createApplicationPane(aSlotIndex, aInfo);
  }
}
