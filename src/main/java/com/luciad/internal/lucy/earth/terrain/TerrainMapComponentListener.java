/*
 * Connects one GL map component to a terrain layer. The constructor creates the terrain layer and
 * its controller and feeds every layer already in the main view to the terrain model. It then
 * listens to the view for added and removed layers, and to the combined map manager for the
 * component's removal. Adding or removing a terrain dummy layer triggers a reorder through the
 * terrain model's layer order mediator. Removing the map component, or removing the terrain layer
 * itself from the view, tears everything down; after that layerContainer is null and further layer
 * events are ignored.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.util.Enumeration;

/**
 * Manages terrain on the map component.
 */
public class TerrainMapComponentListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer>, ILcdLayeredListener {

  private final ILcyLucyEnv fLucyEnv;
  private ILcyGenericMapComponent<? extends ILcdGLView, ? extends ILcdGLLayer> mapComponent;
  private TerrainLayer layerContainer;
  private TerrainLayerController synchronizer;
  private boolean showWarningDialog;

  public TerrainMapComponentListener(final ILcyLucyEnv aLucyEnv,
                                     final ILcyGenericMapComponent<? extends ILcdGLView, ? extends ILcdGLLayer> aMapComponent,
                                     final ALcyProperties aProperties,
                                     final String aPropertyPrefix) {
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    layerContainer = new TerrainLayer(aMapComponent.getMainView(), aLucyEnv, aProperties, aPropertyPrefix);
    layerContainer.getTerrainModel();
    synchronizer = new TerrainLayerController(aMapComponent, layerContainer);

    fLucyEnv.getCombinedMapManager().addMapManagerListener(this);
    Enumeration layerEnumeration = mapComponent.getMainView().layers();
    while (layerEnumeration.hasMoreElements()) {
      ILcdGLLayer layer = (ILcdGLLayer) layerEnumeration.nextElement();
      addLayer(layer);
    }
    mapComponent.getMainView().addLayeredListener(this);
    updateMediator();

    // Read only after the existing layers were added, so those layers received the field's default
    // false; the property only affects layers added later.
    this.showWarningDialog = aProperties.getBoolean(aPropertyPrefix + "showWarningDialog", true);
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
    // a map component was removed
    if (aMapManagerEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED &&
        aMapManagerEvent.getMapComponent() == mapComponent) {
      dispose();
    }
  }

  private void dispose() {
    fLucyEnv.getCombinedMapManager().removeMapManagerListener(this);
    mapComponent.getMainView().removeLayeredListener(this);
    mapComponent = null;
    synchronizer.dispose();
    if (layerContainer != null) {
      layerContainer.getTerrainModel().removeAllElements(2);
      layerContainer.getTerrainModel().getGeometryTileSet().dispose();
      layerContainer.getTerrainModel().getImageTileSet().dispose();
      layerContainer.getTerrainModel().getViewTileSetManager().dispose();
    }
    layerContainer = null;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent e) {
    ILcdLayer layer = e.getLayer();
    // layer added or layer removed
    if (e.getID() == TLcdLayeredEvent.LAYER_ADDED && layerContainer != null) {
      addLayer(layer);
    } else if (e.getID() == TLcdLayeredEvent.LAYER_REMOVED && layerContainer != null) {
      removeLayer(layer);
    }
    // layerContainer is checked again because removeLayer may just have disposed everything.
    if (layerContainer != null && layer instanceof TerrainDummyLayer) {
      // the dummy layers changed, so update the mediator
      updateMediator();
    }
  }

  private void updateMediator() {
    LayerOrderMediator mediator = layerContainer.getTerrainModel().getLayerOrder();
    // The terrain model may have no mediator, in which case nothing is reordered.
    if (mediator != null) {
      mediator.reorderLayers();
    }
  }

  private void removeLayer(ILcdLayer aLayer) {
    // The terrain model is told about every removal, including the removal of the terrain layer
    // itself, before the identity check triggers disposal.
    layerContainer.getTerrainModel().removeLayer(aLayer);
    if (layerContainer == aLayer) {//The removed layer is our own terrain layer.
      dispose();
    }
  }

  private void addLayer(ILcdLayer aLayer) {
    layerContainer.getTerrainModel().addLayer(aLayer, mapComponent.getComponent(), showWarningDialog);
  }

  public TerrainLayer getLayerContainer() {
    return layerContainer;
  }
}
