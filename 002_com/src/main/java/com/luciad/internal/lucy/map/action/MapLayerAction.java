/*
 * A LayerAction whose layers are the selected layers of a map component, acting on that
 * component's main GXY view. The constructor registers a LayerSelectionListener so that selection
 * changes reach setLayers. Help ids are prefixed with HELP_ID_PREFIX before they are stored.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Arrays;

/**
 * Layer action which operates on the selected layers of a map component.
 */
public abstract class MapLayerAction extends LayerAction<ILcdGXYLayer> {
  public static final String HELP_ID_PREFIX = "com.luciad.lucy.map.maplayercontrol.buttonpanel.";

  ILcyMapComponent mapComponent;

  /**
   * @param aLayersManager The map component whose selected layers are used.
   */
  public MapLayerAction(ILcyMapComponent aLayersManager) {
    super(aLayersManager.getMainGXYView());
    mapComponent = aLayersManager;
    aLayersManager.addPropertyChangeListener(new LayerSelectionListener(this));
    // The initial selection is loaded here because the listener only reacts to later changes, and
    // mapComponent was still unset when the super constructor ran refresh.
    setLayers(Arrays.asList(mapComponent.getSelectedLayers()));
    refresh();
  }

  @Override
  public void setHelpId(String id) {
    super.setHelpId(HELP_ID_PREFIX + id);
  }

  public ILcdGXYView getGXYView() {
    final ILcdView view = getView();
    if (view instanceof GxyView) {
      return (GxyView) view;
    } else {
      return null;
    }
  }

  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  @Override
  protected abstract void onLayersChanged();
}
