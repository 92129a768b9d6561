/*
 * Supplies OpenGL outline styles for an SLD stroke. It evaluates the stroke colour, stroke-opacity
 * and stroke-width CSS parameters per object and caches one TLcdGLOutlineStyle per distinct
 * combination. Objects painted as selected skip evaluation and all receive the same static red
 * outline. setSLDStroke swaps the stroke and rebuilds the evaluator with the context kept from
 * construction. Later getStyle calls then evaluate the new stroke, while earlier cache entries
 * still serve matching values. A missing parameter or evaluator falls back to black, opacity 1 or
 * width 1.
 */
package com.luciad.internal.lucy.opengl.sld.symbolizer;

import com.luciad.internal.ogc.sld.TLinParameterValueParsingUtil;
import com.luciad.internal.ogc.sld.TLinSLDParameterValueEvaluator;
import com.luciad.internal.ogc.sld.view.gxy.TLinSLDStrokeParametersValueEvaluator;
import com.luciad.ogc.sld.model.TLcdSLDParameterValue;
import com.luciad.ogc.sld.model.TLcdSLDStroke;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.ILcdGLStyleMode;
import com.luciad.view.opengl.style.TLcdGLColorStyle;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * SLD Outline style provider, providing the outline style.
 */
public class SldOutlineStyleProvider implements ILcdGLObjectStyleProvider<TLcdGLOutlineStyle> {

  /**
   * Static, so a single instance is shared by every provider. It carries no width or opacity taken
   * from the SLD.
   */
  private static final TLcdGLOutlineStyle selectedStyle = new TLcdGLOutlineStyle(Color.red);

  private TLinSLDStrokeParametersValueEvaluator strokeEvaluator;
  /**
   * Kept so that setSLDStroke can rebuild the evaluator against the same context given at
   * construction.
   */
  private TLcdSLDContext sldContext;

  private TLcdSLDStroke stroke;
  private TLcdGLColorStyle colorStyle = new TLcdGLColorStyle();
  private Map<StrokeStyleKey, TLcdGLOutlineStyle> styleCache = new HashMap<StrokeStyleKey, TLcdGLOutlineStyle>();

  public SldOutlineStyleProvider(TLcdSLDStroke aSLDStroke, TLcdSLDContext aSLDContext) {
    this.strokeEvaluator = new TLinSLDStrokeParametersValueEvaluator(aSLDStroke, aSLDContext);
    this.stroke = aSLDStroke;
    this.sldContext = aSLDContext;
  }

  /**
   * The stroke used for the parameter checks and strokeEvaluator both change. Styles already in
   * styleCache are kept, as they are keyed by the evaluated values.
   */
  public void setSLDStroke(TLcdSLDStroke aSLDStroke) {
    this.stroke = aSLDStroke;
    this.strokeEvaluator = new TLinSLDStrokeParametersValueEvaluator(aSLDStroke, sldContext);

  }

  /**
   * Returns 1 for a null object, or when stroke-opacity is absent or has no evaluator. The literal
   * 1 is also the parser's fallback value.
   */
  private float evaluateOpacity(Object aObject) {
    float opacity = 1;
    if (aObject != null) {
      TLcdSLDParameterValue stroke_opacity = stroke.getCssParameter("stroke-opacity");
      if (stroke_opacity != null && strokeEvaluator.getCSSParameterEvaluator("stroke-opacity") != null) {
        Object opacity_object = strokeEvaluator.getCSSParameterEvaluator("stroke-opacity").getParameterValue(aObject);
        opacity = TLinParameterValueParsingUtil.parseFloat(opacity_object, 1);
      }
    }
    return opacity;
  }

  /**
   * Returns 1 when the object is null, the stroke-width parameter is absent, or it has no
   * evaluator. Otherwise the result is the parsed value, with 1 as the fallback; for example, a
   * stroke-width of 3 gives 3.0f.
   */
  private float evaluateWidth(Object aObject) {
    if (aObject != null) {
      TLcdSLDParameterValue width = stroke.getCssParameter("stroke-width");
      if (width != null) {
        TLinSLDParameterValueEvaluator evaluator = strokeEvaluator.getCSSParameterEvaluator("stroke-width");
        if (evaluator != null) {
          Object widthObject = evaluator.getParameterValue(aObject);
          return TLinParameterValueParsingUtil.parseFloat(widthObject, 1);
        }
      }
    }
    return 1;
  }

  /**
   * Opacity is evaluated first and passed to the colour parser. Black is the result for a null
   * object or a missing stroke parameter or evaluator.
   */
  private Color evaluateColor(Object aObject) {
    if (aObject != null) {
      float opacity = evaluateOpacity(aObject);

      TLcdSLDParameterValue stroke_color = stroke.getCssParameter("stroke");
      if (stroke_color != null && strokeEvaluator.getCSSParameterEvaluator("stroke") != null) {
        Object color_object = strokeEvaluator.getCSSParameterEvaluator("stroke").getParameterValue(aObject);
        return TLinParameterValueParsingUtil.parseColor(color_object, opacity);
      } else return Color.black;
    }
    return Color.black;
  }

  @Override
  public TLcdGLOutlineStyle getStyle(Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aContext) {
    // This check runs first, so selected objects never read from or add to styleCache, and their
    // SLD values are never evaluated.
    if (aPaintMode.isPaintAsSelected()) {
      return selectedStyle;
    }
    // For example, a stroke evaluating to opacity 0.8 and width 2 yields a key of the parsed
    // colour, 0.8 and 2.0. The first such object creates and caches a style, and later ones reuse
    // it.
    Color color = evaluateColor(aObject);
    float opacity = evaluateOpacity(aObject);
    float width = evaluateWidth(aObject);
    TLcdGLOutlineStyle style = styleCache.get(new StrokeStyleKey(color, opacity, width));
    if (style == null) {
      style = new TLcdGLOutlineStyle(color, opacity);
      // The width is set before caching, so the cached instance already carries it. Returned
      // styles are shared, so callers must not change them.
      style.getLineStyle().setWidth(width);
      styleCache.put(new StrokeStyleKey(color, opacity, width), style);
    }
    return style;
  }

  /**
   * Uses the same equality rules as the fill key, with width added. Both floats are compared by
   * their bit pattern, so 0.0f and -0.0f differ.
   */
  private static final class StrokeStyleKey {

    private final float opacity;
    private final Color color;
    private final float width;

    public StrokeStyleKey(Color aColor, float aOpacity, float aWidth) {
      color = aColor;
      opacity = aOpacity;
      width = aWidth;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((color == null) ? 0 : color.hashCode());
      result = prime * result + Float.floatToIntBits(opacity);
      result = prime * result + Float.floatToIntBits(width);
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      StrokeStyleKey other = (StrokeStyleKey) obj;
      if (color == null) {
        if (other.color != null) {
          return false;
        }
      } else if (!color.equals(other.color)) {
        return false;
      }
      if (Float.floatToIntBits(opacity) != Float.floatToIntBits(other.opacity)) {
        return false;
      }
      if (Float.floatToIntBits(width) != Float.floatToIntBits(other.width)) {
        return false;
      }
      return true;
    }
  }
}
