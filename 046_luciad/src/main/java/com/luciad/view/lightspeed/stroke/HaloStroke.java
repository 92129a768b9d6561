/*
 * Renders a complex stroke in the shader from prebaked images instead of painting it with Java2D.
 * One StrokeTexture holds the stroke, and a second, built only for a positive halo thickness,
 * holds the halo. Size and extent queries read the padded bounds of the stroke texture and
 * multiply them by the global scale. appendShaderCode maps the fragment's rs and t into texture
 * coordinates over those bounds. Painting, offsetting, scaling and overlap queries are unsupported
 * and throw.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.internal.view.complexstroke2.PaintContext;
import com.luciad.internal.view.complexstroke2.ShaderContext;
import com.luciad.internal.view.complexstroke2.ShaderSnippets;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;

class HaloStroke extends ALspComplexStroke {

  /**
   * Built with the same thickness as the halo texture, so both images share one padded layout and
   * one set of texture coordinates.
   */
  private final StrokeTexture strokeTexture;
  private final StrokeTexture haloTexture;
  private final double scale;

  HaloStroke(ALspComplexStroke aStroke, double aGlobalScale, double aScaledHaloThickness, Color aHaloColor) {
    scale = aGlobalScale;
    strokeTexture = new StrokeTexture(aStroke, aScaledHaloThickness, aHaloColor, false);
    // A thickness of zero or less leaves haloTexture null, and appendShaderCode then samples only
    // the stroke texture.
    if (aScaledHaloThickness > 0) {
      haloTexture = new StrokeTexture(aStroke, aScaledHaloThickness, aHaloColor, true);
    } else {
      haloTexture = null;
    }
  }

  @Override
  double getLength(double aScaleFactor) {
    // This is the stroke's own repeat length, not the padded image width; for example, length 8 at
    // scale 2 gives 16.
    return strokeTexture.getMinValue(aScaleFactor) * scale;
  }

  @Override
  double getOffset(double aScaleFactor) {
    return 0.0;
  }

  @Override
  double getMaxExtent(double aScaleFactor) {
    return strokeTexture.getMaxT(aScaleFactor) * scale;
  }

  @Override
  double getMinExtent(double aScaleFactor) {
    return strokeTexture.getMinT(aScaleFactor) * scale;
  }

  @Override
  double getNegHalfWidth(double aScaleFactor) {
    // Includes the halo thickness and half the pixel rounding margin, so it lies left of the
    // stroke's own negative half width.
    return strokeTexture.getStartOffset(aScaleFactor) * scale;
  }

  @Override
  double getHalfWidth(double aScaleFactor) {
    return strokeTexture.getEndOffset(aScaleFactor) * scale;
  }

  @Override
  boolean canPaintRegular(boolean aHasFill) {
    return strokeTexture.getStroke().canPaintRegular(aHasFill);
  }

  @Override
  boolean needsTexture() {
    return strokeTexture.getStroke().needsTexture();
  }

  @Override
  boolean canFillStart(boolean aHasFill) {
    return strokeTexture.getStroke().canFillStart(aHasFill);
  }

  @Override
  boolean canFillEnd(boolean aHasFill) {
    return strokeTexture.getStroke().canFillEnd(aHasFill);
  }

  @Override
  void paint(Graphics2D aGraphics) {
    throw new UnsupportedOperationException();
  }

  @Override
  ALspComplexStroke createOffset(double aGlobalOffset, double aStartT, Color aStartColor) {
    throw new UnsupportedOperationException();
  }

  @Override
  ALspComplexStroke scaled(double aGlobalScale, double aStartT, Color aStartColor) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean appendShaderCode(List<String> aCodeList, ShaderContext aContext, int aIndentCount, PaintContext aPaintContext, double aStartT, double aT, double aHalfStartT, double aHalfWidth,
                                  boolean aWasSharp, boolean aShouldOverlap, boolean aStartFillAllSpace, boolean aEndFillAllSpace, boolean aForceDesiredHalfWidth, boolean aHalfOnly) {
    String indent = ShaderSnippets.indent(aIndentCount);
    // Every bound is computed at the context's scale factor, so the emitted constants match the
    // texture that is sampled for that context.
    double halfStartT = getNegHalfWidth(aContext.getScaleFactor());
    double halfT = getHalfWidth(aContext.getScaleFactor());
    double t = getLength(aContext.getScaleFactor());
    double minT = getMinExtent(aContext.getScaleFactor());
    double maxT = getMaxExtent(aContext.getScaleFactor());
    // Only fragments with t in [minT, maxT) run this block; the lower bound is inclusive and the
    // upper is exclusive.
    aCodeList.add(indent + "if ( ( t >= " + ShaderSnippets.fp(minT) + " ) && ( t < " + ShaderSnippets.fp(maxT) + " ) ) {\n");
    // relS maps rs from halfStartT to halfT plus length onto 0 to 1. For example, halfStartT -3,
    // length 16 and halfT 5 give a divisor of 24, so rs -3 maps to 0 and rs 21 maps to 1.
    aCodeList.add(indent + "  t_fp relS = ( rs - " + ShaderSnippets.fp(halfStartT) + " ) / " + ShaderSnippets.fp(-halfStartT + t + halfT) + ";\n");
    aCodeList.add(indent + "  t_fp relT = ( t - " + ShaderSnippets.fp(minT) + " ) / " + ShaderSnippets.fp(maxT - minT) + ";\n");
    // The vertical coordinate is inverted because StrokeTexture draws larger t toward row 0 of the
    // image.
    aCodeList.add(indent + "  vec2 texCoord = vec2( relS, " + ShaderSnippets.fp(1.0) + " - relT );\n");
    // The halo sample is emitted before the stroke sample, and both read the same texCoord at mip
    // level 0.
    if (haloTexture != null) {
      aCodeList.addAll(ShaderSnippets.buildResultStatements("texture2DLod( " + aContext.getOrCreateTexture(haloTexture).getUniformName() + ", texCoord, 0.0 )", aIndentCount + 1, aContext, aPaintContext, true));
    }
    aCodeList.addAll(ShaderSnippets.buildResultStatements("texture2DLod( " + aContext.getOrCreateTexture(strokeTexture).getUniformName() + ", texCoord, 0.0 )", aIndentCount + 1, aContext, aPaintContext, false));
    aCodeList.add(indent + "}\n");
    // Always reports that code was appended.
    return true;
  }

  @Override
  boolean isRepeatable() {
    return true;
  }

  @Override
  boolean allowsOverlap() {
    throw new UnsupportedOperationException();
  }
}
