package com.luciad.internal.lucy.gui;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.SwingUtilities;

import com.luciad.lucy.ILcyLucyEnv;

/**
 * Listens for when components are added to tab panes and ensures that the containing
 * split view expands to show the content.
 */
class ContainerSizeListener extends ContainerAdapter {
  /**
   * While this is null, additions are ignored.
   */
  private ILcyLucyEnv fLucyEnv;

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    this.fLucyEnv = aLucyEnv;
  }

  /**
   * Deferred with invokeLater so that the resize runs after the tab pane has handled the addition
   * and updated its selection.
   */
  @Override
  public void componentAdded(ContainerEvent evt) {
    if (fLucyEnv != null && !fLucyEnv.getSettings().isTabsDisabled()) {
      SwingUtilities.invokeLater(new SplitResizeTask(this, evt));
    }
  }
}
