/*
 * Serializes a view-tree node whose ID matches one layer ID, delegating the top layer's own state
 * to a NodeFactoryContract under the key prefix + "topLayer". On decode, the model comes from the
 * base class's lookup first, then from a reference stored under prefix + "model", and finally from
 * an empty wrapped ModelContainer.
 */
package com.luciad.internal.lucy.codec;

import com.luciad.internal.lucy.boundedmodel.ModelNodeWrapper;
import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ModelContainer;
import com.luciad.model.ILcdModel;
import com.luciad.view.ViewNode;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;

public class CodecBase extends ViewTreeCodec {

  private static final String LAYERS_KEY = "layers";

  private static final String LAYER_TREE_MODEL_KEY = "layertreenodemodel";

  private final NodeFactoryContract topLayerCodec;
  private final String layerId;

  /**
   * Constructor.
   *
   * @param aJarredCodecId the uniq id for this jarred codec.
   * @param aLayerId the layer id.
   * @param aPrefix the code prefix.
   * @param aTopLayerCodec the top layer codec.
   */
  public CodecBase(String aJarredCodecId, String aLayerId, String aPrefix, NodeFactoryContract aTopLayerCodec) {
    // The LayerIdFilter limits the base class to LayerTreeNodes whose getID equals aLayerId; a
    // null aLayerId matches no node.
    super(aJarredCodecId, aPrefix, LAYERS_KEY, LAYER_TREE_MODEL_KEY, new LayerIdFilter(aLayerId));
    topLayerCodec = aTopLayerCodec;
    layerId = aLayerId;
  }

  @Override
  protected void encodeExtras(ALcyWorkspaceCodec aCodec, ViewNode aNode, ALcyProperties aProperties) {
    if (topLayerCodec != null) {
      // The cast assumes every node encoded here is an ILcdGXYLayer, and the "topLayer" key must
      // match the one createTreeNode reads.
      topLayerCodec.encodeLayer((ILcdGXYLayer) aNode, getPrefix() + "topLayer", aProperties);
    }
  }

  @Override
  protected ILcdModel decodeModelReference(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) throws IOException {
    ILcdModel model = super.decodeModelReference(aCodec, aProperties);
    if (model != null) {
      return model;
    }

    String modelKey = getPrefix() + "model";
    String refId = aProperties.getString(modelKey, null);

    if (refId != null) {
      model = (ILcdModel) aCodec.decodeReference(refId);
      if (model != null) {
        // A decoded ModelContainer is wrapped so the result matches what createDefaultModel
        // returns.
        if ( model instanceof ModelContainer ) { //wrap model containers
          model = new ModelNodeWrapper( (ModelContainer) model );
        }
      } else {
        model = createDefaultModel(aProperties);
      }
    }

    // This also covers the case where no reference was stored under prefix + "model".
    if (model == null) {
      model = createDefaultModel(aProperties);
    }
    return model;
  }

  @Override
  protected ViewNode createTreeNode(ALcyWorkspaceCodec aCodec, ILcdModel aModel, ALcyProperties aProperties) {
    // Unlike encodeExtras, there is no null check, so decoding needs a non-null topLayerCodec.
    return (LayerTreeNode) topLayerCodec.createLayer(aModel, getPrefix() + "topLayer", aProperties);
  }

  /**
   * Each call builds a new empty container, so separate nodes never share a fallback model.
   */
  protected ILcdModel createDefaultModel(ALcyProperties aProperties) {
    ModelContainer modelContainer = new ModelContainer();
    return new ModelNodeWrapper(modelContainer);
  }

  public String getLayerId() {
    return layerId;
  }

  public NodeFactoryContract getTopLayerCodec() {
    return topLayerCodec;
  }

  @Override
  public String getPrefix() {
    return super.getPrefix();
  }
}
