package com.luciad.lucy.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayerTreeNode;

/**
 *  An extension of TLcdGXYLayerTreeNode that delegates
 *  adding layers to the GXY layer order manager of the map component
 */
class OrderedLayerTreeNode extends TLcdGXYLayerTreeNode {

  private TLcyMapComponent mapComponent;
  /**
   * While true, addLayer goes straight to the superclass, so a call back into this node during the
   * order manager's insertion does not recurse.
   */
  private boolean insertingLayer = false;

  OrderedLayerTreeNode( String aLabel, TLcyMapComponent aMapComponent ) {
    super( aLabel );
    mapComponent = aMapComponent;
  }

  OrderedLayerTreeNode( String aLabel, ILcdIcon aIcon, TLcyMapComponent aMapComponent ) {
    super( aLabel, aIcon );
    mapComponent = aMapComponent;
  }

  @Override
  public boolean addLayer( ILcdLayer aNewChildNode ) throws IllegalArgumentException {
    // Non-GXY layers are rejected before any state changes.
    if (!(aNewChildNode instanceof ILcdGXYLayer)) {
      throw new IllegalArgumentException("Layer [" + aNewChildNode + "] must be an instance of ILcdGXYLayer");
    }

    // If there is a component present it means we can use its layer order manager.
    if ( mapComponent != null && mapComponent.getGXYLayerOrderManager() != null ) {
      if(!insertingLayer) {
        // A layer already in this node is not inserted again, and false is returned.
        if(!containsLayer(aNewChildNode)) {
          insertingLayer = true;
          mapComponent.getGXYLayerOrderManager().insertGXYLayer((ILcdGXYLayer) aNewChildNode, 0, 8);
          insertingLayer = false;
          return true;
        } else {
          return false;
        }
      } else {
        return super.addLayer( aNewChildNode );
      }
    } else {
      // Without a component or an order manager, this behaves as a plain tree node.
      return super.addLayer( aNewChildNode );
    }
  }
}
