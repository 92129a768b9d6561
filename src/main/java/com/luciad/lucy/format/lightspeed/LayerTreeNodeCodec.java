/*
 * Workspace codec for the layer tree nodes of one Lightspeed format. The base class is given a
 * UID, a prefix, suffixes for the child layers and the node model, and a filter that decides which
 * nodes this codec handles. On encoding, the general layer style properties are added under the
 * codec prefix. On decoding, the node is built by the format wrapper and the same properties are
 * applied to it.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.style.codec.lightspeed.GeneralLayerStyleCodec;
import com.luciad.internal.lucy.workspace.AbstractLayerTreeNodeCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.io.IOException;

class LayerTreeNodeCodec extends AbstractLayerTreeNodeCodec {

  private final TLcyLspLayerTreeNodeFormatWrapper layerTreeNodeFormatWrapper;
  private final GeneralLayerStyleCodec styleCodec;

  public LayerTreeNodeCodec(String aUID, String aPrefix, String aChildLayersSuffix,
                            String aLayerTreeNodeModelSuffix,
                            TLcyLspLayerTreeNodeFormatWrapper aTreeNodeFormatWrapper)

  {
    super(aUID, aPrefix, aChildLayersSuffix, aLayerTreeNodeModelSuffix,
          new ILcdFilter<ILcdLayerTreeNode>() {
            @Override
            public boolean accept(ILcdLayerTreeNode aObject) {
              // Accepts only Lightspeed layers that the wrapper recognizes as tree nodes of its
              // format.
              return aObject instanceof ILspLayer &&
                     aTreeNodeFormatWrapper.isLayerTreeNodeOfFormat((ILspLayer) aObject);
            }
          });
    layerTreeNodeFormatWrapper = aTreeNodeFormatWrapper;
    styleCodec = new GeneralLayerStyleCodec();
  }

  @Override
  protected void encodeCustomProperties(ALcyWorkspaceCodec aWSCodec, ILcdLayerTreeNode aNode, ALcyProperties aPropertiesSFCT) throws IOException {
    if (aNode instanceof ILspLayer){
      // Written under getPrefix(), the same prefix createTreeNode reads the style back from.
      styleCodec.encodeLayerStyle( (ILspLayer) aNode, getPrefix(), aPropertiesSFCT);
    }
  }

  @Override
  protected ILcdLayerTreeNode createTreeNode(ALcyWorkspaceCodec aWSCodec, ILcdModel aModel, ALcyProperties aProperties) throws IOException {
    ILcdLayerTreeNode layerNode = layerTreeNodeFormatWrapper.createLayerNode(aModel);
    // When the wrapper returns a node that is not a Lightspeed layer, the stored style is not
    // applied and the node is returned as is.
    if (layerNode instanceof ILspLayer){
      styleCodec.decodeLayerStyle( (ILspLayer) layerNode, getPrefix(), aProperties);
    }
    return layerNode;
  }
}
