/*
 * Paints one SLD feature type style by handing each object to its rule painters. For each object
 * it picks the non-else rules that are applicable and whose filter accepts it, and falls back to a
 * single else rule only when none of them does. paint, boundsSFCT, anchorPointSFCT and paintLabel
 * all use that same selection. On the scale-range path, paintChildren merges the scale ranges of
 * the accepted rules in an interval index and records, per else painter, the parts of its range
 * those rules leave uncovered. getChildren turns those records into distance-limited paintables
 * and then clears them, so paintChildren must run before getChildren for any else rule to appear.
 */
package com.luciad.internal.lucy.opengl.sld;

import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeatureTypeStylePainter extends SldFeatureTypeStylePainter implements SldPainterContainer {

  /**
   * Used to wrap a list of paintables with a minimum and maximum scale denominator, which are converted to distances when painting.
   */
  private final class DistanceRangePaintable extends SldScaleRangePainter {

    /**
     * The child paintables of one rule, all painted over the same converted range.
     */
    private final List<? extends SldScaleRangePainter> paintables;
    /**
     * Holds a scale denominator, not a distance; it is converted in paintInternal.
     */
    private final double minDistance;
    private final double maxDistance;

    public DistanceRangePaintable(List<? extends SldScaleRangePainter> aPaintablesForRule, double aMinDistance, double aMaxDistancde) {
      this.paintables = aPaintablesForRule;
      minDistance = aMinDistance;
      maxDistance = aMaxDistancde;
    }

    @Override
    public void paintInternal(ILcdGLDrawable aGLDrawable, ILcdGLPaintMode aMode, ILcdGLContext aContext, boolean aTransparent) {
      // Converted on each paint from the context's view rather than once at construction.
      double minDist = GLScaleUtil.scaleToDistance(minDistance, aContext.getView());
      double maxDist = GLScaleUtil.scaleToDistance(maxDistance, aContext.getView());
      for (SldScaleRangePainter paintable : paintables) {
        // Each child receives the same converted range together with the transparency flag.
        paintable.paintInScaleRange(aGLDrawable, aMode, aContext, minDist, maxDist, aTransparent);
      }
    }
  }

  /**
   * Cache that maps a list of non-else filter rules to the resulting clipped else rule painters.
   */
  private Map<List<SldRulePainter>, List<SldRulePainter>> elsePaintersCache = new HashMap<List<SldRulePainter>, List<SldRulePainter>>();

  /**
   * Holds intervals (these contain min and max scale denom info) per else painter. Those intervals are the parts of the else painter's
   * scale range that are not covered by any non-else rule, so the else rule only applies for the scale denominators there.
   */
  private Map<SldRulePainter, List<TLcdXYBounds>> elseIntervalsByPainter = new HashMap<SldRulePainter, List<TLcdXYBounds>>();

  /**
   * A single exception instance, created lazily and rethrown for every object that no rule applies
   * to; its stack trace is the one from the first throw.
   */
  private TLcdNoBoundsException cachedNoBoundsException;

  /**
   * Constructs a new FeatureTypeStylePainter instance.
   *
   * @param aFeatureTypeName the feature type name for which this painter will be used
   * @param aRulePainters    the set of rule painters used by this feature type style painter
   */
  public FeatureTypeStylePainter(String aFeatureTypeName, SldRulePainter[] aRulePainters) {
    super(aFeatureTypeName, aRulePainters);
  }

  /**
   * Tests whether any of the rule painters is applicable for the given object.
   *
   * @param aILcdGLContext The current GL context.
   * @param aObject        The object that is checked.
   * @return True when any of the rule painters is applicable, otherwise false.
   */
  private boolean isAnyRuleApplicable(ILcdGLContext aILcdGLContext, Object aObject) {
    List<SldRulePainter> rulePainters = getRulePainters();
    for (SldRulePainter aLcySLDGLRulePainter : rulePainters) {
      // Only the applicability check is made here and the filter is not consulted, so true does
      // not mean that any rule will accept the object.
      if (aLcySLDGLRulePainter.isApplicable(aILcdGLContext, aObject)) {
        return true;
      }
    }
    return false;
  }

  /**
   * <p>Search for all painters, which are applicable, and whose filter accepts the given object. The painters are returned in the same order as in the SLD
   * file. When the order of the painters is important, this method should be used.</p>
   *
   * @param aGLContext the GL context.
   * @param aObject    the object to be painted.
   * @return all non-else painters, which are applicable and whose filter accepts the given object. If there are none, the applicable else painter is
   *         returned, otherwise an empty list is returned.
   */
  private List<SldRulePainter> getApplicableRulePainters(ILcdGLContext aGLContext, Object aObject) {
    // Rules are visited in getRulePainters order, so the list keeps the style's rule order.
    List<SldRulePainter> relevant_rule_painters = new ArrayList<SldRulePainter>(2);
    SldRulePainter else_painter = null;
    List<SldRulePainter> rulePainters = getRulePainters();
    for (SldRulePainter rulePainter : rulePainters) {
      if (rulePainter.isApplicable(aGLContext, aObject)) {
        if (rulePainter.accept(aObject)) {
          // A passing else rule is held back rather than added, because it only counts when no
          // ordinary rule matches.
          if (rulePainter.hasElseFilter()) {
            if (else_painter == null) {
              else_painter = rulePainter;
            } else {
              // Two else rules that are both applicable and both accept the same object are
              // treated as a broken style and are not resolved by order.
              throw new InternalError("Only one else filter is allowed for a given scale. Please check the rules, this painter is based on.");
            }
          } else {
            relevant_rule_painters.add(rulePainter);
          }
        }
      }
    }

    // Example: if rule A accepts and Else also passes, the result is [A]; if B rejects and Else
    // passes, it is [Else]; with no else rule and no acceptance it is empty.
    if (relevant_rule_painters.isEmpty()) {
      return else_painter != null ? Collections.singletonList(else_painter) : Collections.<SldRulePainter>emptyList();
    } else {
      return relevant_rule_painters;
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aPainterMode, ILcdGLContext aGLContext, ILcd3DEditablePoint aPoint)
      throws TLcdNoBoundsException {
    // Only applicability is tested first; if a rule is applicable but none accepts the object, an
    // empty list goes on to computeAnchorPoint.
    if (isAnyRuleApplicable(aGLContext, aObject)) {
      List<? extends ILcdGLPainter> painters = getApplicableRulePainters(aGLContext, aObject);
      SldPainters.computeAnchorPoint(painters, aDrawable, aObject, aPainterMode, aGLContext, aPoint);
    } else {
      if (cachedNoBoundsException == null) {
        cachedNoBoundsException = new TLcdNoBoundsException("Nothing will be rendered by this painter for this object.");
      }
      throw cachedNoBoundsException;
    }
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLContext aGLContext, ILcd3DEditableBounds a3DEditableBounds)
      throws TLcdNoBoundsException {
    // Unlike anchorPointSFCT there is no applicability pre-check, so an empty selection is passed
    // straight to computeBounds.
    List<? extends ILcdGLPainter> painters = getApplicableRulePainters(aGLContext, aObject);
    SldPainters.computeBounds(painters, aDrawable, aObject, aPaintMode, aGLContext, a3DEditableBounds);
  }

  @Override
  public void paint(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aPainterMode, ILcdGLContext aGLContext) {
    // Same selection as getApplicableRulePainters, except that ordinary rules paint as soon as
    // they are found instead of being collected first.
    SldRulePainter else_painter = null;
    List<SldRulePainter> rulePainters = getRulePainters();
    boolean painted = false;
    for (SldRulePainter rulePainter : rulePainters) {
      if (rulePainter.isApplicable(aGLContext, aObject)) {
        if (rulePainter.accept(aObject)) {
          if (rulePainter.hasElseFilter()) {
            if (else_painter == null) {
              else_painter = rulePainter;
            } else {
              throw new InternalError("Only one else filter is allowed for a given scale. Please check the rules, this painter is based on.");
            }
          } else {
            painted = true;
            rulePainter.paint(aDrawable, aObject, aPainterMode, aGLContext);
          }
        }
      }
    }

    // The else rule paints only after the whole loop and only when no ordinary rule painted, so a
    // second matching else rule still throws before anything falls back.
    if (!painted && else_painter != null) {
      else_painter.paint(aDrawable, aObject, aPainterMode, aGLContext);
    }
  }

  @Override
  public void paintLabel(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aLabelPainterMode, ILcdGLContext aGLContext) {
    // Labels use the same per-object selection as paint, so an object is labeled by the else rule
    // only when no ordinary rule accepted it.
    List<? extends ILcdGLLabelPainter> label_painters = getApplicableRulePainters(aGLContext, aObject);
    SldLabelPainters.paintLabels(label_painters, aDrawable, aObject, aLabelPainterMode, aGLContext);
  }

  @Override
  protected boolean accept(Object aObject) {
    // Filtering happens in the rule painters, so the style itself accepts every object.
    return true;
  }

  @Override
  public void paintChildren(final ILcdGLDrawable aGLDrawable, final Object aObject, ILcdGLPaintMode aGLPaintMode, final ILcdGLContext aGLContext, List<SldScaleRangePainter> aPaintablesSFCT) {
    // elsePainters collects every else rule regardless of the object, while validRulePainters
    // holds only the non-else rules that accept it.
    List<SldRulePainter> elsePainters = new ArrayList<SldRulePainter>();
    List<SldRulePainter> validRulePainters = new ArrayList<SldRulePainter>();

    final List<SldRulePainter> rulePainters = getRulePainters();

    // Each scale range is stored as flat 2D bounds: x is the min scale denominator, width is max
    // minus min, and y and height are 0.
    final TLcd2DBoundsIndexedModel intervalTree = new TLcd2DBoundsIndexedModel();
    for (int i = 0, rule_paintersLength = rulePainters.size(); i < rule_paintersLength; i++) {
      SldRulePainter rulePainter = rulePainters.get(i);
      // Rule painters that are not SldPainterContainer are skipped entirely on this path.
      if (rulePainter instanceof SldPainterContainer) {
        if (rulePainter.hasElseFilter()) {
          elsePainters.add(rulePainter);
        } else {
          if (rulePainter.accept(aObject)) {
            final TLcdXYBounds scaleBounds = new TLcdXYBounds(rulePainter.getMinScaleDenominator(),
                                                              0,
                                                              rulePainter.getMaxScaleDenominator() - rulePainter.getMinScaleDenominator(),
                                                              0);

            // Every stored interval touching the new one is folded into it and removed, which
            // keeps the index a set of merged intervals; example: with [10,40] stored, a new
            // [30,80] widens to [10,80] and [10,40] is removed.
            intervalTree.applyOnInteract2DBounds(scaleBounds, true, new ILcdFunction() {
              @Override
              public boolean applyOn(Object aObject) throws IllegalArgumentException {
                TLcdXYBounds other = (TLcdXYBounds) aObject;
                double otherMin = other.getLocation().getX();
                double scaleMin = scaleBounds.getLocation().getX();
                scaleBounds.move2D(Math.min(otherMin, scaleMin), 0);

                double otherMax = otherMin + other.getWidth();
                double scaleMax = scaleMin + scaleBounds.getWidth();
                scaleBounds.setWidth(Math.max(otherMax, scaleMax) - scaleBounds.getLocation().getX());
                intervalTree.removeElement(aObject, 2);
                return true;
              }
            }, 0, 0);
            // The merged interval is added only after the scan, so the scan never meets it.
            intervalTree.addElement(scaleBounds, 2);
            validRulePainters.add(rulePainter);

            //Allow the rule to paint.
            ((SldPainterContainer) rulePainter).paintChildren(aGLDrawable, aObject, aGLPaintMode, aGLContext, null);
          }
        }
      }
    }

    // The cache key is the ordered list of accepted non-else rules, so objects accepted by the
    // same rules reuse the computed else painters.
    List<SldRulePainter> validElsePainters = elsePaintersCache.get(validRulePainters);

    if (validElsePainters == null) {
      validElsePainters = new ArrayList<SldRulePainter>();
      for (int i = 0, elsePaintersLength = elsePainters.size(); i < elsePaintersLength; i++) {
        SldRulePainter elsePainter = elsePainters.get(i);
        // Work queue of pieces of the else range that still have to be tested against the merged
        // intervals.
        final LinkedList<TLcdXYBounds> processQueue = new LinkedList<TLcdXYBounds>();
        final List<TLcdXYBounds> resultList = new ArrayList<TLcdXYBounds>();
        processQueue.addFirst(new TLcdXYBounds(elsePainter.getMinScaleDenominator(),
                                               0,
                                               elsePainter.getMaxScaleDenominator() - elsePainter.getMinScaleDenominator(),
                                               0));

        while (!processQueue.isEmpty()) {
          final TLcdXYBounds currentBounds = processQueue.removeFirst();
          final ILcdFunction containsFunction = new ILcdFunction() {

            @Override
            public boolean applyOn(Object aObject) throws IllegalArgumentException {
              TLcdXYBounds otherBounds = (TLcdXYBounds) aObject;
              final double otherMin = otherBounds.getLocation().getX();
              final double currentMin = currentBounds.getLocation().getX();
              // Example: the piece [0,100] against a merged [20,50] queues a left piece at 0 with
              // width 19, ending at 19.
              if (currentMin < otherMin) {
                processQueue.add(new TLcdXYBounds(currentMin, 0, otherMin - currentMin - 1, 0));
              }
              final double otherMax = otherMin + otherBounds.getWidth();
              final double currentMax = currentMin + currentBounds.getWidth();
              // Continuing the example, the right piece starts at 51 with width 49 and ends at
              // 100; each queued piece is tested again against the index.
              if (currentMax > otherMax) {
                processQueue.add(new TLcdXYBounds(otherMax + 1, 0, currentMax - otherMax - 1, 0));
              }
              // The current piece itself is not kept here; only its queued remainders can be.
              return false;
            }
          };
          int nbInteractions = intervalTree.applyOnInteract2DBounds(currentBounds,
                                                                    true,
                                                                    containsFunction,
                                                                    0,
                                                                    0);
          // A piece that meets no merged interval is a gap left by the ordinary rules, where the
          // else rule applies.
          if (nbInteractions == 0) {
            resultList.add(currentBounds);
          }
        }

        // An else painter whose whole range is covered gets no intervals and is left out.
        if (!resultList.isEmpty()) {
          List<TLcdXYBounds> existingIntervals = elseIntervalsByPainter.get(elsePainter);
          if (existingIntervals == null) {
            //add unmodified
            validElsePainters.add(elsePainter);
            elseIntervalsByPainter.put(elsePainter, resultList);
          } else if (existingIntervals.equals(resultList)) {
            //add unmodified
            validElsePainters.add(elsePainter);
          } else {
            //add clone
            SldRulePainter clone = elsePainter.cloneDeep();
            // A deep clone keeps a differing interval set under its own map key, so the set
            // already recorded for the original painter is not overwritten.
            validElsePainters.add(clone);
            elseIntervalsByPainter.put(clone, resultList);
          }
        }
      }
      // Stored even when empty, so later objects accepted by the same rules skip the gap
      // computation.
      elsePaintersCache.put(validRulePainters, validElsePainters);
    }

    // Else painters paint their children after all ordinary rules have done so.
    for (SldRulePainter elsePainter : validElsePainters) {
      ((SldPainterContainer) elsePainter).paintChildren(aGLDrawable, aObject, aGLPaintMode, aGLContext, null);
    }
  }

  @Override
  public void init(ILcdGLContext aContext) {
    List<SldRulePainter> painters = getRulePainters();
    for (SldRulePainter painter : painters) {
      // init goes to every rule painter, else rules included.
      painter.init(aContext);
    }
  }

  @Override
  public List<? extends SldScaleRangePainter> getChildren() {
    List<SldScaleRangePainter> result = new ArrayList<SldScaleRangePainter>();

    List<SldRulePainter> painters = getRulePainters();
    for (SldRulePainter painter : painters) {
      // Else rules are not added here; they come only from the intervals recorded by
      // paintChildren.
      if (!painter.hasElseFilter()) {
        List<SldScaleRangePainter> paintablesForRule = (List<SldScaleRangePainter>) painter.getChildren();

        // A ScaleRangeRulePainter's children are wrapped so that they are painted only within its
        // scale range, converted to distances.
        if (painter instanceof ScaleRangeRulePainter) {
          if (!paintablesForRule.isEmpty()) {
            result.add(new DistanceRangePaintable(paintablesForRule, painter.getMinScaleDenominator(), painter.getMaxScaleDenominator()));
          }
        } else { //Rule painters without a scale range don't need a minScaleDenominator/maxScaleDenominator.
          result.addAll(paintablesForRule);
        }
      }
    }
    Set<Map.Entry<SldRulePainter, List<TLcdXYBounds>>> elsePaintersWithIntervals = elseIntervalsByPainter.entrySet();

    for (Map.Entry<SldRulePainter, List<TLcdXYBounds>> entry : elsePaintersWithIntervals) {
      List<? extends SldScaleRangePainter> paintables = entry.getKey().getChildren();
      for (TLcdXYBounds bounds : entry.getValue()) {
        // An interval starting at or below 0 with infinite width covers every scale, so its
        // paintables are added without a range wrapper.
        if (bounds.getLocation().getX() <= 0 && Double.isInfinite(bounds.getWidth())) {
          //Avoid DistanceRangePaintable if possible.
          result.addAll(paintables);
        } else if (!paintables.isEmpty()) {
          // Otherwise the interval's min, and min plus width, become the wrapper's scale
          // denominators.
          result.add(new DistanceRangePaintable(paintables, bounds.getLocation().getX(), bounds.getLocation().getX() + bounds.getWidth()));
        }
      }
    }

    // Both maps are cleared after use, so a second getChildren without a new paintChildren pass
    // yields no else paintables.
    elseIntervalsByPainter.clear();
    elsePaintersCache.clear();

    return result;
  }


}
