/*
 * Wraps a layer group bound to a map component's view and forwards each layer holder call to that
 * group unchanged. The constructor registers a map layer handler and then a model layer handler
 * before attaching the view.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.GXYLayerGroup;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * A layer holder that delegates all operations to a layer group working on the view
 * of the given map component.
 */
public class LayerContainer implements GXYLayerHolder {

  /**
   * Created at field initialization, so the group already exists when the constructor adds
   * handlers to it.
   */
  private GXYLayerGroup layerGroup = new GXYLayerGroup();

  public LayerContainer(ILcyLucyEnv lucyEnv, GXYMapComponent gxyComponent) {
    layerGroup.addHandler(new MapLayerHandler(lucyEnv));
    layerGroup.addHandler(new com.luciad.lucy.model.ModelLayerHandler(lucyEnv));
    layerGroup.setGXYView(gxyComponent.getGXYView());
  }

  /**
   * Package-private, so code in this package can reach the underlying group directly instead of
   * going through this holder.
   */
  GXYLayerGroup getLayerGroup() {
    return layerGroup;
  }

  @Override
  public ILcdGXYView getGXYView() {
    return layerGroup.getGXYView();
  }

  @Override
  public void addLayer(ILcdGXYLayer gxyLayer, int index, int category) {
    layerGroup.addLayer(gxyLayer, index, category);
  }

  @Override
  public boolean removeLayer(ILcdGXYLayer gxyLayer) {
    return layerGroup.removeLayer(gxyLayer);
  }

  @Override
  public boolean containsLayer(ILcdGXYLayer gxyLayer) {
    return layerGroup.containsLayer(gxyLayer);
  }

  @Override
  public void moveLayerUp(ILcdGXYLayer gxyLayer) {
    layerGroup.moveLayerUp(gxyLayer);
  }

  @Override
  public void moveLayerDown(ILcdGXYLayer gxyLayer) {
    layerGroup.moveLayerDown(gxyLayer);
  }

  @Override
  public void moveLayerToTop(ILcdGXYLayer gxyLayer) {
    layerGroup.moveLayerToTop(gxyLayer);
  }

  @Override
  public void moveLayerToBottom(ILcdGXYLayer gxyLayer) {
    layerGroup.moveLayerToBottom(gxyLayer);
  }
}
