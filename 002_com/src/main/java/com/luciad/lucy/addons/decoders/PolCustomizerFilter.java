/*
 * Accepts a ShapeListEntry only when its domain object is a PolFeature, its layer is a GXY layer
 * and that layer's painter for the object is a PolPainter. Every other object is rejected.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.PolFeature;
import com.luciad.format.pol.PolPainter;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class PolCustomizerFilter implements ILcdFilter {

  @Override
  public boolean accept(Object aObject) {
    if (aObject instanceof ShapeListEntry) {
      ShapeListEntry shapeListEntry = (ShapeListEntry) aObject;
      if (shapeListEntry.getDomainObject() instanceof PolFeature && shapeListEntry.getLayer() instanceof ILcdGXYLayer) {
        ILcdGXYLayer layer = (ILcdGXYLayer) shapeListEntry.getLayer();
        Object layerPainter = layer.getGXYPainter(shapeListEntry.getDomainObject());
        return layerPainter instanceof PolPainter;
      }
    }
    return false;
  }

}
