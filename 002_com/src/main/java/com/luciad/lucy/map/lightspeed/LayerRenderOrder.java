package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.map.AbstractLayerRenderOrder;
import com.luciad.internal.lucy.map.ChildPositionMap;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.q;

class LayerRenderOrder extends AbstractLayerRenderOrder {

  /**
   * Constructs a new layer render order for an application layer container.
   *
   * @param aLayeredModel the layer container to provide the order for.
   */
  public LayerRenderOrder(ILcdLayerTreeNode aLayeredModel, ILcyLucyEnv aApplication) {
    // Orders children with RenderOrderComparator and a fresh ChildPositionMap.
    super(aLayeredModel, aApplication, new RenderOrderComparator(), new ChildPositionMap(), false);
  }

  /**
   * Returns the highest layer type ordinal of the layer and its children, or -1 for a null layer.
   */
  @Override
  protected int getLayerTypeIndex(ILcdLayer aLayer) {
    if (aLayer == null) {
      return -1;
    }
    // Views that are not lightspeed layers are treated as type WHO.
    if (!(aLayer instanceof p)) {
      return q.WHO.ordinal();
    }
    p gxyLayer = (p) aLayer;
    // A layer container ranks as its highest-typed descendant, found recursively; for example, a
    // container of type 0 holding a child of type 2 ranks 2.
    if (aLayer instanceof t) {
      int maxType = gxyLayer.getLayerType().ordinal();
      t layeredModel = (t) aLayer;
      for (int i = 0; i < layeredModel.hy(); i++) {
        p gxyLayerChild = (p) layeredModel.br(i);
        maxType = Math.max(maxType, getLayerTypeIndex(gxyLayerChild));
      }
      return maxType;
    }
    return gxyLayer.getLayerType().ordinal();
  }

}
