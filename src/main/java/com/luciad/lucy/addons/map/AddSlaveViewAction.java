/*
 * Registers a map's main view as a slave of the overview mediator when the action fires. With
 * exactly one map component it uses that map's view directly. With several, it lists them in a
 * chooser dialog labelled by map name, parented to the overview's frame, and adds the view of the
 * chosen map. A dismissed dialog adds nothing. The manager and mediator are fixed at construction
 * and exposed through getters.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * <code>ALcdAction</code> used to add a slave view to the overview mediator.
 * In case multiple map components are present, the user chooses the slave map first.
 */
class AddSlaveViewAction extends ALcdAction {

  /**
   * Static logger shared by all instances; setClassTraceOn may replace it, which is why it is not
   * final.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AddSlaveViewAction.class.getName());

  private ILcyMapManager mapManager;
  private MapOverviewMediator mediator;

  public AddSlaveViewAction(ILcyMapManager aMapManager, MapOverviewMediator aMediator) {
    super(TLcyLang.getString("Add Slave View"), TLcdIconFactory.create("add_item"));
    setShortDescription(TLcyLang.getString("Add Slave View"));
    mapManager = aMapManager;
    mediator = aMediator;
  }

  @Override
  public void actionPerformed(ActionEvent event) {

    // The overview is used only to find the parent frame for the chooser dialog.
    ILcdGXYView overview = mediator.getOverview();

    if (overview == null || mapManager == null) {
      if (isClassTraceOn()) {
        sLogger.warn("actionPerformed: Cannot perform: masterGXYView[" + overview + "] mapManager[" + mapManager + "] ...");
      }
    }

    // With zero map components neither branch runs, so no view is added.
    if (mapManager.getMapComponentCount() == 1) {
      showSlaveView(mapManager.getMapComponent(0).getMainGXYView());
    } else if (mapManager.getMapComponentCount() > 1) {
      // When multiple maps are present, ask user to pick the slave map
      Vector map_component_vector = new Vector();

      // Copies the components in manager index order, so the dialog lists them in that order.
      for (int index = 0; index < mapManager.getMapComponentCount(); index++) {
        map_component_vector.addElement(mapManager.getMapComponent(index));
      }

      // Labels each entry in the dialog with the map's name instead of the component's toString.
      ILcdFormatter formatter = new ILcdFormatter() {
        public String format(Object aObject) {
          ILcyMapComponent map_component = (ILcyMapComponent) aObject;
          return map_component.getMapName();
        }
      };

      ILcyMapComponent slave_map_component = (ILcyMapComponent) TLcdUserDialog.choose(
          map_component_vector, formatter,
          TLcyLang.getString("Choose a slave map"),
          this,
          TLcdAWTUtil.findParentFrame(overview)
      );
      // A null result means the user closed the dialog without choosing a map.
      if (slave_map_component != null) {
        showSlaveView(slave_map_component.getMainGXYView());
      }
    }
  }

  private void showSlaveView(ILcdGXYView aSlaveView) {
    mediator.addSlaveView(aSlaveView);
  }

  public ILcyMapManager getMapManager() {
    return mapManager;
  }

  public MapOverviewMediator getMediator() {
    return mediator;
  }

  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Reassigns the shared static logger, so the change affects every instance of this action.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }
}
