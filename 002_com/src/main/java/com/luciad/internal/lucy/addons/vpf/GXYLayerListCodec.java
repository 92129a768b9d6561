/*
 * Restores a VPF layer list through the shared CodecBase logic, using DummyLabelLayerFactory for
 * layer nodes, and then reshapes the restored tree. The walk starts at the root at level 1. At
 * level 4, a node whose first child is a non-empty group holding a VPF model layer has each child
 * group replaced by that group's first layer. This removes one level of nesting.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.VPFModelDescriptor;
import com.luciad.internal.lucy.codec.CodecBase;
import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerContainer;

import java.io.IOException;
import java.io.InputStream;

/**
 * A codec that restores VPF layer lists and flattens nested VPF layer groups.
 */

public class GXYLayerListCodec extends CodecBase {
  private static final String layerListCodecUid = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.GXYLayerListCodec";
  private static final String layerListKeyPrefix = "TLcyVPFDecoderAddOn.layerList.";

  public GXYLayerListCodec() {
    super(layerListCodecUid, layerListKeyPrefix + "layerNode", layerListKeyPrefix, new DummyLabelLayerFactory());
  }

  public Object createObject(ALcyWorkspaceCodec context, Object parent, InputStream in) throws IOException, WorkspaceException {
    // The base codec may return null, in which case nothing is flattened.
    LayerTreeNode node = (LayerTreeNode) super.createObject(context, parent, in);
    if (node != null) {
      flattenLayerGroups(node, 1);
    }

    return node;
  }

  private void flattenLayerGroups(LayerTreeNode aNode, int aLevel) {
    if (isFlattenableGroup(aNode, aLevel)) {
      // Children are gathered first and moved in a second loop, so adding and removing layers does
      // not disturb the indexes being read.
      ILcdGXYLayer[] children = new ILcdGXYLayer[aNode.getLayerCount()];
      ILcdGXYLayer[] childrenGroups = new ILcdGXYLayer[aNode.getLayerCount()];
      for (int i = 0; i < aNode.getLayerCount(); i++) {
        ILcdGXYLayer childGroup = (ILcdGXYLayer) aNode.getLayer(i);
        childrenGroups[i] = childGroup;
        // Each child is taken to be a GXYLayerContainer with at least one layer, and only its
        // layer 0 is kept.
        children[i] = ((GXYLayerContainer) childGroup).getChildLayer(0);
      }
      for (int i = 0; i < children.length; i++) {
        aNode.addLayer(children[i]);
        aNode.removeLayer(childrenGroups[i]);
      }
    } else {
      // The level is raised once for all siblings: children of a level 1 root are checked at level
      // 2, their children at level 3, and so on.
      aLevel++;
      for (int i = 0; i < aNode.getLayerCount(); i++) {
        ILcdGXYLayer gxyLayer = (ILcdGXYLayer) aNode.getLayer(i);
        if (gxyLayer instanceof LayerTreeNode) {
          LayerTreeNode nestedNode = (LayerTreeNode) gxyLayer;
          flattenLayerGroups(nestedNode, aLevel);
        }
      }
    }
  }

  /**
   * Only the first child is inspected; the other children are not checked before flattening.
   */
  private boolean isFlattenableGroup(LayerTreeNode aNode, int aLevel) {
    // the first child must be a non-empty group whose first layer holds a VPF model
    if (aNode.getLayerCount() == 0) {
      return false; // if no nodes are present it isn't flattenable
    }
    ILcdGXYLayer symbolTypeGroup = (ILcdGXYLayer) aNode.getLayer(0);
    if (symbolTypeGroup instanceof LayerTreeNode) {
      LayerTreeNode ltreeForSymbolType = (LayerTreeNode) symbolTypeGroup;
      if (ltreeForSymbolType.getLayerCount() != 0) {
        ILcdGXYLayer firstActualLayer = (ILcdGXYLayer) ltreeForSymbolType.getLayer(0);
        if (!(firstActualLayer.getModel().getModelDescriptor() instanceof VPFModelDescriptor)) {
          return false;
        }
        // should be at the correct nesting level (depth = 4)
        return aLevel == 4;
      }
    }
    return false;
  }

}
