package com.luciad.internal.lucy.map.action;

import com.luciad.internal.samples.common.gui.layer.AbstractMoveLayerAction;
import com.luciad.lucy.map.GXYLayerHolder;
import com.luciad.lucy.map.LucyMapPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.ArrayList;

public class MoveLayerAction extends AbstractMoveLayerAction {

  private final GXYLayerHolder layerOperations;

  /**
   * @param aLucyMapPanel      A Lucy panel. This constructor will get a view component from the panel.
   * @param aMoveCommand       A command, must be one of
   *                           <ul>
   *                           <li>"Top" - move the selected layer above all other layers</li>
   *                           <li>"Up"  - move the selected layer one step up</li>
   *                           <li>"Down" - move the selected layer one step down </li>
   *                           <li>"Bottom" - move the selected layer below all other layers</li>
   *                           </ul>
   */
  public MoveLayerAction(LucyMapPanel aLucyMapPanel, String aMoveCommand) {
    super(aLucyMapPanel.getMapComponent().getMainView(), aMoveCommand);
    layerOperations = aLucyMapPanel.getMapComponent().getLayerHolder();
    // Any other command leaves the help id and short description unset.
    if ("Top".equals(aMoveCommand)) {
      setHelpId("movetotop");
      setShortDescription(Language.getString("Move layer on top"));
    } else if ("Bottom".equals(aMoveCommand)) {
      setHelpId("movetobottom");
      setShortDescription(Language.getString("Move layer to bottom"));
    } else if ("Up".equals(aMoveCommand)) {
      setHelpId("moveup");
      setShortDescription(Language.getString("Move layer up"));
    } else if ("Down".equals(aMoveCommand)) {
      setHelpId("movedown");
      setShortDescription(Language.getString("Move layer down"));
    }
  }

  /**
   * Moves the given GXYLayers according to the move command.
   *
   * @param aLayers A list of GXYLayers.
   */
  protected void moveLayers(ArrayList<ILcdLayer> aLayers, ILcdTreeLayered aView) {
    // Each entry is cast to GXYLayer, so the list must hold only GXYLayers or a ClassCastException
    // is thrown. The commands are matched by prefix.
    for (ILcdLayer layer : aLayers) {
      if (getMoveCommand().startsWith("Top")) {
        layerOperations.lockLayer((ILcdGXYLayer) layer);
      } else if (getMoveCommand().startsWith("Up")) {
        layerOperations.selectLayer((ILcdGXYLayer) layer);
      } else if (getMoveCommand().startsWith("Down")) {
        layerOperations.deselectLayer((ILcdGXYLayer) layer);
      } else if (getMoveCommand().startsWith("Bottom")) {
        layerOperations.unlockLayer((ILcdGXYLayer) layer);
      }
    }
  }

  /**
   * Does nothing.
   */
  protected void onMoved() {
  }

  /**
   * Can the layer be moved up?
   *
   * @param aView           The view that contains the layer.
   * @param aSelectedLayers The selected layer.
   *
   * @return {@code true} if the layer is a GXYLayer that can be moved up, {@code false} otherwise.
   */
  protected boolean canMoveUp(ILcdTreeLayered aView, ILcdLayer aSelectedLayers) {
    // The instanceof test comes first, so other layer types give false instead of failing the
    // cast.
    return aSelectedLayers instanceof ILcdGXYLayer && layerOperations.canMoveLayer((ILcdGXYLayer) aSelectedLayers);
  }

  /**
   * Can the layer be moved down?
   *
   * @param aView           The view that contains the layer.
   * @param aSelectedLayers The selected layer.
   *
   * @return {@code true} if the layer is a GXYLayer that can be moved down, {@code false} otherwise.
   */
  protected boolean canMoveDown(ILcdTreeLayered aView, ILcdLayer aSelectedLayers) {
    return aSelectedLayers instanceof ILcdGXYLayer && layerOperations.canSelectLayer((ILcdGXYLayer) aSelectedLayers);
  }

  private void setHelpId(String helpId) {
    // For example, "moveup" becomes "com.luciad.lucy.map.maplayercontrol.buttonpanel.moveup".
    putValue("HelpID", "com.luciad.lucy.map.maplayercontrol.buttonpanel." + helpId);
  }
}
