package com.luciad.lucy.addons.map;

import com.luciad.gui.BasicAction;

import java.awt.event.ActionEvent;

class OverviewControlAction extends BasicAction
{
  final OverviewControl owner;

  OverviewControlAction(OverviewControl overviewcontrol)
  {
    owner = overviewcontrol;
    super();
  }

  /**
   * A click in selection mode hands control back to viewport navigation.
   */
  public void actionPerformed(ActionEvent actionevent)
  {
    owner.setActiveInteraction(owner.fViewportInteraction);
  }
}
