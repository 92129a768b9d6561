/*
 * Layer tree node that stores a VPF data reference in a LayerDescriptor wrapped around its model's
 * descriptor.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.internal.lucy.model.EditableModel;

public class LayerNode
    extends LayerTreeNode {
  public LayerNode( String label, Object dataReference ) {
    // The key string is the same value as LayerListCodec.LAYER_NODE_KEY.
    super( label, "TLcyVPFDecoderAddOn.layerList.layerNode" );
    // Runs inside the constructor, so the model must already exist here.
    setLayerData( dataReference );
    setIcon( new com.luciad.gui.SizedIcon( null, 16, 16 ) );
  }

  public LayerNode( String label ) {
    this( label, null );
  }

  public Object getLayerData() {
    if ( !( getModel().getModelDescriptor() instanceof LayerDescriptor ) ) {
      return null;
    }
    // Returns null when the descriptor was never wrapped.
    return ( (LayerDescriptor) getModel().getModelDescriptor() ).getData();
  }

  public void setLayerData( Object dataReference ) {
    // Wrapping requires the model to be an EditableModel; any other model fails the cast.
    if ( !( getModel().getModelDescriptor() instanceof LayerDescriptor ) ) {
      // wrap the current descriptor so that it can carry the data reference
      ( (EditableModel) getModel() ).setModelDescriptor( new LayerDescriptor( getModel().getModelDescriptor(), dataReference ) );
    } else {
      ( (LayerDescriptor) getModel().getModelDescriptor() ).setData( dataReference );
    }
  }
}
