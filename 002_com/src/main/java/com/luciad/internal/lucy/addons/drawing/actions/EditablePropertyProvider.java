/*
 * Evaluates drawing objects for a marker pair plus an editable flag and serves as the cached
 * evaluator of a CachingObjectFilter. Only SLD domain objects yield a value. The flag is true only
 * when the symbolizer found for the object is a polygon symbolizer whose fill exists and has no
 * graphic fill.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.addons.drawing.interaction.CachingObjectFilter;
import com.luciad.internal.lucy.addons.drawing.style.DrawingStyles;
import com.luciad.internal.lucy.addons.drawing.style.MarkerPair;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.ogc.sld.model.Fill;
import com.luciad.ogc.sld.model.PolygonSymbolizer;
import com.luciad.ogc.sld.model.Symbolizer;
import com.luciad.view.ILcdLayer;

class EditablePropertyProvider extends CachingObjectFilter {

  @Override
  protected ValueHolder<MarkerPair> createEvaluator(Object aObject, ILcdLayer aLayer) {
    // Any object that is not an SldDomainObject yields null.
    if (aObject instanceof SldDomainObject) {
      SldDomainObject sld = (SldDomainObject) aObject;
      MarkerPair markerPair = DrawingStyles.getMarkerPair(sld.getSymbolizer());

      // Check fill [polygon] style only
      boolean editable = false;
      Symbolizer fillSymbolizer = DrawingStyles.findSymbolizer(sld.getSymbolizer());
      if (fillSymbolizer instanceof PolygonSymbolizer) {
        Fill fillstyle = ((PolygonSymbolizer) fillSymbolizer).getFill();

        if (fillstyle != null) {
          // A fill that uses a graphic pattern makes the flag false. A polygon without any fill
          // leaves it false.
          editable = fillstyle.getGraphicFill() == null;
        }
      }
      return new ValueHolder<MarkerPair>(markerPair, editable);
    }
    return null;
  }
}
