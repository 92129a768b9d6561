package com.luciad.lucy.map;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * A GXYLayerHolder is a container for a set of layers that may change dynamically.
 * <p/>
 * GXYLayerHolder's GXYView should include all layers in the set.
 * GXYLayerHolder's GXYView should not contain any non-GXYLayer's
 */
public interface GXYLayerHolder {

  /**
   * Returns the GXYView.
   * The GXYView should include all layers in the set.
   * The GXYView should not contain any non-GXYLayer's.
   *
   * @return the view
   */
  public ILcdGXYView getGXYView();

  /**
   * <code>fromIndex</code> and <code>toIndex</code> must be valid
   * indexes which currently exist in the View.
   * <p/>
   * Note that the toIndex must be the destination before the
   * remove operation. It actually
   * moves the <code>GXYLayer</code> from <code>fromIndex</code>
   * to <code>toIndex</code>.
   *
   * @param gxyLayer  the <code>GXYLayer</code> to move
   * @param fromIndex source index
   * @param toIndex   destination index before removal from the source index
   */
  public void moveLayer(ILcdGXYLayer gxyLayer, int fromIndex, int toIndex);

  /**
   * Is the layer currently unselected in a state where it can be selected?
   *
   * @param gxyLayer <code>GXYLayer</code>
   */
  boolean canSelectLayer(ILcdGXYLayer gxyLayer);

  /**
   * Can the layer be moved properly by this map container?
   */
  boolean canMoveLayer(ILcdGXYLayer gxyLayer);

  /**
   * Pairs with deselectLayer; canSelectLayer tells whether selecting is possible now.
   */
  void selectLayer(ILcdGXYLayer gxyLayer);

  /**
   * Counterpart of selectLayer for the same layer.
   */
  void deselectLayer(ILcdGXYLayer gxyLayer);

  /**
   * Locks this Layer.
   */
  void lockLayer(ILcdGXYLayer gxyLayer);

  /**
   * Unlocks this Layer.
   */
  void unlockLayer(ILcdGXYLayer gxyLayer);
}
