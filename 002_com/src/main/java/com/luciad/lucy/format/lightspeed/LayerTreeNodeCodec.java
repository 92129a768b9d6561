/*
 * Workspace codec for layer tree nodes that adds layer style data on top of the tree encoding done
 * by ViewTreeCodec. A LayerTreeNodeFilter built from the same format is passed to the superclass.
 * On encoding, the style of LspLayer nodes is written under the codec's prefix. On decoding, the
 * format creates the node from the model, and an LspLayer gets its style read back from the same
 * prefix.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.style.codec.LayerStyleCodec;
import com.luciad.internal.lucy.codec.ViewTreeCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.io.IOException;

/**
 * Codec for lightspeed layer tree nodes.
 */
class LayerTreeNodeCodec extends ViewTreeCodec {

  /**
   * A single converter serves both encodeExtras and createTreeNode, so encoding and decoding use
   * the same key layout under getPrefix().
   */
  private final LayerStyleCodec converter;
  private final LayerTreeNodeFormat nodeFormat;

  public LayerTreeNodeCodec( String aClassname, String aVersion, String aNodeLabel, String aChildren, LayerTreeNodeFormat format ) {
    super( aClassname, aVersion, aNodeLabel, aChildren, new LayerTreeNodeFilter( format ) );
    this.nodeFormat = format;
    this.converter = new LayerStyleCodec();
  }

  @Override
  protected void encodeExtras( ALcyWorkspaceCodec aWorkspaceCodec, ILcdLayerTreeNode aNode, ALcyProperties aProperties ) throws IOException {
    // Nodes that are not LspLayer add no extra properties.
    if ( aNode instanceof LspLayer ) {
      converter.encodeLayer( ( LspLayer ) aNode, getPrefix(), aProperties );
    }
  }

  @Override
  protected ILcdLayerTreeNode createTreeNode( ALcyWorkspaceCodec aWorkspaceCodec, ILcdModel aModel, ALcyProperties aProperties ) throws IOException {
    ILcdLayerTreeNode treeNode = nodeFormat.createLayerForModel( aModel );
    // Nodes of any other type are returned as created, with no style decoding.
    if ( treeNode instanceof LspLayer ) {
      converter.decodeLayer( ( LspLayer ) treeNode, getPrefix(), aProperties );
    }
    return treeNode;
  }

}
