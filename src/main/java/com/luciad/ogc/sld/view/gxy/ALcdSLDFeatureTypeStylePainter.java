/*
 * Paints, edits and labels one object by delegating to rule painters that are index-aligned with
 * the style's rules. On every call, getApplicableRulePainters computes the view's SLD scale
 * denominator and skips rules outside their range. It then evaluates each remaining non-else
 * rule's filter on the object, and falls back to the else rules only when no filtered rule
 * matched. setObject must be called first: it stores the object for filter evaluation and forwards
 * it to every rule painter. Painting runs all applicable painters in style order, while hit tests,
 * snapping and cursor queries stop at the first painter that answers.
 */
package com.luciad.ogc.sld.view.gxy;

import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Paints (and edits) an object with an SLD feature type style: with the painter of each rule that
 * applies to the object at the view's scale (its filter selects the object, and the view's scale
 * denominator lies within the rule's range); rules with an else filter apply when no other rule
 * does. As a label painter it paints the labels of the text symbolizers of those rules.
 */
public abstract class ALcdSLDFeatureTypeStylePainter implements ILcdGXYPainter, ILcdGXYEditor, ILcdGXYLabelPainter {

  /**
   * Size of a pixel in meters, as SLD scale denominators count it (0.28 mm).
   */
  private static final double PIXEL_SIZE = 0.00028;

  /**
   * The style and the painter list are matched by index: rule i of the style is painted by element
   * i of fRulePainters.
   */
  private final TLcdSLDFeatureTypeStyle fStyle;
  private final TLcdSLDContext fSLDContext;
  /**
   * Not final only so that clone can give the copy its own list of cloned painters.
   */
  private List<ILcdGXYPainter> fRulePainters;
  private transient PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * The object from the last setObject call; the rules' filters are evaluated against it.
   */
  private Object fObject;
  private int fLocationIndex;

  /**
   * Creates a painter for the given style.
   *
   * @param aStyle        the style.
   * @param aRulePainters the painter of each rule of the style, in the style's order.
   * @param aSLDContext   the context in which the rules' filters are evaluated.
   */
  protected ALcdSLDFeatureTypeStylePainter(TLcdSLDFeatureTypeStyle aStyle, List<? extends ILcdGXYPainter> aRulePainters, TLcdSLDContext aSLDContext) {
    fStyle = aStyle;
    // Copied so that later changes to the caller's list do not change which painters this style
    // uses; the painter objects themselves are shared.
    fRulePainters = new ArrayList<>(aRulePainters);
    fSLDContext = aSLDContext;
  }

  public TLcdSLDFeatureTypeStyle getFeatureTypeStyle() {
    return fStyle;
  }

  public TLcdSLDContext getSLDContext() {
    return fSLDContext;
  }

  public int getRulePainterCount() {
    return fRulePainters.size();
  }

  /**
   * Returns the painter of the rule at the given index: it paints an object with all symbolizers of
   * that rule, whatever its filter and scale range.
   */
  public ILcdGXYPainter getRulePainter(int aIndex) {
    return fRulePainters.get(aIndex);
  }

  /**
   * Returns the SLD scale denominator of the view of the context, or {@code NaN} when there is no
   * view.
   */
  protected double getScaleDenominator(ILcdGXYContext aGXYContext) {
    // A missing context, a missing view or a non-positive scale each give NaN, which
    // getApplicableRulePainters reads as "ignore the scale ranges".
    if (aGXYContext == null || aGXYContext.getGXYView() == null || aGXYContext.getGXYView().getScale() <= 0) {
      return Double.NaN;
    }
    // Divides one by the view scale times the 0.28 mm pixel size. For example, a view scale of
    // 0.01 gives 1 / 0.0000028, which is about 357143.
    return 1 / (aGXYContext.getGXYView().getScale() * PIXEL_SIZE);
  }

  /**
   * Returns the painters of the rules that apply to the current object in the given context.
   */
  protected List<ILcdGXYPainter> getApplicableRulePainters(ILcdGXYContext aGXYContext) {
    double scaleDenominator = getScaleDenominator(aGXYContext);
    List<ILcdGXYPainter> result = new ArrayList<>();
    List<ILcdGXYPainter> elsePainters = new ArrayList<>();
    // The loop stops at the shorter of the rule list and the painter list, so rules without a
    // painter, and painters without a rule, are ignored.
    for (int i = 0; i < fStyle.getRuleCount() && i < fRulePainters.size(); i++) {
      TLcdSLDRule rule = fStyle.getRule(i);
      // The bounds match the rule's getters: the minimum is inclusive and the maximum exclusive.
      // For a range of 10000 to 50000, a denominator of 10000 keeps the rule while 50000 skips it.
      // A NaN denominator skips no rule for scale.
      if (!Double.isNaN(scaleDenominator) &&
          (scaleDenominator < rule.getMinScaleDenominator() || scaleDenominator >= rule.getMaxScaleDenominator())) {
        continue;
      }
      // Else rules are only collected here, because whether they are used depends on the outcome
      // of every other rule and cannot be decided inside the loop.
      if (rule.isElseFilter()) {
        elsePainters.add(fRulePainters.get(i));
      } else if (fSLDContext.getFilterEvaluator().evaluate(rule.getOGCFilter(), fObject, fSLDContext.getFilterContext())) {
        result.add(fRulePainters.get(i));
      }
    }
    // Else painters are returned only when no filtered rule matched. For example, rule A that
    // matches plus else rule B gives [A], while rule A that fails plus else rule B gives [B]. Both
    // lists can be empty, which gives no painters at all.
    return result.isEmpty() ? elsePainters : result;
  }

  @Override
  public void setObject(Object aObject) {
    // Every rule painter gets the object, including those whose rule will not apply, because
    // applicability is only decided later, on each call that has a context.
    fObject = aObject;
    for (ILcdGXYPainter painter : fRulePainters) {
      painter.setObject(aObject);
    }
  }

  @Override
  public Object getObject() {
    return fObject;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Painters run in style order, so a later rule's output is drawn after an earlier rule's
    // output.
    for (ILcdGXYPainter painter : getApplicableRulePainters(aGXYContext)) {
      painter.paint(aGraphics, aMode, aGXYContext);
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // Starts as null rather than as empty bounds, so the union covers only the painters that
    // actually produced bounds.
    TLcdXYBounds union = null;
    for (ILcdGXYPainter painter : getApplicableRulePainters(aGXYContext)) {
      TLcdXYBounds bounds = new TLcdXYBounds();
      try {
        painter.boundsSFCT(aGraphics, aMode, aGXYContext, bounds);
      } catch (TLcdNoBoundsException e) {
        continue;
      }
      if (union == null) {
        union = bounds;
      } else {
        // The first bounds object is grown in place to cover each later one; it is a fresh local
        // object, not the caller's.
        union.setTo2DUnion(bounds);
      }
    }
    if (union == null) {
      throw new TLcdNoBoundsException("No rule of the style paints the object");
    }
    // Location, width and height are copied onto the caller's bounds only after all painters have
    // run, so when the exception is thrown aBoundsSFCT is left untouched.
    aBoundsSFCT.move2D(union.getLocation().getX(), union.getLocation().getY());
    aBoundsSFCT.setWidth(union.getWidth());
    aBoundsSFCT.setHeight(union.getHeight());
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    for (ILcdGXYPainter painter : getApplicableRulePainters(aGXYContext)) {
      // Returns true as soon as any applicable painter is touched; later painters are not asked.
      if (painter.isTouched(aGraphics, aMode, aGXYContext)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    for (ILcdGXYPainter painter : getApplicableRulePainters(aGXYContext)) {
      try {
        // The first applicable painter that does not throw decides the anchor point.
        painter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
        return;
      } catch (TLcdNoBoundsException e) {
        // Try the next rule.
      }
    }
    throw new TLcdNoBoundsException("No rule of the style paints the object");
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    for (ILcdGXYPainter painter : getApplicableRulePainters(aGXYContext)) {
      if (painter.supportSnap(aGraphics, aGXYContext)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    for (ILcdGXYPainter painter : getApplicableRulePainters(aGXYContext)) {
      Object target = painter.snapTarget(aGraphics, aGXYContext);
      if (target != null) {
        return target;
      }
    }
    return null;
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    for (ILcdGXYPainter painter : getApplicableRulePainters(aGXYContext)) {
      Cursor cursor = painter.getCursor(aGraphics, aMode, aGXYContext);
      if (cursor != null) {
        return cursor;
      }
    }
    return null;
  }

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    for (ILcdGXYPainter painter : getApplicableRulePainters(aGXYContext)) {
      // Only rule painters that are also editors take part, and the first whose edit returns true
      // ends the loop.
      if (painter instanceof ILcdGXYEditor && ((ILcdGXYEditor) painter).edit(aGraphics, aMode, aGXYContext)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    for (ILcdGXYPainter painter : getApplicableRulePainters(aGXYContext)) {
      if (painter instanceof ILcdGXYEditor && ((ILcdGXYEditor) painter).acceptSnapTarget(aGraphics, aGXYContext)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int getCreationClickCount() {
    // Unlike the other editor methods, this does not filter rules by object or scale. It asks the
    // first editor among all rule painters, in style order, and returns 0 when none of them is an
    // editor.
    for (ILcdGXYPainter painter : fRulePainters) {
      if (painter instanceof ILcdGXYEditor) {
        return ((ILcdGXYEditor) painter).getCreationClickCount();
      }
    }
    return 0;
  }

  @Override
  public String getDisplayName() {
    // Falls back to a fixed text when the style names no feature type.
    return fStyle.getFeatureTypeName() == null ? "SLD feature type style" : fStyle.getFeatureTypeName();
  }

  private List<ILcdGXYLabelPainter> getApplicableLabelPainters(ILcdGXYContext aGXYContext) {
    List<ILcdGXYLabelPainter> result = new ArrayList<>();
    for (ILcdGXYPainter painter : getApplicableRulePainters(aGXYContext)) {
      // An SLDRulePainter contributes its label painters; any other rule painter counts only if it
      // is itself a label painter.
      if (painter instanceof SLDRulePainter) {
        result.addAll(((SLDRulePainter) painter).labelPainters());
      } else if (painter instanceof ILcdGXYLabelPainter) {
        result.add((ILcdGXYLabelPainter) painter);
      }
    }
    return result;
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    for (ILcdGXYLabelPainter painter : getApplicableLabelPainters(aGXYContext)) {
      painter.paintLabel(aGraphics, aMode, aGXYContext);
    }
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    Rectangle union = null;
    for (ILcdGXYLabelPainter painter : getApplicableLabelPainters(aGXYContext)) {
      Rectangle bounds = new Rectangle();
      try {
        painter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, bounds);
      } catch (TLcdNoBoundsException e) {
        continue;
      }
      // Rectangle.union returns a new rectangle, so union is reassigned each time; the first
      // successful bounds are used as they are.
      union = union == null ? bounds : union.union(bounds);
    }
    if (union == null) {
      throw new TLcdNoBoundsException("No rule of the style labels the object");
    }
    // Reached only when at least one label painter gave bounds; otherwise the exception above
    // leaves aRectangleSFCT unchanged.
    aRectangleSFCT.setBounds(union);
    return 0;
  }

  @Override
  public void setLocationIndex(int aLocationIndex) {
    // The index is only stored; paintLabel here does not read it.
    fLocationIndex = aLocationIndex;
  }

  @Override
  public int getLocationIndex() {
    return fLocationIndex;
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    // One location is offered, whatever the graphics.
    return 1;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  @Override
  public Object clone() {
    try {
      ALcdSLDFeatureTypeStylePainter clone = (ALcdSLDFeatureTypeStylePainter) super.clone();
      // super.clone copies fields shallowly, so the copy gets its own listener support and its own
      // list of cloned rule painters. The style, the SLD context and the current object stay
      // shared with the original.
      clone.fPropertyChangeSupport = new PropertyChangeSupport(clone);
      clone.fRulePainters = new ArrayList<>();
      for (ILcdGXYPainter painter : fRulePainters) {
        clone.fRulePainters.add((ILcdGXYPainter) painter.clone());
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      // The checked exception is wrapped so that clone need not declare it.
      throw new RuntimeException(e);
    }
  }
}
