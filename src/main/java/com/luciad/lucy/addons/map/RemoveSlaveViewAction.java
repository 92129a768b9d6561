/*
 * Swing action that removes every slave view selected in the overview layer from the mediator. If
 * nothing is selected, it shows a message asking the user to select one.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

/**
 * This class contains an action to remove selected slave views from
 * the mediator.
 */
class RemoveSlaveViewAction extends ALcdAction {

  private ILcdGXYLayer overviewLayer;

  private MapOverviewMediator mediator;

  public RemoveSlaveViewAction(ILcdGXYLayer aOverviewLayer,
                                      MapOverviewMediator aMapOverviewMediator) {
    super(TLcyLang.getString("Remove Slave View"), TLcdIconFactory.create("remove_item"));
    this.setShortDescription(TLcyLang.getString("Remove Selected Slave View"));
    overviewLayer = aOverviewLayer;
    mediator = aMapOverviewMediator;
  }

  public void actionPerformed(ActionEvent event) {
    if (overviewLayer.getSelectionCount() == 0) {
      // The message dialog is parented to the frame that contains the overview view.
      TLcdUserDialog.message(TLcyLang.getString("Please select a slave view to remove"), 0, this, TLcdAWTUtil.findParentFrame(mediator.getOverview()));
    } else {
      Enumeration selectedObjects = overviewLayer.selectedObjects();
      while (selectedObjects.hasMoreElements()) {
        // The overview model's elements are slave views, so each selected object is cast back to a
        // view and handed to the mediator for removal.
        ILcdGXYView view = (ILcdGXYView)selectedObjects.nextElement();
        mediator.removeSlaveView(view);
      }
    }
  }
}
