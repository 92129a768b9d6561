/*
 * Gives a fill a single solid color. The optional color from the property tree is passed to the
 * graphic style support with the coded object and base style, and the color it returns is set on
 * the fill builder.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.fill;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.ILinBuilderAppender;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TLinLightspeedGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;
import com.luciad.view.lightspeed.style.TLspFillStyle;

import java.awt.Color;

/**
 * Implements the raw interface, so append casts its Object builder.
 */
public class SolidFillAppender implements ILinBuilderAppender {

  private Color color;

  public static SolidFillAppender fromPropertyTree(TLinPropertyTree aStroke) {
    // Without a "color" entry the stored color is null.
    Color color = aStroke.getColor("color", null);
    return new SolidFillAppender(color);
  }

  private SolidFillAppender(Color color) {
    this.color = color;
  }

  public void applyColor(TLspFillStyle.Builder aBuilder, Object aShape, Object aShapeInViewCoordinates, Object aModelElement, int part, TLinSingleObjectStyleAndEditTargetProvider aGeometryProvider, Object aCodedObject, ILinMilitarySymbolStyle aBaseStyle, TLinLightspeedGraphicStyleSupport aStyleSupport, ILinSymbologyGeometryUtil aGeometrySupport) {
    // Only the builder, coded object and base style are used here; the shape, model element and
    // geometry arguments are ignored.
    Color c = aStyleSupport.getColor(aCodedObject, aBaseStyle, this.color);
    aBuilder.color(c);
  }

  @Override
  public void append(Object aBuilder, Object aShape, Object aShapeInViewCoordinates, Object aModelElement, int part, TLinSingleObjectStyleAndEditTargetProvider aGeometryProvider, Object aCodedObject, ILinMilitarySymbolStyle aBaseStyle, TLinLightspeedGraphicStyleSupport aStyleSupport, ILinSymbologyGeometryUtil aGeometrySupport) {
    // A builder of any other type than TLspFillStyle.Builder causes ClassCastException.
    applyColor(((TLspFillStyle.Builder)aBuilder), aShape, aShapeInViewCoordinates, aModelElement, part, aGeometryProvider, aCodedObject, aBaseStyle, aStyleSupport, aGeometrySupport);
  }
}
