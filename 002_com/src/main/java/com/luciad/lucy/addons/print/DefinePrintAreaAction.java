/*
 * Lets the user draw a print area on a map, with undo support. The constructor wires a
 * DefinePrintAreaInteraction, backed by a PrintAreaInteraction model, into a combined controller
 * for the map's main view. actionPerformed defers to DefinePrintAreaTask on the event queue, which
 * checks for a printer before calling superActionPerformed to install the controller. During one
 * interaction the interaction classes fill compoundEdit and printAreaEdit, and the finished group
 * is fired through undoSupport to the registered undoable listeners.
 */
package com.luciad.lucy.addons.print;

import com.luciad.gui.TLcdUndoManager;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.addons.print.PrintOptionUndoableEdit;
import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.actions.GXYControllerAction;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.SetControllerAction;
import com.luciad.view.gxy.controller.NewController;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

/**
 * A convenience class to create a print area interactively.<p>
 *
 * This action configures a <code>DefinePrintAreaInteraction</code> and sets it on itself.
 */
class DefinePrintAreaAction
    extends SetControllerAction
    implements UndoableSource {

  static Logger sLogger = LoggerFactory.getLogger(DefinePrintAreaAction.class.getName());

  ILcyLucyEnv fLucyEnv;
  TLcyPrintAddOn printAddOn;
  ILcyMapComponent mapComponent;
  private PropertyMap properties;

  TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  PrintOptionUndoableEdit printAreaEdit;
  
  /**
   * Null outside an interaction. DefinePrintAreaInteraction creates it on start and clears it on
   * termination, and PrintAreaInteraction adds commands to it in between.
   */
  TLcdUndoManager compoundEdit = null;

  public DefinePrintAreaAction(ILcyLucyEnv aLucyEnv, TLcyPrintAddOn aPrintAddOn, ILcyMapComponent aMapComponent) {
    fLucyEnv = aLucyEnv;
    printAddOn = aPrintAddOn;
    mapComponent = aMapComponent;
    
    NewController interaction = new DefinePrintAreaInteraction(this);
    interaction.setNewControllerModel(new PrintAreaInteraction(this));
    interaction.setActionToTriggerAfterCommit(MapComponentUtil.createMapControl(mapComponent));

    setGXYController(GXYControllerAction.createCombinedController(mapComponent, interaction));
    setGXYView(mapComponent.getMainGXYView());

    setIcon(null);
    setName(Language.getString("Define Print Area"));
    setDisplayName(Language.getString("Define Print Area"));
    setShortDescription(Language.getString("Draw a new print area on the map"));
  }


  @Override
  public void addUndoableListener(ILcdUndoableListener l) {
    undoSupport.addUndoableListener(l);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener l) {
    undoSupport.removeUndoableListener(l);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // The controller is not installed here: the task installs it only after it finds a print
    // service.
    EventQueue.invokeLater(new DefinePrintAreaTask(this, event));
  }

  /**
   * Fetched from the add-on for this map on first use and then cached, so later calls return the
   * same map without fetching it again.
   */
  final PropertyMap getPrintProperties() {
    if (properties == null) {
      properties = printAddOn.getProperties(mapComponent);
    }
    return properties;
  }

  void superActionPerformed(ActionEvent event) {
    super.actionPerformed(event);
  }
}
