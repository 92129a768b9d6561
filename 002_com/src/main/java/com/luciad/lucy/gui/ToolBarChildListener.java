package com.luciad.lucy.gui;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JComponent;

/**
 * Applies the tool bar's skin to each child added to the watched container, casting every added
 * child to JComponent before passing it to skinComponent.
 */
class ToolBarChildListener
    extends ContainerAdapter {

  final TLcySkinnedToolBar toolBar;

  ToolBarChildListener(TLcySkinnedToolBar toolBar) {
    this.toolBar = toolBar;
  }

  @Override
  public void componentAdded(ContainerEvent e) {
    toolBar.skinComponent((JComponent) e.getChild());
  }
}
