/*
 * Layer target that adds a tile set model as a layer to a 2D view of the Lucy map manager. The
 * layer is built with a composite GXY layer factory, and the view is optionally fitted to it.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.internal.lucy.addons.earth.model.TileSetModel;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYViewFitter;
import com.luciad.view.gxy.ILcdGXYView;

class View2DLayerTarget implements LayerTarget {
  private EarthLayerManager environment;

  public View2DLayerTarget(EarthLayerManager environment) {
    this.environment = environment;
  }

  @Override
  public String getDisplayName() {
    return "2D view";
  }

  @Override
  public boolean hasView() {
    return getGXYView() != null;
  }

  @Override
  public boolean supportsOverlay() {
    return true;
  }

  @Override
  public void addLayer(LayerSpec layerSpec) {
    ILcdGXYView gxyView = getGXYView();
    // When no map has a 2D view, the spec is dropped without any signal.
    if (gxyView == null) return;

    TileSetModel tileSetInfo = layerSpec.getModel();
    TLcyCompositeGXYLayerFactory factory
        = new TLcyCompositeGXYLayerFactory(environment.getLucyEnv());
    ILcdGXYLayer gxyLayer = factory.createGXYLayer(tileSetInfo);

    gxyView.addGXYLayer(gxyLayer);

    if (layerSpec.isRevealOnAdd()) {
      // The view is fitted on the new layer only after the layer has been added.
      new GXYViewFitter(gxyView).fit(gxyLayer, gxyView);
    }
  }

  /**
   * Prefers the active map component's main GXY view, then the first component in index order that
   * has one. Returns null when no component has a view.
   */
  private ILcdGXYView getGXYView() {
    TLcyMapManager multiView = environment.getLucyEnv().getMapManager();
    ILcyMapComponent activeView = multiView.getActiveMapComponent();
    if (activeView != null && activeView.getMainGXYView() != null) return activeView.getMainGXYView();

    // no usable active view, pick the first one that has a view
    for (int i = 0; i < multiView.getMapComponentCount(); i++) {
      ILcdGXYView gxyView = multiView.getMapComponent(i).getMainGXYView();
      if (gxyView != null) return gxyView;
    }

    return null;
  }
}
