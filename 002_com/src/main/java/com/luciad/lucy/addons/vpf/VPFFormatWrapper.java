/*
 * Extends a wrapped format so workspaces and maps can handle VPF layer lists and layer-tree nodes.
 * Its layer codecs are the wrapped format's codecs plus a LayerListCodec. Its layer factory
 * combines the wrapped format's factory with TLcyVPFLayerTreeNodeFactory.
 */
package com.luciad.lucy.addons.vpf;

import com.luciad.internal.lucy.addons.vpf.LayerListCodec;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatWrapper;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Adds the VPF layer codec and layer factory to the wrapped format.
 */
class VPFFormatWrapper
    extends FormatWrapper {

  final ALcyFormat format;
  final TLcyVPFDecoderAddOn addOn;

  /**
   * TLcyVPFDecoderAddOn passes the same format as both delegate and format, so the codecs and the
   * factory extend the format it delegates to.
   */
  VPFFormatWrapper(TLcyVPFDecoderAddOn addOn, ALcyFormat delegate, ALcyFormat format) {
    super(delegate);
    this.addOn = addOn;
    this.format = format;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] layerCodecs = format.getGXYLayerWorkspaceCodecs();
    // For example, two codecs from the wrapped format give an array of three, with the
    // LayerListCodec last.
    ALcyWorkspaceObjectCodec[] result = new ALcyWorkspaceObjectCodec[layerCodecs.length + 1];
    System.arraycopy(layerCodecs, 0, result, 0, layerCodecs.length);
    result[layerCodecs.length] = new LayerListCodec();

    return result;
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    TLcyCompositeGXYLayerFactory factory = new TLcyCompositeGXYLayerFactory();
    // The wrapped format's factory is added before the tree-node factory.
    factory.addLayerFactory(format.getGXYLayerFactory());
    factory.addLayerFactory(new TLcyVPFLayerTreeNodeFactory());
    return factory;
  }

  @Override
  public ILcdLayer getDefaultLayer() {
    return super.getDefaultLayer();
  }

  @Override
  public ILcdLayer createLayer(ILcdModel model) {
    return super.createLayer(model);
  }
}
