/*
 * Turns an SLD fill into OpenGL fill styling. It evaluates the fill colour and fill-opacity CSS
 * parameters per object through an evaluator built from the fill and the SLD context. It serves
 * two roles. As a style, setUp loads a reused colour style with the evaluated colour and alpha
 * before painting, and cleanUp delegates to that colour style afterwards, so setUp must come
 * before cleanUp for each object. As a style provider, getStyle returns a TLcdGLFillStyle cached
 * per distinct colour and opacity pair.
 */
package com.luciad.internal.lucy.opengl.sld.symbolizer;

import com.luciad.internal.ogc.sld.TLinParameterValueParsingUtil;
import com.luciad.internal.ogc.sld.TLinSLDParameterValueEvaluator;
import com.luciad.internal.ogc.sld.view.gxy.TLinSLDFillParametersValueEvaluator;
import com.luciad.ogc.sld.model.TLcdSLDFill;
import com.luciad.ogc.sld.model.TLcdSLDParameterValue;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.ILcdGLStyleMode;
import com.luciad.view.opengl.style.TLcdGLColorStyle;
import com.luciad.view.opengl.style.TLcdGLFillStyle;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * SLD Graphics provider, providing the fill style.
 */
public class SldFillStyleProvider implements ILcdGLObjectStyleProvider<TLcdGLFillStyle>, ILcdGLStyle {

  /**
   * Built once in the constructor. Its per-parameter evaluators are looked up by CSS name on every
   * evaluation.
   */
  private TLinSLDFillParametersValueEvaluator fillEvaluator;

  private TLcdSLDFill fill;
  /**
   * One instance is reused for every object. setUp overwrites its colour and alpha each time, so
   * it holds the values of the last object set up.
   */
  private TLcdGLColorStyle colorStyle = new TLcdGLColorStyle();
  /**
   * Gains one entry per distinct colour and opacity pair seen, and no entry is ever removed.
   */
  private Map<FillStyleKey, TLcdGLFillStyle> styleCache = new HashMap<FillStyleKey, TLcdGLFillStyle>();

  public SldFillStyleProvider(TLcdSLDFill aSLDFill, TLcdSLDContext aSLDContext) {
    this.fillEvaluator = new TLinSLDFillParametersValueEvaluator(aSLDFill, aSLDContext);
    this.fill = aSLDFill;
  }

  @Override
  public void setUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aGLContext) {
    colorStyle.setColor(evaluateColor(aObject));
    colorStyle.setTransparencyAlpha(evaluateOpacity(aObject));
    colorStyle.setUp(aGLDrawable, aObject, aMode, aStyleMode, aGLContext);
  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aGLContext) {
    colorStyle.cleanUp(aGLDrawable, aObject, aMode, aStyleMode, aGLContext);
  }

  /**
   * Returns 1 (opaque) for a null object, or when the fill lacks a fill-opacity parameter or has
   * no evaluator for it. Otherwise the evaluated value is parsed, with 1 passed to the parser as
   * the fallback.
   */
  private float evaluateOpacity(Object aObject) {
    {
      float opacity = 1;
      if (aObject != null) {
        TLcdSLDParameterValue fill_opacity = fill.getCssParameter("fill-opacity");
        TLinSLDParameterValueEvaluator css_param_evaluator = fillEvaluator.getCSSParameterEvaluator("fill-opacity");
        if (fill_opacity != null && css_param_evaluator != null) {
          Object opacity_object = css_param_evaluator.getParameterValue(aObject);
          opacity = TLinParameterValueParsingUtil.parseFloat(opacity_object, opacity);
        }
      }
      return opacity;
    }
  }

  /**
   * Opacity is evaluated first and handed to the colour parser, so the parsed colour can carry the
   * fill opacity. Black is returned for a null object, or when the fill parameter or its evaluator
   * is missing.
   */
  private Color evaluateColor(Object aObject) {
    if (aObject != null) {
      float opacity = evaluateOpacity(aObject);

      TLcdSLDParameterValue fill_color = fill.getCssParameter("fill");
      if (fill_color != null && fillEvaluator.getCSSParameterEvaluator("fill") != null) {
        Object color_object = fillEvaluator.getCSSParameterEvaluator("fill").getParameterValue(aObject);
        return TLinParameterValueParsingUtil.parseColor(color_object, opacity);
      } else return Color.black;
    }
    return Color.black;
  }

  /**
   * Opacity is evaluated twice per call, once inside evaluateColor and once here. For example, an
   * object with a fill-opacity of 0.5 produces a key of its parsed colour and 0.5, and every later
   * object with the same two values gets the same style instance.
   */
  @Override
  public TLcdGLFillStyle getStyle(Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aContext) {
    Color color = evaluateColor(aObject);
    float opacity = evaluateOpacity(aObject);
    TLcdGLFillStyle style = styleCache.get(new FillStyleKey(color, opacity));
    if (style == null) {
      style = new TLcdGLFillStyle(color, opacity);
      // Cached styles are shared between all objects with equal values, so a returned style must
      // not be modified by the caller.
      styleCache.put(new FillStyleKey(color, opacity), style);
    }
    return style;
  }

  /**
   * A value key in which colours are compared with Color.equals and opacity by its float bit
   * pattern. As a result, 0.0f and -0.0f are distinct keys, while NaN matches NaN.
   */
  private static final class FillStyleKey {

    private final float opacity;
    private final Color color;

    public FillStyleKey(Color aColor, float aOpacity) {
      color = aColor;
      opacity = aOpacity;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((color == null) ? 0 : color.hashCode());
      result = prime * result + Float.floatToIntBits(opacity);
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
      FillStyleKey other = (FillStyleKey) obj;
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
      return true;
    }
  }
}
