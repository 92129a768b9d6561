/*
 * Fills an area with a repeating pattern texture. The pattern kind and an optional color are read
 * once from a property tree. On each append, the color is resolved through the graphic style
 * support for the coded object and base style, a texture icon is made from the pattern, shape and
 * color, and the fill builder is set to tile that texture.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.fill;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.TLinFillTextures;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.ILinBuilderAppender;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TLinLightspeedGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;
import com.luciad.view.lightspeed.style.ILspTexturedStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;

import java.awt.Color;

/**
 * Uses the raw interface type, so append takes the builder as Object and casts it.
 */
public class PatternFillAppender implements ILinBuilderAppender {
  private Color color;
  private TLinFillTextures.PatternType pattern;

  public static PatternFillAppender fromPropertyTree(TLinPropertyTree aStroke) {
    // Reads the "pattern" entry as a PatternType enum value.
    TLinFillTextures.PatternType pattern = (TLinFillTextures.PatternType) aStroke.getEnum(TLinFillTextures.PatternType.class, "pattern");
    // The color is null when the tree has no "color" entry.
    Color color = aStroke.getColor("color", null);
    return new PatternFillAppender(color, pattern);
  }

  PatternFillAppender(Color color, TLinFillTextures.PatternType pattern) {
    this.color = color;
    this.pattern = pattern;
  }

  public void applyPattern(TLspFillStyle.Builder aBuilder, Object aShape, Object aShapeInViewCoordinates, Object aModelElement, int part, TLinSingleObjectStyleAndEditTargetProvider aGeometryProvider, Object aCodedObject, ILinMilitarySymbolStyle aBaseStyle, TLinLightspeedGraphicStyleSupport aStyleSupport, ILinSymbologyGeometryUtil aGeometrySupport) {
    // The configured color, which may be null, goes to the style support together with the coded
    // object and base style, and its result is what tints the texture.
    Color color = aStyleSupport.getColor(aCodedObject, aBaseStyle, this.color);
    ILcdIcon texture = TLinFillTextures.createFillTexture(pattern, aShape, aBaseStyle, color);
    aBuilder.textureIcon(texture);
    // The texture repeats across the area, and its coordinates follow the view scale rather than
    // the shape's model size.
    aBuilder.repeatTexture(true).textureCoordinatesMode(ILspTexturedStyle.TextureCoordinatesMode.VIEW_SCALED);
  }

  @Override
  public void append(Object aBuilder, Object aShape, Object aShapeInViewCoordinates, Object aModelElement, int part, TLinSingleObjectStyleAndEditTargetProvider aGeometryProvider, Object aCodedObject, ILinMilitarySymbolStyle aBaseStyle, TLinLightspeedGraphicStyleSupport aStyleSupport, ILinSymbologyGeometryUtil aGeometrySupport) {
    // A builder that is not a TLspFillStyle.Builder ends in ClassCastException.
    applyPattern(((TLspFillStyle.Builder)aBuilder), aShape, aShapeInViewCoordinates, aModelElement, part, aGeometryProvider, aCodedObject, aBaseStyle, aStyleSupport, aGeometrySupport);
  }
}
