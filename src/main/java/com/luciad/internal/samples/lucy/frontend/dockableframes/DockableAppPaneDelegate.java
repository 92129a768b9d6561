/*
 * Creates each application pane as an AppFrame in the docking manager, under a key no other frame
 * uses. It then sets the pane's initial index and side and announces it to the application pane
 * manager. setLucyEnv must be called before panes are created for them to get the environment and
 * be announced. Until then, fLucyEnv is null and the announcement is skipped.
 */
package com.luciad.internal.samples.lucy.frontend.dockableframes;

import com.jidesoft.docking.DockingManager;
import com.luciad.internal.lucy.frontend.docking.AppFrame;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import javax.swing.SwingConstants;

/**
 * Creates application panes as dockable frames of one docking manager.
 */
public class DockableAppPaneDelegate {

  /**
   * The frame keys are this prefix and a number; the workspace codec delegate stores them.
   */
  static final String FRAME_KEY_PREFIX = "TLcyDockableFrameAppPane ";

  private final DockingManager fDockingManager;
  private final boolean fPreferRightSide;
  private ILcyLucyEnv fLucyEnv;

  /**
   * @param aDockingManager  the manager the panes are docked in
   * @param aPreferRightSide whether the panes are docked on the right side by default
   */
  public DockableAppPaneDelegate(DockingManager aDockingManager, boolean aPreferRightSide) {
    fDockingManager = aDockingManager;
    fPreferRightSide = aPreferRightSide;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public ILcyApplicationPane createApplicationPane(ILcyApplicationPaneOwner aOwner) {
    // A pane created without a type is a vertical pane.
    return createApplicationPane(ILcyApplicationPaneFactory.VERTICAL_PANE, aOwner);
  }

  /**
   * @param aLocationIndex one of the pane types of ILcyApplicationPaneFactory; it orders the frames
   */
  public ILcyApplicationPane createApplicationPane(int aLocationIndex, ILcyApplicationPaneOwner aOwner) {
    AppFrame pane = new AppFrame(createFrameKey(), fDockingManager, fLucyEnv, aOwner);
    pane.getContext().setInitIndex(aLocationIndex);
    // Map panes go in the center; every other type goes on the right or the left, according to the
    // constructor flag.
    pane.getContext().setInitSide(aLocationIndex == ILcyApplicationPaneFactory.MAP_PANE ?
                                  SwingConstants.CENTER :
                                  fPreferRightSide ? SwingConstants.RIGHT : SwingConstants.LEFT);
    if (fLucyEnv != null) {
      fLucyEnv.getUserInterfaceManager().getApplicationPaneManager().applicationPaneAdded(pane);
    }
    return pane;
  }

  /**
   * @return the first key of the form FRAME_KEY_PREFIX + number that no frame of the manager has
   */
  private String createFrameKey() {
    // Example: with FRAME_KEY_PREFIX + 0 and + 1 already taken, the loop stops at 2. A gap left by
    // a removed frame is reused, so a number may come back later.
    int counter = 0;
    while (fDockingManager.getFrame(FRAME_KEY_PREFIX + counter) != null) {
      counter++;
    }
    return FRAME_KEY_PREFIX + counter;
  }
}
