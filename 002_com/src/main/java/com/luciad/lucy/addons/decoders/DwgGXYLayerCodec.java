/*
 * Turns DWG models into GXY layers for a DWG format. The constructor reads the sortLayers property
 * into sortOrder. Layer creation wraps the default layer factory together with this codec. Every
 * tree node produced by hh gets the DWG icon.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.view.gxy.ILcdGXYLayerFactory;

class DwgGXYLayerCodec extends com.luciad.internal.lucy.format.ab {

  public DwgGXYLayerCodec(TLcyDWGDecoderAddOn aAddOn, TLcyDWGDecoderAddOn$DWGFormat aFormat) {
    super(com.luciad.internal.lucy.format.v.a(aFormat, false, false, null),
          "com.luciad.lucy.addons.decoders.TLcyDWGDecoderAddOn.DWGFormat.GXYLayerCodec.layerList2", aFormat.getPropertyPrefix(),
          "com.luciad.lucy.addons.decoders.TLcyDWGDecoderAddOn.DWGFormat.GXYLayerCodec.modelListWrapperCodec2", aFormat.getPropertyPrefix());
    addOn = aAddOn;

    // sortLayers defaults to "none". A value other than none, ascending or descending matches no
    // branch, so sortOrder keeps its field default NONE, which is already assigned because field
    // initializers run before this part of the constructor body.
    String p = aFormat.getProperties().getString("sortLayers", "none");
    if ("none".equals(p)) {
      sortOrder = SortOrder.NONE;
    } else if ("ascending".equals(p)) {
      sortOrder = SortOrder.ASCENDING;
    } else if ("descending".equals(p)) {
      sortOrder = SortOrder.DESCENDING;
    }
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    ILcdGXYLayerFactory f = super.createGXYLayerFactory();
    // The wrapper receives both this codec and the factory from the superclass, so layer creation
    // goes through it.
    return new TLcyDWGDecoderAddOn$MyGXYLayerTreeNodeFormatWrapper$1(this, f);
  }

  @Override
  public com.luciad.view.ILcdLayerTreeNode hh(com.luciad.model.ILcdModel aContent) {
    // The icon is set on every node that the superclass returns, whatever the content.
    com.luciad.view.ILcdLayerTreeNode n = super.hh(aContent);
    n.setIcon(TLcyDWGDecoderAddOn.dwgIcon);
    return n;
  }

  SortOrder sortOrder = SortOrder.NONE;
  final TLcyDWGDecoderAddOn addOn;
}
