/*
 * Click action of the overview's selection controller that makes the owner's viewport controller
 * the active interaction again.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;

import java.awt.event.ActionEvent;

class OverviewControlAction extends ALcdAction
{
  final OverviewControl owner;

  OverviewControlAction(OverviewControl overviewcontrol)
  {
    owner = overviewcontrol;
    super();
  }

  public void actionPerformed(ActionEvent actionevent)
  {
    owner.setActiveInteraction(owner.fViewportInteraction);
  }
}
