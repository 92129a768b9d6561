/*
 * On both additions and removals of application panes, calls fLY() on the workspace manager of the
 * Lucy environment given at construction; the event argument is not read.
 */
package com.luciad.internal.samples.lucy.frontend;

import com.luciad.lucy.gui.F;
import com.luciad.lucy.gui.av;

class PaneChangeListener implements F {

  private final com.luciad.lucy.ILcyLucyEnv lucyEnv;

  PaneChangeListener(com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    this.lucyEnv = lucyEnv;
  }

  @Override
  public void applicationPaneAdded(av aEvent) {
    lucyEnv.getWorkspaceManager().fLY();
  }

  @Override
  public void applicationPaneRemoved(av aEvent) {
    lucyEnv.getWorkspaceManager().fLY();
  }
}
