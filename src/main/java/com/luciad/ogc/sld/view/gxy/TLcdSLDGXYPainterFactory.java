/*
 * Builds one painter per SLD feature type style by turning each of its rules into a rule painter
 * that holds the painters of that rule's symbolizers, all made by the symbolizer painter factory.
 * The factory is the only shared state: whichever one is set when createFeatureTypeStylePainter
 * runs supplies every symbolizer painter of that call. Cloning copies that factory as well, so the
 * clone and the original are configured separately.
 */
package com.luciad.ogc.sld.view.gxy;

import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates GXY painters for SLD feature type styles. The painters of the symbolizers come from the
 * symbolizer painter factory.
 */
public class TLcdSLDGXYPainterFactory implements ILcdCloneable {

  /**
   * Each new factory starts with a default symbolizer painter factory, so
   * createFeatureTypeStylePainter works without a call to the setter.
   */
  private TLcdSLDSymbolizerPainterFactory fSymbolizerPainterFactory = new TLcdSLDSymbolizerPainterFactory();

  public TLcdSLDSymbolizerPainterFactory getSymbolizerPainterFactory() {
    return fSymbolizerPainterFactory;
  }

  /**
   * Sets the factory that creates the painters of the symbolizers.
   *
   * @param aSymbolizerPainterFactory the factory.
   */
  public void setSymbolizerPainterFactory(TLcdSLDSymbolizerPainterFactory aSymbolizerPainterFactory) {
    // Painters created earlier keep the painters of the old factory; only later
    // createFeatureTypeStylePainter calls use this one.
    fSymbolizerPainterFactory = aSymbolizerPainterFactory;
  }

  /**
   * Creates the painter of the given style: one rule painter per rule, with the painters of the
   * rule's symbolizers.
   *
   * @param aStyle      the style.
   * @param aSLDContext the context in which the style's filters and expressions are evaluated.
   * @return the painter, also an editor.
   */
  public ALcdSLDFeatureTypeStylePainter createFeatureTypeStylePainter(TLcdSLDFeatureTypeStyle aStyle, TLcdSLDContext aSLDContext) {
    // Rule painters keep the order of the style's rules. Within a rule, the lists that each
    // symbolizer yields are joined in symbolizer order. A symbolizer the factory does not know
    // adds nothing, and a rule with no symbolizers still gets a rule painter with an empty list.
    List<ILcdGXYPainter> rulePainters = new ArrayList<>();
    for (int i = 0; i < aStyle.getRuleCount(); i++) {
      TLcdSLDRule rule = aStyle.getRule(i);
      List<ALcdSLDSymbolizerPainter> symbolizerPainters = new ArrayList<>();
      for (int j = 0; j < rule.getSymbolizerCount(); j++) {
        symbolizerPainters.addAll(fSymbolizerPainterFactory.createSymbolizerPainters(rule.getSymbolizer(j), aSLDContext));
      }
      rulePainters.add(new SLDRulePainter(rule, symbolizerPainters));
    }
    return new FeatureTypeStylePainter(aStyle, rulePainters, aSLDContext);
  }

  @Override
  public Object clone() {
    try {
      TLcdSLDGXYPainterFactory clone = (TLcdSLDGXYPainterFactory) super.clone();
      // The symbolizer factory is cloned too, so a setting such as setPaintCache on the clone's
      // factory leaves the original's painters unchanged.
      clone.fSymbolizerPainterFactory = (TLcdSLDSymbolizerPainterFactory) fSymbolizerPainterFactory.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Wrapped in an unchecked exception so clone declares no checked exception.
      throw new RuntimeException(e);
    }
  }

  /**
   * The painter of a feature type style that this factory creates.
   */
  private static class FeatureTypeStylePainter extends ALcdSLDFeatureTypeStylePainter {
    /**
     * Concrete subclass that only passes the style, its rule painters and the context on to the
     * abstract base.
     */
    FeatureTypeStylePainter(TLcdSLDFeatureTypeStyle aStyle, List<ILcdGXYPainter> aRulePainters, TLcdSLDContext aSLDContext) {
      super(aStyle, aRulePainters, aSLDContext);
    }
  }
}
