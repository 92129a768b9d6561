package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.GXYLayerOrderManager;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.TLcyCompositeModelContentTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * <p>Utility class that implements the logic to position {@link ILcdGXYLayer GXY layers} inside an {@link com.luciad.view.gxy.ILcdGXYView}.
 * Layers are ordered based on layer and model types.</p>
 */
public class TLcyGXYLayerOrderManager implements ILcyGXYLayerOrderManager {

  private GXYLayerOrderManager orderer;

  /**
   * The composite providers are registered before the view is set, so the orderer already knows
   * every layer and model type when it starts ordering the main GXY view.
   */
  public TLcyGXYLayerOrderManager(ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent) {
    orderer = new GXYLayerOrderManager();
    //Register the composite layer type and model content type providers.
    orderer.setGXYLayerTypeProvider(new TLcyCompositeGXYLayerTypeProvider(aLucyEnv));
    orderer.setModelContentTypeProvider(new TLcyCompositeModelContentTypeProvider(aLucyEnv));
    orderer.setGXYView(aMapComponent.getMainGXYView());
  }

  //
  // Internal
  //

  /**
   * Returns the orderer object that this order manager uses.
   *
   * @return the orderer object that this order manager uses.
   */
  GXYLayerOrderManager getOrderer() {
    // Package-private so that code in this package can reach the orderer without widening the
    // public interface.
    return orderer;
  }


  //
  // Implementation of methods from ILcyGXYLayerOrderManager
  //
  @Override
  public ILcdGXYView getGXYView() {
    return orderer.getGXYView();
  }

  /**
   * The layer and model type values decide where the layer lands among the others; every public
   * operation here delegates unchanged to the orderer.
   */
  @Override
  public void insertGXYLayer(ILcdGXYLayer aGXYLayer, int aGXYLayerType, int aModelType) {
    orderer.insertGXYLayer(aGXYLayer, aGXYLayerType, aModelType);
  }

  @Override
  public boolean canMoveGXYLayerUp(ILcdGXYLayer aGXYLayer) {
    return orderer.canMoveGXYLayerUp(aGXYLayer);
  }

  @Override
  public boolean canMoveGXYLayerDown(ILcdGXYLayer aGXYLayer) {
    return orderer.canMoveGXYLayerDown(aGXYLayer);
  }

  @Override
  public void moveLayerUp(ILcdGXYLayer aGXYLayer) {
    orderer.moveLayerUp(aGXYLayer);
  }

  @Override
  public void moveLayerDown(ILcdGXYLayer aGXYLayer) {
    orderer.moveLayerDown(aGXYLayer);
  }

  @Override
  public void moveLayerTop(ILcdGXYLayer aGXYLayer) {
    orderer.moveLayerTop(aGXYLayer);
  }

  @Override
  public void moveLayerBottom(ILcdGXYLayer aGXYLayer) {
    orderer.moveLayerBottom(aGXYLayer);
  }
}
