/*
 * Holds one active settable per curve type offered by a composite curve supplier, and adds or
 * removes their map balloons when an interaction starts or ends. The factory's create controllers
 * pass this group as both their start action and their terminate action. The command string is
 * therefore the only thing that tells the two cases apart.
 */
package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.addons.drawing.format.CurveSupplier;
import com.luciad.internal.lucy.addons.drawing.lightspeed.CompositeCurveShapeSupplier;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.BalloonContentProviderMorpher;
import com.luciad.lucy.gui.BasicActiveSettable;
import com.luciad.lucy.gui.selection.LayerSelectionModel;
import com.luciad.lucy.map.lightspeed.LspMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Action group used when a composite ring or composite curve is selected in the toolbar.
 */
final class CurveTypeActionGroup extends ALcdAction {

  private final ILcyLucyEnv lucyEnv;
  private final CompositeCurveShapeSupplier drawingModel;
  private final LspMapComponent mapComponent;
  private final ALcyProperties context;
  private final String idPrefix;
  private final LayerSelectionModel layerSettings;

  /**
   * Built once in the constructor, in the order of the supplier's curve list.
   */
  private BasicActiveSettable[] curveTypeSettables;

  CurveTypeActionGroup(final ILcyLucyEnv lucyEnv, final CompositeCurveShapeSupplier drawingModel, final LspMapComponent mapComponent, String idPrefix, final ALcyProperties properties, final LayerSelectionModel layerSettings) {
    this.lucyEnv = lucyEnv;
    this.drawingModel = drawingModel;
    this.mapComponent = mapComponent;
    context = properties;
    this.idPrefix = idPrefix;
    this.layerSettings = layerSettings;

    curveTypeSettables = createCurveTypeSettables();
  }

  private BasicActiveSettable[] createCurveTypeSettables() {
    List<CurveSupplier> revolvedSurfaceRingTypes = drawingModel.getCurveSuppliers();

    // One slot per curve supplier; an empty list yields no settables, so both commands then do
    // nothing.
    BasicActiveSettable[] actions = new BasicActiveSettable[revolvedSurfaceRingTypes.size()];
    for (int i = 0; i < revolvedSurfaceRingTypes.size(); i++) {
      CurveSupplier type = revolvedSurfaceRingTypes.get(i);
      CurveTypeSettable action = new CurveTypeSettable(drawingModel, type, layerSettings);
      // For example, with prefix P and a shape ID of arc, the ID becomes
      // P.curveTypeActiveSettable.arc.
      action.putValue("LuciadMapActionID", idPrefix + ".curveTypeActiveSettable." + type.getShapeID());
      actions[i] = action;
    }
    return actions;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if (TLcyLspDrawingToolBarFactory.START_INTERACTION.equals(command)) {
      // first add the balloon content provider
      for (BasicActiveSettable action : curveTypeSettables) {
        BalloonContentProviderMorpher.addBalloon(action, mapComponent, lucyEnv.getWorkspaceManager().getWorkspaceCodecMorpher(), context, false);
      }
    } else if (TLcyLspDrawingToolBarFactory.TERMINATE_INTERACTION.equals(command)) {
      for (BasicActiveSettable action : curveTypeSettables) {
        BalloonContentProviderMorpher.removeBalloon(action, mapComponent, lucyEnv.getWorkspaceManager().getWorkspaceCodecMorpher(), context);
      }
    }
  }
}
