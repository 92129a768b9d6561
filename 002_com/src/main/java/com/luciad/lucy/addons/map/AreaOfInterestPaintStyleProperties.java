/*
 * Converts the paint style of an area of interest layer to and from a flat property map, using two
 * key prefixes. "non-active." is used for the painter the provider returns for a new
 * TLcdLonLatBounds, and "active." for the painter of the bounds from fJI(). Reading fills a string
 * property set through dEk() and copies its converted entries into the map. Writing loads the map
 * into a property set, applies each prefix to its painter through dEk() and then calls the view.
 */
package com.luciad.lucy.addons.map;

import java.util.Map;

/**
 * Maps between the paint style properties of an area of interest layer and a property map.
 */
class AreaOfInterestPaintStyleProperties extends com.luciad.internal.lucy.gui.a.v {

  public AreaOfInterestPaintStyleProperties( com.luciad.lucy.util.a.b aLayerContext ) throws com.luciad.internal.samples.common.m.d {
    super( aLayerContext );
  }

  @Override
  protected void a( Map aMap, com.luciad.lucy.util.a.b aContext ) {
    com.luciad.lucy.map.TLcyAreaOfInterestLayer lLayer = (com.luciad.lucy.map.TLcyAreaOfInterestLayer)aContext.getLayer();
    // A context without a layer leaves the map unchanged.
    if (lLayer != null) {
      com.luciad.lucy.util.properties.TLcyStringProperties lProperties = new com.luciad.lucy.util.properties.TLcyStringProperties();
      com.luciad.view.gxy.ILcdGXYPainterProvider provider = lLayer.getGXYPainterProvider();

      com.luciad.view.gxy.ILcdGXYPainter inactivePainter = provider.getGXYPainter(new com.luciad.shape.shape2D.TLcdLonLatBounds());
      dEk().a(inactivePainter, "non-active.", lProperties);

      com.luciad.view.gxy.ILcdGXYPainter activePainter = provider.getGXYPainter(lLayer.fJI());
      dEk().a(activePainter, "active.", lProperties);

      aMap.putAll( com.luciad.internal.lucy.util.d.h.J(lProperties) );
    }
  }

  @Override
  protected void b( Map aMap, com.luciad.lucy.util.a.b aContext ) throws com.luciad.gui.x {
    com.luciad.lucy.map.TLcyAreaOfInterestLayer lLayer = (com.luciad.lucy.map.TLcyAreaOfInterestLayer)aContext.getLayer();
    if (lLayer != null) {
      com.luciad.lucy.util.properties.TLcyStringProperties lProperties = new com.luciad.lucy.util.properties.TLcyStringProperties();
      lProperties.putAll(aMap);
      com.luciad.view.gxy.ILcdGXYPainterProvider provider = lLayer.getGXYPainterProvider();

      com.luciad.view.gxy.ILcdGXYPainter inactivePainter = provider.getGXYPainter(new com.luciad.shape.shape2D.TLcdLonLatBounds());
      dEk().a(lProperties, "non-active.", lLayer.getModel(), inactivePainter);

      com.luciad.view.gxy.ILcdGXYPainter activePainter = provider.getGXYPainter(lLayer.fJI());
      dEk().a(lProperties, "active.", lLayer.getModel(), activePainter);

      // The view is called only after both painters are updated, once per write.
      aContext.getView().a(true, this, "TLcyAreaOfInterestLayer updated.");
    }
  }
}
