package com.luciad.internal.lucy.workspace.opengl;

import com.luciad.internal.lucy.map.opengl.StyledLayerTreeNode;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapper;
import com.luciad.internal.lucy.workspace.AbstractLayerTreeNodeCodec;
import com.luciad.internal.lucy.workspace.GLLayerCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.opengl.ILcdGLLayer;

import java.io.IOException;

public class TopLayerTreeNodeCodec extends AbstractLayerTreeNodeCodec {

  private static final String LAYERS_KEY = "layers";
  private static final String LAYER_TREE_NODE_MODEL_KEY = "layertreenodemodel";

  private final GLLayerCodec layerPropertiesCodec;
  private final String nodeID;

  /**
   * Constructs a TopLayerTreeNodeCodec with a layer codec and the ID of the top layer.
   * @param aUID The unique identifier of this codec.
   * @param aNodeID The ID of the top layer; only nodes with this ID are handled by this codec.
   * @param aPrefix The prefix for the properties keys.
   * @param aLayerPropertiesCodec The codec to use for the node.
   */
  public TopLayerTreeNodeCodec(String aUID, final String aNodeID, String aPrefix, GLLayerCodec aLayerPropertiesCodec) {
    // Only StyledLayerTreeNode instances whose ID equals aNodeID are accepted; with a null aNodeID
    // the filter rejects every node.
    super(aUID, aPrefix, LAYERS_KEY, LAYER_TREE_NODE_MODEL_KEY, new ILcdFilter<ILcdLayerTreeNode>() {
      @Override
      public boolean accept(ILcdLayerTreeNode aObject) {
        return matchesNode(aObject);
      }

      public boolean matchesNode(ILcdLayerTreeNode aObject) {
        return aObject instanceof StyledLayerTreeNode && aNodeID != null && aNodeID.equals(((StyledLayerTreeNode) aObject).getID());
      }
    });
    layerPropertiesCodec = aLayerPropertiesCodec;
    nodeID = aNodeID;
  }

  @Override
  protected void encodeCustomProperties(ALcyWorkspaceCodec aWSCodec, ILcdLayerTreeNode aNode, ALcyProperties aPropertiesSFCT) {
    if (layerPropertiesCodec != null) {
      // Writes the node's layer properties under the key prefix plus "topLayer", the same key
      // createTreeNode reads back. Nothing is written when no layer codec was given.
      layerPropertiesCodec.restoreLayer((ILcdGLLayer) aNode, getPrefix() + "topLayer", aPropertiesSFCT);
    }
  }

  @Override
  protected ILcdModel decodeModel(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) throws IOException {
    // When the stored properties yield no model, an empty model list wrapped as a tree-node model
    // is used instead, so this method never returns null.
    ILcdModel model = super.decodeModel(aWSCodec, aProperties);
    if (model != null) {
      return model;
    } else {
      model = new TLinModelTreeNodeModelListWrapper(new TLcdModelList());
    }
    return model;
  }

  @Override
  protected ILcdLayerTreeNode createTreeNode(ALcyWorkspaceCodec aWSCodec, ILcdModel aModel, ALcyProperties aProperties) {
    // The result is cast to StyledLayerTreeNode, so the layer codec must create that type here;
    // unlike encoding, this step has no null check on the layer codec.
    return (StyledLayerTreeNode) layerPropertiesCodec.createLayer2(aModel, null, getPrefix() + "topLayer", aProperties);
  }
}
