/*
 * Docking manager whose split containers get a divider size of 5 and a visible gripper.
 * DockingHolderPanel creates it, so every split container built for that panel uses these
 * settings.
 */
package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.docking.ContainerContainer;
import com.jidesoft.docking.DefaultDockingManager;

import javax.swing.RootPaneContainer;

class CustomDockingManager extends DefaultDockingManager {
  public CustomDockingManager(RootPaneContainer aContainer, DockingHolderPanel aOwnerHolderPanel) {
    super(aContainer, aOwnerHolderPanel);
  }

  @Override
  public ContainerContainer createContainerContainer() {
    // Starting from the default container keeps all other behaviour and changes only the divider
    // size and the gripper.
    ContainerContainer containerContainer = super.createContainerContainer();
    containerContainer.setDividerSize(5);
    containerContainer.setShowGripper(true);
    return containerContainer;
  }
}
