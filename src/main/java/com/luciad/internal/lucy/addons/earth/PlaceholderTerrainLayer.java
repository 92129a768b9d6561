/*
 * GXY layer over a one-point vector model in a geodetic reference, whose painter provider paints
 * nothing. It is used to fill a terrain configuration's level names while a model is created.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.model.TLcdVectorModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.TLcdGXYLayer;

class PlaceholderTerrainLayer extends TLcdGXYLayer {
  public PlaceholderTerrainLayer() {
    super(createDummyModel(), "dummy");
    this.setGXYPainterProvider(new PlaceholderPainterProvider(this));
  }

  /**
   * Any two instances compare equal regardless of model or label, so list removal or lookup
   * succeeds with a fresh instance.
   */
  public boolean equals(Object obj) {
    return obj instanceof PlaceholderTerrainLayer;
  }

  private static com.luciad.model.ILcdModel createDummyModel() {
    TLcdVectorModel table = new TLcdVectorModel();
    table.setModelReference(new TLcdGeodeticReference());
    table.setModelDescriptor(new TLcdModelDescriptor("dummy", "dummy", "dummy"));
    // A single default point keeps the model from being empty.
    table.addElement(new TLcdXYPoint(), 0);
    return table;
  }
}
