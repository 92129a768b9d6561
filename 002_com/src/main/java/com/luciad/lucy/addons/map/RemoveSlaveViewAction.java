/*
 * Removes the slave views that are selected in the given layer from the SlaveViewManager. With
 * nothing selected, it asks the user to select one instead. Each selected object is cast to
 * ILcdGXYView and passed to removeSlaveView, which ignores views it does not hold and null.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JOptionPane;

class RemoveSlaveViewAction extends a_2 {

  private com.luciad.view.gxy.ILcdGXYLayer slaveViewList;
  private SlaveViewManager manager;

  public RemoveSlaveViewAction(com.luciad.view.gxy.ILcdGXYLayer aSlaveViewList, SlaveViewManager aSlaveMapmanager) {
    super(com.luciad.lucy.util.language.TLcyLang.getString("Remove Slave View"), com.luciad.gui.TLcdIconFactory.create("remove_item"));
    setShortDescription(com.luciad.lucy.util.language.TLcyLang.getString("Remove Selected Slave View"));
    slaveViewList = aSlaveViewList;
    manager = aSlaveMapmanager;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // With no selection, a message is shown, parented to the master view's frame, and nothing is
    // removed.
    if (slaveViewList.getSelectionCount() == 0) {
      com.luciad.gui.aO.a(com.luciad.lucy.util.language.TLcyLang.getString("Please select a slave view to remove"),
                                     JOptionPane.OK_OPTION,
                                     this,
                                     com.luciad.gui.TLcdAWTUtil.findParentFrame(manager.getMasterView()));
    } else {
      for (Enumeration selObjects = slaveViewList.selectedObjects();
           selObjects.hasMoreElements(); ) {
        com.luciad.view.gxy.ILcdGXYView nextView = (com.luciad.view.gxy.ILcdGXYView) selObjects.nextElement();
        manager.removeSlaveView(nextView);
      }
    }
  }
}
