/*
 * Attaches the main GXY view of a chosen map component to the SlaveViewManager as a slave view.
 * With exactly one map component in the map manager, that one is used without asking. With more
 * than one, the user chooses from a dialog whose entries are labelled by SlaveMapLabelFormatter,
 * and a null result adds nothing. SlaveViewManager.addSlaveView does the actual registration.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;

import java.awt.event.ActionEvent;
import java.util.Vector;

class AddSlaveViewAction extends a_2 {

  private static com.luciad.util.logging.ILcdLogger sLogger =
      com.luciad.util.logging.TLcdLoggerFactory.getLogger(AddSlaveViewAction.class.getName());
  private com.luciad.lucy.map.o mapManager;
  private SlaveViewManager slaveManager;

  public AddSlaveViewAction(com.luciad.lucy.map.o aMapManager, SlaveViewManager aSlaveMapmanager) {
    super(com.luciad.lucy.util.language.TLcyLang.getString("Add Slave View"), com.luciad.gui.TLcdIconFactory.create("add_item"));
    setShortDescription(com.luciad.lucy.util.language.TLcyLang.getString("Add Slave View"));
    mapManager = aMapManager;
    slaveManager = aSlaveMapmanager;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    com.luciad.view.gxy.ILcdGXYView masterGXYView = slaveManager.getMasterView();
    if ((masterGXYView == null || mapManager == null) && sLogger.isTraceEnabled()) {
      sLogger.warn("actionPerformed: Cannot perform: masterGXYView[" + masterGXYView + "] mapManager[" + mapManager + "] ...");
    }
    // Examples: a count of 1 adds map 0's main view with no dialog, a count of 0 does nothing, and
    // a count of 3 offers a three-entry list.
    if (mapManager.getMapComponentCount() == 1) {
      addSlave(mapManager.getMapComponent(0).getMainGXYView());
    } else if (mapManager.getMapComponentCount() > 1) {
      Vector views = new Vector();
      for (int i = 0; i < mapManager.getMapComponentCount(); i++) {
        views.addElement(mapManager.getMapComponent(i));
      }

      // The dialog is parented to the frame that contains the master view. Its result is cast to
      // ILcyMapComponent, and every entry comes from getMapComponent.
      com.luciad.lucy.map.ILcyMapComponent slaveMap = (com.luciad.lucy.map.ILcyMapComponent)
          com.luciad.gui.aO.a(views, new SlaveMapLabelFormatter(this),
              com.luciad.lucy.util.language.TLcyLang.getString("Choose a slave map"), this, com.luciad.gui.TLcdAWTUtil.findParentFrame(masterGXYView));

      if (slaveMap != null) {
        addSlave(slaveMap.getMainGXYView());
      }
    }
  }

  private void addSlave(com.luciad.view.gxy.ILcdGXYView aGXYView) {
    // addSlaveView ignores null and the master view itself, so choosing the map that shows the
    // master view adds nothing.
    slaveManager.addSlaveView(aGXYView);
  }

  public com.luciad.lucy.map.o getMapManager() {
    return mapManager;
  }

  public SlaveViewManager getSlaveManager() {
    return slaveManager;
  }

  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Deprecated
  public static void setClassTraceOn(boolean aDbgOn) {
    // The static logger field is reassigned, so the change applies to every instance of this
    // action.
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, aDbgOn);
  }
}
