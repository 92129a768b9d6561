/*
 * Serves as a label painter that draws a feature's text as an icon through a ScaleLimitedPainter.
 * getGXYLabelPainter is the entry point: it filters the object by display settings, geometry type
 * and resolved symbol descriptor, then loads the text drawable, object and scale limit into the
 * wrapped painter and returns this, or null when no label applies. paintLabel and labelBoundsSFCT
 * act on whatever that call last set up, so they must follow it. The lookup also sets the rule
 * set's orientation as a side effect.
 */
package com.luciad.internal.format.s52.paint;

import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s52.SymbolContext;
import com.luciad.format.s52.SymbolDescriptor;
import com.luciad.format.s52.SymbolizationContext;
import com.luciad.format.s52.TextSymbol;
import com.luciad.format.s57.S57Feature;
import com.luciad.format.s57.Translator;
import com.luciad.format.s57.Vertex;
import com.luciad.gui.Drawable;
import com.luciad.internal.format.s52.TextFormatter;
import com.luciad.shape.shape2D.EditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.NoBoundsException;
import com.luciad.view.graphics.GXYLabelPainter;

import java.awt.Graphics;
import java.awt.Rectangle;

class IconLabelPainter implements GXYLabelPainter {

  private ScaleLimitedPainter limitPainter = new ScaleLimitedPainter();
  /**
   * Scratch bounds reused on each labelBoundsSFCT call; clone copies it so clones do not write
   * into the same object.
   */
  private EditableBounds bounds = new TLcdXYBounds();  //re-use

  private Translator symbolLibrary;
  private SymbolContext ruleSet;
  private SymbolizationContext lookup;
  private DisplaySettings viewConfig;

  private boolean antiAliased;

  public IconLabelPainter(DisplaySettings viewConfig) {
    this.viewConfig = viewConfig;
  }

  public void setRuleSet(SymbolContext ruleSet) {
    this.ruleSet = ruleSet;
  }

  public void setLookup(SymbolizationContext lookup) {
    this.lookup = lookup;
  }

  public Translator getSymbolLibrary() {
    return symbolLibrary;
  }

  public void setSymbolLibrary(Translator symbolLibrary) {
    this.symbolLibrary = symbolLibrary;
  }

  public void setSymbolSize(double symbolSize) {
    limitPainter.setSymbolSize(symbolSize);
  }

  public Object getObject() {
    return limitPainter.getObject();
  }

  public void setObject(Object aObject) {
    limitPainter.setObject(aObject);
  }

  /**
   * Only one label position exists, so the index is ignored and reported as 0.
   */
  public void setLocationIndex(int aIndex) {
  }

  public int getLocationIndex() {
    return 0;
  }

  public int getPossibleLocationCount(Graphics g) {
    return 1;
  }

  public void paintLabel(Graphics g, int iPattern, com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    Object aaValue = com.luciad.internal.view.gxy.util.GraphicsState.applyAntiAliasing(g, antiAliased);
    try {
      limitPainter.paint(g, iPattern, aGXYContext);
    } finally {
      com.luciad.internal.view.gxy.util.GraphicsState.restoreAntiAliasing(g, aaValue);
    }
  }

  /**
   * Copies the wrapped painter's bounds into aBounds, truncating to ints; NoBoundsException passes
   * through when the view is outside the scale limit.
   */
  public double labelBoundsSFCT(Graphics g, int index, com.luciad.view.gxy.ILcdGXYContext aGXYContext, Rectangle aBounds) throws NoBoundsException {
    limitPainter.boundsSFCT(g, index, aGXYContext, bounds);
    aBounds.setBounds(
        (int) bounds.getLocation().getX(),
        (int) bounds.getLocation().getY(),
        (int) bounds.getWidth(),
        (int) bounds.getHeight());
    return 0;
  }

  public Object clone()  {
    try {
      IconLabelPainter clone = (IconLabelPainter) super.clone();
      clone.limitPainter = (ScaleLimitedPainter) this.limitPainter.clone();
      clone.bounds = (EditableBounds) bounds.clone();
      return clone;
    } catch (CloneNotSupportedException exc) {
      throw new RuntimeException(exc);
    }
  }

  public GXYLabelPainter getGXYLabelPainter(Object anObject) {
    if (viewConfig.isDisplayText()) {
      if (anObject instanceof Vertex) {
        return null;
      }
      if (anObject instanceof S57Feature) {
        S57Feature feature = (S57Feature)anObject;
        if (!S52Icons.isApplicable(viewConfig, feature.getRecord().getObjectClass())) {
          return null;
        }
      }

      // Reset on every call, so only the area case below can leave it true.
      limitPainter.setRotateWithView(false);
      S57Feature feature = (S57Feature)anObject;
      // Types 0 and 2 take the rule set orientation from the point or area-boundary setting; type
      // 1 gets no label; any other type goes straight to the lookup.
      switch (feature.getGeometryType()) {
      case 0: {
        ruleSet.setOrientation(viewConfig.getPointSymbolType());
        break;
      }
      case 1: {
        return null;
      }
      case 2: {
        ruleSet.setOrientation(viewConfig.getAreaBoundarySymbolType());

        if ((feature.getRecord().getObjectClass() == 148) || (feature.getRecord().getObjectClass() == 110)) {
          limitPainter.setRotateWithView(true);
        }
        break;
      }
      }

      SymbolDescriptor descriptor = lookup.resolveDescriptor(feature);
      // A descriptor passes when its getMaxWidth is at most the display category, e.g. 2 against
      // category 3; the first text symbol's font size then indexes getTextGroups(), so that symbol
      // alone decides whether the label shows.
      if (descriptor != null && descriptor.getMaxWidth() <= viewConfig.getDisplayCategory()) {
        TextSymbol[] textSymbols = TextFormatter.getSymbols(descriptor);

        if (textSymbols != null && textSymbols.length > 0) {
          if (viewConfig.getTextGroups()[textSymbols[0].getFontSize()]) {
            Drawable drw = TextFormatter.resolveDrawable(
                (S57Feature) anObject, textSymbols,
                viewConfig, symbolLibrary);
            // Overwrites the shared painter's state, so a later call for another object replaces
            // this label's drawable, object and limit.
            limitPainter.setIcon(drw);
            limitPainter.setObject(anObject);
            limitPainter.setScaleLimit(descriptor.getScale());
            return this;
          }
        }
      }
    }
    return null;
  }

  public void setAntiAliased(boolean aa) {
    this.antiAliased = aa;
  }

}
