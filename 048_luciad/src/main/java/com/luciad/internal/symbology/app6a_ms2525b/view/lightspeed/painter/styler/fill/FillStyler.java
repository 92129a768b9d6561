/*
 * Builds and submits the fill style for a military symbol shape. A fill appender is chosen from a
 * property tree by its "type" entry and kept. Each submit then creates a fill builder with the
 * given z-order and elevation mode, lets the appender add color or texture, wraps the result with
 * the base style's halo and hands it to the style collector for the shape.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.fill;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.ILinBuilderAppender;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TLinLightspeedGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.view.lightspeed.style.TLinLineStyleUtil;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.awt.Color;

public class FillStyler {

  /**
   * Supplies the fill's color or texture; it is set once at construction.
   */
  private ILinBuilderAppender<TLspFillStyle.Builder> fillTemplate;

  private FillStyler(ILinBuilderAppender<TLspFillStyle.Builder> aFillTemplate) {
    fillTemplate = aFillTemplate;
  }

  /**
   * Runs for one shape per call and always passes part index 0, so the whole shape gets a single
   * fill.
   */
  public void submitFill(Object aShape, Object aShapeInViewCoordinates, Object aModelElement, TLinSingleObjectStyleAndEditTargetProvider aGeometryProvider, Object aCodedObject, ILinMilitarySymbolStyle aBaseStyle, int aZOrder, ILspWorldElevationStyle.ElevationMode aElevationMode, TLinLightspeedGraphicStyleSupport aStyleSupport, ILinSymbologyGeometryUtil aGeometrySupport, ALspStyleCollector aStyleCollector) {
    // Label collectors get no fill style at all.
    if (aStyleCollector instanceof ALspLabelStyleCollector) {
      return;
    }

    if (fillTemplate != null) {
      TLspFillStyle.Builder builder = TLspFillStyle.newBuilder().zOrder(aZOrder)
                                                  .elevationMode(aElevationMode);
      fillTemplate.append(builder, aShape, aShapeInViewCoordinates, aModelElement, 0, aGeometryProvider, aCodedObject, aBaseStyle, aStyleSupport, aGeometrySupport);
      // Halo thickness and color come from the base style and coded object, not from the property
      // tree.
      int haloThickness = TLinGraphicStyleSupport.getHaloThickness(aBaseStyle);
      Color haloColor = TLinGraphicStyleSupport.getHaloColor(aCodedObject, aBaseStyle);
      ALspStyle fillStyle = TLinLineStyleUtil.withHalo(builder, haloThickness, haloColor);
      // The collector receives the original shape as object and the geometry provider as geometry.
      aStyleCollector.object(aShape).geometry(aGeometryProvider).style(fillStyle).submit();
    }
  }

  /**
   * A null tree gives a null styler; "solid" and "pattern" are the only accepted types, and
   * anything else, including a missing type, raises IllegalArgumentException.
   */
  public static FillStyler fromPropertyTree(TLinPropertyTree aPropertyTree) {
    if (aPropertyTree == null) {
      return null;
    }

    String type = aPropertyTree.getString("type", null);

    ILinBuilderAppender<TLspFillStyle.Builder> fill;

    if("solid".equals(type)) {
      fill = SolidFillAppender.fromPropertyTree(aPropertyTree);
    } else if ("pattern".equals(type)) {
      fill = PatternFillAppender.fromPropertyTree(aPropertyTree);
    } else {
      throw new IllegalArgumentException("Unsupported fill type: " + type);
    }

    return new FillStyler(fill);
  }

}
