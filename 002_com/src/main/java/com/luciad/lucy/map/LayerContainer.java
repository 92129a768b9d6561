package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.GXYLayerGroup;
import com.luciad.lucy.LucyEnv;
import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.graphics.GXYView;

/**
 * A layer holder that delegates all operations to a layer group working on the view
 * of the given map component.
 */
public class LayerContainer implements GXYLayerHolder {

  /**
   * Every call is forwarded to this group; the container holds no layer state of its own.
   */
  private GXYLayerGroup layerGroup = new GXYLayerGroup();

  public LayerContainer(LucyEnv lucyEnv, GXYMapComponent gxyComponent) {
    // Both handlers are registered before the view is set, so the group has them in place when it
    // starts working on that view.
    layerGroup.addHandler(new MapLayerHandler(lucyEnv));
    layerGroup.addHandler(new com.luciad.lucy.model.ModelLayerHandler(lucyEnv));
    layerGroup.setGXYView(gxyComponent.getGXYView());
  }

  /**
   * Package-private so code in this package can reach the group directly, bypassing the holder
   * interface.
   */
  GXYLayerGroup getLayerGroup() {
    return layerGroup;
  }

  @Override
  public GXYView getGXYView() {
    return layerGroup.getGXYView();
  }

  @Override
  public void addLayer(GXYLayer gxyLayer, int index, int category) {
    layerGroup.addLayer(gxyLayer, index, category);
  }

  @Override
  public boolean removeLayer(GXYLayer gxyLayer) {
    return layerGroup.removeLayer(gxyLayer);
  }

  @Override
  public boolean containsLayer(GXYLayer gxyLayer) {
    return layerGroup.containsLayer(gxyLayer);
  }

  @Override
  public void moveLayerUp(GXYLayer gxyLayer) {
    layerGroup.moveLayerUp(gxyLayer);
  }

  @Override
  public void moveLayerDown(GXYLayer gxyLayer) {
    layerGroup.moveLayerDown(gxyLayer);
  }

  @Override
  public void moveLayerToTop(GXYLayer gxyLayer) {
    layerGroup.moveLayerToTop(gxyLayer);
  }

  @Override
  public void moveLayerToBottom(GXYLayer gxyLayer) {
    layerGroup.moveLayerToBottom(gxyLayer);
  }
}
