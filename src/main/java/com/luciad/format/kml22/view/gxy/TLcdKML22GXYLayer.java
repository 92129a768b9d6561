/*
 * Adds nothing to TLcdGXYLayer beyond a constructor that passes the label on.
 */
package com.luciad.format.kml22.view.gxy;

import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * A GXY layer of a renderable KML model, painted by the KML painter and label painter providers.
 */
public class TLcdKML22GXYLayer extends TLcdGXYLayer {

  public TLcdKML22GXYLayer(String aLabel) {
    super(aLabel);
  }
}
