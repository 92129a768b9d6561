/*
 * Menu action that asks the window manager's desktop pane to cascade its internal frames;
 * MdiWindowManager enables it only while frames exist.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ALcdAction;

import java.awt.event.ActionEvent;

class CascadeAction extends ALcdAction {

  final MdiWindowManager manager;

  CascadeAction(MdiWindowManager _manager, String name) {

    super(name);
    manager = _manager;
  }

  public void actionPerformed(ActionEvent event) {

    manager.desktop.cascadeFrames();
  }
}
