/*
 * Creates a new, empty POL geometry each time the user starts drawing: an open geometry for
 * POLYLINE and a closed one for POLYGON. Each one starts with a fresh empty editable point list,
 * which the create interaction then fills. The type is fixed at construction. Any value other than
 * the two constants makes create return null.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.TLcdPOLDefaultAttributeProvider;
import com.luciad.format.pol.TLcdPOLGeometryFactory;
import com.luciad.lucy.map.controller.ALcyGXYNewControllerModel;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * A controller model that creates new POL polygons and polylines.
 */
class PolGeometryCreateController extends ALcyGXYNewControllerModel {

  public static final int POLYLINE = 1;
  public static final int POLYGON = 2;

  private int fType;

  public PolGeometryCreateController(int aType) {
    fType = aType;
  }

  public Object create(int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    Object shape = null;
    switch (fType) {
      case POLYLINE: {
        // The name and type are empty strings, the altitude unit is the default one, and the
        // remaining arguments are fixed constants.
        shape = TLcdPOLGeometryFactory.createOpenGeometry("", "", false, 1, TLcdPOLDefaultAttributeProvider.getDefaultAltitudeUnit(), 0, 0, new TLcd2DEditablePointList());
        break;
      }
      case POLYGON: {
        shape = TLcdPOLGeometryFactory.createClosedGeometry("", "", false, 1, TLcdPOLDefaultAttributeProvider.getDefaultAltitudeUnit(), 0, 0, new TLcd2DEditablePointList());
        break;
      }
    }
    // This is null when fType matched neither case.
    return shape;
  }
}
