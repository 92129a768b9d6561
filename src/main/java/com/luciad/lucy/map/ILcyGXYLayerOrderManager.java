package com.luciad.lucy.map;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Layer order manager for lists of GXY layers.
 */
public interface ILcyGXYLayerOrderManager {
  /**
   * Retrieves the GXY view that is managed by this layer order manager.
   *
   * @return the GXY view that is managed by this layer order manager.
   */
  ILcdGXYView getGXYView();

  /**
   * Inserts a GXY layer at the proper location in the GXY view, according to the given parameters.
   *
   * <p>The implementation should determine the index of the given GXY layer
   * in the view based on the given parameters.
   *
   * @param aGXYLayer       a GXY layer.
   * @param aInsertMode     a hint on how to add the layer in the view.
   * @param aClosestToLayer a layer hint used with the previous parameter.
   */
  public void insertGXYLayer(ILcdGXYLayer aGXYLayer,
                             int aInsertMode,
                             int aClosestToLayer);

  /**
   * Returns whether this manager allows the "move up" action for the given GXY layer.
   * @param aLayer a GXY layer.
   * @return <code>true</code> if the "move up" action is allowed, <code>false</code>
   *         otherwise.
   */
  public boolean canMoveGXYLayerUp(ILcdGXYLayer aLayer);

  /**
   * Returns whether this manager allows the "move down" action for the given GXY layer.
   * @param aLayer a GXY layer.
   * @return <code>true</code> if the "move down" action is allowed, <code>false</code>
   *         otherwise.
   */
  public boolean canMoveGXYLayerDown(ILcdGXYLayer aLayer);

  /**
   * Moves the given GXY layer up in the model.
   * @param aLayer a GXY layer to be moved up in the model.
   */
  public void moveLayerUp(ILcdGXYLayer aLayer);

  /**
   * Moves the given GXY layer down in the model.
   * @param aLayer a GXY layer to be moved down in the model.
   */
  public void moveLayerDown(ILcdGXYLayer aLayer);

  /**
   * Moves the given GXY layer to the top in the model.
   * @param aLayer a GXY layer to be moved to the top in the model.
   */
  public void moveLayerTop(ILcdGXYLayer aLayer);

  /**
   * Moves the given GXY layer to the bottom in the model.
   * @param aLayer a GXY layer to be moved to the bottom in the model.
   */
  public void moveLayerBottom(ILcdGXYLayer aLayer);

}
