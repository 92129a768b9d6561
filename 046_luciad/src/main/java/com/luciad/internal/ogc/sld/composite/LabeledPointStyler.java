/*
 * Styles a raster symbolizer as a raster with an optional lookup table and an optional outline.
 * The outline is drawn with a line styler when the outline has a line symbolizer, and otherwise
 * with the extruded shape styler when it has a polygon symbolizer. Both outline stylers are placed
 * on terrain with z-order 0. All styles are computed per object in getTargets. The styler is not
 * geometry based, so RuleStyler files it by symbolizer rather than by geometry.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.imaging.lookup.LookupTable;
import com.luciad.internal.ogc.sld.style.RasterSymbolizerStyler;
import com.luciad.ogc.sld.model.ImageOutline;
import com.luciad.ogc.sld.model.RasterSymbolizer;
import com.luciad.ogc.sld.model.Rule;
import com.luciad.ogc.sld.view.gxy.SldStyleContext;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.ILspTexturedStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.lookup.SingleLookupTable;

import java.util.ArrayList;
import java.util.List;

class LabeledPointStyler extends StyleTargets {

  private final RasterSymbolizerStyler labelStyler;
  private final StyleTargets extraStyler;

  private final boolean scaleLimited;

  public LabeledPointStyler(RasterSymbolizer symbolizer, Rule rule, SldStyleContext context) {
    // The rule is scale limited when its minimum is not 0 or its maximum is not positive infinity,
    // which are the bounds of an unlimited rule.
    this.scaleLimited = rule.getMinScale() != 0.0 || rule.getMaxScale() != Double.POSITIVE_INFINITY;
    this.labelStyler = new RasterSymbolizerStyler(symbolizer, context);

    ImageOutline outline = symbolizer.getImageOutline();
    if (outline != null) {
      // The line symbolizer is checked first, so when an outline has both kinds, only the line is
      // used.
      if (outline.getLineSymbolizer() != null) {
        this.extraStyler = new LineSymbolizer(rule, outline.getLineSymbolizer(), ElevationMode.ON_TERRAIN, context, 0);
      } else if (outline.getPolygonSymbolizer() != null) {
        this.extraStyler = new ExtrudedShapeStyler(rule, outline.getPolygonSymbolizer(), ElevationMode.ON_TERRAIN, context, 0);
      } else {
        this.extraStyler = null;
      }
    } else {
      this.extraStyler = null;
    }
  }

  @Override
  public List<? extends ALspStyle> getTargets(Object obj, TLspContext layerViewRef) {
    List<ALspStyle> styles = new ArrayList<>();

    TLspRasterStyle.Builder isb = TLspRasterStyle.newBuilder();
    // For a scale-limited rule, the raster starts at the largest resolution factor.
    if (scaleLimited) {
      // The rule is limited to a scale range.
      isb.startResolutionFactor(Double.MAX_VALUE);
    }
    // Opacity is evaluated per object, while contrast is the same for every object.
    isb.opacity(labelStyler.getAlpha(obj));
    isb.contrast(labelStyler.getContrast());
    styles.add(isb.build());

    LookupTable lookupTable = labelStyler.getLookupTable(obj);
    if (lookupTable != null) {
      // The lookup table is a separate style placed right after the raster style.
      // RuleStyler.submitStyles groups both kinds into one submission.
      styles.add(SingleLookupTable.builder().lookupTable(lookupTable).build());
    }

    if (extraStyler != null) {
      // Outline styles come last, after the raster and lookup table styles.
      styles.addAll(extraStyler.getTargets(obj, layerViewRef));
    }

    return styles;
  }

  @Override
  public boolean isGeometryBased() {
    return false;
  }

}
