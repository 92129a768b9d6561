/*
 * Creates one layer per MBTiles model by switching on the data type read from its e descriptor.
 * jqO builds a layer through a builder with a styler from t.eU, jqP goes to the shared vector
 * layer factory, and any other type throws IllegalArgumentException naming that type.
 */
package com.luciad.lucy.addons.mbtiles.lightspeed;

import com.luciad.format.mbtiles.a_2;
import com.luciad.format.mbtiles.e;
import com.luciad.internal.lucy.format.lightspeed.t;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.layer.ILspLayer;

class TLcyLspMBTilesFormat$1 extends ALspSingleLayerFactory {
  final TLcyLspMBTilesFormat format;

  private final TLcyLspMBTilesFormat$MBTilesVectorLayerFactory vectorLayerFactory;

  TLcyLspMBTilesFormat$1(TLcyLspMBTilesFormat format, TLcyLspMBTilesFormat$MBTilesVectorLayerFactory l) {
    this.format = format;
    this.vectorLayerFactory = l;
  }

  public ILspLayer createLayer(ILcdModel aModel) {
    // No canCreateLayers check happens here, so a descriptor that is not an e throws
    // ClassCastException, and a null data type makes the switch throw NullPointerException.
    a_2 lType = ((e) aModel.getModelDescriptor()).axZ().getDataType();
    switch (lType) {
      case jqO: {
        com.luciad.view.lightspeed.k.c.p lStyler = t.eU(aModel);
        return com.luciad.view.lightspeed.layer.f.b.gzO()
            .ji(aModel)
            .b(S.WIV, lStyler)
            .aHL();
      }
      case jqP: {
        return vectorLayerFactory.createLayer(aModel);
      }
      default:
        throw new IllegalArgumentException("MBTiles type " + lType + " is not supported");
    }
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    // Defers to the format, so layer support matches what the format reports it can handle.
    return this.format.canHandleModel(aModel);
  }
}
