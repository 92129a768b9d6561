package com.luciad.view.gxy;

import java.util.AbstractList;

/**
 * List view over a tree node's children, so size and get always reflect the current children.
 */
class TLcdGXYLayerTreeNode$1 extends AbstractList {

   TLcdGXYLayerTreeNode treeNode;

   // Returns the child layer at the given index as a GXY layer.
   public ILcdGXYLayer layerAt(int index)
   {
      // The cast holds because the node accepts only ILcdGXYLayer children.
      return (ILcdGXYLayer) treeNode.getLayer(index);
   }

/**
    * {@inheritDoc}
    */
   public int size()
   {
      return treeNode.layerCount();
   }

/**
    * {@inheritDoc}
    */
   public Object get(int i)
   {
      return layerAt(i);
   }
}
