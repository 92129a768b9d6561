/*
 * Moves the selected layers of a map's main GXY view to the top or bottom, or one step up or down.
 * Every move goes through the map component's GXY layer order manager instead of editing the layer
 * tree directly. The constructor picks a help ID and a translated tooltip from the move command.
 * moveLayers, canMoveUp and canMoveDown override hooks of the sample base class, so the manager
 * decides both the allowed moves and how they are carried out.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.map.ILcyGXYLayerOrderManager;
import com.luciad.lucy.map.TLcyMapLayerControl;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.ArrayList;

/**
 * Layer move action that:
 * - uses an ILcyGXYLayerOrderManager to actually perform the move action
 * - uses translated button tool tips and Lucy help IDs
 */
public class MoveLayerAction extends com.luciad.internal.samples.common.layerControls.actions.MoveLayerAction {

  /**
   * Comes from the same map component whose main GXY view is passed to the superclass, so checks
   * and moves apply to the layers of that view.
   */
  private final ILcyGXYLayerOrderManager layerOrderManager;

  public MoveLayerAction(TLcyMapLayerControl aMapLayerControl, String aMoveCommand) {
    super(aMapLayerControl.getMapComponent().getMainGXYView(), aMoveCommand);
    layerOrderManager = aMapLayerControl.getMapComponent().getGXYLayerOrderManager();

    // The constructor matches exact command names; any other command leaves both the help ID and
    // the tooltip unset.
    if ("Top".equals(aMoveCommand)) {
      setHelpId("movetotop");
      setShortDescription(TLcyLang.getString("Move layer on top"));
    } else if ("Bottom".equals(aMoveCommand)) {
      setHelpId("movetobottom");
      setShortDescription(TLcyLang.getString("Move layer to bottom"));
    } else if ("Up".equals(aMoveCommand)) {
      setHelpId("moveup");
      setShortDescription(TLcyLang.getString("Move layer up"));
    } else if ("Down".equals(aMoveCommand)) {
      setHelpId("movedown");
      setShortDescription(TLcyLang.getString("Move layer down"));
    }
  }

  /**
   * Each layer is moved on its own, in the order of the list. Every layer is cast to ILcdGXYLayer,
   * so the list must hold only GXY layers. Here the command is matched by prefix, unlike the exact
   * match in the constructor.
   */
  protected void moveLayers(ArrayList<ILcdLayer> aSortedLayers, ILcdLayerTreeNode aRootNode) {
    for (ILcdLayer layer : aSortedLayers) {
      if (getMoveCommand().startsWith("Top")) {
        layerOrderManager.moveLayerTop((ILcdGXYLayer) layer);
      } else if (getMoveCommand().startsWith("Up")) {
        layerOrderManager.moveLayerUp((ILcdGXYLayer) layer);
      } else if (getMoveCommand().startsWith("Down")) {
        layerOrderManager.moveLayerDown((ILcdGXYLayer) layer);
      } else if (getMoveCommand().startsWith("Bottom")) {
        layerOrderManager.moveLayerBottom((ILcdGXYLayer) layer);
      }
    }
  }

  /**
   * A layer that is not a GXY layer can never move; for GXY layers the order manager decides.
   */
  protected boolean canMoveUp(ILcdLayerTreeNode aRootNode, ILcdLayer aLayer) {
    return aLayer instanceof ILcdGXYLayer && layerOrderManager.canMoveGXYLayerUp((ILcdGXYLayer) aLayer);
  }

  protected boolean canMoveDown(ILcdLayerTreeNode aRootNode, ILcdLayer aLayer) {
    return aLayer instanceof ILcdGXYLayer && layerOrderManager.canMoveGXYLayerDown((ILcdGXYLayer) aLayer);
  }

  protected void resetState() {
  }

  private void setHelpId(String aHelpIDSuffix) {
    // Example: the suffix "moveup" stores "com.luciad.lucy.map.maplayercontrol.buttonpanel.moveup"
    // under the "HelpID" key.
    putValue("HelpID", "com.luciad.lucy.map.maplayercontrol.buttonpanel." + aHelpIDSuffix);
  }
}
