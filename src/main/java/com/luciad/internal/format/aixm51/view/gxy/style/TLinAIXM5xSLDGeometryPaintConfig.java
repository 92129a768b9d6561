/*
 * Pairs a replaceable SLD feature type style with the fixed SLD context in which its expressions
 * are evaluated. setSimpleFeatureTypeStyle builds a new style out of a plain style, carrying over
 * the current label rules when the plain style has no labels of its own.
 * createSymbolizerPainterFactory makes, at paint time, a polygon symbolizer in the airspace color
 * for each AIXM airspace symbolizer and hands every other symbolizer to the caller's factory or to
 * the standard one. The text symbolizer is the only kind the style-merging code tests for.
 */
package com.luciad.internal.format.aixm51.view.gxy.style;

import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.ogc.sld.model.TLcdSLDTextSymbolizer;
import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.ogc.sld.view.gxy.ILcdSLDSymbolizerPainterFactory;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.ogc.sld.view.gxy.TLcdSLDSymbolizerPainterFactory;
import com.luciad.util.ILcdCloneable;

import java.awt.Color;
import java.util.List;

/**
 * How the geometry of the features of one AIXM 5.x feature type is painted: an SLD feature type
 * style (which may hold the AIXM airspace symbolizer) and the SLD context in which its expressions
 * are evaluated.
 */
public class TLinAIXM5xSLDGeometryPaintConfig implements ILcdCloneable {

  /**
   * The color of the airspaces painted by the airspace symbolizer.
   */
  public static final Color AIRSPACE_COLOR = new Color(160, 0, 160);

  /**
   * Not final because the style setters replace it.
   */
  private TLcdSLDFeatureTypeStyle fFeatureTypeStyle;
  /**
   * The context is fixed for the lifetime of the configuration, and a clone shares it.
   */
  private final TLcdSLDContext fSLDContext;

  public TLinAIXM5xSLDGeometryPaintConfig(TLcdSLDFeatureTypeStyle aFeatureTypeStyle, TLcdSLDContext aSLDContext) {
    fFeatureTypeStyle = aFeatureTypeStyle;
    fSLDContext = aSLDContext;
  }

  public TLcdSLDContext getSLDContext() {
    return fSLDContext;
  }

  public TLcdSLDFeatureTypeStyle getFeatureTypeStyle() {
    return fFeatureTypeStyle;
  }

  public void setFeatureTypeStyle(TLcdSLDFeatureTypeStyle aFeatureTypeStyle) {
    fFeatureTypeStyle = aFeatureTypeStyle;
  }

  /**
   * Paints the geometry with the given plain SLD style (one without the AIXM symbolizers): its rules
   * replace those of the current style, except that the label rules (rules of text symbolizers
   * only) of the current style are kept when the given style labels nothing itself.
   */
  public void setSimpleFeatureTypeStyle(TLcdSLDFeatureTypeStyle aFeatureTypeStyle) {
    // A new style is built, so the current one is never changed in place; the rules that are
    // copied over are the same rule objects, not copies.
    TLcdSLDFeatureTypeStyle style = new TLcdSLDFeatureTypeStyle();
    style.setFeatureTypeName(aFeatureTypeStyle.getFeatureTypeName());
    // Example: current rules [label, airspace] with a given style [polygon] give [label, polygon];
    // a given style [text, polygon] gives [text, polygon], and the old label is dropped.
    if (!hasText(aFeatureTypeStyle)) {
      for (int i = 0; i < fFeatureTypeStyle.getRuleCount(); i++) {
        if (isLabelRule(fFeatureTypeStyle.getRule(i))) {
          style.addRule(fFeatureTypeStyle.getRule(i));
        }
      }
    }
    // The given rules always come after any label rules that are kept, so labels are evaluated
    // first.
    for (int i = 0; i < aFeatureTypeStyle.getRuleCount(); i++) {
      style.addRule(aFeatureTypeStyle.getRule(i));
    }
    fFeatureTypeStyle = style;
  }

  /**
   * Returns true at the first text symbolizer in any rule, even one in a rule that also holds
   * other symbolizers.
   */
  private static boolean hasText(TLcdSLDFeatureTypeStyle aStyle) {
    for (int i = 0; i < aStyle.getRuleCount(); i++) {
      for (ALcdSLDSymbolizer symbolizer : aStyle.getRule(i).getSymbolizer()) {
        if (symbolizer instanceof TLcdSLDTextSymbolizer) {
          return true;
        }
      }
    }
    return false;
  }

  private static boolean isLabelRule(TLcdSLDRule aRule) {
    List<ALcdSLDSymbolizer> symbolizers = aRule.getSymbolizer();
    // A rule with no symbolizers, or one that mixes text with other symbolizers, is not a label
    // rule, so such rules are dropped from the old style.
    return !symbolizers.isEmpty() && symbolizers.stream().allMatch(aSymbolizer -> aSymbolizer instanceof TLcdSLDTextSymbolizer);
  }

  /**
   * Creates the factory of the (GXY) painters of the symbolizers of this configuration's style: the
   * airspace symbolizer is painted as a polygon symbolizer with the airspace color, filled with its
   * alpha; the other symbolizers by the given factory, or by the standard SLD symbolizer painters
   * when none is given.
   *
   * @param aSymbolizerPainterFactory the factory of the painters of the other symbolizers, or null
   * @param aPaintLabels              whether text symbolizers get a painter (else the labels are
   *                                  left to the label painters of the layer)
   */
  public ILcdSLDSymbolizerPainterFactory createSymbolizerPainterFactory(ILcdSLDSymbolizerPainterFactory aSymbolizerPainterFactory, boolean aPaintLabels) {
    // Created once and shared by every call of the returned factory.
    TLcdSLDSymbolizerPainterFactory standardFactory = new TLcdSLDSymbolizerPainterFactory();
    return (aSymbolizer, aContext) -> {
      // Text symbolizers are dropped first, before the caller's factory could see them.
      if (aSymbolizer instanceof TLcdSLDTextSymbolizer && !aPaintLabels) {
        return null;
      }
      ALcdSLDSymbolizer symbolizer = aSymbolizer;
      if (aSymbolizer instanceof TLinAIXM5xSLDAirspaceSymbolizer) {
        // The airspace symbolizer never goes to the caller's factory: a throwaway style is built
        // only to pull out a polygon symbolizer, stroked in the airspace color and filled with it
        // at opacity alpha (the default 0.5 is a half-transparent fill).
        symbolizer = TLcdSLDFeatureTypeStyle.newBuilder().addRule().addPolygonSymbolizer()
                                            .fillColor(AIRSPACE_COLOR).fillOpacity(((TLinAIXM5xSLDAirspaceSymbolizer) aSymbolizer).getAlpha())
                                            .strokeColor(AIRSPACE_COLOR).buildSymbolizer().buildRule().buildStyle()
                                            .getRule(0).getSymbolizer(0);
      } else if (aSymbolizerPainterFactory != null) {
        // Every other symbolizer is handed to the caller's factory as it is.
        return aSymbolizerPainterFactory.createSymbolizerPainter(aSymbolizer, aContext);
      }
      List<ALcdSLDSymbolizerPainter> painters = standardFactory.createSymbolizerPainters(symbolizer, aContext);
      // Only the first painter of the standard factory is used; when it makes none, null is
      // returned.
      return painters.isEmpty() ? null : painters.get(0);
    };
  }

  @Override
  public Object clone() {
    try {
      // The fields are copied as they are, so the clone shares the style and the context until
      // setFeatureTypeStyle is called on one of them.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
