/*
 * Passes the DWG format and fixed codec keys to the superclass. It reads the sortLayers property
 * into sortOrder, wraps the inherited layer factory, and puts the add-on's DWG icon on each node
 * that gw returns.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class DWGLayerCodec extends com.luciad.internal.lucy.format.ab
{
  private final TLcyDWGDecoderAddOn addOn;

  public DWGLayerCodec(TLcyDWGDecoderAddOn aAddOn, TLcyDWGDecoderAddOn.DWGFormat aFormat)
  {
    super(com.luciad.internal.lucy.format.v.a(aFormat, false, false, null),
        "com.luciad.lucy.addons.decoders.TLcyDWGDecoderAddOn.DWGFormat.GXYLayerCodec.layerList2", aFormat.getPropertyPrefix(),
        "com.luciad.lucy.addons.decoders.TLcyDWGDecoderAddOn.DWGFormat.GXYLayerCodec.modelListWrapperCodec2", aFormat.getPropertyPrefix());
    addOn = aAddOn;

    // Matching is exact and case-sensitive. "ascending" gives ASCENDING, but "Ascending" or "asc"
    // matches no branch and keeps NONE.
    String tmpSortLayers = aFormat.getProperties().aq("sortLayers", "none");
    if ("none".equals(tmpSortLayers)) {
      sortOrder = SortOrder.NONE;
    } else if ("ascending".equals(tmpSortLayers)) {
      sortOrder = SortOrder.ASCENDING;
    } else if ("descending".equals(tmpSortLayers)) {
      sortOrder = SortOrder.DESCENDING;
    }
  }

  @Override
    protected ILcdGXYLayerFactory createGXYLayerFactory() {
        // The anonymous factory forwards createGXYLayer unchanged to the inherited factory, which
        // is fetched once for each call of this method.
        final ILcdGXYLayerFactory gxyLayerFactory = super.createGXYLayerFactory();
        // Wraps the default layer factory.
        return new ILcdGXYLayerFactory() {
          public com.luciad.view.gxy.A createGXYLayer(ILcdModel aModel) {
            return gxyLayerFactory.createGXYLayer(aModel);
          }
        };
    }

  @Override
  public com.luciad.view.t gw(com.luciad.model.ILcdModel aModel) {
    com.luciad.view.t treeNode = super.gw(aModel);
    treeNode.setIcon(TLcyDWGDecoderAddOn.icon);
    return treeNode;
  }

  /**
   * Field initializers run before the constructor body, so this NONE stays unless sortLayers holds
   * one of the three exact strings.
   */
  SortOrder sortOrder = SortOrder.NONE;
}
