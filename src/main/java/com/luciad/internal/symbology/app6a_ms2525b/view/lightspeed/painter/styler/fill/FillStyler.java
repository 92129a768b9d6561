/*
 * Turns a fill description from a property tree into Lightspeed fill styles and submits them. The
 * static create picks a solid or pattern styler from the tree's "type" value and wraps it. addFill
 * then starts a fill builder with the z-order and elevation mode, and lets that styler set the
 * color or texture. It adds the halo taken from the coded object and symbology style, and submits
 * one style for the given geometry to the collector.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.fill;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.LineStyler;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.internal.view.lightspeed.style.TLinLineStyleUtil;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.awt.Color;

/**
 * Styles a fill. Currently, both pattern fills as well as solid-color fills are supported.
 */
public class FillStyler {

  /**
   * Styler chosen by create for the fill type; on each addFill call it fills in the builder's
   * color or texture.
   */
  private LineStyler<TLspFillStyle.Builder> fillTemplate;

  private FillStyler(LineStyler<TLspFillStyle.Builder> aFillTemplate) {
    fillTemplate = aFillTemplate;
  }

  public void addFill(Object aObject,
                      Object aOriginalGeometry,
                      Object aStyleTarget,
                      ShapeGeometry aGeometry,
                      Object aCodedObject,
                      ILinSymbologyStyle aSymbologyStyle,
                      int aZOrder,
                      ILspWorldElevationStyle.ElevationMode aElevationMode,
                      StyleSupport aSupport,
                      SymbologyGeometry aGeometrySupport,
                      ALspStyleCollector aCollector) {
    // Label collectors get no fill, and without a template there is nothing to style, so in both
    // cases nothing is submitted.
    if (aCollector instanceof ALspLabelStyleCollector || fillTemplate == null) {
      return;
    }

    TLspFillStyle.Builder builder = TLspFillStyle.newBuilder().zOrder(aZOrder).elevationMode(aElevationMode);
    // The template sets the color or texture on the builder that already holds the z-order and
    // elevation mode; the part index passed is fixed at 0.
    fillTemplate.apply(builder, aObject, aOriginalGeometry, aStyleTarget, 0, aGeometry, aCodedObject, aSymbologyStyle, aSupport, aGeometrySupport);

    // Halo thickness and color are read per coded object on every call, so objects sharing one
    // template can still get different halos.
    int haloThickness = TLinGraphicStyleSupport.getHaloThickness(aCodedObject, aSymbologyStyle);
    Color haloColor = TLinGraphicStyleSupport.getHaloColor(aCodedObject, aSymbologyStyle);

    ALspStyle fillStyle = TLinLineStyleUtil.withHalo(builder, haloThickness, haloColor);
    aCollector.object(aObject).geometry(aGeometry).style(fillStyle).submit();
  }

  /**
   * Returns null for a null tree, so callers must handle a missing fill. Any type other than
   * "solid" or "pattern" throws IllegalArgumentException, and so does a missing type, which is
   * read as null: for example, type "hatch" gives "Unsupported fill type: hatch".
   */
  public static FillStyler create(TLinPropertyTree aFill) {
    if (aFill == null) {
      return null;
    }

    String type = aFill.getString("type", null);
    LineStyler<TLspFillStyle.Builder> fill;

    if ("solid".equals(type)) {
      fill = SolidFillStyler.create(aFill);
    } else if ("pattern".equals(type)) {
      fill = PatternFillStyler.create(aFill);
    } else {
      throw new IllegalArgumentException("Unsupported fill type: " + type);
    }
    return new FillStyler(fill);
  }
}
