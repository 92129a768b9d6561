/*
 * Encodes and decodes one GXY layer tree node, chosen by its ID, on top of
 * AbstractLayerTreeNodeCodec. The node's own layer settings are handed to a GXYLayerCodec under
 * the prefix plus "topLayer". Decoding first resolves a model and, when none is found, creates an
 * empty wrapped model list. It then asks the same layer codec to build the node from that model
 * and the same properties.
 */
package com.luciad.internal.lucy.workspace;

import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapper;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;

/**
 * This AbstractLayerTreeNodeCodec delegates the encoding and decoding of the layers to the provided GXYLayerCodec.
 */
public class GXYLayerTreeNodeCodec extends AbstractLayerTreeNodeCodec {

  private static final String LAYERS = "layers";

  private static final String LAYER_TREE_NODE_MODEL = "layertreenodemodel";

  private final GXYLayerCodec layerPropertiesCodec;

  private final String nodeId;

  public GXYLayerTreeNodeCodec(String aUID,
                               String aNodeID,
                               String aPrefix,
                               GXYLayerCodec aLayerPropertiesCodec) {
    // The filter accepts only a LayerTreeNode whose ID equals the given node ID; with a null ID no
    // node matches.
    super(aUID, aPrefix, LAYERS, LAYER_TREE_NODE_MODEL,
          new ILcdFilter<ILcdLayerTreeNode>() {
            public boolean isNodeWithId(ILcdLayerTreeNode aObject) {
              return aObject instanceof LayerTreeNode && aNodeID != null && aNodeID.equals(((LayerTreeNode) aObject).getID());
            }

            @Override
            public boolean accept(ILcdLayerTreeNode aObject) {
              return isNodeWithId(aObject);
            }
          }
    );
    this.layerPropertiesCodec = aLayerPropertiesCodec;
    this.nodeId = aNodeID;
  }

  @Override
  protected void encodeCustomProperties(ALcyWorkspaceCodec aWSCodec, ILcdLayerTreeNode aNode, ALcyProperties aPropertiesSFCT) {
    if (layerPropertiesCodec != null) {
      // Encoding and createTreeNode use the same "topLayer" key prefix, so the properties written
      // here are the ones read back when the node is rebuilt.
      layerPropertiesCodec.restoreLayer((ILcdGXYLayer) aNode, getPrefix() + "topLayer", aPropertiesSFCT);
    }
  }

  @Override
  protected ILcdModel decodeModel(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) throws IOException {
    // A model found by the superclass wins; the "model" reference below is only a fallback.
    ILcdModel model = super.decodeModel(aWSCodec, aProperties);
    if (model != null) {
      return model;
    }

    String modelRef = aProperties.getString(getPrefix() + "model", null);
    if (modelRef != null) {
      //Wrap a model list if required
      model = (ILcdModel) aWSCodec.decodeReference(modelRef);
      if (model != null) {
        if (model instanceof TLcdModelList) {
          TLcdModelList modelList = (TLcdModelList) model;
          // A decoded TLcdModelList is wrapped so the node gets the wrapper type; any other model
          // is used as decoded.
          model = new TLinModelTreeNodeModelListWrapper(modelList);
        }
      } else {
        model = createEmptyModel(aProperties);
      }
    }

    // Reached when there is no "model" key. Together with the branch above, this means the method
    // returns a non-null model whenever the superclass returns null.
    if (model == null) {
      model = createEmptyModel(aProperties);
    }
    return model;
  }

  @Override
  protected ILcdLayerTreeNode createTreeNode(ALcyWorkspaceCodec aWSCodec, ILcdModel aModel, ALcyProperties aProperties) {
    // The layer codec must return a LayerTreeNode here, otherwise the cast throws a
    // ClassCastException.
    return (LayerTreeNode) layerPropertiesCodec.createLayer(aModel, getPrefix() + "topLayer", aProperties);
  }

  protected ILcdModel createEmptyModel(ALcyProperties aConfiguration) {
    // The empty list is wrapped the same way as a decoded one, so callers get the same model type
    // whether or not a model was restored.
    TLcdModelList modelList = new TLcdModelList();
    ILcdModel model = new TLinModelTreeNodeModelListWrapper(modelList);
    return model;
  }

  public String getNodeId() {
    return nodeId;
  }

  public GXYLayerCodec getLayerPropertiesCodec() {
    return layerPropertiesCodec;
  }

  @Override
  public String getPrefix() {
    return super.getPrefix();
  }
}
