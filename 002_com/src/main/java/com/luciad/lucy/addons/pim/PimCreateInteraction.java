/*
 * Map creation tool for PIM trajectories. Each create gesture yields a new PimTrajectory
 * configured from the add-on preferences and the shared speed settings. The result is wrapped in a
 * PimCreateUndoable bound to the controller's current layer, and the intermediate undoable and the
 * commit undoable are built the same way.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.gui.ILcdUndoable;
import com.luciad.internal.lucy.undo.LayerUndoable;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.actions.CompositeCreateLayerAction;
import com.luciad.lucy.map.tool.AbstractCreateLayerTool;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYController;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

class PimCreateInteraction extends AbstractCreateLayerTool {

  private final PimSpeedSettings settings;
  private final ALcyProperties preferences;

  public PimCreateInteraction(CompositeCreateLayerAction aCreateLayerAction, ILcyMapComponent aMapComponent2,
                              PimSpeedSettings aPimSpeedSettings, ALcyProperties aPreferences) {
    super(aCreateLayerAction, aMapComponent2);
    preferences = aPreferences;
    settings = aPimSpeedSettings;
  }

  /**
   * All mouse, graphics and context arguments are ignored. Every call returns a fresh trajectory.
   */
  public Object create(int aPositionIndex, Graphics aGraphics, MouseEvent aMouseEvent,
                       ILcdGXYContext aGXYEvent,
                       GXYController aController) {
    final PimTrajectory pim = new PimTrajectory();
    // The preference defaults to true when the key is absent. It is set before applyTo, so the
    // shared speed settings are applied last.
    pim.setUseSmoothTurns(preferences.getBoolean("TLcyPIMTrackAddOn.useSmoothTurns", true));
    settings.applyTo(pim);
    return pim;
  }

  /**
   * Binds the undoable to the controller's current GXY layer as it is at this moment, under a
   * localized name.
   */
  protected LayerUndoable createUndoable(Object aOriginalObject, int aPositionIndex, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYContext aGXYEvent, GXYController aController) {
    return new PimCreateUndoable(Language.getString("Create PIM"), aOriginalObject, aController.getGXYLayer());
  }


  @Override
  protected ILcdUndoable createCommitUndoable(Object aOriginalObject, int aPositionIndex, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYContext aGXYEvent, GXYController aController) {
    // Commit reuses the intermediate undoable, so committing a creation and undoing it go through
    // the same PimCreateUndoable logic.
    return createUndoable(aOriginalObject, aPositionIndex, aGraphics, aMouseEvent, aGXYEvent, aController);
  }
}
